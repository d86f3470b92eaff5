package com.evrarex.action;

/**
 * The 240x320 view over the level. It follows the heroine, keeping her a third in from the side
 * she faces away from, and stays inside the map.
 */
public final class CameraController {
    private int x, y, facing, state, action;

    public CameraController(int x, int y) {
        reset(x, y);
    }

    public final void reset(int x, int y) {
        this.x = x;
        this.y = y;
        clamp();
    }

    /** The heroine's horizontal speed. */
    public final void setPlayerState(int state) {
        this.state = state;
    }

    /** The heroine's vertical speed. */
    public final void setPlayerAction(int action) {
        this.action = action;
    }

    /** The heroine's facing: 0 left, 1 right. */
    public final void setSpeed(int facing) {
        this.facing = facing;
    }

    /** Follows the heroine at (px, py): her left edge and top. */
    public final void setY(int px, int py) {
        int targetX = facing == 1 ? px - 80 : px - 140;
        x += Math.max(-10, Math.min(10, targetX - x + state));
        y += Math.max(-10, Math.min(10, py - 160 - y + action));
        clamp();
    }

    private void clamp() {
        x = Math.max(0, Math.min(x, GameScreen.mapWidth - 240));
        y = Math.max(0, Math.min(y, GameScreen.mapHeight - 320));
    }

    public final int getX() {
        return x;
    }

    public final int getY() {
        return y;
    }

    public final int getWidth() {
        return 240;
    }

    public final int getHeight() {
        return 320;
    }
}
