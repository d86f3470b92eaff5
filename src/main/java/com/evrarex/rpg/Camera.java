package com.evrarex.rpg;

/** Fight camera offset and flight paths. */
public final class Camera {
    static int offsetX, offsetY;

    static void setOffset(int x, int y) {
        offsetX = x;
        offsetY = y;
    }

    /** Step {dx, dy} of about 10 pixels from (x, y) toward (tx, ty). */
    static int[] computeTrajectory(int tx, int ty, int x, int y) {
        int dx = tx - x, dy = ty - y;
        int steps = Math.max(1, Math.max(Math.abs(dx), Math.abs(dy)) / 10);
        return new int[] {dx / steps, dy / steps};
    }

    static int rotateX(int cx, int r, int degrees) {
        return cx + (int) (r * Math.cos(Math.toRadians(degrees)));
    }

    static int rotateY(int cy, int r, int degrees) {
        return cy - (int) (r * Math.sin(Math.toRadians(degrees)));
    }
}
