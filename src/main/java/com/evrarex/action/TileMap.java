/*
 * Loads a tile map from a binary resource, draws the part visible through a camera on a 240x320
 * screen, and answers collision queries against a list of blocked tile ids. setCamera turns a
 * camera position into a clamped range of columns and rows, which render then walks. Tiles are
 * stored as tiles[col][row], and id 0 means empty. getCollisionRects turns one edge of an object's
 * box into pixel rectangles for the blocked tiles along it.
 */
package com.evrarex.action;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TileMap {

    private int tileWidth;
    private int tileHeight;
    private int cols;
    private int rows;
    private int[][] tiles;
    private Image tileset;
    private int tilesPerRow;
    private Image background;
    private int cameraX;
    private int cameraY;
    private int startCol;
    private int endCol;
    private int startRow;
    private int endRow;
    private int pixelWidth;
    private int pixelHeight;
    private int tilesetId;
    private int backgroundId;
    private int[] blockedIds;
    private int blockedCount;

    public TileMap(int mapId) {
        loadMap(mapId);
    }

    /**
     * Resource layout, in order: cols, rows, tile width, tile height, tiles per tileset row, one
     * ignored int, then cols*rows bytes column by column. After those come the blocked-id count
     * and that many ints, then the tileset id and background id.
     */
    private void loadMap(int mapId) {
        try {
            InputStream in = getClass().getResourceAsStream("/map" + mapId + ".data");
            DataInputStream dis = new DataInputStream(in);
            cols = dis.readInt();
            rows = dis.readInt();
            tileWidth = dis.readInt();
            tileHeight = dis.readInt();
            tilesPerRow = dis.readInt();
            dis.readInt();
            tiles = new int[cols][rows];
            for (int col = 0; col < cols; col++) {
                for (int row = 0; row < rows; row++) {
                    // readByte is signed, so stored tile ids range from -128 to 127.
                    tiles[col][row] = dis.readByte();
                }
            }
            blockedCount = dis.readInt();
            blockedIds = new int[blockedCount];
            if (blockedCount > 0) {
                for (int i = 0; i < blockedCount; i++) {
                    blockedIds[i] = dis.readInt();
                }
            }
            tilesetId = dis.readInt();
            backgroundId = dis.readInt();
            pixelWidth = cols * tileWidth;
            pixelHeight = rows * tileHeight;
            tileset = ResourceLoader.loadImage("/map/tile/" + tilesetId + ".png");
            background = Image.createImage("/map/" + backgroundId + ".png");
            try {
                in.close();
                dis.close();
            } catch (Exception e) {
                System.out.println("free map_data error");
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("load  map error");
        }
    }

    /**
     * setCamera must run first; until then the visible range is empty and only the fill and
     * background appear. Not usable after release, which nulls the images and grid.
     */
    public final void render(Graphics graphics) {
        graphics.setClip(0, 0, 240, 320);
        graphics.setColor(215, 249, 249);
        graphics.fillRect(0, 0, 240, 320);
        // The background is anchored to the screen's bottom edge and does not scroll with the
        // camera.
        graphics.drawImage(background, 0, 320 - background.getHeight(), Graphics.LEFT | Graphics.TOP);
        for (int col = startCol; col < endCol; col++) {
            for (int row = startRow; row < endRow; row++) {
                // Ids count 1-based across the tileset, left to right then top to bottom: tileset
                // column is id % tilesPerRow - 1 and row is id / tilesPerRow. The clip is set to
                // the destination cell, and the whole tileset is drawn shifted so only that cell
                // shows. With tilesPerRow 8, id 11 uses column 2, row 1.
                if (tiles[col][row] != 0 && tiles[col][row] % tilesPerRow != 0) {
                    graphics.setClip(col * tileWidth - cameraX, row * tileHeight - cameraY, tileWidth, tileHeight);
                    graphics.drawImage(tileset, col * tileWidth - ((tiles[col][row] % tilesPerRow - 1) * tileWidth) - cameraX, row * tileHeight - (tiles[col][row] / tilesPerRow) * tileHeight - cameraY, Graphics.LEFT | Graphics.TOP);
                    graphics.setClip(0, 0, 240, 320);
                }
                // Multiples of tilesPerRow are the last column of the previous tileset row. With
                // tilesPerRow 8, id 16 uses column 7, row 1, where the formula above would give
                // column -1, row 2.
                if (tiles[col][row] % tilesPerRow == 0 && tiles[col][row] != 0) {
                    graphics.setClip(col * tileWidth - cameraX, row * tileHeight - cameraY, tileWidth, tileHeight);
                    graphics.drawImage(tileset, col * tileWidth - ((tilesPerRow - 1) * tileWidth) - cameraX, row * tileHeight - ((tiles[col][row] / tilesPerRow) - 1) * tileHeight - cameraY, Graphics.LEFT | Graphics.TOP);
                    graphics.setClip(0, 0, 240, 320);
                }
            }
        }
    }

    /**
     * The +1 covers a tile only partly on screen. With 16 px tiles and cameraX 100, columns 6 up
     * to but not including 22 are drawn, and the range is then clamped to the map size.
     */
    public final void setCamera(int x, int y) {
        cameraX = x;
        cameraY = y;
        startCol = cameraX / tileWidth;
        endCol = (cameraX + 240) / tileWidth + 1;
        startRow = cameraY / tileHeight;
        endRow = (cameraY + 320) / tileHeight + 1;
        if (startCol < 0) {
            startCol = 0;
        }
        if (endCol >= cols) {
            endCol = cols;
        }
        if (startRow < 0) {
            startRow = 0;
        }
        if (endRow > rows) {
            endRow = rows;
        }
    }

    public final int getPixelWidth() {
        return pixelWidth;
    }

    public final int getPixelHeight() {
        return pixelHeight;
    }

    /**
     * rect is {top, bottom, left, right} in pixels, and each result entry uses the same order, one
     * per tile checked. Entries for unblocked or out-of-map tiles stay all zero, and a direction
     * outside 0 to 3 returns null.
     */
    public final int[][] getCollisionRects(int[] rect, int direction) {
        int[][] result = null;
        int colSpan;
        int rowSpan;
        int startTileX;
        int topTileY;
        int leftPixelX;
        int rightPixelX;
        int topPixelY;
        int bottomPixelY;
        // rect holds the top, bottom, left and right edges in pixels
        colSpan = rect[3] / tileWidth - rect[2] / tileWidth;
        rowSpan = rect[1] / tileHeight - rect[0] / tileHeight;
        // Direction 0: tiles under the bottom edge (ground)
        if (direction == 0) {
            // The reported left and right edges come from the left edge moved 5 px right; the
            // tested column uses rect[2] itself.
            startTileX = (rect[2] + 5) / tileWidth;
            topTileY = rect[1] / tileHeight;
            result = new int[colSpan][4];
            for (int col = 0; col < colSpan; col++) {
                if ((rect[2] / tileWidth + col) < cols && (rect[1] / tileHeight) < rows
                        && (rect[2] / tileWidth + col) >= 0 && (rect[1] / tileHeight) >= 0) {
                    if (isBlocked(tiles[rect[2] / tileWidth + col][rect[1] / tileHeight])) {
                        leftPixelX = startTileX * tileWidth + col * tileWidth;
                        rightPixelX = (startTileX + 1) * tileWidth + col * tileWidth;
                        topPixelY = topTileY * tileHeight;
                        bottomPixelY = (topTileY + 1) * tileHeight;
                        result[col][0] = topPixelY;
                        result[col][1] = bottomPixelY;
                        result[col][2] = leftPixelX;
                        result[col][3] = rightPixelX;
                    }
                    // If the tile one row above the bottom row is blocked and the tile two rows
                    // above is not, the entry's top is raised one tile to that tile's upper
                    // surface. This can set only the top of an entry whose bottom-row tile is
                    // unblocked, leaving its other three fields zero.
                    if ((rect[1] / tileHeight - 1) >= 0 && (rect[1] / tileHeight - 1) < rows
                            && isBlocked(tiles[rect[2] / tileWidth + col][rect[1] / tileHeight - 1])
                            && (rect[1] / tileHeight - 2) >= 0 && (rect[1] / tileHeight - 2) < rows
                            && !isBlocked(tiles[rect[2] / tileWidth + col][rect[1] / tileHeight - 2])) {
                        topPixelY = (topTileY - 1) * tileHeight;
                        result[col][0] = topPixelY;
                    }
                }
            }
        }
        // Direction 1: tiles along the right edge
        if (direction == 1) {
            // Tests the column under the right edge, starting at the bottom edge's row and moving
            // up one row per entry.
            startTileX = rect[3] / tileWidth;
            topTileY = rect[1] / tileHeight;
            result = new int[rowSpan][4];
            for (int row = 0; row < rowSpan; row++) {
                if ((rect[3] / tileWidth) < cols && (rect[1] / tileHeight - row) < rows
                        && (rect[3] / tileWidth) >= 0 && (rect[1] / tileHeight - row) >= 0) {
                    if (isBlocked(tiles[rect[3] / tileWidth][rect[1] / tileHeight - row])) {
                        leftPixelX = startTileX * tileWidth;
                        rightPixelX = (startTileX + 1) * tileWidth;
                        topPixelY = (topTileY - row) * tileHeight;
                        bottomPixelY = (topTileY - row + 1) * tileHeight;
                        result[row][0] = topPixelY;
                        result[row][1] = bottomPixelY;
                        result[row][2] = leftPixelX;
                        result[row][3] = rightPixelX;
                    }
                }
            }
        }
        // Direction 2: tiles along the left edge
        if (direction == 2) {
            // Same upward scan as direction 1 but on the left edge's column, with the reported
            // right edge widened by 5 px.
            startTileX = rect[2] / tileWidth;
            topTileY = rect[1] / tileHeight;
            result = new int[rowSpan][4];
            for (int row = 0; row < rowSpan; row++) {
                if ((rect[2] / tileWidth) < cols && (rect[1] / tileHeight - row) < rows
                        && (rect[2] / tileWidth) >= 0 && (rect[1] / tileHeight - row) >= 0) {
                    if (isBlocked(tiles[rect[2] / tileWidth][rect[1] / tileHeight - row])) {
                        leftPixelX = startTileX * tileWidth;
                        rightPixelX = (startTileX + 1) * tileWidth;
                        topPixelY = (topTileY - row) * tileHeight;
                        bottomPixelY = (topTileY - row + 1) * tileHeight;
                        result[row][0] = topPixelY;
                        result[row][1] = bottomPixelY;
                        result[row][2] = leftPixelX;
                        result[row][3] = rightPixelX + 5;
                    }
                }
            }
        }
        // Direction 3: tiles along the top edge
        if (direction == 3) {
            startTileX = rect[2] / tileWidth;
            // Tests the row holding the top edge across the same column range as direction 0.
            topTileY = rect[0] / tileHeight;
            result = new int[colSpan][4];
            for (int col = 0; col < colSpan; col++) {
                if ((rect[2] / tileWidth + col) < cols && topTileY < rows
                        && (rect[2] / tileWidth + col) >= 0 && topTileY >= 0) {
                    if (isBlocked(tiles[rect[2] / tileWidth + col][topTileY])) {
                        leftPixelX = startTileX * tileWidth + col * tileWidth;
                        rightPixelX = (startTileX + 1) * tileWidth + col * tileWidth;
                        topPixelY = topTileY * tileHeight;
                        bottomPixelY = (topTileY + 1) * tileHeight;
                        result[col][0] = topPixelY;
                        result[col][1] = bottomPixelY;
                        result[col][2] = leftPixelX;
                        result[col][3] = rightPixelX;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Linear scan of the blocked ids; with an empty list no tile blocks.
     */
    private boolean isBlocked(int tile) {
        boolean blocked = false;
        for (int i = 0; i < blockedIds.length; i++) {
            if (tile == blockedIds[i]) {
                blocked = true;
                break;
            }
        }
        return blocked;
    }

    /**
     * Drops the images and grid for garbage collection; render and getCollisionRects cannot be
     * used afterwards.
     */
    public final void release() {
        tileset = null;
        background = null;
        tiles = null;
        System.gc();
    }
}
