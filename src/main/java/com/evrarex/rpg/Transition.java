/*
 * Draws 320x240 black screen transitions and applies a pending game-state change at the moment the
 * screen is fully covered. start, update and draw grow or shrink a grid of 16-pixel cells as
 * sceneState moves between 0 and 10. drawEffect advances the effect named by transitionType by one
 * frame per call. A request code records a flag and picks a random closing effect, which runs
 * onTransitionEnd and then hands over to its matching opening effect.
 */
package com.evrarex.rpg;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

// Screen transition effects.
public final class Transition {
    static int transitionTimer;
    private static int sceneState;
    private static boolean transition;
    static boolean activatePending;
    static int transitionType = 0, offset = 0;
    /**
     * Closing effects are even, and each opening effect is one less: a finished close sets
     * transitionType to its own value minus one, so EFFECT_ARC_CLOSE (8) hands over to
     * EFFECT_ARC_OPEN (7).
     */
    static final byte EFFECT_ROWS_OPEN  = 1, EFFECT_ROWS_CLOSE  = 2,
                      EFFECT_COLS_OPEN  = 3, EFFECT_COLS_CLOSE  = 4,
                      EFFECT_BOXES_OPEN = 5, EFFECT_BOXES_CLOSE = 6,
                      EFFECT_ARC_OPEN   = 7, EFFECT_ARC_CLOSE   = 8,
                      EFFECT_FADE_FROM_BLACK = 9, EFFECT_FADE_TO_BLACK = 10;
    private static byte[] effects = {
            EFFECT_ROWS_CLOSE, EFFECT_COLS_CLOSE, EFFECT_BOXES_CLOSE, EFFECT_ARC_CLOSE, EFFECT_FADE_TO_BLACK
    };
    /**
     * size is the box side in pixels or the arc angle in degrees, kept across calls so an opening
     * effect starts where its closing effect stopped.
     */
    private static int size;
    private static boolean resetToMenu, actionPending, castPutBack, cleanupPending, storyPending;
    private static int alpha;

    static {
        new Random();
    }

    static void reset() { transitionTimer = -1; sceneState = 0; transition = true; activatePending = false; }
    /**
     * An odd t counts sceneState up from 0 (covering), and an even t counts it down from 10
     * (uncovering).
     */
    static void start(int t) { transitionTimer = t; sceneState = 10; if (t % 2 == 1) sceneState = 0; transition = true; activatePending = false; }

    static void update() {
        if (transition) {
            if (transitionTimer % 2 == 1) {
                if (++sceneState >= 10) { activatePending = true; transition = false; sceneState = 10; return; }
            } else if (--sceneState < 0) { activatePending = true; transition = false; sceneState = 0; }
        }
    }

    static void draw(Graphics g) {
        if (transitionTimer == -1) return;
        g.setClip(0, 0, 320, 240);
        g.setColor(0x000000);
        // sceneState scaled to 16.16 fixed point, so sceneState 5 gives 32768, which is half
        // coverage.
        int progress = Math.min((sceneState << 16) / 10, 65536);
        if (!activatePending) {
            for (int row = 0; row < 15; row++) {
                for (int col = 0; col < 20; col++) {
                    int x0 = col * 320 / 20, y0 = row * 240 / 15;
                    int w  = (col + 1) * 320 / 20 - x0, h = (row + 1) * 240 / 15 - y0;
                    // Cells further right and down grow faster. At progress 32768, row 2 and col 4
                    // give 32768 + 2*32768*8/64 = 40960, so the 16-pixel cell is drawn 10 pixels
                    // wide; the result is capped at full size.
                    int f  = Math.min(progress + ((2 * progress * (row * col)) / 64), 65536);
                    g.fillRect(x0, y0, (w * f) / 65536, (h * f) / 65536);
                }
            }
        } else if (transitionTimer % 2 == 1) {
            g.fillRect(0, 0, 320, 240);
        }
    }

    private static int[] fadeBuffer() {
        int[] buffer = new int[320 * 240];
        for (int i = 0; i < buffer.length; i++) buffer[i] = alpha << 24;
        return buffer;
    }

    static final void drawEffect(Graphics g) {
        int off = offset;
        int invert = 1;
        g.setClip(0, 0, 320, 240);
        g.setColor(0x000000);
        int y;
        switch (transitionType) {
            case EFFECT_ROWS_OPEN:
                y = 216;
                for (int i = 0; i < 10; i++) {
                    // Stripes rise 24 pixels apart while the local off grows by 1 and 2
                    // alternately, 15 over ten stripes, so the open ends once offset is at least
                    // 35.
                    g.fillRect(0, y + off - 20, 320, 38 - off);
                    off += (invert != 0) ? 1 : 2;
                    invert = (invert != 0) ? 0 : 1;
                    if (off < 0) off = 0;
                    y -= 24;
                }
                if (off < 50) return;
                transitionType = 0; return;
            case EFFECT_ROWS_CLOSE:
                y = 0;
                for (int i = 0; i < 10; i++) {
                    // Stripe heights start at offset and drop by 1 and 2 alternately, clamped at
                    // 0. Offset 40 ends at 25, which passes the 24-pixel check below, so any
                    // offset of 39 or more completes the cover.
                    g.fillRect(0, y, 320, off);
                    off -= (invert != 0) ? 1 : 2;
                    invert = (invert != 0) ? 0 : 1;
                    if (off < 0) off = 0;
                    y += 24;
                }
                if (off < 24) return;
                onTransitionEnd();
                transitionType = 1; offset = 0; GameState.frameCount = 0; return;
            case EFFECT_COLS_OPEN:
                y = 308;
                for (int i = 0; i < 15; i++) {
                    g.fillRect(y + off - 10, 0, 30 - off, 240);
                    off += (invert != 0) ? 1 : 2;
                    invert = (invert != 0) ? 0 : 1;
                    if (off < 0) off = 0;
                    y -= 22;
                }
                if (off < 50) return;
                transitionType = 0; return;
            case EFFECT_COLS_CLOSE:
                y = 0;
                for (int i = 0; i < 15; i++) {
                    g.fillRect(y, 0, off, 240);
                    off -= (invert != 0) ? 1 : 2;
                    invert = (invert != 0) ? 0 : 1;
                    if (off < 0) off = 0;
                    y += 22;
                }
                if (off < 22) return;
                onTransitionEnd();
                transitionType = 3; offset = 0; GameState.frameCount = 0; return;
            case EFFECT_BOXES_OPEN:
                size -= 2;
                if (size <= 0) {
                    size =   0 ; transitionType = 0;}

                // Squares of side size are centred 8 pixels into each 16-pixel cell, with one
                // extra row and column drawn past the edges.
                for (int i = 0; i <= 20; i++)
                    for (int j = 0; j <= 15; j++)
                        g.fillRect(16 * i + (8 - (size >> 1)), 16 * j + (8 - (size >> 1)), size, size);
                return;
            case EFFECT_BOXES_CLOSE:
                size += 2;
                // Capping at 20 makes each square wider than its 16-pixel cell, so neighbouring
                // squares overlap and the screen is fully black.
                if (size > 20) {
                    size =  20; onTransitionEnd(); transitionType = 5; GameState.frameCount = 0;}
                for (int i = 0; i <= 20; i++) {
                    for (int j = 0; j <= 15; j++)
                        g.fillRect(16 * i + (8 - (size >> 1)), 16 * j + (8 - (size >> 1)), size, size);
                }
                return;
            case EFFECT_ARC_OPEN:
                size -= 18;
                // The 640-pixel circle is centred on (160,120), and its radius of 320 exceeds the
                // 200-pixel distance to the corners, so a full sweep covers the whole screen.
                g.fillArc(-160, -200, 640, 640, 0, size);
                if (size <= 0) { size = 0; transitionType = 0; } else { return; }
                return;
            case EFFECT_ARC_CLOSE:
                size += 18;
                g.fillArc(-160, -200, 640, 640, 0, -size);
                // The angle grows by 18 degrees per call: from 0 it reaches 360 on the twentieth
                // call and finishes on the next.
                if (size <= 360) { return;}
                size = 360; onTransitionEnd();
                transitionType = 7; GameState.frameCount = 0; return;
            case EFFECT_FADE_FROM_BLACK:
                alpha -= 25;
                if (alpha <= 0) {
                    alpha = 0;
                    transitionType = 0; }
                g.drawRGB(fadeBuffer(), 0, 320, 0, 0, 320, 240, true);
                return;
            case EFFECT_FADE_TO_BLACK:
                alpha += 25;
                // From 0, alpha reaches 250 on the tenth call. The eleventh overshoots to 275, is
                // capped at 255, and adds a solid fill.
                if (alpha > 255) {
                    alpha = 255; onTransitionEnd(); transitionType = 9; GameState.frameCount = 0;}
                if (alpha == 255) { g.setColor(0x000000); g.fillRect(0, 0, 320, 240); }
                g.drawRGB(fadeBuffer(), 0, 320, 0, 0, 320, 240, true);
                return;
            // Each request code stores a flag for onTransitionEnd and replaces itself with a
            // random closing effect, which draws from the next call.
            case 66:
                actionPending = true;
                pickRandomEffect();
                return;
            case 88:
                resetToMenu = true;
                pickRandomEffect();
                return;
            case 99:
                castPutBack = true;
                pickRandomEffect();
                return;
            case 100:
                cleanupPending = true;
                pickRandomEffect();
                return;
            case 200:
                GameCanvas.changeState(5);
                return;
            case 300:
                storyPending = true;
                pickRandomEffect();
                return;
            default: return;
        }
    }

    static void pickRandomEffect() {
        // The value from GameState.random, called with 0 and the last index of effects, selects
        // one of the closing effects.
        transitionType = effects[GameState.random(0, effects.length - 1)];
    }

    // Runs once the screen is fully covered, before the effect opens again.
    private static void onTransitionEnd() {
        // Flags are checked in this order, and only the first one set is acted on and cleared; any
        // others stay set for a later transition.
        if (resetToMenu) {
            GameCanvas.attackLock = false;
            GameState.reset();
            GameCanvas.sceneMode = 0;
            GameCanvas.gameState = 4;
            GameCanvas.tickCounter = 0;
            Screens.playMusic(4);
            offset = 0;
            resetToMenu = false;
        } else if (actionPending) {
            GameCanvas.reviveHeroes();
            GameState.reset();
            GameCanvas.sceneNpcs[GameCanvas.sceneTimer].setEnabled(true);
            GameCanvas.sceneNpcs[GameCanvas.sceneTimer].setState((byte) 2);
            GameCanvas.sceneMode = 0;
            GameCanvas.gameState = 4;
            Screens.playMusic(4);
            offset = 0;
            actionPending = false;
        } else if (castPutBack) {
            GameCanvas.setSceneMode(4);
            castPutBack = false;
        } else if (cleanupPending) {
            GameState.prepare(3);
            GameCanvas.changeState(10);
            cleanupPending = false;
        } else if (storyPending) {
            StoryScene.sceneState++;
            StoryScene.resetFade();
            storyPending = false;
        } else {
            // With no flag set, the pending state is restored from savedState.
            GameCanvas.pendingState = GameCanvas.savedState;
        }
    }
}
