package com.evrarex.rpg;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A fight hero: hit points, magic, rage and the turn gauge (Sprite.gauge, full at 314). Actions
 * (setAction): 0 idle, 3 hit by the acting enemy, 8 fallen, 9 rage special on every enemy, 11
 * the chosen skill (GameState.skillIndex), 13 attack on the enemy at Sprite.totalKills, 18 an
 * automatic attack. An action lands half-way through and ends with finishScene. A hero has six
 * skills; level n knows 1 + n / 2 of them. The sheet is the walking sheet 1000 + id, its row
 * facing right.
 */
public final class Scene extends Sprite {
    /** The hero whose turn it is. */
    static int current;
    private static final int ACTION_FRAMES = 16;
    int mp, maxMp, rage, maxRage, slot, lastTarget = -1, skillCount, iconId, deathTimer, exp;
    boolean learnedSkill, statusBuff;
    private int id, attack, defence, levelBefore, actionTimer;

    /** The acting hero's action is over: its gauge restarts and the clock runs again. */
    static void finishScene() {
        Scene hero = GameCanvas.heroes[current];
        hero.gauge = 0;
        if (!hero.isDead()) {
            hero.state = 0;
        }
        GameCanvas.attackLock = false;
    }

    /** One gauge step; true once the gauge was already full. */
    boolean isReady(int full) {
        return update(full);
    }

    void setAction(byte action) {
        if (action == 18) {
            current = id;
            Sprite.totalKills = GameState.targetOrder[0];
            GameState.groupTarget = false;
            action = 13;
        }
        state = action;
        actionTimer = 0;
        if (action == 3) {
            takeHit(Enemy.strike);
        } else if (action == 0) {
            deathTimer = 0;
        }
    }

    /** Same as setAction; the name the fight effects use. */
    void update(byte action) {
        setAction(action);
    }

    void tick() {
        switch (state) {
            case 3:
                if (++actionTimer > 6) {
                    state = 0;
                }
                break;
            case 8:
                deathTimer++;
                break;
            case 9:
            case 11:
            case 13:
                if (++actionTimer == ACTION_FRAMES / 2) {
                    land();
                } else if (actionTimer >= ACTION_FRAMES) {
                    finishScene();
                }
                break;
            default:
                break;
        }
    }

    private void takeHit(int damage) {
        damage = Math.max(1, damage - defence);
        hp = Math.max(0, hp - damage);
        rage = Math.min(maxRage, rage + 10);
        GameCanvas.spawnDeathEffect(x - 5, y - 45, damage, 0, 0);
        if (hp == 0) {
            state = 8;
            GameCanvas.deadFlags[id] = -1;
        }
    }

    /** The action's effect, as the hero strikes. */
    private void land() {
        if (state == 13) {
            hit(GameCanvas.enemies[Sprite.totalKills], attack);
            rage = Math.min(maxRage, rage + 15);
        } else if (state == 9) {
            rage = 0;
            hitAll(attack * 3);
        } else {
            int skill = GameState.skillIndex + id * 6;
            mp -= GameCanvas.skillCosts[skill];
            Scene ally = GameCanvas.heroes[GameCanvas.activeSlots[GameState.selectedHero]];
            switch (skill) {
                case 0:
                case 6:
                    ally.heal(100 + level * 10);
                    break;
                case 11:
                    for (int i = 0; i < GameCanvas.heroes.length; i++) {
                        if (GameCanvas.heroes[i].isActive() && !GameCanvas.heroes[i].isDead()) {
                            GameCanvas.heroes[i].heal(60 + level * 10);
                        }
                    }
                    break;
                case 12:
                    statusBuff = true;
                    progressStep += 4;
                    break;
                case 15:
                    for (int i = 0; i < GameCanvas.enemyCount; i++) {
                        GameCanvas.enemies[i].statusSeal = GameCanvas.enemies[i].isActive();
                    }
                    break;
                case 17:
                    if (ally.isDead()) {
                        ally.setAction((byte) 0);
                        GameCanvas.deadFlags[ally.id] = (byte) ally.id;
                    }
                    ally.heal(ally.maxHp / 2);
                    break;
                default:
                    int power = attack * (3 + skill % 6) / 2;
                    if (GameState.groupTarget) {
                        hitAll(power);
                    } else {
                        Enemy target = GameCanvas.enemies[Sprite.totalKills];
                        hit(target, power);
                        target.statusSlow |= skill == 7;
                        target.statusPoison |= skill == 13;
                    }
                    break;
            }
        }
    }

    private static void hit(Enemy enemy, int power) {
        if (enemy.isActive() && enemy.hp > 0) {
            Enemy.blow = power;
            enemy.update((byte) 3);
        }
    }

    private static void hitAll(int power) {
        for (int i = 0; i < GameCanvas.enemyCount; i++) {
            hit(GameCanvas.enemies[i], power);
        }
    }

    int prevLevel() {
        return levelBefore;
    }

    void heal(int amount) {
        hp = Math.min(maxHp, hp + amount);
        GameCanvas.spawnDeathEffect(x - 5, y - 45, amount, 2, 0);
    }

    boolean isDead() {
        return state == 8;
    }

    /** Joins the fight party as hero id, with the stats of its level. */
    void setup(int id) {
        this.id = id;
        iconId = id;
        if (level == 0) {
            level = 1;
        }
        levelBefore = level;
        stats();
        hp = maxHp;
        mp = maxMp;
        maxRage = 100;
        width = 24;
        height = 32;
        setEnabled(true);
    }

    private void stats() {
        maxHp = (id == 1 ? 90 : 130) + level * (id == 1 ? 20 : 25);
        maxMp = (id == 1 ? 70 : 40) + level * (id == 1 ? 15 : 10);
        attack = (id == 1 ? 14 : 18) + level * 4;
        defence = 3 + level * 2;
        progressStep = 7 + id;
        moveSpeed = 10 + level;
        skillCount = Math.min(6, 1 + level / 2);
    }

    /** Before the fight's rewards: the level to compare with afterwards. */
    void startRewards() {
        levelBefore = level;
        learnedSkill = false;
    }

    /** Adds experience; every level * 100 points raise the level, its stats and maybe its skills. */
    void gainExp(int amount) {
        exp += amount;
        int skills = skillCount;
        while (exp >= level * 100) {
            exp -= level * 100;
            level++;
            stats();
        }
        learnedSkill |= skillCount > skills;
    }

    void resetStats() {
        level = 1;
        exp = 0;
        rage = 0;
        setup(0);
    }

    void drawActor(Graphics g) {
        Image sheet = ImageCache.get(1000 + id);
        int w = sheet.getWidth() / 3, h = sheet.getHeight() / 4;
        GameState.drawShadow(g, w, x, y);
        int step = state == 13 || state == 9 || state == 11 ? 1 + actionTimer / 4 % 2 : 0;
        int dx = state == 13 && actionTimer < ACTION_FRAMES ? actionTimer * 3 : 0;
        if (isDead()) {
            GameState.drawRegion(g, sheet, 0, 3 * h, w, h, javax.microedition.lcdui.game.Sprite.TRANS_ROT90,
                    x - (h >> 1), y - w, Graphics.TOP | Graphics.LEFT);
        } else if (state != 3 || (actionTimer & 1) == 0) {
            GameState.drawRegion(g, sheet, step * w, 3 * h, w, h, 0, x - (w >> 1) + dx, y - h, Graphics.TOP | Graphics.LEFT);
        }
    }
}
