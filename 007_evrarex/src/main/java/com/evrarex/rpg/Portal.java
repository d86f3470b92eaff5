package com.evrarex.rpg;

import javax.microedition.lcdui.Graphics;

/** A scene exit to another scene, or an event area. */
public final class Portal extends Entity {
    static byte[] flags = new byte[40];

    boolean isOpen() {
        return isActive();
    }

    void render(Graphics g) {
    }

    void load(short[] data) {
    }

    void loadEvent(short[] data) {
    }

    int getFlagIndex() {
        return -1;
    }

    int getTargetScene() {
        return 0;
    }

    int getTargetX() {
        return 0;
    }

    int getTargetY() {
        return 0;
    }

    int getTargetDir() {
        return 0;
    }
}
