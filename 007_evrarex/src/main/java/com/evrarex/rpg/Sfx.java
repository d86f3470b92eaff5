package com.evrarex.rpg;

import javax.microedition.lcdui.Graphics;

/** The # screen (primary) and the * screen (secondary). */
public final class Sfx {
    static void drawPrimary(Graphics g) {
    }

    static void inputPrimary(int key) {
    }

    static void drawSecondary(Graphics g) {
    }

    static void inputSecondary(int key) {
    }

    static void reset() {
    }
}
