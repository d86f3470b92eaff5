package com.evrarex.rpg;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The scene map and the camera. tileData is {cols, rows, tile sheet image id, then cols*rows
 * tiles of each of three layers: ground, decor (under the actors) and overlay (over them)}; a
 * tile is a 1-based cell of the 16-pixel sheet, 0 for none. zoneData is {cols*rows values}: 1
 * marks a tile nobody walks on. props are (kind, x, y) triples, image 1100 + kind at its top-left.
 */
public final class Geometry {
    static final int TILE = 16;
    static int sceneId = -2, cameraX, cameraY, frame;
    static short[] props, tileData, zoneData;
    static int mapW = 320, mapH = 240;
    private static int shakeX, shakeY, shakeFrames;
    /** Ground marked this frame, and the ground marked last frame that movement is tested against. */
    private static Vector marking = new Vector(), occupied = new Vector();

    /** Sets the map size from the loaded tile data and starts the scene's name banner. */
    void build() {
        mapW = tileData == null ? 320 : tileData[0] * TILE;
        mapH = tileData == null ? 240 : tileData[1] * TILE;
        marking.removeAllElements();
        occupied.removeAllElements();
        frame = 0;
        GameCanvas.playerActors[0].resetState();
        clampCamera();
    }

    /** Image ids the current scene draws (resource group 12): its tile sheet and its props. */
    static int[] sceneImages() {
        int count = props == null ? 0 : props.length / 3;
        int[] ids = new int[count + 1];
        ids[0] = tileData == null ? 1050 : tileData[2];
        for (int i = 0; i < count; i++) {
            ids[i + 1] = 1100 + props[i * 3];
        }
        return ids;
    }

    static void clampCamera() {
        cameraX = Math.max(0, Math.min(cameraX, mapW - 320));
        cameraY = Math.max(0, Math.min(cameraY, mapH - 240));
    }

    /** Follows the party leader, shakes, and hands this frame's marked ground to the next frame. */
    static void update() {
        Sound leader = GameCanvas.playerActors[0];
        cameraX = leader.x - 160;
        cameraY = leader.y - 120;
        clampCamera();
        if (shakeFrames > 0) {
            shakeFrames--;
            cameraX += (shakeFrames & 1) == 0 ? shakeX : -shakeX;
            cameraY += (shakeFrames & 1) == 0 ? shakeY : -shakeY;
        }
        Vector last = occupied;
        occupied = marking;
        marking = last;
        marking.removeAllElements();
    }

    static void drawBackground(Graphics g) {
        g.setClip(0, 0, 320, 240);
        g.setColor(0);
        g.fillRect(0, 0, 320, 240);
    }

    static void drawTiles(Graphics g) {
        drawLayer(g, 0);
    }

    static void drawDecor(Graphics g) {
        drawLayer(g, 1);
    }

    static void drawOverlay(Graphics g) {
        drawLayer(g, 2);
    }

    /** The scene's name for the first 40 frames in it. */
    static void drawForeground(Graphics g) {
        if (frame < 40 && sceneId >= 0 && sceneId < Strings.getLines(43).length) {
            GameState.drawBorderedString(g, Strings.get(43, sceneId), 160, 20, 17, 0xFFFFFF, 0);
        }
    }

    private static void drawLayer(Graphics g, int layer) {
        if (tileData == null) {
            return;
        }
        int cols = tileData[0], rows = tileData[1];
        Image sheet = ImageCache.get(tileData[2]);
        int sheetCols = sheet.getWidth() / TILE;
        g.setClip(0, 0, 320, 240);
        for (int r = Math.max(0, cameraY / TILE); r < rows && r * TILE < cameraY + 240; r++) {
            for (int c = Math.max(0, cameraX / TILE); c < cols && c * TILE < cameraX + 320; c++) {
                int tile = tileData[3 + layer * cols * rows + r * cols + c] - 1;
                if (tile >= 0) {
                    GameState.drawRegion(g, sheet, tile % sheetCols * TILE, tile / sheetCols * TILE, TILE, TILE, 0,
                            c * TILE - cameraX, r * TILE - cameraY, Graphics.TOP | Graphics.LEFT);
                }
            }
        }
    }

    static void drawProp(Graphics g, int index) {
        g.setClip(0, 0, 320, 240);
        g.drawImage(propImage(props[index * 3]), props[index * 3 + 1] - cameraX, props[index * 3 + 2] - cameraY, Graphics.TOP | Graphics.LEFT);
    }

    static Image propImage(int kind) {
        return ImageCache.get(1100 + kind);
    }

    static void markOccupied(int x1, int y1, int x2, int y2) {
        marking.addElement(new int[] {x1, y1, x2, y2});
    }

    /**
     * True when the box (x1, y1)-(x2, y2) leaves the map, touches a blocked tile or overlaps ground
     * that something other than own (a box marked last frame) stood on.
     */
    static boolean isBlocked(int x1, int y1, int x2, int y2, int[] own) {
        if (x1 < 0 || y1 < 0 || x2 > mapW || y2 > mapH) {
            return true;
        }
        if (zoneData != null && tileData != null) {
            for (int r = y1 / TILE; r <= (y2 - 1) / TILE; r++) {
                for (int c = x1 / TILE; c <= (x2 - 1) / TILE; c++) {
                    if (zoneData[r * tileData[0] + c] == 1) {
                        return true;
                    }
                }
            }
        }
        for (int i = 0; i < occupied.size(); i++) {
            int[] box = (int[]) occupied.elementAt(i);
            boolean mine = own != null && box[0] == own[0] && box[1] == own[1];
            if (!mine && x1 < box[2] && box[0] < x2 && y1 < box[3] && box[1] < y2) {
                return true;
            }
        }
        return false;
    }

    static boolean inArea(int x, int y, int w, int h) {
        return x + w > 0 && x < 320 && y + h > 0 && y < 240;
    }

    static int tileToPixelX(int tx) {
        return tx * TILE - cameraX;
    }

    static int tileToPixelY(int ty) {
        return ty * TILE - cameraY;
    }

    static int toScreenX(int x) {
        return x - cameraX;
    }

    static int toScreenY(int y) {
        return y - cameraY;
    }

    static void shake(int dx, int dy, int frames) {
        shakeX = dx;
        shakeY = dy;
        shakeFrames = frames;
    }
}
