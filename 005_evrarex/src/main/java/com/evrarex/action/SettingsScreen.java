package com.evrarex.action;

import app.screen.Screen;

import javax.microedition.lcdui.Graphics;

/** State 3's screen; nothing requests that state, and any soft key leaves for the menu. */
public final class SettingsScreen implements Screen {
    public final void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
    }

    public final void update() {
        if ((GameCanvas.pressedKeys & 0x18000) != 0) {
            ScreenManager.setTargetState(2);
        }
    }
}
