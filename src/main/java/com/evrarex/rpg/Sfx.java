/*
 * Two full-screen menus, each shown as a scene mode. The primary menu draws three entries from
 * text table 46 with a highlighted cursor; up and down move the cursor with wrap-around, and keys
 * 16 and 4096 act on the chosen entry. The secondary screen lists each active hero's level, HP and
 * MP, then money and play time, and any non-zero key closes it. The cursor is the only state: both
 * primary methods use it, and reset or the main-menu entry sets it back to 0.
 */
package com.evrarex.rpg;

import javax.microedition.lcdui.Graphics;

/**
 * The # screen (primary): back to the game, sound on or off, back to the main menu. The * screen
 * (secondary): the party at a glance, with money and play time; any key returns.
 */
public final class Sfx {
    private static int cursor;

    static void reset() {
        cursor = 0;
    }

    static void drawPrimary(Graphics g) {
        g.setClip(0, 0, 320, 240);
        g.setColor(0x101030);
        g.fillRect(0, 0, 320, 240);
        for (int i = 0; i < 3; i++) {
            // Only entry 1 gets a suffix, showing the current sound setting.
            String word = Strings.get(46, 16 + i) + (i == 1 ? (Screens.soundEnabled ? "  ON" : "  OFF") : "");
            GameState.drawText(g, word, 160, 70 + i * 40, i == cursor ? 0xFFFF00 : 0xFFFFFF, 17);
        }
    }

    static void inputPrimary(int key) {
        if (key == 16384 || key == 1) {
            // Adding 2 moves up one place without a negative remainder, so 0 wraps to 2.
            cursor = (cursor + 2) % 3;
        } else if (key == 32768 || key == 2) {
            cursor = (cursor + 1) % 3;
        } else if (key == 8192) {
            GameCanvas.setSceneMode(0);
        } else if (key == 16 || key == 4096) {
            switch (cursor) {
                case 0:
                    GameCanvas.setSceneMode(0);
                    break;
                case 1:
                    Screens.soundEnabled = !Screens.soundEnabled;
                    if (Screens.soundEnabled) {
                        // Turning sound on starts music track 4 at once, because nothing played
                        // while sound was off.
                        Screens.playMusic(4);
                    } else {
                        Screens.stop();
                    }
                    break;
                default:
                    // Clears the timer and the scene mode before switching to state 3, and
                    // pendingState is reset only after changeState.
                    cursor = 0;
                    GameCanvas.stopTimer();
                    GameCanvas.setSceneMode(0);
                    GameCanvas.resetFade();
                    GameCanvas.changeState(3);
                    GameCanvas.pendingState = 0;
                    break;
            }
        }
    }

    static void drawSecondary(Graphics g) {
        g.setClip(0, 0, 320, 240);
        g.setColor(0x102010);
        g.fillRect(0, 0, 320, 240);
        int y = 20;
        for (int i = 0; i < GameCanvas.heroes.length; i++) {
            Scene hero = GameCanvas.heroes[i];
            if (hero.isActive()) {
                GameState.drawText(g, Strings.get(40, 18 + i) + "  " + Strings.get(46, 6) + hero.level + "  HP "
                        + hero.hp + "/" + hero.maxHp + "  MP " + hero.mp + "/" + hero.maxMp, 20, y, 0xFFFFFF, 20);
                y += 30;
            }
        }
        GameState.drawText(g, Strings.get(46, 5) + PlayerStats.money, 20, 180, 0xFFFF00, 20);
        // The running play time: what a save would store now.
        int seconds = GameState.playTime + (int) ((System.currentTimeMillis() - GameCanvas.startMillis) / 1000L);
        // Hours, minutes and seconds are not zero-padded, so 3725 seconds shows as 1:2:5.
        GameState.drawText(g, Strings.get(46, 19) + seconds / 3600 + ":" + seconds / 60 % 60 + ":" + seconds % 60, 20,
                205, 0xFFFF00, 20);
    }

    static void inputSecondary(int key) {
        if (key != 0) {
            GameCanvas.setSceneMode(0);
        }
    }
}
