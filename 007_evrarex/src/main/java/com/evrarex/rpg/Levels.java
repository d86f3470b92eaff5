package com.evrarex.rpg;

import javax.microedition.lcdui.Graphics;

/**
 * The game menu, shops, tutorial, hints and minimap, and the name tables: help (text table 38),
 * items (39), skill names (40) and skill descriptions (41).
 */
public final class Levels {
    static String[] helpLines = Strings.getLines(38);
    static String[] itemNames = Strings.getLines(39);
    static String[] skillNames = Strings.getLines(40);
    static String[] skillDescs = Strings.getLines(41);
    static boolean showMiniMap;
    static int tutorialStep, tutorialTick;

    static void drawMenu(Graphics g) {
    }

    static void menuInput(int key) {
    }

    static void setShopType(int type) {
    }

    static void openShop() {
    }

    static void drawShop(Graphics g) {
    }

    static void shopInput(int key) {
    }

    static void updateTutorial() {
    }

    static void drawHints(Graphics g) {
    }
}
