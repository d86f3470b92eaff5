/*
 * Holds an x, y position that starts at 1000, 1000 and can be set freely or put back to that
 * default.
 */
package com.evrarex;

import java.util.Vector;

public final class HeadSprite {
    private int x, y, defaultX = 1000, defaultY = 1000;
    private Vector paths;

    public HeadSprite() {
        x = defaultX;
        y = defaultY;
        paths = new Vector();
        paths.addElement("/head.anu");
        paths.addElement("/head.png");
    }

    public final void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }
    /**
     * 得到X坐标.
     */
    public final int getX() {
        return x;
    }
    /**
     * 得到Y坐标.
     */
    public final int getY() {
        return y;
    }

    /**
     * The argument is ignored: both reset methods restore the default.
     */
    public final void resetX(int value) {
        this.x = defaultX;
    }

    public final void resetY(int value) {
        this.y = defaultY;
    }
}
