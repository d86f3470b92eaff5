package com.evrarex.rpg;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A monster or NPC of a scene, or a scene object. Monster records are {0, id, x, y, dir,
 * function, attackable, sprite image, enemy count, region}, NPC records {1, id, x, y, dir,
 * sprite image, enemy count, region}: an NPC with enemies is a roaming monster that starts a
 * fight when touched. A scene object is placed with its kind and shows image 1200 + kind. A sprite
 * sheet has a row per direction and three frames.
 */
public final class SceneObject extends Animated {
    int function, id, dir, faceDir, initialDir, sprite, enemyCount, region;
    boolean attackable, focused;

    void loadMonster(short[] data) {
        load(data);
        function = data[5];
        attackable = data[6] == 1;
        sprite = data[7];
        enemyCount = data[8];
        region = data[9];
    }

    void loadNpc(short[] data) {
        load(data);
        function = 0;
        attackable = false;
        sprite = data[5];
        enemyCount = data[6];
        region = data[7];
    }

    private void load(short[] data) {
        id = data[1];
        x = data[2];
        y = data[3];
        dir = faceDir = initialDir = data[4];
        state = 0;
        focused = false;
        boxW = 24;
        boxH = 14;
        Image sheet = ImageCache.get(data[0] == 0 ? data[7] : data[5]);
        width = sheet.getWidth() / 3;
        height = sheet.getHeight() / 4;
        setEnabled(true);
    }

    void place(int px, int py, int kind) {
        x = px;
        y = py;
        sprite = 1200 + kind;
        dir = faceDir = 0;
        Image image = ImageCache.get(sprite);
        width = image.getWidth() / 3;
        height = image.getHeight() / 4;
        setEnabled(true);
    }

    /** True when (px, py) is within reach in front of or beside it. */
    boolean isNear(int px, int py) {
        return Math.abs(px - x) < 28 && Math.abs(py - y) < 36;
    }

    /** Steps the walking frame from the world clock. */
    void refresh() {
        frame = (Geometry.frame >> 3) % 3;
    }

    void animate() {
        refresh();
    }

    void drawInWorld(Graphics g) {
        Image sheet = ImageCache.get(sprite);
        GameState.drawShadow(g, width, x - Geometry.cameraX, y - Geometry.cameraY);
        GameState.drawRegion(g, sheet, frame * width, faceDir * height, width, height, 0,
                x - (width >> 1) - Geometry.cameraX, y - height - Geometry.cameraY, Graphics.TOP | Graphics.LEFT);
    }

    public void draw(Graphics g) {
        drawInWorld(g);
    }

    void setState(byte value) {
        state = value;
    }
}
