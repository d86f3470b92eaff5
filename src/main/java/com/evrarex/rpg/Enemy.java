package com.evrarex.rpg;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A fight enemy from a row of GameState.enemyData: {sprite image, hp, attack, defence, gauge
 * step, experience, gold, item dropped, drop chance in %}. When its gauge is full it strikes a
 * standing hero; poison costs it a tenth of its hit points each turn, slow halves its gauge
 * step and a seal makes it miss its next turn.
 */
public final class Enemy extends Sprite {
    /** Damage of the enemy strike landing on a hero, and of the hero blow landing on an enemy. */
    static int strike, blow;
    int lockCount;
    boolean statusSlow, statusSeal, statusPoison;
    private short[] data;
    private int timer, target;

    Enemy() {
        setEnabled(false);
    }

    void init(short[] data, int index, int order, int px, int py) {
        this.data = data;
        setPosition(px, py);
        maxHp = hp = data[1];
        progressStep = data[4];
        gauge = GameState.random(0, 150);
        state = 0;
        statusSlow = statusSeal = statusPoison = false;
        flashing = retreating = shakeActive = blinking = false;
        Image sheet = ImageCache.get(data[0]);
        width = sheet.getWidth() / 3;
        height = sheet.getHeight() / 4;
        setEnabled(true);
    }

    void fightTick(int index) {
        switch (state) {
            case 0:
                progressStep = statusSlow ? data[4] / 2 : data[4];
                if (!GameCanvas.attackLock && GameCanvas.fightPhase == 1 && update(314)) {
                    turn();
                }
                break;
            case 13:
                if (++timer == 8) {
                    strike = data[2];
                    GameCanvas.heroes[target].update((byte) 3);
                    defeated();
                } else if (timer >= 14) {
                    state = 0;
                }
                break;
            case 3:
                if (++timer > 6) {
                    state = 0;
                }
                break;
            case 99:
                if (++timer > 10) {
                    setEnabled(false);
                }
                break;
            default:
                break;
        }
    }

    /** A full gauge: a seal or poison takes the turn's toll, then it strikes a random standing hero. */
    private void turn() {
        gauge = 0;
        if (statusPoison) {
            hp = Math.max(1, hp - maxHp / 10);
        }
        if (statusSeal) {
            statusSeal = false;
            return;
        }
        int standing = 0;
        for (int i = 0; i < GameCanvas.heroes.length; i++) {
            standing += GameCanvas.heroes[i].isActive() && !GameCanvas.heroes[i].isDead() ? 1 : 0;
        }
        int pick = GameState.random(0, standing - 1);
        for (int i = 0; i < GameCanvas.heroes.length; i++) {
            if (GameCanvas.heroes[i].isActive() && !GameCanvas.heroes[i].isDead() && pick-- == 0) {
                target = i;
            }
        }
        Sprite.currentIndex = target;
        state = 13;
        timer = 0;
    }

    /** Every hero down: the screen fades and the fight is lost (phase 7). */
    private static void defeated() {
        for (int i = 0; i < GameCanvas.heroes.length; i++) {
            if (GameCanvas.heroes[i].isActive() && !GameCanvas.heroes[i].isDead()) {
                return;
            }
        }
        GameCanvas.setFadeState(1);
        GameCanvas.setFightPhase(7);
    }

    /** 3: hit by the acting hero's blow; 0: back to standing. */
    void update(byte action) {
        if (action != 3) {
            state = action;
            return;
        }
        int damage = Math.max(1, blow - data[3] + GameState.random(0, 3));
        hp = Math.max(0, hp - damage);
        flashing = true;
        flashTimer = 20;
        GameCanvas.spawnDeathEffect(x - 5, y - height, damage, 0, 0);
        timer = 0;
        if (hp > 0) {
            state = 3;
            return;
        }
        state = 99;
        Sprite.spawnCount++;
        GameState.expGain += data[5];
        GameState.goldGain += data[6];
        if (data[7] >= 0 && GameState.random(1, 100) <= data[8]) {
            GameState.itemGain = data[7];
        }
        int alive = 0;
        for (int i = 0; i < GameCanvas.enemyCount; i++) {
            if (GameCanvas.enemies[i].hp > 0 && GameCanvas.enemies[i].isActive()) {
                GameState.targetOrder[alive++] = (byte) i;
            }
        }
        if (alive > 0 && GameState.targetIndex == Sprite.totalKills) {
            GameState.targetIndex = GameState.targetOrder[0];
        }
    }

    void drawActor(Graphics g) {
        Image sheet = ImageCache.get(data[0]);
        int step = state == 13 ? 1 + timer / 4 % 2 : 0;
        int dx = state == 13 ? -timer * 3 : 0;
        if (state == 99 && (timer & 1) == 1 || state == 3 && (timer & 1) == 1) {
            return;
        }
        GameState.drawShadow(g, width, x, y);
        GameState.drawRegion(g, sheet, step * width, 2 * height, width, height, 0, x - (width >> 1) + dx, y - height, Graphics.TOP | Graphics.LEFT);
    }
}
