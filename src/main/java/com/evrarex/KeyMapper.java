package com.evrarex;

import javax.microedition.lcdui.Canvas;

/**
 * Turns a key code into its bit: digits 0-9 are bits 0-9, then up, down, left, right, fire and the
 * two soft keys; any other key maps to 0.
 */
public final class KeyMapper {
    public static int mapKey(int keyCode) {
        if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) {
            return 1 << (keyCode - Canvas.KEY_NUM0);
        }
        switch (keyCode) {
            case -1: return 0x400;
            case -2: return 0x800;
            case -3: return 0x1000;
            case -4: return 0x2000;
            case -5: return 0x4000;
            case -6: return 0x8000;
            case -7: return 0x10000;
            default: return 0;
        }
    }
}
