/*
 * Keeps a fixed pool of 10 fireballs in parallel arrays, with alive set to 1 for a live slot.
 * spawn fills the first free slot with a launch velocity. Each update first retires fireballs
 * outside the view, then applies gravity and horizontal acceleration to the live ones and moves
 * them. It then reports each live fireball as event 5, with a 40x20 box and its slot index, so a
 * collision handler can call deactivate.
 */
package com.evrarex;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FireManager {

    private int[] xs;
    private int[] ys;
    private int[] alive;
    private int[] velXs;
    private int[] velYs;
    private int capacity;
    private int gravity;
    private Image[] frames = new Image[5];
    private int cameraX,  cameraY;
    private int[] accelXs;

    public FireManager(int gravity) {
        this.frames[0] = GraphicsUtil.loadImage("/fire/1.png");
        this.frames[1] = GraphicsUtil.loadImage("/fire/2.png");
        this.capacity = 10;
        this.xs = new int[this.capacity];
        this.ys = new int[this.capacity];
        this.alive = new int[this.capacity];
        this.velXs = new int[this.capacity];
        this.velYs = new int[this.capacity];
        this.accelXs = new int[this.capacity];

        this.gravity = gravity;
    }

    /**
     * Deactivates fireballs that leave the view, moves the active ones
     * and reports their 40x20 bounds for collision checks.
     * 
     * @param cameraX
     * @param cameraY
     */
    public final void update(int cameraX, int cameraY) {
        this.cameraX = cameraX;
        this.cameraY = cameraY;
        // deactivating the fire.
        for (int i = 0; i < this.capacity; i++) {
            // Retiring happens before moving, so a fireball that leaves the view during this
            // update is still reported and drawn once more.
            if (this.alive[i] == 1
                    && (this.ys[i] > this.cameraY + GameScreen.screenHeight
                    || this.ys[i] < this.cameraY - 100 || this.xs[i] < this.cameraX - 100 || this.xs[i] > this.cameraX + GameScreen.screenWidth)) {
                this.alive[i] = 0;
            }
        }
        for (int i = 0; i < this.capacity; i++) {
            if (this.alive[i] == 1) {
                this.velYs[i] += this.gravity;
                // Only downward speed is capped, at 20 px per update.
                if (this.velYs[i] > 20) {
                    this.velYs[i] = 20;
                }
                // Horizontal speed grows by accelXs every update, with no cap.
                this.velXs[i] = this.velXs[i] + this.accelXs[i];
                this.xs[i] = this.xs[i] + this.velXs[i];
                this.ys[i] = this.ys[i] + this.velYs[i];
            }
        }
        for (int i = 0; i < this.capacity; i++) {
            int x, y;
            if (this.alive[i] == 1) {
                x = this.xs[i];
                y = this.ys[i];
                int[] bounds = new int[5];
                bounds[0] = y;
                bounds[1] = y + 20;
                bounds[2] = x;
                bounds[3] = x + 40;
                bounds[4] = i;
                PlayScreen.handleEvent(5,
                        bounds);
            }
        }
    }

    public final void deactivate(int i) {
        this.alive[i] = 0;
    }

    public final void draw(Graphics g) {
        for (int i = 0; i < this.capacity; i++) {
            if (this.alive[i] == 1) {
                g.drawImage(this.frames[i % 2], this.xs[i] - this.cameraX, this.ys[i] - this.cameraY, Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    /**
     * Slots are taken in index order, and nothing happens when all 10 are live. Direction 0 throws
     * left and any other value throws right. Example: slot 3 with direction 1 starts with velY -18
     * and velX 5, which becomes 8, then 11, on the following updates.
     */
    public final void spawn(int x, int y, int direction) {
        for (int i = 0; i < this.capacity; i++) {
            if (this.alive[i] == 0) {
                this.alive[i] = 1;
                this.xs[i] = x;
                this.ys[i] = y;
                this.velYs[i] = -15 - i % 5;
                this.velXs[i] = direction == 0 ? -5 : 5;
                this.accelXs[i] = direction == 0 ? -3 : 3;
                break;
            }
        }
    }
}
