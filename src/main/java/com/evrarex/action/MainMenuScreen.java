package com.evrarex.action;

import app.screen.Screen;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.zaldarel.AnimatedSprite;

/**
 * States: 0 is the title waiting for any key, 1 is a five-entry menu with an animated selector, 2
 * is the new game / continue choice.
 */
public final class MainMenuScreen implements Screen {
    private Vector resourcePaths = new Vector<>();
    private AnimatedSprite selector;
    private Image backgroundImage;
    private Image startImage;
    private Image keyImage;
    private Font font;
    private int screenState;
    private int menuCursor;
    private int lastCursor;

    private int optionIndex;
    private int scrollOffset;

    private boolean hasSave;


    public MainMenuScreen(){
        hasSave = false;
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        resourcePaths.removeAllElements();
        new Preloader();
        screenState = 0;
        // Called with 0, 30, 50 and 100 as loading proceeds through the constructor.
        ScreenManager.setDialogType(0);
        resourcePaths.addElement("/mnue/mnue.anu");
        resourcePaths.addElement("/mnue/1.png");
        resourcePaths.addElement("/mnue/2.png");

        backgroundImage = ResourceLoader.loadImage("/back_1.png");
        startImage = ResourceLoader.loadImage("/start_game.png");

        ScreenManager.setDialogType(30);
        selector = new AnimatedSprite(ResourceLoader.loadSprite(resourcePaths), 0, 0);

        selector.setAnimation(0);
        selector.setFrame(0);
        selector.setY(0);

        ScreenManager.setDialogType(50);
        menuCursor = 0;
        lastCursor = menuCursor;

        keyImage = ResourceLoader.loadImage("/key_img.png");

        ScreenManager.setDialogType(100);

        // Load save data to determine if a save exists
        GameSaver save = GameSaver.getInstance();
        save.load();
        // hasSave is set only here, so it reflects the save state read at construction.
        if (GameSaver.getInstance().lockState == 0) {
            // state 0: no record to continue
            hasSave = true;
        } else {
            hasSave = false;
        }
    }

    public final void paint(Graphics g) {
        if(screenState == 1){
            g.setColor(0);
            g.fillRect(0, 0, 240, 320);
            g.drawImage(this.backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            this.selector.draw(g);
        }

        if(screenState == 0){
            g.setClip(0, 0, 240, 320);
            g.drawImage(this.startImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            g.setColor(0);

            long curTime = System.currentTimeMillis();
            // Drawn only on even millisecond readings, so the prompt flickers depending on when
            // frames are drawn.
            if(curTime % 2 == 0){
                g.drawImage(this.keyImage, 120 - this.keyImage.getWidth() / 2, 320 - this.keyImage.getHeight(), Graphics.TOP | Graphics.LEFT);
            }
        }

        if(screenState == 2){
            g.setColor(0);
            g.fillRect(0, 0, 240, 320);
            g.drawImage(this.backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);

            int lineSpacing = font.getHeight();
            int centerX = 120;
            int topY = 160;

            // Anchor 33 is HCENTER|BOTTOM, so centerX is the middle of each line and each y is its
            // bottom edge.
            if (optionIndex == 0) {
                // Draw "New Game" highlighted in yellow with red outline
                ResourceLoader.drawOutlinedText(g, "新游戏", centerX, topY, 33, 16776960, 16711680);
                // Draw "Continue Game" in cyan with blue outline
                ResourceLoader.drawOutlinedText(g, "继续游戏", centerX, topY + lineSpacing, 33, 65535, 255);

                // If a record exists, warn with scrolling text that a new game clears it
                if (!hasSave) {
                    // Both hints share scrollOffset, so switching options keeps the current scroll
                    // position.
                    drawScrollingText(g, "提示:新游戏将会清除记录!", centerX, topY + (lineSpacing * 2), 33, -1, 16711680);
                }
            }

            if (optionIndex == 1) {
                // Draw "New Game" in cyan with blue outline
                ResourceLoader.drawOutlinedText(g, "新游戏", centerX, topY, 33, 65535, 255);
                // Draw "Continue Game" highlighted in yellow with red outline
                ResourceLoader.drawOutlinedText(g, "继续游戏", centerX, topY + lineSpacing, 33, 16776960, 16711680);
                // If there is no record, show a scrolling notice
                if (hasSave) {
                    drawScrollingText(g, "提示:没有记录！", centerX, topY + (lineSpacing * 2), 33, -1, 16711680);
                }
            }

            // Draw "Back" text at bottom-left
            ResourceLoader.drawOutlinedText(g, "返回", 5, 320 - font.getHeight(), 20, 16776960, 16711680);
        }
    }

    // Helper method to scroll and draw text with 4-way border and white fill
    private void drawScrollingText(Graphics g, String text, int x, int y, int anchor, int fillColor, int outlineColor) {
        // Scroll speed and loop
        scrollOffset -= 2;
        // Moves 2 px per draw call, not per update; from 240 it takes 241 calls to drop below -240
        // and wrap.
        if (scrollOffset < -240) {
            scrollOffset = 240;
        }

        g.setFont(font);

        // Draw border in 4 directions
        g.setColor(0xFF0000); // Red border
        g.drawString(text, x - 1 + scrollOffset, y, anchor);
        g.drawString(text, x + 1 + scrollOffset, y, anchor);
        g.drawString(text, x + scrollOffset, y - 1, anchor);
        g.drawString(text, x + scrollOffset, y + 1, anchor);

        // Draw fill in white
        g.setColor(0xFFFFFF);
        g.drawString(text, x + scrollOffset, y, anchor);
    }

    /**
     * Branches run in order 2, 1, 0, so a state entered in one call is not handled again in that
     * call. The exception is going back from 2 to 1, where the menu checks then see the same keys.
     */
    public final void update() {
        if(screenState == 2){
            // When on the new game / continue selection
            if((GameCanvas.pressedKeys & 32768) != 0) {
                // Back to main menu screen
                screenState = 1;
            }

            if((GameCanvas.pressedKeys & 1024) != 0 ||
                    (GameCanvas.pressedKeys & 4) != 0){
                // Move up
                optionIndex--;
                // Keeps optionIndex in 0..1 by wrapping at both ends.
                if(optionIndex == -1){
                    optionIndex = 1;
                }
            }

            if((GameCanvas.pressedKeys & 2048) != 0 ||
                    (GameCanvas.pressedKeys & 256) != 0){
                // Move down
                optionIndex++;
                if(optionIndex == 2){
                    optionIndex = 0;
                }
            }

            if((GameCanvas.pressedKeys & 16384) != 0||
                    (GameCanvas.pressedKeys & 32) != 0){
                // Selection confirmed

                // New game selected
                if (optionIndex == 0) {
                    // The save is reset before switching. New game and continue both go to state
                    // 11 with cleanup enabled, unlike the other menu entries.
                    GameSaver.getInstance().resetSave();
                    ScreenManager.setTargetState(11);
                    ScreenManager.enableCleanup();
                }

                // Continue selected, only when a record exists
                if (optionIndex == 1 && !hasSave) {
                    // Continue is taken only when hasSave is false, that is when lockState was not
                    // 0 at construction.
                    ScreenManager.setTargetState(11);
                    ScreenManager.enableCleanup();
                }
            }
        }

        if(screenState == 1){
            if((GameCanvas.pressedKeys & 65536) != 0) {
                ScreenManager.setTargetState(3);
                ScreenManager.disableCleanup();
            }
            if((GameCanvas.pressedKeys & 1024) != 0 ||
                    (GameCanvas.pressedKeys & 4) != 0){
                // Move up
                menuCursor--;
                // menuCursor wraps within 0..4, matching the five cases below.
                if(menuCursor == -1){
                    menuCursor = 4;
                }
            }

            if((GameCanvas.pressedKeys & 2048) != 0 ||
                    (GameCanvas.pressedKeys & 256) != 0){
                // Move down
                menuCursor++;
                if(menuCursor == 5){
                    menuCursor = 0;
                }
            }

            if((GameCanvas.pressedKeys & 16384) != 0 ||
                    (GameCanvas.pressedKeys & 32) != 0){
                switch(menuCursor){
                    case 0:
                        screenState = 2;
                        break;
                    case 1:
                        ScreenManager.setTargetState(4);
                        ScreenManager.disableCleanup();
                        break;
                    case 2:
                        ScreenManager.setTargetState(8);
                        ScreenManager.disableCleanup();
                        break;
                    case 3:
                        ScreenManager.setTargetState(9);
                        ScreenManager.disableCleanup();
                        break;
                    case 4:
                        ScreenManager.setTargetState(10);
                        ScreenManager.disableCleanup();
                }
            }

            // The selector frame index equals the menu entry, and it is only reset when the cursor
            // actually moved.
            if(lastCursor != menuCursor) {
                selector.setAnimation(0);
                selector.setFrame(menuCursor);
                lastCursor = menuCursor;
            }

        }

        if(screenState == 0){
            // Any pressed key leaves the title. This is checked last so that the same key does not
            // also act in the menu this call.
            if(GameCanvas.pressedKeys != 0){
                screenState = 1;
            }
        }

    }

    /**
     * After this the screen cannot be drawn or updated again, since the selector and images are
     * null.
     */
    public final void release() {
        try {
            this.keyImage = null;
            this.resourcePaths = null;
            this.selector.release();
            this.backgroundImage = null;
            this.startImage = null;
            this.selector = null;
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("error in clean resource in mnum_screen");
        }

        System.out.println("clean resource in mnum_screen");
    }
}
