/*
 * Draws a fixed 240x320 music page from four images loaded when the screen is built, and on each
 * update watches two key bits to send the screen manager to state 2 with cleanup enabled.
 */
package com.evrarex.action;

import app.screen.Screen;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** State 3, the music page opened by the main menu's right soft key; either soft key goes back. */
public final class SettingsScreen implements Screen {
    private Image backImage = ResourceLoader.loadImage("/back_img/back.png");
    private Image openImage = ResourceLoader.loadImage("/music/open.png");
    private Image closeImage = ResourceLoader.loadImage("/music/close.png");
    private Image musicImage = ResourceLoader.loadImage("/music/music.png");

    public final void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        g.drawImage(backImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        // Anchor 0 counts as top-left in MIDP, so this sits in the bottom-left corner.
        g.drawImage(openImage, 0, 320 - openImage.getHeight(), 0);
        g.drawImage(closeImage, 240 - closeImage.getWidth(), 320 - closeImage.getHeight(), 0);
        // Centres the image on (120, 160): a 64-pixel-wide image starts at x 88.
        g.drawImage(musicImage, 120 - musicImage.getWidth() / 2, 160 - musicImage.getHeight() / 2, 0);
    }

    public final void update() {
        // The mask covers the bits 0x8000 and 0x10000, so either key triggers the return.
        if ((GameCanvas.pressedKeys & 0x18000) != 0) {
            ScreenManager.setTargetState(2);
            ScreenManager.enableCleanup();
        }
    }
}
