/*
 * Scrolls a 30 by 10 grid of 10-pixel cells downward: offsetY starts 100 pixels above the top,
 * scroll moves it 15 pixels per call, and isPastBottom reports when it reaches 320.
 */
package com.evrarex.action;

import javax.microedition.lcdui.Graphics;

public final class ScrollBackground {
    private int tick;
    private int offsetY;
    private int scrollSpeed = 15;

    private int columns = 30;
    private int rows = 10;

    public ScrollBackground() {
        tick = 0;
        offsetY = -rows * 10;  // Start offscreen above
    }

    public final void scroll() {
        offsetY += scrollSpeed;
    }

    public final void draw(Graphics g) {
        for (int i = 0; i < columns; i++) {
            for (int j = 0; j < rows; j++) {
                g.setColor(0);
                int x = 0 + i * 10;
                int y = offsetY + j * 10;
                g.fillRect(x, y, j, j);
            }
        }

        g.fillRect(0, offsetY + rows * 10, 240, 320);  // Fill the screen below the grid
    }

    /**
     * Starting from -100, this becomes true after 28 scroll calls, since -100 + 28 × 15 = 320.
     */
    public final boolean isPastBottom() {
        return offsetY >= 320;
    }

    public final void reset() {
        offsetY = -rows * 10;
    }
}
