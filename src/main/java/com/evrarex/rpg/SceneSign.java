package com.evrarex.rpg;

import javax.microedition.lcdui.Graphics;

/**
 * A hanging sign of a scene {13, x, y, damage}. Knocked loose (state 1) it falls back down over
 * ten frames and then lies on the ground (state 2), where it hurts. Image 1320.
 */
public final class SceneSign extends Animated {
    int damage;

    void load(short[] data) {
        x = data[1];
        y = data[2];
        damage = data[3];
        width = height = boxW = boxH = 16;
        state = 0;
        setEnabled(true);
    }

    void update() {
        if (state == 1) {
            y += 16;
            if (++frame >= 10) {
                state = 2;
            }
        }
    }

    public void draw(Graphics g) {
        g.setClip(0, 0, 320, 240);
        g.drawImage(ImageCache.get(1320), x - 8 - Geometry.cameraX, y - 16 - Geometry.cameraY, Graphics.TOP | Graphics.LEFT);
    }
}
