/*
 * Pooled effect sprites: spawn takes a free one from GameCanvas and sets its position, sequence,
 * state, speed and timer according to the state. advance steps the frame through frameSequences
 * and runs the state's behaviour: moving, and at the second-to-last or last frame healing heroes,
 * calling update on heroes or enemies, setting enemy flags or finishing the scene. render and
 * drawEffect draw and count down the timer. The static tables, indexed by seqIndex, must be filled
 * before any effect is spawned or advanced, and the getFrame methods read them.
 */
package com.evrarex.rpg;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteAnim extends Animated implements Region {
    /**
     * Countdown for render and drawEffect: -1 means the effect never expires; otherwise the effect
     * disables once the countdown drops below 0.
     */
    private int timer;
    /**
     * Index passed to spawn, with -1 meaning none. States 15, 19 and 21 copy it into actorIndex
     * and reset it to -1.
     */
    private int target;
    /**
     * The enemy index for state 14, or the hero index for states 15, 19 and 21.
     */
    private int actorIndex;
    /**
     * Selects the behaviour in the switches of spawn and advance. launch sets -1, which matches no
     * case in advance, so the frames just loop.
     */
    private int state;
    private int effectId;
    /**
     * Static, so the latest startEffect call sets the value that every effect passes to
     * drawRegion.
     */
    private static int effectSlot;
    /**
     * Holds isActive() of the effect most recently spawned or advanced.
     */
    static boolean active;
    static short[][] frameData = null;
    /**
     * Per sequence, rows of shorts returned whole by getFrameRects.
     */
    static short[][][] frameRects = null;
    /**
     * Per sequence and subIndex, one entry per frame. The length of a row sets the loop length
     * used by advance.
     */
    static byte[][][] frameSequences = null;
    static short[][] imageIds = null;
    private int angle;
    private int mode;
    static int lastState;

    /**
     * The argument is not read; any call clears the target.
     */
    public final void clearTarget(int index) {
        this.target = -1;
    }

    public final int getTarget() {
        return this.target;
    }

    public SpriteAnim() {
        Entity.canvas = Entity.canvas;
        setEnabled(false);
        this.target = -1;
    }

    /**
     * Returns silently when the pool has no free effect. Speed, extra and frameIndex are reset
     * before the switch, so a reused effect keeps nothing from its last use.
     */
    static void spawn(int xPos, int yPos, int seqIndex, int subIndex, int timerSeed,
            int spareArg1, int spareArg2, int targetIdx, int stateIndex) {
        SpriteAnim effect = GameCanvas.findFreeEffect();
        if (effect == null) {
            return;
        }
        effect.x = xPos;
        effect.y = yPos;
        effect.seqIndex = seqIndex;
        effect.state = stateIndex;
        lastState = stateIndex;
        effect.subIndex = (byte) subIndex;
        effect.frameIndex = 0;
        effect.timer = timerSeed;
        effect.setEnabled(true);
        effect.extra = 0;
        effect.speedX = 0;
        effect.speedY = 0;
        effect.boxW = 20;
        effect.boxH = 20;
        effect.target = targetIdx;
        active = effect.isActive();
        switch (effect.state) {
            case 0:
            case 17:
            case 100:
                // Sets the timer to the last frame index: a 6-frame row gives 5, so render draws
                // the effect 6 times.
                effect.timer = frameSequences[effect.seqIndex][effect.subIndex].length - 1;
                return;
            case 1:
            case 9:
                effect.speedX = 10;
                return;
            case 8:
                effect.speedX = 0;
                effect.speedY = 13;
                effect.timer = frameSequences[effect.seqIndex][effect.subIndex].length - 1;
                return;
            case 13:
                // The two values computed toward the enemy at index Sprite.totalKills, 25 less
                // than its y, become the per-step speed.
                int[] velocity = Camera.computeTrajectory(GameCanvas.enemies[Sprite.totalKills].x,
                        GameCanvas.enemies[Sprite.totalKills].y - 25, xPos, yPos);
                effect.speedX = velocity[0];
                effect.speedY = velocity[1];
            return;
            case 14:
                effect.actorIndex = targetIdx;
                velocity = Camera.computeTrajectory(GameCanvas.enemies[effect.actorIndex].x,
                        GameCanvas.enemies[effect.actorIndex].y - 25, xPos, yPos);
                effect.speedX = velocity[0];
                effect.speedY = velocity[1];
                return;
            case 15:
            case 19:
                effect.actorIndex = targetIdx;
                effect.target = -1;
                return;
            case 20:
                velocity = Camera.computeTrajectory(GameCanvas.heroes[Sprite.currentIndex].x,
                        GameCanvas.heroes[Sprite.currentIndex].y, xPos, yPos);
                effect.speedX = velocity[0];
                effect.speedY = velocity[1];
                return;
            case 21:
                effect.speedX = -10;
                effect.actorIndex = targetIdx;
                effect.target = -1;
                return;
            case 22:
                // Falls through to default, so state 22 only gets the leftward speed.
                effect.speedX = -10;
            default:
                return;
            case 99:
                effect.speedX = 0;
                effect.speedY = 13;
                effect.timer = frameSequences[effect.seqIndex][effect.subIndex].length - 1;
                return;
        }
    }

    /**
     * A timer of -1 keeps render from ever expiring this effect.
     */
    final void setPosition(int xPos, int yPos, int seq) {
        this.x = xPos;
        this.y = yPos;
        this.seqIndex = seq;
        this.subIndex = 0;
        setEnabled(true);
        this.timer = -1;
    }

    /**
     * Does nothing while Sprite.inRange is true; otherwise it sets up sequence 4 the same way
     * setPosition does.
     */
    final void startAt(int xPos, int yPos) {
        if (Sprite.inRange) {
            return;
        }
        this.x = xPos;
        this.y = yPos;
        this.seqIndex = 4;
        this.subIndex = 0;
        setEnabled(true);
        this.timer = -1;
    }

    /**
     * Keeps the current subIndex, so the timer of length-2 comes from whatever row that selects.
     */
    static void launch(SpriteAnim effect, int unusedArg, int xPos, int yPos) {
        effect.seqIndex = 6;
        effect.x = xPos;
        effect.y = yPos;
        effect.frameIndex = 0;
        effect.state = -1;
        effect.timer = frameSequences[effect.seqIndex][effect.subIndex].length - 2;
        effect.setEnabled(true);
    }

    /**
     * Draws before counting down, so a timer of 2 draws 3 times and then disables the effect.
     */
    public final void render(Graphics graphics) {
        drawAt(graphics, this.x, this.y, -1);
        if (this.timer == -1) {
            return;
        }
        this.timer--;
        if (this.timer < 0) {
            setEnabled(false);
        }
    }

    /**
     * With the timer at 18, drawEffect draws 19 times. Mode 1 then sweeps the angle from 180 down
     * to 0 in steps of 10, and mode 2 sweeps it from 0 up to 180.
     */
    final void startEffect(int xPos, int yPos, int effectType, int duration, int playbackMode) {
        this.x = xPos;
        this.y = yPos;
        setEnabled(true);
        this.timer = 18;
        this.effectId = effectType;
        effectSlot = duration;
        this.mode = playbackMode;
        if (this.mode == 1) {
            this.angle = 180;
        } else {
            this.angle = 0;
        }
    }

    final void drawEffect(Graphics graphics) {
        Image image;
        if (!isActive()) {
            return;
        }
        image = ImageCache.get(13147);
        switch (this.mode) {
            case 0:
                // Each cell is a tenth of the image's width and a fifth of its height. Adding the
                // timer to y lifts the draw by 1 pixel per frame, starting 18 below y.
                GameState.drawRegion(graphics, this.effectId, this.x, this.y + this.timer,
                        image.getWidth() / 10, image.getHeight() / 5, effectSlot, image);
                break;
            case 1:
            case 2:
                int ax = Camera.rotateX(this.x, 20, this.angle);
                int by = Camera.rotateY(this.y, 20, this.angle);
                GameState.drawRegion(graphics, this.effectId, ax, by,
                        image.getWidth() / 10, image.getHeight() / 5, effectSlot, image);
                if (this.mode == 1) {
                    this.angle -= 10;
                } else {
                    this.angle += 10;
                }
                break;
            default:
        }
        if (this.timer == -1) {
            return;
        }
        this.timer--;
        if (this.timer >= 0) {
            return;
        }
        setEnabled(false);
    }

    /**
     * Increments before the state checks. A check for length-2 fires as the second-to-last frame
     * is reached (frame 4 of a 6-frame row), and a check for length-1 fires as the last frame is
     * reached. States that advance does not disable fire again on every loop.
     */
    final void advance() {
        if (this.frameIndex < frameSequences[this.seqIndex][this.subIndex].length - 1) {
            this.frameIndex++;
        } else {
            this.frameIndex = 0;
        }
        switch (state) {
            case 0:
                if (frameIndex == frameSequences[seqIndex][subIndex].length - 2) {
                    byte heroSlot = GameCanvas.activeSlots[GameState.selectedHero];
                    Scene hero = GameCanvas.heroes[heroSlot];
                    Entity heroEntity = hero;
                    // Heals the selected hero by 200 and shows 200 through spawnDeathEffect, 70
                    // above the hero.
                    hero.heal(200);
                    GameCanvas.spawnDeathEffect(heroEntity.x, heroEntity.y - 70, 200, 2, 0);
                }
                break;
            case 1:
                // Moves right 10 per step: starting at x 260, the sixth step reaches 320, which
                // disables the effect and finishes the scene.
                x += speedX;
                if (x < 320) {
                    break;
                }
                setEnabled(false);
                frameIndex = 0;
                Scene.finishScene();
                break;
            case 2:
            case 5:
                if (frameIndex == frameSequences[seqIndex][subIndex].length - 2) {
                    notifyActors();
                }
                break;
            case 3:
                if (frameIndex != frameSequences[seqIndex][subIndex].length - 1) {
                    break;
                }
                setEnabled(false);
                frameIndex = 0;
                GameCanvas.enemies[Sprite.totalKills].flashing = true;
                GameCanvas.enemies[Sprite.totalKills].flashTimer = 6000;
                break;
            case 4:
                if (frameIndex != frameSequences[seqIndex][subIndex].length - 2) {
                    break;
                }
                Scene.finishScene();
                break;
            case 6:
                if (frameIndex != frameSequences[seqIndex][subIndex].length - 1) {
                    break;
                }
                byte heroSlot = GameCanvas.activeSlots[GameState.selectedHero];
                Sprite blinkTarget = GameCanvas.heroes[heroSlot];
                blinkTarget.blinkTimer = 314;
                blinkTarget.blinking = true;
                break;
            case 7:
                if (frameIndex != frameSequences[seqIndex][subIndex].length - 2) {
                    break;
                }
                Scene.finishScene();
                break;
            case 8:
                // The row starts at 0 from spawn, so the effect moves at frames 1 to 4 of the
                // first loop: 4 × 13 = 52 pixels down.
                if (frameIndex < 5) {
                    x += speedX;
                    y += speedY;
                }
                if (frameIndex != frameSequences[seqIndex][subIndex].length - 2) {
                    break;
                }
                notifyActors();
                break;
            case 9:
                x += speedX;
                if (x < 320) {
                    break;
                }
                setEnabled(false);
                frameIndex = 0;
                Scene.finishScene();
                break;
            case 10:
                if (frameIndex != frameSequences[seqIndex][subIndex].length - 2) {
                    break;
                }
                GameCanvas.enemies[Sprite.totalKills].retreating = true;
                GameCanvas.enemies[Sprite.totalKills].retreatTimer = 942;
                break;
            case 11:
                if (frameIndex != frameSequences[seqIndex][subIndex].length - 2) {
                    break;
                }
                notifyActors();
                setEnabled(false);
                frameIndex = 0;
                break;
            case 12:
                if (frameIndex != frameSequences[seqIndex][subIndex].length - 2) {
                    break;
                }
                for (int i = 0; i < GameCanvas.enemies.length; i++) {
                    if (GameCanvas.enemies[i].isActive()) {
                        GameCanvas.enemies[i].shakeActive = true;
                        GameCanvas.enemies[i].shakeTimer = 6000;
                    }
                }
                break;
            case 13:
                x += speedX;
                y += speedY;

                // Keeps flying while Geometry.inArea holds and x has not passed the enemy's x.
                // Otherwise it finishes the scene and stops.
                if (Geometry.inArea(x, y, boxW, boxH) && x <= GameCanvas.enemies[Sprite.totalKills].x) break;
                Scene.finishScene();
                setEnabled(false);
                frameIndex = 0;
                speedX = 0;
                speedY = 0;
                break;
            case 14:
                x += speedX;
                y += speedY;
                // Same flight as state 13, but the target is the enemy at actorIndex, which gets
                // update(3) when the flight ends.
                if (Geometry.inArea(x, y, boxW, boxH) && x <= GameCanvas.enemies[actorIndex].x) break;
                GameCanvas.enemies[actorIndex].update((byte) 3);
                actorIndex = 0;
                setEnabled(false);
                frameIndex = 0;
                speedX = 0;
                speedY = 0;
                break;
            case 15:
                if (frameIndex != frameSequences[seqIndex][subIndex].length - 1) {
                    break;
                }
                setEnabled(false);
                frameIndex = 0;
                // The gain is heroes[2].moveSpeed times 15. hp is raised by that amount,
                // capped at maxHp, and the same amount goes to spawnDeathEffect.
                int magic = GameCanvas.heroes[2].moveSpeed * 15;
                GameCanvas.heroes[actorIndex].hp += magic;
                if (GameCanvas.heroes[actorIndex].hp > GameCanvas.heroes[actorIndex].maxHp) {
                    GameCanvas.heroes[actorIndex].hp = GameCanvas.heroes[actorIndex].maxHp;
                }
                GameCanvas.spawnDeathEffect(GameCanvas.heroes[actorIndex].x - 5, GameCanvas.heroes[actorIndex].y - 45, magic, 2, 0);
                break;
            case 16:
                if (frameIndex != frameSequences[seqIndex][subIndex].length - 1) {
                    break;
                }
                setEnabled(false);
                Scene.finishScene();
                break;
            case 17:
                if (frameIndex != frameSequences[seqIndex][subIndex].length - 1) {
                    break;
                }
                setEnabled(false);
                frameIndex = 0;
                // A dead selected hero gets update(0) and is flagged before the +300 raise, which
                // is capped at maxHp.
                if (GameCanvas.heroes[GameCanvas.activeSlots[GameState.selectedHero]].isDead()) {
                    GameCanvas.heroes[GameCanvas.activeSlots[GameState.selectedHero]].update((byte) 0);
                    GameCanvas.deadFlags[GameCanvas.activeSlots[GameState.selectedHero]] = GameCanvas.activeSlots[GameState.selectedHero];
                }
                GameCanvas.heroes[GameCanvas.activeSlots[GameState.selectedHero]].hp += 300;
                if (GameCanvas.heroes[GameCanvas.activeSlots[GameState.selectedHero]].hp > GameCanvas.heroes[GameCanvas.activeSlots[GameState.selectedHero]].maxHp) {
                    GameCanvas.heroes[GameCanvas.activeSlots[GameState.selectedHero]].hp = GameCanvas.heroes[GameCanvas.activeSlots[GameState.selectedHero]].maxHp;
                }
                GameCanvas.spawnDeathEffect(GameCanvas.heroes[GameCanvas.activeSlots[GameState.selectedHero]].x - 5, GameCanvas.heroes[GameCanvas.activeSlots[GameState.selectedHero]].y - 45, 300, 2, 0);
                break;
            case 18:
                if (frameIndex != frameSequences[seqIndex][subIndex].length - 1) {
                    break;
                }
                setEnabled(false);
                GameCanvas.heroes[Sprite.currentIndex].update((byte) 3);
                frameIndex = 0;
                break;
            case 19:
                if (frameIndex != frameSequences[seqIndex][subIndex].length - 1) {
                    break;
                }
                setEnabled(false);
                frameIndex = 0;
                GameCanvas.heroes[actorIndex].update((byte) 3);
                break;
            case 20:
                x += speedX;
                y += speedY;
                // Flies toward the current hero and stops once x falls below the hero's x or
                // Geometry.inArea fails.
                if (Geometry.inArea(x, y, boxW, boxH) && x >= GameCanvas.heroes[Sprite.currentIndex].x) {
                    break;
                }
                GameCanvas.heroes[Sprite.currentIndex].update((byte) 3);
                setEnabled(false);
                frameIndex = 0;
                speedX = 0;
                speedY = 0;
                break;
            case 21:
                x += speedX;
                // Slides left 10 per step: starting at x 100, the ninth step reaches 10, which
                // disables the effect.
                if (x > 10) break;
                setEnabled(false);
                frameIndex = 0;
                GameCanvas.heroes[actorIndex].update((byte) 3);
                break;
            case 22:
                x += speedX;
                if (x > 10) break;
                setEnabled(false);
                frameIndex = 0;
                GameCanvas.heroes[Sprite.currentIndex].update((byte) 3);
                break;
            case 99:
                // Moves at frames 1 to 3 of the first loop, so 3 × 13 = 39 pixels down.
                if (frameIndex < 4) {
                    x += speedX;
                    y += speedY;
                }
                if (frameIndex != frameSequences[seqIndex][subIndex].length - 2) {
                    break;
                }
                notifyActors();
                break;
        }
        // Refreshed after the switch, because several states disable the effect.
        active = isActive();
    }

    /**
     * Plays the row once and then disables the effect, unlike advance, which loops.
     */
    final void nextFrame() {
        if (this.frameIndex < frameSequences[this.seqIndex][this.subIndex].length - 1) {
            this.frameIndex++;
        } else {
            this.frameIndex = 0;
            setEnabled(false);
        }
    }

    /**
     * Each active enemy gets its own array index in counter before update(3).
     */
    private static void notifyActors() {
        for (int i = 0; i < GameCanvas.enemies.length; i++) {
            if (GameCanvas.enemies[i].isActive()) {
                GameCanvas.enemies[i].counter = i;
                GameCanvas.enemies[i].update((byte) 3);
            }
        }
    }

    final int normalizeIndex(int index) {
        return index;
    }

    /**
     * The argument picks the subIndex row, and the current frame picks the value within it.
     */
    final short getFrameValue(int index) {
        return frameSequences[seqIndex][index][frameIndex];
    }

    final short[] getFrameRects(int rectIndex) {
        return frameRects[seqIndex][rectIndex];
    }

    /**
     * Frame values are 1-based and may be negative. For example, -3 gives index 2 and copies
     * frameData[seqIndex][8..11] into a new array on each call.
     */
    final short[] getFrameBounds(int frameIndex) {
        int index = Math.abs(frameIndex) - 1;
        short[] buffer = new short[4];
        for (int i = 0; i < buffer.length; i++) {
            buffer[i] = frameData[seqIndex][(index << 2) + i];
        }
        return buffer;
    }

    /**
     * The index is 1-based, so 1 reads imageIds[seqIndex][0].
     */
    public final Image getFrameImage(int index) {
        return ImageCache.get(imageIds[seqIndex][index - 1]);
    }
}
