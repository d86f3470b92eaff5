package com.evrarex.rpg;

/** Device key table from /res/device: rows of {key index, device key codes...}. */
public final class KeyMap {
    static int[][] codes = new int[0][];
}
