package com.evrarex.action;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** The logo's picture; after 40 frames it hands on to state 1, the music step. */
public final class LogoPicture {
    private final Image logo = ResourceLoader.loadImage("/logo/1.png");
    private int frames;

    public final void update() {
        if (++frames == 40) {
            ScreenManager.enableCleanup();
            ScreenManager.setTargetState(1);
        }
    }

    public final void paint(Graphics g) {
        g.drawImage(logo, 120, 160, Graphics.HCENTER | Graphics.VCENTER);
    }
}
