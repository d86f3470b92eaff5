/*
 * Runs the game loop on its own thread and takes key input from the event thread. Key events OR
 * bits into pending masks under the class lock. Once per frame, updateKeys turns these into the
 * public pressed, released and held masks that the game reads, and then GameManager.update and a
 * synchronous repaint follow. While paused, the loop only refreshes keys and repaints, and paint
 * shows a pause screen that any key press dismisses.
 */
package com.evrarex;

import app.screen.LoadingScreen;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

// 游戏主画布：接收按键并驱动 GameManager 循环
public final class GameScreen extends Canvas implements Runnable {
    /**
     * Bit masks from KeyMapper. pressedKeys and releasedKeys hold only this frame's edges, while
     * heldKeys persists until a release arrives.
     */
    public static int pressedKeys = 0;
    public static int releasedKeys = 0;
    public static int heldKeys = 0;
    /**
     * These are written by keyPressed and keyReleased on the event thread and drained by
     * updateKeys on the loop thread, all under the GameScreen.class lock.
     */
    private static int pendingPressed = 0;
    private static int pendingReleased = 0;
    private GameManager scene;
    public static MainMIDlet midlet;
    private static boolean paused = false;
    private int frameDelay = 50;
    public static int screenWidth;
    public static int screenHeight;

    protected final void keyPressed(int keyCode) {
        int mapped = KeyMapper.mapKey(keyCode);
        synchronized (GameScreen.class) { pendingPressed |= mapped; }
    }

    protected final void keyReleased(int keyCode) {
        int mapped = KeyMapper.mapKey(keyCode);
        synchronized (GameScreen.class) { pendingReleased |= mapped; }
    }

    /**
     * This is static synchronized, so it shares the GameScreen.class lock with the key handlers. A
     * key pressed and released within one frame shows up in pressedKeys but not in heldKeys,
     * because the release bits are cleared last.
     */
    private static synchronized void updateKeys() {
        pressedKeys = pendingPressed;
        releasedKeys = pendingReleased;
        heldKeys = (heldKeys |= pendingPressed) & ~pendingReleased;
        pendingPressed = 0;
        pendingReleased = 0;
    }

    public final void paint(Graphics g) {
        if (!GameScreen.paused) {
            g.setColor(255, 255, 0);
            g.fillRect(0, 0, this.getWidth(), this.getHeight());
            this.scene.draw(g);
        }
        // A key press while paused resumes play, because the loop keeps calling updateKeys while
        // paused. Both texts are drawn four times in colour 0xFF at one-pixel offsets, then once
        // in 0xFFFF on top, which gives an outline.
        if (GameScreen.paused) {
            if (pressedKeys != 0) {
                GameScreen.paused = false;
                resetInput();
            }
            int fw = GraphicsUtil.getFontSize()[0];
            int fh = GraphicsUtil.getFontSize()[1];
            g.setColor(0);
            g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
            // The x offset is twice the first value from getFontSize for the 4-character line, and
            // three times it for the 6-character line below.
            GraphicsUtil.drawText(g, "游戏暂停", GameScreen.screenWidth / 2 - (fw << 1) + 1,
                    GameScreen.screenHeight / 2, 20, 0xFF);
            GraphicsUtil.drawText(g, "游戏暂停", GameScreen.screenWidth / 2 - (fw << 1) - 1,
                    GameScreen.screenHeight / 2, 20, 0xFF);
            GraphicsUtil.drawText(g, "游戏暂停", GameScreen.screenWidth / 2 - (fw << 1),
                    GameScreen.screenHeight / 2 + 1, 20, 0xFF);
            GraphicsUtil.drawText(g, "游戏暂停", GameScreen.screenWidth / 2 - (fw << 1),
                    GameScreen.screenHeight / 2 - 1, 20, 0xFF);
            GraphicsUtil.drawText(g, "游戏暂停", GameScreen.screenWidth / 2 - (fw << 1),
                    GameScreen.screenHeight / 2, 20, 0xFFFF);
            GraphicsUtil.drawText(g, "按任意键继续", GameScreen.screenWidth / 2 - fw * 3 - 1,
                    GameScreen.screenHeight / 2 + fh, 20, 0xFF);
            GraphicsUtil.drawText(g, "按任意键继续", GameScreen.screenWidth / 2 - fw * 3 + 1,
                    GameScreen.screenHeight / 2 + fh, 20, 0xFF);
            GraphicsUtil.drawText(g, "按任意键继续", GameScreen.screenWidth / 2 - fw * 3,
                    GameScreen.screenHeight / 2 + fh - 1, 20, 0xFF);
            GraphicsUtil.drawText(g, "按任意键继续", GameScreen.screenWidth / 2 - fw * 3,
                    GameScreen.screenHeight / 2 + fh + 1, 20, 0xFF);
            GraphicsUtil.drawText(g, "按任意键继续", GameScreen.screenWidth / 2 - fw * 3,
                    GameScreen.screenHeight / 2 + fh, 20, 0xFFFF);
        }
    }

    public GameScreen() {
    }

    public GameScreen(MainMIDlet midlet2) {
        GameScreen.midlet = midlet2;
        this.setFullScreenMode(true);
        // The static screen size is set before GameManager is built, so scene code constructed
        // here can read it. The loop thread starts last, once scene exists.
        GameScreen.screenWidth = this.getWidth();
        GameScreen.screenHeight = this.getHeight();
        this.scene = new GameManager();
        new Thread(this).start();
    }

    public final void showNotify() {
    }

    /**
     * Hiding the canvas pauses play unless LoadingScreen reports loading. Input is reset in both
     * cases so keys held during the switch do not stick.
     */
    public final void hideNotify() {
        if (!LoadingScreen.isLoading()) {
            GameScreen.paused = true;
        }
        resetInput();
    }

    /**
     * pendingReleased -1 sets every release bit, so the next updateKeys clears all held keys.
     * releasedKeys -1 also reports every key as released for the current frame.
     */
    public static void resetInput() {
        pendingReleased = -1;
        pendingPressed = 0;
        pressedKeys = 0;
        releasedKeys = -1;
        heldKeys = 0;
    }

    /**
     * Frames target 50 ms, or no delay while loading. The loop sleeps only for the remainder: if a
     * frame took 12 ms, it sleeps 38 ms, and a frame over budget runs the next one at once.
     */
    public final void run() {
        while (true) {
            long startTime = System.currentTimeMillis();
            if (GameScreen.paused) {
                updateKeys();
                this.repaint();
            }
            if (!GameScreen.paused) {
                updateKeys();
                if (LoadingScreen.isLoading()) {
                    this.frameDelay = 0;
                } else {
                    this.frameDelay = 50;
                }
                this.scene.update();
                this.repaint();
                this.serviceRepaints();
            }
            long endTime = System.currentTimeMillis();
            if (endTime - startTime < this.frameDelay) {
                try {
                    Thread.sleep((long) this.frameDelay - endTime + startTime);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
}
