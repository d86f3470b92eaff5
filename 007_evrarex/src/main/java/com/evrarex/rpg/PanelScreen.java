package com.evrarex.rpg;

import javax.microedition.lcdui.Graphics;

/** The panel screen of scene mode 9. */
public final class PanelScreen {
    static void update() {
    }

    static void draw(Graphics g) {
    }

    static void input(int key) {
    }
}
