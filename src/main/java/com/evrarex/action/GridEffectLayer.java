/*
 * Runs a pooled layer of animated effects: six pools of ten sprites, one pool per animation index
 * of the shared sprite data, with each slot tracked in slotStates as 0 idle, 1 playing or 2
 * finished. spawn places a sprite from the pools in turn, 0 to 5, offset by the origin stored by
 * the last update call. update parks idle sprites off screen, retires those that have shown their
 * last frame and advances the rest, and render then draws only the playing ones. release must come
 * last, since it nulls the pool 0 entries that update and render still read.
 */
package com.evrarex.action;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import com.zaldarel.SpriteData;
import com.zaldarel.AnimatedSprite;

public final class GridEffectLayer {
    /**
     * Resource paths handed as one list to ResourceLoader.loadSprite; the first entry is not a PNG
     * path, while the other six are.
     */
    private Vector framePaths = new Vector<>();
    /**
     * Offset subtracted from spawn coordinates; overwritten on every update call.
     */
    private int originX;
    private int originY;
    /**
     * Pool used by the next spawn call; it cycles 0 through 5 and back whether or not that spawn
     * found a free slot.
     */
    private int spawnType;
    private SpriteData frames;

    /**
     * Six fixed pools of ten sprites; the pool number is also the animation index each of its
     * sprites plays, and every switch below picks a pool by that number.
     */
    private AnimatedSprite[] spritesType0, spritesType1, spritesType2, spritesType3, spritesType4, spritesType5;
    /**
     * State per pool and slot, indexed [pool][slot]: 0 is idle and parked off screen, 1 is playing
     * and drawn, and 2 means the last frame was reached; the same update call turns 2 back into 0.
     */
    private int[][] slotStates;

    public GridEffectLayer() {
        this.framePaths.addElement("/effect/effect.anu");
        this.framePaths.addElement("/effect/1.png");
        this.framePaths.addElement("/effect/2.png");
        this.framePaths.addElement("/effect/3.png");
        this.framePaths.addElement("/effect/4.png");
        this.framePaths.addElement("/effect/5.png");
        this.framePaths.addElement("/effect/6.png");

        // All sixty sprites share this one loaded SpriteData.
        this.frames = ResourceLoader.loadSprite(this.framePaths);

        // Initialize each sprite array individually
        spritesType0 = new AnimatedSprite[10];
        spritesType1 = new AnimatedSprite[10];
        spritesType2 = new AnimatedSprite[10];
        spritesType3 = new AnimatedSprite[10];
        spritesType4 = new AnimatedSprite[10];
        spritesType5 = new AnimatedSprite[10];

        // Every sprite starts at (-100, -100), the same off-screen parking spot that update uses
        // for idle and finished slots.
        for (int i = 0; i < 10; ++i) {
            spritesType0[i] = new AnimatedSprite(this.frames, -100, -100);
            spritesType0[i].setAnimation(0);
            spritesType0[i].setLoopCount(-1);

            spritesType1[i] = new AnimatedSprite(this.frames, -100, -100);
            spritesType1[i].setAnimation(1);
            spritesType1[i].setLoopCount(-1);

            spritesType2[i] = new AnimatedSprite(this.frames, -100, -100);
            spritesType2[i].setAnimation(2);
            spritesType2[i].setLoopCount(-1);

            spritesType3[i] = new AnimatedSprite(this.frames, -100, -100);
            spritesType3[i].setAnimation(3);
            spritesType3[i].setLoopCount(-1);

            spritesType4[i] = new AnimatedSprite(this.frames, -100, -100);
            spritesType4[i].setAnimation(4);
            spritesType4[i].setLoopCount(-1);

            spritesType5[i] = new AnimatedSprite(this.frames, -100, -100);
            spritesType5[i].setAnimation(5);
            spritesType5[i].setLoopCount(-1);
        }

        // Runs after the pools exist, so every slot starts idle and the first update parks them
        // all.
        clearSlots();
    }

    /**
     * Replaces the state table with a fresh 6 by 10 array so every slot is idle; the sprites
     * themselves are not moved here.
     */
    private void clearSlots() {
        slotStates = new int[6][10];
        for (int t = 0; t < 6; ++t) {
            for (int i = 0; i < 10; ++i) {
                slotStates[t][i] = 0;
            }
        }
    }

    /**
     * Called once per frame before render. An idle slot is re-parked on each call. A playing slot
     * whose current frame is the last one (getFrameCount() - 1) is rewound to frame 0, parked and
     * marked 2, and the second pass turns 2 back into 0 so spawn can reuse it. Only slots still at
     * 1 are advanced in the third pass.
     */
    public final void update(int x, int y) {
        originX = x;
        originY = y;

        for (int t = 0; t < 6; ++t) {
            for (int i = 0; i < 10; ++i) {
                // Park idle sprites off screen
                if (slotStates[t][i] == 0) {
                    switch (t) {
                        case 0:
                            spritesType0[i].setX(-100);
                            spritesType0[i].setY(-100);
                            break;
                        case 1:
                            spritesType1[i].setX(-100);
                            spritesType1[i].setY(-100);
                            break;
                        case 2:
                            spritesType2[i].setX(-100);
                            spritesType2[i].setY(-100);
                            break;
                        case 3:
                            spritesType3[i].setX(-100);
                            spritesType3[i].setY(-100);
                            break;
                        case 4:
                            spritesType4[i].setX(-100);
                            spritesType4[i].setY(-100);
                            break;
                        case 5:
                            spritesType5[i].setX(-100);
                            spritesType5[i].setY(-100);
                            break;
                    }
                }

                // Handle completed animations
                if (slotStates[t][i] == 1) {
                    switch (t) {
                        case 0:
                            if (spritesType0[i].getFrame() == spritesType0[i].getFrameCount() - 1) {
                                slotStates[t][i] = 2;
                                spritesType0[i].setFrame(0);
                                spritesType0[i].setX(-100);
                                spritesType0[i].setY(-100);
                            }
                            break;
                        case 1:
                            if (spritesType1[i].getFrame() == spritesType1[i].getFrameCount() - 1) {
                                slotStates[t][i] = 2;
                                spritesType1[i].setFrame(0);
                                spritesType1[i].setX(-100);
                                spritesType1[i].setY(-100);
                            }
                            break;
                        case 2:
                            if (spritesType2[i].getFrame() == spritesType2[i].getFrameCount() - 1) {
                                slotStates[t][i] = 2;
                                spritesType2[i].setFrame(0);
                                spritesType2[i].setX(-100);
                                spritesType2[i].setY(-100);
                            }
                            break;
                        case 3:
                            if (spritesType3[i].getFrame() == spritesType3[i].getFrameCount() - 1) {
                                slotStates[t][i] = 2;
                                spritesType3[i].setFrame(0);
                                spritesType3[i].setX(-100);
                                spritesType3[i].setY(-100);
                            }
                            break;
                        case 4:
                            if (spritesType4[i].getFrame() == spritesType4[i].getFrameCount() - 1) {
                                slotStates[t][i] = 2;
                                spritesType4[i].setFrame(0);
                                spritesType4[i].setX(-100);
                                spritesType4[i].setY(-100);
                            }
                            break;
                        case 5:
                            if (spritesType5[i].getFrame() == spritesType5[i].getFrameCount() - 1) {
                                slotStates[t][i] = 2;
                                spritesType5[i].setFrame(0);
                                spritesType5[i].setX(-100);
                                spritesType5[i].setY(-100);
                            }
                            break;
                    }
                }
            }
        }

        // Second pass: free finished slots
        for (int t = 0; t < 6; ++t) {
            for (int i = 0; i < 10; ++i) {
                if (slotStates[t][i] == 2) {
                    slotStates[t][i] = 0;
                }
            }
        }

        // Third pass: advance animation frames
        for (int t = 0; t < 6; ++t) {
            // A freshly spawned sprite is first advanced on the update after spawn, so its frame 0
            // is drawn only if render runs between spawn and that update.
            for (int i = 0; i < 10; ++i) {
                if (slotStates[t][i] == 1) {
                    switch (t) {
                        case 0:
                            spritesType0[i].update();
                            break;
                        case 1:
                            spritesType1[i].update();
                            break;
                        case 2:
                            spritesType2[i].update();
                            break;
                        case 3:
                            spritesType3[i].update();
                            break;
                        case 4:
                            spritesType4[i].update();
                            break;
                        case 5:
                            spritesType5[i].update();
                            break;
                    }
                }
            }
        }
    }

    /**
     * Draws only playing slots, pool 0 first and pool 5 last, so where sprites overlap a higher
     * pool is painted over a lower one. Sprites are drawn at the positions set by spawn, and
     * render adds no origin back.
     */
    public final void render(Graphics g) {
        for (int t = 0; t < 6; ++t) {
            for (int i = 0; i < 10; ++i) {
                if (slotStates[t][i] == 1) {
                    switch (t) {
                        case 0:
                            spritesType0[i].draw(g);
                            break;
                        case 1:
                            spritesType1[i].draw(g);
                            break;
                        case 2:
                            spritesType2[i].draw(g);
                            break;
                        case 3:
                            spritesType3[i].draw(g);
                            break;
                        case 4:
                            spritesType4[i].draw(g);
                            break;
                        case 5:
                            spritesType5[i].draw(g);
                            break;
                    }
                }
            }
        }
    }

    /**
     * Takes the first idle slot, lowest index first, in the pool named by spawnType, rewinds it to
     * frame 0 and places it at the given point minus the origin from the last update. For example,
     * origin (50, 20) and spawn(120, 90) put the sprite at (70, 70). If all ten slots of that pool
     * are busy, nothing is placed, but spawnType still moves on, so the next call tries the next
     * pool.
     */
    public final void spawn(int x, int y) {
        x -= originX;
        y -= originY;

        switch (spawnType) {
            case 0:
                // The inner break stops after one slot is claimed; the outer break only leaves the
                // switch.
                for (int i = 0; i < 10; ++i) {
                    if (slotStates[0][i] == 0) {
                        spritesType0[i].setFrame(0);
                        spritesType0[i].setX(x);
                        spritesType0[i].setY(y);
                        slotStates[0][i] = 1;
                        break;
                    }
                }
                break;
            case 1:
                for (int i = 0; i < 10; ++i) {
                    if (slotStates[1][i] == 0) {
                        spritesType1[i].setFrame(0);
                        spritesType1[i].setX(x);
                        spritesType1[i].setY(y);
                        slotStates[1][i] = 1;
                        break;
                    }
                }
                break;
            case 2:
                for (int i = 0; i < 10; ++i) {
                    if (slotStates[2][i] == 0) {
                        spritesType2[i].setFrame(0);
                        spritesType2[i].setX(x);
                        spritesType2[i].setY(y);
                        slotStates[2][i] = 1;
                        break;
                    }
                }
                break;
            case 3:
                for (int i = 0; i < 10; ++i) {
                    if (slotStates[3][i] == 0) {
                        spritesType3[i].setFrame(0);
                        spritesType3[i].setX(x);
                        spritesType3[i].setY(y);
                        slotStates[3][i] = 1;
                        break;
                    }
                }
                break;
            case 4:
                for (int i = 0; i < 10; ++i) {
                    if (slotStates[4][i] == 0) {
                        spritesType4[i].setFrame(0);
                        spritesType4[i].setX(x);
                        spritesType4[i].setY(y);
                        slotStates[4][i] = 1;
                        break;
                    }
                }
                break;
            case 5:
                for (int i = 0; i < 10; ++i) {
                    if (slotStates[5][i] == 0) {
                        spritesType5[i].setFrame(0);
                        spritesType5[i].setX(x);
                        spritesType5[i].setY(y);
                        slotStates[5][i] = 1;
                        break;
                    }
                }
                break;
        }

        // Round robin: after pool 5 the next spawn uses pool 0 again, so six calls in a row use
        // each pool once.
        ++spawnType;
        if (spawnType == 6) {
            spawnType = 0;
        }
    }

    /**
     * Releases each sprite of pool 0 and nulls its entry; update and render then hit those null
     * entries, so neither may run again on this layer.
     */
    public final void release() {
        for (int t = 0; t < spritesType0.length; ++t) {
            spritesType0[t].release();
            spritesType0[t] = null;
        }
    }
}
