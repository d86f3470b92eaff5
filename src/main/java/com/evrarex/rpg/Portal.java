package com.evrarex.rpg;

import javax.microedition.lcdui.Graphics;

/**
 * An area of a scene, given by its bottom centre and size. A portal {2, x, y, w, h, scene, x, y,
 * dir, flag} leads to another scene; an event {5, x, y, w, h, dialog, flag} opens its dialog the
 * first time the leader steps in and sets its flag in flags.
 */
public final class Portal extends Entity {
    static byte[] flags = new byte[40];
    boolean event;
    int dialogId;
    private int scene, targetX, targetY, targetDir, flagIndex;

    boolean isOpen() {
        return isActive();
    }

    /** Portals show as a light frame on the ground; events are unseen. */
    void render(Graphics g) {
        if (!event) {
            g.setClip(0, 0, 320, 240);
            g.setColor(0xFFFF80);
            g.drawRect(x - (boxW >> 1) - Geometry.cameraX, y - boxH - Geometry.cameraY, boxW - 1, boxH - 1);
        }
    }

    void load(short[] data) {
        area(data);
        event = false;
        scene = data[5];
        targetX = data[6];
        targetY = data[7];
        targetDir = data[8];
        flagIndex = data[9];
    }

    void loadEvent(short[] data) {
        area(data);
        event = true;
        dialogId = data[5];
        flagIndex = data[6];
    }

    private void area(short[] data) {
        x = data[1];
        y = data[2];
        boxW = data[3];
        boxH = data[4];
        setEnabled(true);
    }

    int getFlagIndex() {
        return flagIndex;
    }

    int getTargetScene() {
        return scene;
    }

    int getTargetX() {
        return targetX;
    }

    int getTargetY() {
        return targetY;
    }

    int getTargetDir() {
        return targetDir;
    }
}
