package com.evrarex.rpg;

import javax.microedition.lcdui.Graphics;

/**
 * Rewards and the task list. /res/rewards rows are {kind (0 exp/100, 1 gold/100, 2 and 3 an
 * item), amount or item id, count, NPC id, dialog before, dialog after}: talking to that NPC
 * shows the first dialog and then the reward box (scene mode 19) until the reward is claimed,
 * the second dialog after. flags holds a state per task: 1 given, 2 done; task names are text
 * table 45.
 */
public final class Slots {
    static short[][] rewards = GameState.readShorts("/res/rewards");
    static byte[] flags = new byte[16];
    private static int selected;
    private static int pending = -1;

    static int chapter() {
        return 1;
    }

    static int current() {
        return selected;
    }

    static void select(int task) {
        selected = task;
    }

    /** The reward waiting to be shown, -1 for none. */
    static void setActive(int index) {
        pending = index;
    }

    /** Gives reward index to the party and marks it claimed. */
    static void claim(int index, boolean silent) {
        short[] reward = rewards[index];
        Counters.flags[index] = 1;
        switch (reward[0]) {
            case 0:
                for (int i = 0; i < GameCanvas.heroes.length; i++) {
                    if (GameCanvas.heroes[i].isActive()) {
                        GameCanvas.heroes[i].gainExp(reward[1] * 100);
                    }
                }
                break;
            case 1:
                PlayerStats.money += reward[1] * 100;
                break;
            default:
                for (int i = 0; i < reward[2]; i++) {
                    Sound.addItem(GameState.items[reward[1]]);
                }
                break;
        }
    }

    /** The dialog of NPC id; an unclaimed reward of it is shown after the dialog. */
    static int rewardIndex(int id) {
        int i = rewardOf(id);
        if (i == -1) {
            return id;
        }
        if (Counters.flags[i] == 1) {
            return rewards[i][5];
        }
        pending = i;
        return rewards[i][4];
    }

    static boolean hasReward(int id) {
        int i = rewardOf(id);
        return i != -1 && Counters.flags[i] != 1;
    }

    /** The reward row of NPC id, -1 for none. */
    private static int rewardOf(int id) {
        for (int i = 0; i < rewards.length; i++) {
            if (rewards[i][3] == id) {
                return i;
            }
        }
        return -1;
    }

    /** Each world frame: a finished portal or travel changes the scene; a waiting reward shows. */
    static void update() {
        GameCanvas.handleTriggers();
        if (pending != -1 && GameCanvas.sceneMode == 0 && !GameCanvas.dialogActive) {
            GameCanvas.selectedIndex = pending;
            pending = -1;
            GameCanvas.setSceneMode(19);
        }
    }

    /** The task list: every given task and whether it is done. */
    static void draw(Graphics g) {
        Strings.drawBox(g, 40, 40, 240, 160, Strings.styleDefault);
        g.setColor(0);
        g.drawString(Strings.get(46, 2), 160, 45, Graphics.TOP | Graphics.HCENTER);
        int row = 0;
        for (int i = 0; i < flags.length; i++) {
            if (flags[i] != 0) {
                g.setColor(flags[i] == 2 ? 0x808080 : 0);
                g.drawString(Strings.get(45, i) + (flags[i] == 2 ? Strings.get(46, 11) : ""), 50, 70 + row * 20, Graphics.TOP | Graphics.LEFT);
                row++;
            }
        }
    }
}
