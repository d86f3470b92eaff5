package com.evrarex.rpg;

/** A box of a scene. */
public final class SceneBox extends Animated {
    int type, damage;

    void load(short[] data) {
    }

    void update() {
    }

    void setTouching(boolean touching) {
    }
}
