package com.evrarex.rpg;

/** A scene trap or item and the animation tables of the sequence gates. */
public final class GateData extends Animated {
    static short[][][] frames, rects;
    static short[][] bounds;
    int type, damage;

    static void clear() {
    }

    boolean isArmed() {
        return false;
    }

    void update() {
    }

    void load(short[] data) {
    }
}
