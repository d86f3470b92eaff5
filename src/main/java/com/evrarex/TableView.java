package com.evrarex;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The table's overlay object and its texts. Screen -3 is entered only while animPos is below
 * animTarget; the overlay behind it is not part of this game, so the instance that setSize makes
 * starts with both at 0 and the table is never covered.
 */
public final class TableView {
    public static Canvas owner;
    public static String moreGamesUrl = "http://portal.example/gamecms/go/jpgd";
    public static String aboutText = "麻将 1.0 客服电话:000-0000-0000 邮箱:service@publisher.example";
    public static boolean exitRequested, resumeRequested, redoRequested, undoRequested;

    public int animPos;
    public int animTarget;
    public int phase;

    /** The owner canvas's overlay object, for a screen of the given size. */
    public static TableView setSize(int width, int height) {
        return new TableView();
    }

    /** Leaves the overlay: its requests are answered. */
    public static void updateView() {
        exitRequested = resumeRequested = redoRequested = undoRequested = false;
    }

    public final void drawTable(Graphics g, Object unused) {
    }

    public final void reset() {
        animPos = 0;
    }

    /** One step of the overlay while the canvas shows it instead of the table. */
    public final void stopRound() {
        if (animPos < animTarget) {
            animPos++;
        }
    }
}
