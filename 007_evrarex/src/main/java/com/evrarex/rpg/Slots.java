package com.evrarex.rpg;

import javax.microedition.lcdui.Graphics;

/** Rewards, the task list and the chapter flags. */
public final class Slots {
    /** Reward rows {kind: 0 exp/100, 1 gold/100, 2 and 3 item; amount or item id; count}. */
    static short[][] rewards = new short[0][];
    static byte[] flags = new byte[16];
    private static int selected;

    static int chapter() {
        return selected;
    }

    static int current() {
        return selected;
    }

    static void select(int chapter) {
        selected = chapter;
    }

    static void setActive(int index) {
    }

    static void claim(int index, boolean silent) {
    }

    static int rewardIndex(int id) {
        return id;
    }

    static void update() {
    }

    static void draw(Graphics g) {
    }
}
