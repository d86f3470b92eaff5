/*
 * Loads a tile map from a binary resource, draws the part the camera can see, and answers
 * collision queries. The constructor reads the grid, the list of blocking tile ids and the tileset
 * and background image ids, and records the spawn and door tiles as it goes. Each frame, setCamera
 * must run before draw, because draw loops only over the column and row range that setCamera
 * derives from the camera. getBlockingRects uses isBlockedTile to turn the tiles along one edge of
 * a box into pixel rectangles.
 */
package com.evrarex;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 瓦片地图：读取地图数据并绘制背景/图块
public final class GameMap {
    private int pixelWidth;
    private int pixelHeight;
    private int tileW;
    private int tileH;
    /**
     * Indexed as [column][row] and filled column by column. Each value is a 1-based index into the
     * tileset, and 0 means an empty cell.
     */
    private int[][] tiles;
    private int cols;
    private int rows;
    private int blockCount;
    private int[] blockTiles;
    private Image tileImage;
    private Image background;
    /**
     * The number of tile images in one row of the tileset image. draw uses it to turn a tile value
     * into a source column and row.
     */
    private int tilesPerRow;
    private int cameraX;
    private int cameraY;

    private int tilesetId;

    private int backgroundId;
    /**
     * firstCol/firstRow are inclusive and endCol/endRow are exclusive. setCamera sets them and
     * clamps them to the grid.
     */
    private int firstCol;
    private int firstRow;
    private int endCol;
    private int endRow;
    /**
     * Comes from the last cell with value 23 in scan order. It stays (0,0) if no such cell exists.
     */
    private int spawnX;
    private int spawnY;
    /**
     * Comes from the last cell with value 24 in scan order. It stays (0,0) if no such cell exists.
     */
    private int doorX;
    private int doorY;

    public GameMap(int mapId) {
        this.loadMap(mapId);
    }

    private void loadMap(int mapId) {
        try {
            // For example, mapId 3 reads "/mapdata/map3.data".
            InputStream is = this.getClass()
                    .getResourceAsStream("/mapdata/map" + mapId + ".data");
            DataInputStream dis = new DataInputStream(is);
            // The stream layout is: cols, rows, tileW, tileH, tilesPerRow and one more int, then
            // cols*rows tile bytes, then blockCount, the blockCount ids, tilesetId and
            // backgroundId. These reads must stay in this exact order.
            this.cols = dis.readInt();
            this.rows = dis.readInt();
            this.tileW = dis.readInt();
            this.tileH = dis.readInt();
            this.tilesPerRow = dis.readInt();
            // 该字段读取后不使用
            dis.readInt();
            // The outer loop runs over columns, so the file stores the grid column-major. A tile
            // byte is signed, so values above 127 in the file come back negative.
            this.tiles = new int[this.cols][this.rows];
            for (int col = 0; col < this.cols; ++col) {
                for (int row = 0; row < this.rows; ++row) {
                    this.tiles[col][row] = dis.readByte();
                    if (this.tiles[col][row] == 23) {
                        this.spawnX = col * this.tileW;
                        // The spawn sits half a tile below the top of the next row, less 10 px.
                        // With tileH 16 and row 5: 6*16 + 8 - 10 = 94.
                        this.spawnY = (row + 1) * this.tileH + this.tileH / 2 - 10;
                    }
                    if (this.tiles[col][row] == 24) {
                        this.doorX = col * this.tileW;
                        // The door y is the top of the row two below the marker. With tileH 16 and
                        // row 5 that is 112.
                        this.doorY = (row + 2) * this.tileH;
                    }
                }
            }
            // If blockCount is 0, the array is empty and isBlockedTile never reports a block.
            this.blockCount = dis.readInt();
            this.blockTiles = new int[this.blockCount];
            if (this.blockCount > 0) {
                for (int i = 0; i < this.blockCount; ++i) {
                    this.blockTiles[i] = dis.readInt();
                }
            }
            this.tilesetId = dis.readInt();
            this.backgroundId = dis.readInt();
            this.pixelWidth = this.cols * this.tileW;
            this.pixelHeight = this.rows * this.tileH;
            this.tileImage = GraphicsUtil.loadImage("/map/tile/" + this.tilesetId + ".png");
            this.background = Image.createImage("/map/" + this.backgroundId + ".png");
            try {
                is.close();
                dis.close();
            } catch (Exception ex) {
                System.out.println("free map_data error");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("load  map error");
        }
    }

    /**
     * Returns a new {x, y} array on each call, in map pixel coordinates.
     */
    public final int[] getSpawnPoint() {
        return new int[] { this.spawnX, this.spawnY };
    }

    public final int[] getDoorPoint() {
        int[] pos = new int[] { this.doorX, this.doorY };
        System.out.println("door x is" + this.doorX);
        System.out.println("door y is" + this.doorY);
        return pos;
    }

    /**
     * Layers are drawn back to front: a light sky fill, the background anchored to the bottom of
     * the screen, the progress display, then the visible tiles. Each tile is drawn by clipping to
     * its screen cell and shifting the whole tileset image so that the wanted cell lands there.
     */
    public final void draw(Graphics g) {
        g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        g.setColor(215, 249, 249);
        g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        g.drawImage(this.background, 0, GameScreen.screenHeight - this.background.getHeight(), 0x14);
        PlayScreen.progress.draw(g);
        for (int col = this.firstCol; col < this.endCol; ++col) {
            for (int row = this.firstRow; row < this.endRow; ++row) {
                // A value v that is not a multiple of tilesPerRow maps to source column
                // v%tilesPerRow - 1 and source row v/tilesPerRow. For example, tilesPerRow 8 and v
                // 10 give column 1, row 1.
                if (this.tiles[col][row] != 0 && this.tiles[col][row] % this.tilesPerRow != 0) {
                    g.setClip(col * this.tileW - this.cameraX, row * this.tileH - this.cameraY, this.tileW,
                            this.tileH);
                    g.drawImage(this.tileImage,
                            col * this.tileW
                                    - (this.tiles[col][row] % this.tilesPerRow - 1) * this.tileW
                                    - this.cameraX,
                            row * this.tileH - this.tiles[col][row] / this.tilesPerRow * this.tileH
                                    - this.cameraY,
                            0x14);
                    // The full-screen clip is restored after each tile so that the next cell and
                    // other drawing are not cut off.
                    g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                }
                // A nonzero multiple of tilesPerRow is the last tile of a tileset row: column
                // tilesPerRow-1 and row v/tilesPerRow - 1. For example, tilesPerRow 8 and v 16
                // give column 7, row 1.
                if (this.tiles[col][row] % this.tilesPerRow != 0 || this.tiles[col][row] == 0)
                    continue;
                g.setClip(col * this.tileW - this.cameraX, row * this.tileH - this.cameraY, this.tileW,
                        this.tileH);
                g.drawImage(this.tileImage,
                        col * this.tileW - (this.tilesPerRow - 1) * this.tileW - this.cameraX,
                        row * this.tileH
                                - (this.tiles[col][row] / this.tilesPerRow - 1) * this.tileH
                                - this.cameraY,
                        0x14);
                g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
            }
        }
    }

    /**
     * The end index has +1 to cover a partly visible tile. For example, tileW 16, camera x 40 and
     * a 240-pixel screen give columns 2 through 17 (endCol 18), before clamping to the grid.
     */
    public final void setCamera(int newCameraX, int newCameraY) {
        this.cameraX = newCameraX;
        this.cameraY = newCameraY;
        this.firstCol = this.cameraX / this.tileW;
        this.endCol = (this.cameraX + GameScreen.screenWidth) / this.tileW + 1;
        this.firstRow = this.cameraY / this.tileH;
        this.endRow = (this.cameraY + GameScreen.screenHeight) / this.tileH + 1;
        if (this.firstCol < 0) {
            this.firstCol = 0;
        }
        if (this.endCol >= this.cols) {
            this.endCol = this.cols;
        }
        if (this.firstRow < 0) {
            this.firstRow = 0;
        }
        if (this.endRow > this.rows) {
            this.endRow = this.rows;
        }
    }

    public final int getPixelWidth() {
        return this.pixelWidth;
    }

    public final int getPixelHeight() {
        return this.pixelHeight;
    }

    /**
     * box is {top y, bottom y, left x, right x}. side picks which edge is probed: 0 the bottom
     * row, 1 the right column, 2 the left column, 3 the top row. Each result row is {y1, y2, x1,
     * x2} for one probed tile. Rows stay all zero where the tile is off the map or not blocking.
     * side values other than 0 to 3 return null.
     */
    public final int[][] getBlockingRects(int[] box, int side) {
        int baseY = box[1];
        int left = box[2];
        int[][] blocks = null;
        int i = 0;
        int k = 0;
        int tileXsrc = 0;
        int tileYsrc = 0;
        // These are differences of tile indices, not tiles spanned. With tileW 16, left 20 and
        // right 50, the result is 3-1 = 2, so tiles 1 and 2 are probed.
        int columns = box[3] / this.tileW - box[2] / this.tileW;
        int rows = box[1] / this.tileH - box[0] / this.tileH;
        if (side == 0) {
            // For x1/x2, the starting column is taken 5 px in from the left edge. For the tile
            // lookup it is taken at the edge itself, so near a tile boundary the two can differ by
            // one column.
            k = (left + 5) / this.tileW;
            i = baseY / this.tileH;
            tileXsrc = 0;
            blocks = new int[columns][4];
            for (int j = 0; j < columns; ++j) {
                if (left / this.tileW + j >= this.cols || baseY / this.tileH >= this.rows
                        || left / this.tileW + j < 0 || baseY / this.tileH < 0) {
                    continue;
                }
                if (this.isBlockedTile(this.tiles[left / this.tileW + j][baseY / this.tileH])) {
                    tileXsrc = 0;
                    tileYsrc = 0;
                    tileYsrc = 0;
                    tileXsrc = 0;
                    int y1 = i * this.tileH;
                    int y2 = (i + 1) * this.tileH;
                    int x1 = k * this.tileW + j * this.tileW;
                    int x2 = (k + 1) * this.tileW + j * this.tileW;
                    blocks[j][0] = y1;
                    blocks[j][1] = y2;
                    blocks[j][2] = x1;
                    blocks[j][3] = x2;
                }
                // If the tile above is also blocking and the one two above is in range and free,
                // y1 is moved up one tile. The block then reads as two tiles high. This happens
                // even when the bottom tile itself was not blocking.
                if (baseY / this.tileH - 1 < 0 || baseY / this.tileH - 1 >= this.rows
                        || !this.isBlockedTile(this.tiles[left / this.tileW + j][baseY / this.tileH - 1])) {
                    continue;
                }
                tileYsrc = 0;
                if (baseY / this.tileH - 2 < 0 || baseY / this.tileH - 2 >= this.rows
                        || this.isBlockedTile(this.tiles[left / this.tileW + j][baseY / this.tileH - 2])) {
                    continue;
                }
                int y1 = (i - 1) * this.tileH;
                blocks[j][0] = y1;
            }
        }
        // The right column is probed from the bottom row upward. Result row j is the tile j rows
        // above the bottom.
        if (side == 1) {
            k = box[3] / this.tileW;
            i = baseY / this.tileH;
            tileYsrc = 0;
            blocks = new int[rows][4];
            for (int j = 0; j < rows; ++j) {
                if (box[3] / this.tileW >= this.cols || baseY / this.tileH - j >= this.rows
                        || box[3] / this.tileW < 0 || baseY / this.tileH - j < 0
                        || !this.isBlockedTile(this.tiles[box[3] / this.tileW][baseY / this.tileH - j])) {
                    continue;
                }
                int y1 = 0;
                int y2 = 0;
                int x1 = 0;
                int x2 = 0;
                y1 = (i - j) * this.tileH;
                y2 = (i - j + 1) * this.tileH;
                x1 = k * this.tileW;
                x2 = (k + 1) * this.tileW;
                blocks[j][0] = y1;
                blocks[j][1] = y2;
                blocks[j][2] = x1;
                blocks[j][3] = x2;
            }
        }
        if (side == 2) {
            // This writes back into the caller's box: its left x is 10 px smaller after the call.
            box[2] -= 10;
            k = box[2] / this.tileW;
            i = baseY / this.tileH;
            tileXsrc = 0;
            blocks = new int[rows][4];
            for (int j = 0; j < rows; ++j) {
                if (box[2] / this.tileW >= this.cols || baseY / this.tileH - j >= this.rows
                        || box[2] / this.tileW < 0 || baseY / this.tileH - j < 0
                        || !this.isBlockedTile(this.tiles[box[2] / this.tileW][baseY / this.tileH - j])) {
                    continue;
                }
                int y1 = 0;
                int y2 = 0;
                int x1 = 0;
                int x2 = 0;
                y1 = (i - j) * this.tileH;
                y2 = (i - j + 1) * this.tileH;
                x1 = k * this.tileW;
                x2 = (k + 1) * this.tileW;
                blocks[j][0] = y1;
                blocks[j][1] = y2;
                blocks[j][2] = x1;
                // The right edge of each left-side rectangle is widened by 5 px.
                blocks[j][3] = x2 + 5;
            }
        }
        // The top row is probed across the columns, with the same per-column layout as side 0 but
        // without the upward check.
        if (side == 3) {
            k = left / this.tileW;
            i = box[0] / this.tileH;
            tileXsrc = 0;
            blocks = new int[columns][4];
            for (int j = 0; j < columns; ++j) {
                if (left / this.tileW + j >= this.cols || i >= this.rows
                        || left / this.tileW + j < 0 || i < 0) {
                    continue;
                }
                if (this.isBlockedTile(this.tiles[left / this.tileW + j][i])) {
                    tileXsrc = 0;
                    tileYsrc = 0;
                    tileYsrc = 0;
                    tileXsrc = 0;
                    int y1 = i * this.tileH;
                    int y2 = (i + 1) * this.tileH;
                    int x1 = k * this.tileW + j * this.tileW;
                    int x2 = (k + 1) * this.tileW + j * this.tileW;
                    blocks[j][0] = y1;
                    blocks[j][1] = y2;
                    blocks[j][2] = x1;
                    blocks[j][3] = x2;
                }
            }
        }
        return blocks;
    }

    /**
     * This is a linear search over the blocking ids, so each call costs O(blockCount).
     */
    private boolean isBlockedTile(int tileId) {
        boolean blocked = false;
        for (int i = 0; i < this.blockTiles.length; ++i) {
            if (tileId != this.blockTiles[i]) {
                continue;
            }
            blocked = true;
            break;
        }
        return blocked;
    }

    /**
     * Drops the images and the grid so the garbage collector can reclaim them before another map
     * is loaded. After this, draw and the collision queries have no data.
     */
    public final void release() {
        this.tileImage = null;
        this.background = null;
        this.tiles = null;
        System.gc();
    }
}
