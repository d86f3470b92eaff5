/*
 * Paints a black confirmation screen with 确定 at the bottom-left and 返回 at the bottom-right. The
 * 0x8000 key bit asks the platform to open url and then quits the MIDlet, and the 0x10000 bit sets
 * target state 2.
 */
package com.evrarex.action;

import app.screen.Screen;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;

/** Main-menu entry 3: visit the game channel and quit, or go back to the menu. */
public final class LoadingScreen implements Screen {
    private final String url = "http://games.portal.example/gamecms/go/jpgd";

    public final void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        g.setColor(0xffffff);
        g.drawString("访问游戏频道并退出游戏?", 120, 140, Graphics.TOP | Graphics.HCENTER);
        g.drawString("确定", 3, 318, Graphics.LEFT | Graphics.BOTTOM);
        g.drawString("返回", 237, 318, Graphics.RIGHT | Graphics.BOTTOM);
    }

    public final void update() {
        if ((GameCanvas.pressedKeys & 0x8000) != 0) {
            try {
                // Only a ConnectionNotFoundException is caught, and it is just printed, so quit
                // below still runs when the request fails.
                GameCanvas.midlet.platformRequest(url);
            } catch (ConnectionNotFoundException e) {
                e.printStackTrace();
            }
            GameCanvas.midlet.quit();
        }
        if ((GameCanvas.pressedKeys & 0x10000) != 0) {
            ScreenManager.setTargetState(2);
        }
    }
}
