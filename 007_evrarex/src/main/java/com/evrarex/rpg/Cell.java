package com.evrarex.rpg;

/** A switch tile of a sequence gate. */
public final class Cell extends Animated {
    static Cell[] instances;
    boolean enabled;

    static void spawn(short[] data) {
    }

    static boolean hasTarget() {
        return false;
    }

    static void interact() {
    }

    static void update() {
    }

    static void clear() {
    }

    static int addDrawOrder(int count, int[] view) {
        return count;
    }

    int getGroupId() {
        return groupId;
    }

    void reset() {
    }
}
