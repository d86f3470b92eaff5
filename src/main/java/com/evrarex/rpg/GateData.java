package com.evrarex.rpg;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A trap of a scene {10, type, x, y, damage}: types 0 to 2 are armed every other 20 frames, type
 * 3 stops whoever steps on it. Its image is 1300 + type, two cells: resting and armed. The
 * statics are the animation tables of the sequence gates of the scene (see SequenceGate).
 */
public final class GateData extends Animated {
    static short[][][] frames, rects;
    static short[][] bounds;
    int type, damage;

    /** Drops the scene's gate animation tables. */
    static void clear() {
        frames = null;
        rects = null;
        bounds = null;
    }

    boolean isArmed() {
        return state == 1;
    }

    void update() {
        frame++;
        if (type < 3) {
            state = frame / 20 % 2;
        } else if (state == 1 && frame % 40 == 0) {
            state = 0;
        }
    }

    void load(short[] data) {
        type = data[1];
        x = data[2];
        y = data[3];
        damage = data[4];
        width = height = boxW = boxH = 16;
        state = 0;
        frame = 0;
        setEnabled(true);
    }

    public void draw(Graphics g) {
        Image image = ImageCache.get(1300 + type);
        GameState.drawRegion(g, image, state == 1 ? 16 : 0, 0, 16, 16, 0, x - 8 - Geometry.cameraX, y - 16 - Geometry.cameraY, Graphics.TOP | Graphics.LEFT);
    }
}
