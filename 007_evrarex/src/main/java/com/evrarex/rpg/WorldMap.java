package com.evrarex.rpg;

import javax.microedition.lcdui.Graphics;

/** The world map: pick a place and travel there. */
public final class WorldMap {
    static void open() {
    }

    static void select(int entry) {
    }

    static void update() {
    }

    static void input(int key) {
    }

    static void draw(Graphics g) {
    }

    /** {scene, x, y, dir} of the chosen place, or null. */
    static int[] getDestination() {
        return null;
    }
}
