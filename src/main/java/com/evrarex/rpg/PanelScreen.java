package com.evrarex.rpg;

import javax.microedition.lcdui.Graphics;

/**
 * The notice board of scene mode 9: a panel slides down over the world with the lines of text
 * table 44; up and down page through them, fire or the right soft key close it.
 */
public final class PanelScreen {
    private static int top = -200, first;

    static void update() {
        top = Math.min(20, top + 20);
    }

    static void draw(Graphics g) {
        String[] lines = Strings.getLines(44);
        Strings.drawBox(g, 30, top, 260, 190, Strings.styleReward);
        g.setColor(0);
        for (int i = 0; i < 7 && first + i < lines.length; i++) {
            g.drawString(lines[first + i], 45, top + 10 + i * 24, Graphics.TOP | Graphics.LEFT);
        }
    }

    static void input(int key) {
        int count = Strings.getLines(44).length;
        if (key == 32768 || key == 2) {
            first = Math.min(first + 1, Math.max(0, count - 7));
        } else if (key == 16384 || key == 1) {
            first = Math.max(0, first - 1);
        } else if (key == 16 || key == 4096 || key == 8192) {
            top = -200;
            first = 0;
            GameCanvas.setSceneMode(0);
        }
    }
}
