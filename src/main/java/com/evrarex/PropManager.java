package com.evrarex;

import game.save.FloatingNumbers;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Fixed pool of 20 collectible slots. A slot is free while active[i] is 0. Each prop occupies a
 * 30x30 box in world coordinates.
 */
public final class PropManager {
/*--- private propertys. ---*/

    private FloatingNumbers effects;    // floating numbers for visual feedback.
    private int typeRange = 3;        // number of collectible types.
    private int capacity;        // maximum number of props at once.
    private int[] posX;        // X coordinates for each prop.
    private int[] posY;        // Y coordinates for each prop.
    private int[] active;        // whether each prop slot is active.
    private int[] types;        // drop type for each prop.
    private Image propImage0,  // image of type 0.
        propImage1,  // image of type 1.
        propImage2;  // image of type 2.
    private int cameraX,  cameraY;

    public PropManager(int typeRange) {
        this.effects = new FloatingNumbers();
        this.capacity = 20;
        posX = new int[this.capacity];
        posY = new int[this.capacity];
        this.active = new int[this.capacity];
        this.types = new int[this.capacity];
        this.propImage0 = GraphicsUtil.loadImage("/props/2.png");
        this.propImage1 = GraphicsUtil.loadImage("/props/1.png");
        this.propImage2 = GraphicsUtil.loadImage("/props/3.png");
    }

    /**
     * Updates the floating numbers and reports the bounds of active props.
     * @param cameraX camera X coordinate.
     * @param cameraY camera Y coordinate.
     */
    public final void update(int cameraX, int cameraY) {
        this.cameraX = cameraX;
        this.cameraY = cameraY;
        this.effects.updateNumbers(this.cameraX, this.cameraY);
        // report each active prop's bounds for collision checks.
        for (int i = 0; i < this.capacity; i++) {
            if (this.active[i] == 1) {
                int x0 = this.posX[i];                    // left edge of the prop.
                int x1 = this.posX[i] + 30;                    // right edge of the prop.
                int y0 = this.posY[i],                      // top edge of the prop.
                    y1 = this.posY[i] + 30;                    // bottom edge of the prop.
                // Event 6 receives {top, bottom, left, right, slot}. The handler may collect the
                // slot during the call. A slot freed that way is moved to -100000 so its old
                // coordinates cannot match again.
                int[] bounds = new int[5];
                bounds[0] = y0;
                bounds[1] = y1;
                bounds[2] = x0;
                bounds[3] = x1;
                bounds[4] = i;
                PlayScreen.handleEvent(6, bounds);
                if (this.active[i] == 0) {
                    this.posX[i] = -100000;
                    this.posY[i] = -100000;
                }
            }
        }
    }

    public final void draw(Graphics g) {
        this.effects.drawNumbers(g);
        for (int i = 0; i < this.capacity; i++) {
            // The clip is reset to the full screen for each prop, so clipping set earlier in the
            // frame cannot cut the images.
            g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
            if (this.active[i] == 1) {
                switch (this.types[i]) {
                    case 0:
                        g.drawImage(this.propImage0, this.posX[i] - this.cameraX, this.posY[i] - this.cameraY, Graphics.TOP | Graphics.LEFT);
                        break;
                    case 1:
                        g.drawImage(this.propImage1, this.posX[i] - this.cameraX, this.posY[i] - this.cameraY, Graphics.TOP | Graphics.LEFT);
                        break;
                    case 2:
                        g.drawImage(this.propImage2, this.posX[i] - this.cameraX, this.posY[i] - this.cameraY, Graphics.TOP | Graphics.LEFT);
                        break;
                }
            }
        }
    }

    /**
     *  initialise 
     */
    public final void clearAll() {
        for (int i = 0; i < this.capacity; i++) {
            this.active[i] = 0;
        }
    }

    /**
     * create the prop.
     * @param x X coordinates.
     * @param y Y coordinates.
     */
    public final void spawn(int x, int y) {
        int modType;
        // Takes the first free slot. When all 20 slots are active, the spawn is dropped.
        for (int i = 0; i < this.capacity; i++) {
            if (this.active[i] == 0) {
                this.active[i] = 1;
                this.posX[i] = x;
                this.posY[i] = y;
                // The clock time modulo 3, made non-negative, gives 0..2. Type 1 is folded into 0,
                // so spawned props are types 0 or 2.
                modType = Math.abs((int) System.currentTimeMillis()
                        % this.typeRange);
                this.types[i] = modType;
                if (this.types[i] == 1) {
                    this.types[i] = 0;
                }
                break;
            }
        }
    }

    /**
     * Frees the slot, then applies the reward for its type. An index outside 0..19 is only logged.
     */
    public final void collect(int i) {
        if (i >= 0 && i < this.capacity) {
            this.active[i] = 0;
            if (this.types[i] == 0) {
                // gain 10 to 19 points.
                int show1 = Math.abs((int) System.currentTimeMillis() % 10);
                PlayScreen.addScore(show1 + 10);
            }
            if (this.types[i] == 1) {
                effects.spawnNumber(PlayScreen.player.getPosX() + 20, PlayScreen.player.getPosY() - 30, 150, 1);
            }
            // gain 150 life points.
            if (this.types[i] == 2) {
                PlayScreen.player.setStamina(PlayScreen.player.getStamina() + 150);
                effects.spawnNumber(PlayScreen.player.getPosX() + 20, PlayScreen.player.getPosY() - 30, 15, 0);
            }
            return;
        } else {
            System.out.println("error props index is not rell  " + i);
        }
    }
}
