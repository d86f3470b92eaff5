package com.evrarex.rpg;

import javax.microedition.lcdui.Graphics;

/**
 * A box of a scene {11, type, x, y, w, h, damage}, x and y its bottom centre. Type 5 is ground
 * the leader may stand in (touching tells whether it does); the others hurt on contact.
 * Image 1310 + type.
 */
public final class SceneBox extends Animated {
    int type, damage;
    boolean touching;

    void load(short[] data) {
        type = data[1];
        x = data[2];
        y = data[3];
        width = boxW = data[4];
        height = boxH = data[5];
        damage = data[6];
        setEnabled(true);
    }

    void update() {
        frame++;
    }

    void setTouching(boolean touching) {
        this.touching = touching;
    }

    public void draw(Graphics g) {
        g.setClip(0, 0, 320, 240);
        g.drawImage(ImageCache.get(1310 + type), x - (width >> 1) - Geometry.cameraX, y - height - Geometry.cameraY, Graphics.TOP | Graphics.LEFT);
    }
}
