package com.evrarex.rpg;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** The scene map: tiles, layers, props and the camera. */
public final class Geometry {
    static final int TILE = 16;
    static int sceneId = -2, cameraX, cameraY, frame;
    static short[] props, tileData, zoneData;
    static int mapW = 320, mapH = 240;

    void build() {
    }

    /** Image ids the current scene draws (resource group 12). */
    static int[] sceneImages() {
        return new int[0];
    }

    static void clampCamera() {
        cameraX = Math.max(0, Math.min(cameraX, mapW - 320));
        cameraY = Math.max(0, Math.min(cameraY, mapH - 240));
    }

    static void update() {
    }

    static void drawBackground(Graphics g) {
        g.setClip(0, 0, 320, 240);
        g.setColor(0x406030);
        g.fillRect(0, 0, 320, 240);
    }

    static void drawTiles(Graphics g) {
    }

    static void drawDecor(Graphics g) {
    }

    static void drawOverlay(Graphics g) {
    }

    static void drawForeground(Graphics g) {
    }

    static void drawProp(Graphics g, int index) {
    }

    static Image propImage(int kind) {
        return ImageCache.get(1000);
    }

    static void markOccupied(int x1, int y1, int x2, int y2) {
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
    }
}
