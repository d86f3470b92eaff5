package com.evrarex.rpg;

import javax.microedition.lcdui.Graphics;

/** A fight hero: hit points, magic, rage and the turn gauge; setAction starts an action. */
public final class Scene extends Sprite {
    /** The hero whose turn it is. */
    static int current;
    int mp, maxMp, rage, maxRage, slot, lastTarget = -1, skillCount, iconId, deathTimer, exp;
    boolean learnedSkill, statusBuff;
    private int levelBefore;

    static void finishScene() {
    }

    boolean isReady(int full) {
        return gauge >= full;
    }

    void setAction(byte action) {
        state = action;
    }

    /** Same as setAction; the name the fight effects use. */
    void update(byte action) {
        setAction(action);
    }

    void tick() {
    }

    int prevLevel() {
        return levelBefore;
    }

    void heal(int amount) {
        hp = Math.min(maxHp, hp + amount);
    }

    boolean isDead() {
        return isActive() && hp <= 0;
    }

    /** Joins the party as hero id. */
    void setup(int id) {
        setEnabled(true);
        if (level == 0) {
            level = 1;
        }
        levelBefore = level;
        maxHp = 100 + level * 20;
        hp = maxHp;
        maxMp = 50 + level * 10;
        mp = maxMp;
        maxRage = 100;
        skillCount = 1;
    }

    /** Adds experience; every level * 100 points raise the level by one. */
    void gainExp(int amount) {
        exp += amount;
        while (exp >= level * 100) {
            exp -= level * 100;
            level++;
        }
    }

    void resetStats() {
        level = 1;
        exp = 0;
        setup(0);
    }

    void drawActor(Graphics g) {
        paint(g);
    }
}
