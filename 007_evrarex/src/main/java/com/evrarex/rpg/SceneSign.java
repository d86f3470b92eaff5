package com.evrarex.rpg;

/** A sign of a scene. */
public final class SceneSign extends Animated {
    int damage;

    void load(short[] data) {
    }

    void update() {
    }
}
