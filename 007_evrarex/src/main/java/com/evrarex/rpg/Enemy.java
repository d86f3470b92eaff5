package com.evrarex.rpg;

import javax.microedition.lcdui.Graphics;

/** A fight enemy, its stats from a row of GameState.enemyData. */
public final class Enemy extends Sprite {
    int lockCount;
    boolean statusSlow, statusSeal, statusPoison;

    Enemy() {
        setEnabled(false);
    }

    void init(short[] data, int index, int order, int px, int py) {
        setEnabled(true);
        setPosition(px, py);
        maxHp = data.length > 1 ? data[1] : 1;
        hp = maxHp;
    }

    void fightTick(int index) {
    }

    /** Starts an action; the name the fight effects use. */
    void update(byte action) {
        state = action;
    }

    void drawActor(Graphics g) {
        paint(g);
    }
}
