package com.evrarex.rpg;

import javax.microedition.lcdui.Graphics;

/** A monster, NPC or prop of a scene. */
public final class SceneObject extends Animated {
    int function, id, dir, faceDir, initialDir;
    boolean attackable, focused;

    void loadMonster(short[] data) {
    }

    void loadNpc(short[] data) {
    }

    void place(int px, int py, int kind) {
    }

    boolean isNear(int px, int py) {
        return false;
    }

    void refresh() {
    }

    void animate() {
    }

    void drawInWorld(Graphics g) {
    }

    void setState(byte value) {
        state = value;
    }
}
