/*
 * Menu, shop and tutorial share the statics page, row and message: input methods move row with the
 * GameState cursor helpers, and the draw methods read it to highlight the chosen line. say() sets
 * a message that drawMessage shows and counts down, so menus and shops give the same timed
 * feedback. The items page lists only occupied inventory slots, and itemRows and itemRow translate
 * between shown rows and inventory indexes. openShop must run before a shop is shown, since the
 * shop reuses row.
 */
package com.evrarex.rpg;

import javax.microedition.lcdui.Graphics;

/**
 * The game menu (items, status, tasks, save), the shops, the tutorial, the hints and the
 * minimap, and the name tables: help (text table 38), items and their descriptions (39),
 * skill names (40) and skill descriptions (41). /res/shops holds the item ids each shop sells.
 */
public final class Levels {
    static String[] helpLines = Strings.getLines(38);
    static String[] itemNames = Strings.getLines(39);
    static String[] skillNames = Strings.getLines(40);
    static String[] skillDescs = Strings.getLines(41);
    static boolean showMiniMap;
    static int tutorialStep, tutorialTick;
    private static final short[][] shops = GameState.readShorts("/res/shops");
    /**
     * Each direction accepts either of two key codes, and is() matches both.
     */
    private static final int[] KEYS_UP = {16384, 1}, KEYS_DOWN = {32768, 2};
    /** Game menu page: 0 entries, 1 items, 2 status, 3 save slots. */
    private static int page, row, shopType;
    private static String message;
    private static int messageFrames;

    private static boolean is(int key, int[] keys) {
        return key == keys[0] || key == keys[1];
    }

    /**
     * The message lasts 30 calls of drawMessage, because that method, not an update step, counts
     * it down.
     */
    private static void say(int word) {
        message = Strings.get(46, word);
        messageFrames = 30;
    }

    private static void drawMessage(Graphics g) {
        if (messageFrames > 0) {
            messageFrames--;
            Strings.drawBox(g, 80, 100, 160, 30, Strings.styleDefault);
            g.setColor(0xC00000);
            g.drawString(message, 160, 106, Graphics.TOP | Graphics.HCENTER);
        }
    }

    static void drawMenu(Graphics g) {
        Strings.drawBox(g, 5, 20, 80, 120, Strings.styleDefault);
        for (int i = 0; i < 5; i++) {
            g.setColor(i == GameState.cursor ? 0xC00000 : 0);
            g.drawString(Strings.get(46, i), 45, 28 + i * 22, Graphics.TOP | Graphics.HCENTER);
        }
        switch (page) {
            case 1:
                Strings.drawBox(g, 90, 20, 225, 180, Strings.styleDefault);
                // shown counts only occupied slots, so row indexes the visible list rather than
                // the inventory.
                int shown = 0;
                for (int i = 0; i < Sound.inventory.length; i++) {
                    short[] item = Sound.inventory[i];
                    if (item[0] != -1) {
                        g.setColor(shown == row ? 0xC00000 : 0);
                        g.drawString(itemNames[item[0]] + " x" + item[4], 100, 28 + shown * 20, Graphics.TOP | Graphics.LEFT);
                        shown++;
                    }
                }
                if (shown == 0) {
                    g.setColor(0);
                    g.drawString(Strings.get(46, 10), 200, 28, Graphics.TOP | Graphics.HCENTER);
                }
                break;
            case 2:
                Strings.drawBox(g, 90, 20, 225, 180, Strings.styleDefault);
                g.setColor(0);
                for (int i = 0; i < GameCanvas.heroes.length; i++) {
                    Scene hero = GameCanvas.heroes[i];
                    if (hero.isActive()) {
                        // Lines are placed by hero index, so an inactive hero leaves a 50-pixel
                        // gap; the name is text table 40 entry 18 + i.
                        g.drawString(Strings.get(40, 18 + i) + " " + Strings.get(46, 6) + hero.level, 100, 28 + i * 50, Graphics.TOP | Graphics.LEFT);
                        g.drawString("HP " + hero.hp + "/" + hero.maxHp + "  MP " + hero.mp + "/" + hero.maxMp, 100,
                                48 + i * 50, Graphics.TOP | Graphics.LEFT);
                    }
                }
                g.drawString(Strings.get(46, 5) + PlayerStats.money, 100, 178, Graphics.TOP | Graphics.LEFT);
                break;
            case 3:
                Strings.drawBox(g, 90, 20, 225, 120, Strings.styleDefault);
                for (int i = 0; i < 4; i++) {
                    g.setColor(i == row ? 0xC00000 : 0);
                    // saveSlots holds pairs: [2i] is 1 for a used slot and [2i + 1] is the value
                    // shown with an "s".
                    boolean used = GameState.saveSlots[i << 1] == 1;
                    g.drawString(Strings.get(46, 3) + (i + 1) + (used ? "  " + GameState.saveSlots[(i << 1) + 1] + "s" : ""),
                            100, 28 + i * 25, Graphics.TOP | Graphics.LEFT);
                }
                break;
            default:
                break;
        }
        drawMessage(g);
    }

    static void menuInput(int key) {
        // Page 0 moves the GameState cursor over the five entries, while other pages move row.
        if (page == 0) {
            if (is(key, KEYS_UP)) {
                GameState.selectPrevious(0, 4);
            } else if (is(key, KEYS_DOWN)) {
                GameState.selectNext(4, 0);
            } else if (key == 16 || key == 4096) {
                row = 0;
                switch (GameState.cursor) {
                    case 2:
                        GameCanvas.setSceneMode(24);
                        break;
                    case 3:
                        GameState.loadSaveSlots();
                        page = 3;
                        break;
                    case 4:
                        GameCanvas.setSceneMode(0);
                        break;
                    default:
                        // Cursor 0 opens page 1 (items) and cursor 1 opens page 2 (status).
                        page = GameState.cursor + 1;
                        break;
                }
            } else if (key == 8192) {
                GameCanvas.setSceneMode(0);
            }
            return;
        }
        // The status page counts as one row. With 3 items moveDown gets bound 2, and with none
        // Math.max keeps the bound at 0.
        int rows = page == 3 ? 4 : page == 1 ? itemRows() : 1;
        if (is(key, KEYS_UP)) {
            row = GameState.moveUp(0, row);
        } else if (is(key, KEYS_DOWN)) {
            row = GameState.moveDown(Math.max(0, rows - 1), row);
        } else if (key == 16 || key == 4096) {
            if (page == 3) {
                say(GameState.save(row) ? 7 : 25);
            } else if (page == 1 && rows > 0) {
                useInWorld(itemRow(row));
            }
        } else if (key == 8192) {
            page = 0;
        }
    }

    private static int itemRows() {
        int rows = 0;
        for (int i = 0; i < Sound.inventory.length; i++) {
            rows += Sound.inventory[i][0] != -1 ? 1 : 0;
        }
        return rows;
    }

    private static int itemRow(int shown) {
        for (int i = 0; i < Sound.inventory.length; i++) {
            // The post-decrement makes the row-th occupied slot the match: with shown 1, the first
            // occupied slot compares 1 and the second compares 0 and is returned.
            if (Sound.inventory[i][0] != -1 && shown-- == 0) {
                return i;
            }
        }
        return -1;
    }

    /** A healing item restores every hero of the party by its HP (column 4) and MP (column 5). */
    private static void useInWorld(int index) {
        short[] item = GameState.items[Sound.inventory[index][0]];
        // Only item types 1 and 2 can be used here; any other type shows message 12 and nothing is
        // consumed.
        if (item[1] != 1 && item[1] != 2) {
            say(12);
            return;
        }
        for (int i = 0; i < GameCanvas.heroes.length; i++) {
            Scene hero = GameCanvas.heroes[i];
            if (hero.isActive()) {
                // Restores are capped at the maximum: hp 80 of 100 with an item giving 50 ends at
                // 100.
                hero.hp = Math.min(hero.maxHp, hero.hp + item[4]);
                hero.mp = Math.min(hero.maxMp, hero.mp + item[5]);
            }
        }
        // Using the item can empty its slot and shorten the list, so row is pulled back: row 2 of
        // 3 items becomes row 1 when 2 remain.
        Sound.useItem(index, item[1]);
        row = Math.min(row, Math.max(0, itemRows() - 1));
    }

    static void setShopType(int type) {
        shopType = type;
    }

    static void openShop() {
        row = 0;
        messageFrames = 0;
    }

    /** Full screen in the world; over the fight, which is drawn first. */
    static void drawShop(Graphics g) {
        // The open shop's stock is the row shopType of the /res/shops table, each value an item
        // id.
        short[] stock = shops[shopType];
        // Only in game state 4 is the screen cleared first; otherwise the fight drawn earlier
        // stays visible behind the box.
        if (GameCanvas.gameState == 4) {
            g.setClip(0, 0, 320, 240);
            g.setColor(0x302010);
            g.fillRect(0, 0, 320, 240);
        }
        // The box grows 20 pixels per item, matching the line spacing below.
        Strings.drawBox(g, 40, 30, 240, 40 + stock.length * 20, Strings.styleDefault);
        g.setColor(0);
        g.drawString(Strings.get(46, 13 + shopType) + "  " + Strings.get(46, 5) + PlayerStats.money, 160, 35, Graphics.TOP | Graphics.HCENTER);
        for (int i = 0; i < stock.length; i++) {
            short[] item = GameState.items[stock[i]];
            g.setColor(i == row ? 0xC00000 : 0);
            g.drawString(itemNames[stock[i]], 50, 58 + i * 20, Graphics.TOP | Graphics.LEFT);
            // Right-aligned: price (item column 2) and how many the party already holds.
            g.drawString(item[2] + "  x" + Sound.count(stock[i]), 270, 58 + i * 20, Graphics.TOP | Graphics.RIGHT);
        }
        drawMessage(g);
    }

    /** Up and down choose, fire buys, the right soft key leaves (to the world, or to the fight's commands). */
    static void shopInput(int key) {
        short[] stock = shops[shopType];
        if (is(key, KEYS_UP)) {
            row = GameState.moveUp(0, row);
        } else if (is(key, KEYS_DOWN)) {
            row = GameState.moveDown(stock.length - 1, row);
        } else if (key == 16 || key == 4096) {
            short[] item = GameState.items[stock[row]];
            // Money is checked before it is taken, so a purchase never drives money below zero.
            if (PlayerStats.money < item[2]) {
                say(8);
            } else {
                PlayerStats.money -= item[2];
                Sound.addItem(item);
                say(9);
            }
        } else if (key == 8192) {
            // Outside state 4 the goods are refreshed before the fight returns to phase 0, so the
            // shop's purchases reach the fight.
            if (GameCanvas.gameState == 4) {
                GameCanvas.setSceneMode(0);
            } else {
                GameCanvas.refreshGoods();
                GameCanvas.setFightPhase(0);
            }
        }
    }

    /** Shows the game menu step by step (text table 46 from entry 20), then play goes on. */
    static void updateTutorial() {
        // The step advances when the tick passes 40, every 41 calls, and the cursor follows one
        // entry behind the step.
        if (++tutorialTick > 40) {
            tutorialTick = 0;
            GameState.cursor = Math.max(0, tutorialStep - 1);
            // The step reaching 5 ends the tutorial: cursor back to 0, progress set to 3, and
            // scene mode 0 resumes play.
            if (++tutorialStep > 4) {
                tutorialStep = 0;
                GameState.cursor = 0;
                Counters.progress = 3;
                GameCanvas.setSceneMode(0);
            }
        }
    }

    /** The tutorial's line, the talk prompt and the minimap. */
    static void drawHints(Graphics g) {
        // Scene mode 18 is when updateTutorial runs, so the line shown matches the current step.
        if (GameCanvas.sceneMode == 18) {
            GameState.drawBorderedString(g, Strings.get(46, 20 + tutorialStep), 160, 150, 17, 0xFFFFFF, 0);
        }
        if (showMiniMap && Geometry.tileData != null) {
            int cols = Geometry.tileData[0], rows = Geometry.tileData[1];
            // The minimap uses 2 pixels per tile and its right edge sits 5 pixels from the
            // screen's: 40 columns give left 235.
            int left = 315 - cols * 2, top = 5;
            g.setClip(0, 0, 320, 240);
            g.setColor(0x204020);
            g.fillRect(left, top, cols * 2, rows * 2);
            g.setColor(0x806040);
            for (int r = 0; r < rows; r++) {
                for (int c = 0; c < cols; c++) {
                    // Only tiles marked 1 in zoneData, the blocked ones, are filled.
                    if (Geometry.zoneData != null && Geometry.zoneData[r * cols + c] == 1) {
                        g.fillRect(left + c * 2, top + r * 2, 2, 2);
                    }
                }
            }
            Sound leader = GameCanvas.playerActors[0];
            g.setColor(0xFF0000);
            // The leader's pixel position becomes its tile, and the 3-pixel dot is centred on that
            // tile's 2-pixel cell: x 100 gives tile 6 and a dot at left + 11.
            g.fillRect(left + leader.x / Geometry.TILE * 2 - 1, top + leader.y / Geometry.TILE * 2 - 1, 3, 3);
        }
    }
}
