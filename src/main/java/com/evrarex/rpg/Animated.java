package com.evrarex.rpg;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Frame-table renderer. A sequence gives a signed, 1-based frame id (negative = mirrored, 0 =
 * nothing); getFrameRects(id - 1) lists the frame's parts as groups of four shorts {clip id
 * (signed, 1-based), image index (1-based), dx, dy}; getFrameBounds(clip id) is the clip's
 * {sx, sy, w, h} in that image.
 */
public class Animated extends Entity {

    public void draw(Graphics g) {
        drawAt(g, x, y, normalizeIndex(state));
    }

    /** sequence is the sub-sequence to show; -1 takes subIndex. */
    final void drawAt(Graphics g, int px, int py, int sequence) {
        int value = getFrameValue(sequence < 0 ? subIndex : sequence);
        if (value == 0) {
            return;
        }
        short[] parts = getFrameRects(Math.abs(value) - 1);
        if (parts == null) {
            return;
        }
        for (int i = 0; i + 3 < parts.length; i += 4) {
            short[] clip = getFrameBounds(parts[i]);
            boolean mirror = (parts[i] < 0) != (value < 0);
            int dx = value < 0 ? -parts[i + 2] - clip[2] : parts[i + 2];
            GameState.drawRegion(g, getFrameImage(parts[i + 1]), clip[0], clip[1], clip[2], clip[3],
                    mirror ? javax.microedition.lcdui.game.Sprite.TRANS_MIRROR : 0, px + dx - Geometry.cameraX * worldView(),
                    py + parts[i + 3] - Geometry.cameraY * worldView(), Graphics.TOP | Graphics.LEFT);
        }
    }

    /** 1 when this entity lives in world coordinates (the world state), 0 on a fight screen. */
    private static int worldView() {
        return GameCanvas.gameState == 4 ? 1 : 0;
    }

    short getFrameValue(int index) {
        return 0;
    }

    short[] getFrameRects(int index) {
        return null;
    }

    short[] getFrameBounds(int index) {
        return null;
    }

    Image getFrameImage(int index) {
        return null;
    }

    int normalizeIndex(int index) {
        return index;
    }
}
