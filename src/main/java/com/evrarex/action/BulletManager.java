package com.evrarex.action;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The heroine's skill shots: type 3 (key 7) and type 4 (key 9, larger and farther). A shot flies
 * ahead of her and bursts at the end of its flight, hitting every enemy in its area (event 3).
 */
public final class BulletManager {
    private static final int MAX = 4, FLIGHT = 16;
    private final int[] xs = new int[MAX], ys = new int[MAX], types = new int[MAX];
    private final int[] speeds = new int[MAX], ages = new int[MAX];
    private final boolean[] alive = new boolean[MAX];
    private Image image = ResourceLoader.loadImage("/skill.png");
    private int cameraX, cameraY;

    /** A shot of the given type from (x, y), her left edge and top, toward facing (0 left, 1 right). */
    public final void spawn(int type, int x, int y, int facing) {
        for (int i = 0; i < MAX; i++) {
            if (!alive[i]) {
                alive[i] = true;
                types[i] = type;
                xs[i] = x;
                ys[i] = y + 20;
                speeds[i] = (facing == 1 ? 1 : -1) * (type == 4 ? 10 : 7);
                ages[i] = 0;
                return;
            }
        }
    }

    public final void update(int cameraX, int cameraY, int width, int height) {
        this.cameraX = cameraX;
        this.cameraY = cameraY;
        for (int i = 0; i < MAX; i++) {
            if (alive[i]) {
                xs[i] += speeds[i];
                if (++ages[i] == FLIGHT) {
                    int reach = types[i] == 4 ? 60 : 40;
                    GameScreen.handleEvent(3, i, new int[] {xs[i] - reach, xs[i] + reach, ys[i] - reach, ys[i] + reach});
                    alive[i] = false;
                }
            }
        }
    }

    public final void draw(Graphics g) {
        for (int i = 0; i < MAX; i++) {
            if (alive[i]) {
                g.drawImage(image, xs[i] - cameraX, ys[i] - cameraY, Graphics.VCENTER | Graphics.HCENTER);
            }
        }
    }

    public final void release() {
        image = null;
    }
}
