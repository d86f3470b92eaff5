package com.evrarex.rpg;

import javax.microedition.lcdui.Graphics;

/**
 * Base of everything placed in the world or a fight. (x, y) is the foot point; the hit box is
 * boxW by boxH, centred on x and ending at y, moved by offsetX and offsetY.
 */
public class Entity {
    static GameCanvas canvas;
    int x, y, width, height, state, frame, seqIndex, subIndex, frameIndex, speedX, speedY;
    int boxW, boxH, offsetX, offsetY, spawnKind, extra, typeId, groupId, variant, orientation, depth;
    private boolean enabled;

    public boolean isActive() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** The hit box as {x, y, w, h}. */
    int[] box() {
        return new int[] {x - (boxW >> 1) + offsetX, y - boxH + offsetY, boxW, boxH};
    }

    /** True when the rectangle (rx, ry, rw, rh) overlaps the hit box. */
    boolean isInView(int rx, int ry, int rw, int rh) {
        int[] b = box();
        return b[0] < rx + rw && rx < b[0] + b[2] && b[1] < ry + rh && ry < b[1] + b[3];
    }

    /** The drawn area, width by height standing on (x, y), against a view rectangle. */
    boolean isInView(int[] view) {
        return x - (width >> 1) < view[0] + view[2] && view[0] < x + (width >> 1) + 1
                && y - height < view[1] + view[3] && view[1] < y + 1;
    }

    boolean hits(int[] rect) {
        return isActive() && isInView(rect[0], rect[1], rect[2], rect[3]);
    }

    public void draw(Graphics g) {
    }
}
