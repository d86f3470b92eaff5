package com.evrarex.rpg;

import javax.microedition.lcdui.Font;

/**
 * Screen constants shared by the canvas and its screens: the two fonts and the key bit of each
 * key index (the index that /res/device and the touch zones name).
 */
public interface Region {
    Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    Font bigFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
    int[] keyBits = HitZones.zoneIds;
}
