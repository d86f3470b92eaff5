/*
 * Reads the game's data tables at startup, queues and preloads images, runs the background loads
 * behind the loading screen, sets up and pays out fights, stores save games in record stores,
 * moves menu and target cursors, and draws text, numbers, bars and sprites. Each instance keeps an
 * ordered list of image ids that load() passes one by one to ImageCache.get. load(int) sets the
 * shared busy flag before starting its thread, and run clears it at the end even after an
 * exception, so the canvas can poll busy to know when loading is done. save and loadSave write and
 * read the same fields in the same order, so any change to one must be made in the other.
 */
package com.evrarex.rpg;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Loader, shared state and drawing functions. An instance is a resource list: image ids queued
 * with add and loaded into ImageCache by load(); the canvas's instance also runs the background
 * load of states 4, 5, 9 and 10 while the loading screen shows.
 */
public final class GameState implements Runnable {
    /**
     * Three shared id lists: resources holds general and fight images, worldResources holds groups
     * above 10 and the scene images, and spriteResources holds sprite sets.
     */
    static final GameState resources = new GameState();
    static final GameState worldResources = new GameState();
    static final GameState spriteResources = new GameState();
    static final Session session = new Session();
    /** Image ids of the resource groups loadGroup names. */
    private static final int[][] GROUPS = {
            {5188}, null, null, {5200, 5201, 5202, 5203, 5214, 5215}, null,
            {13147, 13148, 13149, 13150, 13151, 13152, 13153, 13154, 13155, 13156, 13157, 13158, 13159, 13160,
                    13161, 13162, 13163, 13164, 13165, 13166, 13167, 13168, 8091, 8094},
            null, null, null, null, null, {6175, 5210, 5212, 3318}};
    private static final Random rnd = new Random();
    /**
     * True from load(int) until run has finished, whether or not the load failed.
     */
    static boolean busy;
    static Image coverImage;
    /**
     * Only itemGain has an initializer; -1 means no dropped item, and the other fields start at 0.
     */
    static int cursor, frameCount, targetIndex, selectedHero, skillIndex, expGain, goldGain, itemGain = -1;
    static boolean groupTarget;
    static int playTime;
    /**
     * Two ints per slot: index 2n is the used mark of slot n and index 2n+1 its play time, so the
     * eight entries cover slots 0 to 3.
     */
    static int[] saveSlots = new int[8];
    static short[][] items, enemyData;
    static byte[][] regionEnemies;
    static short[] backgroundIds;
    /**
     * Enemy indices in targeting order; targetNext and targetPrev step through positions of this
     * array rather than through targetIndex itself.
     */
    static byte[] targetOrder = new byte[3];
    /**
     * Holds Integer objects, because Vector stores objects, not ints.
     */
    private final Vector ids = new Vector();
    /**
     * The state run will load, set by load(int) just before the thread starts.
     */
    private int loading;

    /** Forgets the world progress of the last game, so a new game starts from nothing. */
    static final class Session {
        /**
         * Sets sceneId to -2 and zeroes the progress, quest step and team size, then empties the
         * bag.
         */
        void reset() {
            Geometry.sceneId = -2;
            Counters.progress = 0;
            Counters.questStep = 0;
            GameCanvas.teamSize = 0;
            Sound.emptyBag();
        }
    }

    static void init() {
        GameCanvas.textTable = readDialogs("/res/dialog");
        short[][] anims = readShorts("/res/anims");
        // Each animation takes four consecutive rows: frame sequences, frame rectangles, frame
        // data and image ids. Integer division drops a trailing partial group, so 10 rows give 2
        // animations and rows 8 and 9 are ignored.
        int count = anims.length / 4;
        SpriteAnim.frameSequences = new byte[count][][];
        SpriteAnim.frameRects = new short[count][][];
        SpriteAnim.frameData = new short[count][];
        SpriteAnim.imageIds = new short[count][];
        for (int i = 0; i < count; i++) {
            short[][] frames = split(anims[i * 4]);
            SpriteAnim.frameSequences[i] = new byte[frames.length][];
            for (int j = 0; j < frames.length; j++) {
                SpriteAnim.frameSequences[i][j] = new byte[frames[j].length];
                for (int k = 0; k < frames[j].length; k++) {
                    // The cast keeps the low eight bits, so stored values above 127 become
                    // negative.
                    SpriteAnim.frameSequences[i][j][k] = (byte) frames[j][k];
                }
            }
            SpriteAnim.frameRects[i] = split(anims[i * 4 + 1]);
            SpriteAnim.frameData[i] = anims[i * 4 + 2];
            SpriteAnim.imageIds[i] = anims[i * 4 + 3];
        }
        items = readShorts("/res/items");
        enemyData = readShorts("/res/enemies");
        // Fixed to one background id, not read from a file.
        backgroundIds = new short[] {8090};
        short[][] regions = readShorts("/res/regions");
        regionEnemies = new byte[regions.length][];
        for (int i = 0; i < regions.length; i++) {
            regionEnemies[i] = new byte[regions[i].length];
            for (int j = 0; j < regions[i].length; j++) {
                regionEnemies[i][j] = (byte) regions[i][j];
            }
        }
    }

    /** A row {count, then per part its length and its values} split into its parts. */
    private static short[][] split(short[] row) {
        // Example: {2, 3, a, b, c, 1, d} gives parts {a, b, c} and {d}; at skips each part's
        // length entry plus its values.
        short[][] parts = new short[row[0]][];
        for (int i = 0, at = 1; i < parts.length; i++) {
            parts[i] = new short[row[at]];
            System.arraycopy(row, at + 1, parts[i], 0, parts[i].length);
            at += parts[i].length + 1;
        }
        return parts;
    }

    /**
     * Dialog texts: a line "#n" starts text n, the lines after it are its lines (each with its
     * three-character header) up to the next "#".
     */
    static String[] readDialogs(String path) {
        // Lines before the first "#" are skipped because id is still -1. Each line gets "\n"
        // appended, so every text ends with a newline; a repeated "#n" starts text n again from
        // empty.
        String[] lines = Strings.read(path);
        String[] texts = new String[200];
        int id = -1;
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].startsWith("#")) {
                // Ids must lie in 0..199 to fit the array; a header that is not a number throws
                // NumberFormatException, which is not caught here.
                id = Integer.parseInt(lines[i].substring(1).trim());
                texts[id] = "";
            } else if (id >= 0) {
                texts[id] += lines[i] + "\n";
            }
        }
        return texts;
    }

    /** Table of short rows: a row count, then per row its length and its values. */
    static short[][] readShorts(String path) {
        try {
            // getResourceAsStream on the String class reaches jar resources by absolute path. A
            // missing resource gives a null stream, and the first readShort then throws, which the
            // catch below turns into an empty table.
            DataInputStream in = new DataInputStream("".getClass().getResourceAsStream(path));
            short[][] rows = new short[in.readShort()][];
            for (int i = 0; i < rows.length; i++) {
                rows[i] = new short[in.readShort()];
                for (int j = 0; j < rows[i].length; j++) {
                    rows[i][j] = in.readShort();
                }
            }
            in.close();
            return rows;
        } catch (Exception e) {
            System.out.println("readShorts " + path + " : " + e);
            // An empty table lets callers such as init go on with zero rows.
            return new short[0][];
        }
    }

    /** Clears the fight choices and the menu cursor. */
    static void reset() {
        // itemGain is reset to -1, the value that means no dropped item.
        cursor = 0;
        targetIndex = 0;
        selectedHero = 0;
        skillIndex = 0;
        groupTarget = false;
        expGain = 0;
        goldGain = 0;
        itemGain = -1;
    }

    /** Queues the story pictures of chapter n. */
    static void prepare(int chapter) {
        // Replaces the whole list rather than appending to it.
        resources.clear();
        resources.add(new int[] {5204, 5205, 5206, 5207, 5208, 5187});
    }

    static void loadGroup(int group) {
        // Group 12 takes the current scene's images; any other group indexes GROUPS, so it must be
        // 0..11, and null entries queue nothing. Groups above 10 go to worldResources:
        // loadGroup(3) adds six ids to resources, while loadGroup(11) adds four to worldResources.
        // Nothing is fetched until load() runs.
        int[] list = group == 12 ? Geometry.sceneImages() : GROUPS[group];
        if (list != null) {
            (group > 10 ? worldResources : resources).add(list);
        }
    }

    /**
     * If the file can't be read, a 1 by 1 image is returned so callers never get null from a
     * missing file.
     */
    static Image loadImage(String path) {
        try {
            return Image.createImage(path);
        } catch (IOException e) {
            System.out.println("loadImage " + path + " : " + e);
            return Image.createImage(1, 1);
        }
    }

    /**
     * Loads at once on the caller's thread instead of through the background loader.
     */
    static void loadSpriteSet(int type) {
        spriteResources.add(new int[] {6171, 6172});
        spriteResources.load();
    }

    /**
     * Fetches the sprite into the cache ahead of its first draw.
     */
    static void preloadEnemy(int spriteId) {
        ImageCache.get(spriteId);
    }

    /** Sets hero i's fight stats from its level, as loadSave left it. */
    static void initHero(int i) {
        // A level of 0 leaves the hero without fight stats.
        if (GameCanvas.heroes[i].level > 0) {
            GameCanvas.heroes[i].setup(i);
        }
    }

    void clear() {
        ids.removeAllElements();
    }

    /**
     * Appends in order; duplicates are kept and passed to ImageCache.get again on load.
     */
    void add(int[] list) {
        for (int i = 0; i < list.length; i++) {
            ids.addElement(new Integer(list[i]));
        }
    }

    /**
     * Runs on the calling thread, walking the ids in the order they were queued.
     */
    void load() {
        for (int i = 0; i < ids.size(); i++) {
            ImageCache.get(((Integer) ids.elementAt(i)).intValue());
        }
    }

    void preload(int id) {
        ImageCache.get(id);
    }

    /** Starts the background load of state 4, 5, 9 or 10. */
    void load(int state) {
        // busy is set before the thread starts so a poll right after this call already sees it; a
        // second call on the same instance overwrites loading.
        busy = true;
        loading = state;
        new Thread(this).start();
    }

    public void run() {
        try {
            // State 4 builds a world scene, 5 and 9 set up a fight, and every other state, 10
            // among them, loads the resources list.
            switch (loading) {
                case 4:
                    // worldResources is loaded before the scene is built and again after
                    // GameCanvas.loadScene, so ids added to the list while the scene loads are
                    // fetched too.
                    worldResources.load();
                    // Fresh objects replace the previous scene's monsters, NPCs, traps and gates,
                    // keeping the array lengths.
                    for (int i = 0; i < GameCanvas.sceneMonsters.length; i++) {
                        GameCanvas.sceneMonsters[i] = new SceneObject();
                    }
                    for (int i = 0; i < GameCanvas.sceneNpcs.length; i++) {
                        GameCanvas.sceneNpcs[i] = new SceneObject();
                    }
                    for (int i = 0; i < GameCanvas.sceneTraps.length; i++) {
                        GameCanvas.sceneTraps[i] = new Portal();
                    }
                    for (int i = 0; i < GameCanvas.sceneGates.length; i++) {
                        GameCanvas.sceneGates[i] = new Gate();
                    }
                    Sound.nearbyIndex = -1;
                    Counters.clear();
                    // The scene file is named by sceneId, so sceneId 7 reads "/res/scene7"; a
                    // missing file gives an empty table.
                    GameCanvas.pendingSceneData = readShorts("/res/scene" + Geometry.sceneId);
                    GameCanvas.loadScene();
                    worldResources.load();
                    break;
                case 5:
                case 9:
                    startFight();
                    break;
                default:
                    resources.load();
                    break;
            }
        } catch (Exception e) {
            System.out.println("load " + loading + " : " + e);
            e.printStackTrace();
        }
        busy = false;
    }

    /** Sets up the fight the world started: heroes and enemies placed, the clock running (phase 1). */
    private static void startFight() {
        // Counters and result flags are zeroed, and every enemy is disabled before loadFightRes,
        // so nothing from the previous fight carries over.
        Sprite.spawnCount = 0;
        Sprite.totalKills = 0;
        GameCanvas.autoMode = false;
        GameCanvas.attackLock = false;
        GameCanvas.winPending = false;
        GameCanvas.resultTick = 0;
        GameCanvas.fightResult = 0;
        goldGain = 0;
        itemGain = -1;
        for (int i = 0; i < GameCanvas.enemies.length; i++) {
            GameCanvas.enemies[i].setEnabled(false);
        }
        GameCanvas.loadFightRes();
        for (int i = 0; i < GameCanvas.heroes.length; i++) {
            // Gauges start anywhere in 0..150 inclusive, so heroes don't all act at the same
            // moment.
            GameCanvas.heroes[i].gauge = random(0, 150);
            GameCanvas.heroes[i].startRewards();
        }
        Scene.current = GameCanvas.activeSlots[0];
        GameCanvas.refreshGoods();
        resources.load();
        // The phase is set last, after the images have loaded, so the fight only starts once
        // everything it draws is in the cache.
        GameCanvas.setFightPhase(1);
    }

    /** The fight is won: experience, gold and the dropped item go to the party; the wolf king's fight moves the quest on. */
    private static void winFight() {
        // Each active hero receives the whole expGain; it is not divided among them.
        for (int i = 0; i < GameCanvas.heroes.length; i++) {
            Scene hero = GameCanvas.heroes[i];
            if (hero.isActive()) {
                hero.startRewards();
                hero.gainExp(expGain);
            }
        }
        PlayerStats.money += goldGain;
        if (itemGain != -1) {
            // itemGain is a row index into items.
            Sound.addItem(items[itemGain]);
        }
        GameCanvas.winPending = true;
        GameCanvas.resultTick = 0;
        GameCanvas.fightResult = 0;
        if (GameCanvas.stageId == 124) {
            Counters.setStep(2);
        }
    }

    // ---- saves: store "rpg_slots" holds saveSlots, store "rpg_slot<n>" the game of slot n ----

    static boolean loadSaveSlots() {
        // Returns false when the store is missing. A record shorter than eight ints ends in
        // EOFException, which also returns false, but saveSlots may already be partly overwritten.
        byte[] data = readRecord("rpg_slots");
        if (data == null) {
            return false;
        }
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            for (int i = 0; i < saveSlots.length; i++) {
                saveSlots[i] = in.readInt();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Writes the running game into slot n and marks the slot used with the play time. */
    static boolean save(int slot) {
        try {
            GameCanvas.stopTimer();
            GameCanvas.startTimer();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            Sound leader = GameCanvas.playerActors[0];
            out.writeShort(Geometry.sceneId);
            out.writeShort(leader.x);
            out.writeShort(leader.y);
            out.writeByte(leader.dir);
            out.writeInt(PlayerStats.money);
            out.writeShort(Counters.progress);
            out.writeShort(Counters.questStep);
            // Team code: one member gives 1, three give 3, and two give 2 if the second id is 1,
            // otherwise 4. For example, teamIds {0, 2} is stored as 4; loadSave hands the byte to
            // setTeamCount.
            out.writeByte(GameCanvas.teamIds.length == 1 ? 1 : GameCanvas.teamIds.length == 3 ? 3 : GameCanvas.teamIds[1] == 1 ? 2 : 4);
            // The flag arrays are written raw without lengths, so loadSave can only read them back
            // if the arrays have the same sizes.
            writeBytes(out, Slots.flags);
            writeBytes(out, Portal.flags);
            writeBytes(out, GameCanvas.flagBuffer);
            for (int i = 0; i < Counters.flags.length; i++) {
                out.writeInt(Counters.flags[i]);
            }
            for (int i = 0; i < Sound.inventory.length; i++) {
                for (int j = 0; j < Sound.inventory[i].length; j++) {
                    out.writeShort(Sound.inventory[i][j]);
                }
            }
            for (int i = 0; i < GameCanvas.heroes.length; i++) {
                Scene hero = GameCanvas.heroes[i];
                out.writeShort(hero.level);
                out.writeInt(hero.exp);
            }
            SequenceGate.saveState(out);
            writeRecord("rpg_slot" + slot, bytes.toByteArray());
            // The table is reread from the store so entries of other slots are kept; if it doesn't
            // exist yet, the in-memory values are used.
            loadSaveSlots();
            // Slot 2 sets entries 4 and 5.
            saveSlots[slot << 1] = 1;
            saveSlots[(slot << 1) + 1] = playTime;
            // Empties the buffer so the same out stream writes the slot table from byte 0.
            bytes.reset();
            for (int i = 0; i < saveSlots.length; i++) {
                out.writeInt(saveSlots[i]);
            }
            writeRecord("rpg_slots", bytes.toByteArray());
            return true;
        } catch (Exception e) {
            System.out.println("save " + slot + " : " + e);
            return false;
        }
    }

    /** Reads slot n back into the world state that save wrote; false if the slot is empty. */
    static boolean loadSave(int slot) {
        byte[] data = readRecord("rpg_slot" + slot);
        // Both the slot's record and the slot table must exist.
        if (data == null || !loadSaveSlots()) {
            return false;
        }
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            Geometry.sceneId = in.readShort();
            Sound leader = GameCanvas.playerActors[0];
            // Position and direction wait in locals, and leader is fetched again after
            // setTeamCount, so place acts on the actor the restored team uses.
            int x = in.readShort(), y = in.readShort(), dir = in.readByte();
            PlayerStats.money = in.readInt();
            Counters.progress = in.readShort();
            Counters.questStep = in.readShort();
            GameCanvas.setTeamCount(in.readByte());
            leader = GameCanvas.playerActors[0];
            leader.place(x, y, dir);
            // readFully fills each array to its current length, matching the raw write in save.
            in.readFully(Slots.flags);
            in.readFully(Portal.flags);
            in.readFully(GameCanvas.flagBuffer);
            for (int i = 0; i < Counters.flags.length; i++) {
                Counters.flags[i] = in.readInt();
            }
            for (int i = 0; i < Sound.inventory.length; i++) {
                for (int j = 0; j < Sound.inventory[i].length; j++) {
                    Sound.inventory[i][j] = in.readShort();
                }
            }
            for (int i = 0; i < GameCanvas.heroes.length; i++) {
                GameCanvas.heroes[i].level = in.readShort();
                GameCanvas.heroes[i].exp = in.readInt();
            }
            SequenceGate.loadState(in);
            GameCanvas.startTimer();
            return true;
        } catch (IOException e) {
            System.out.println("loadSave " + slot + " : " + e);
            return false;
        }
    }

    /** The purchase is made for this run of the game; nothing is stored. */
    static void unlockFull() {
        GameCanvas.purchased = true;
    }

    private static void writeBytes(DataOutputStream out, byte[] data) throws IOException {
        out.write(data);
    }

    /**
     * Opens without creating, so a missing store throws and yields null; only record 1 is read.
     */
    static byte[] readRecord(String name) {
        try {
            RecordStore store = RecordStore.openRecordStore(name, false);
            byte[] data = store.getRecord(1);
            store.closeRecordStore();
            return data;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Creates the store if needed; the first write adds the record, which becomes record 1 in a
     * new store, and later writes replace record 1. Exceptions go to the caller.
     */
    static void writeRecord(String name, byte[] data) throws Exception {
        RecordStore store = RecordStore.openRecordStore(name, true);
        if (store.getNumRecords() == 0) {
            store.addRecord(data, 0, data.length);
        } else {
            store.setRecord(1, data, 0, data.length);
        }
        store.closeRecordStore();
    }

    // ---- menu cursors: cursor is the main menu entry or fight command cell ----

    static void selectNext(int max, int min) {
        // Wraps around: with max 3 and min 0, a cursor at 3 goes to 0. The parameters come in the
        // order max, min, the reverse of selectPrevious.
        cursor = cursor >= max ? min : cursor + 1;
    }

    static void selectPrevious(int min, int max) {
        cursor = cursor <= min ? max : cursor - 1;
    }

    /**
     * Clamps at the limit rather than wrapping.
     */
    static int moveUp(int min, int value) {
        return value > min ? value - 1 : min;
    }

    static int moveDown(int max, int value) {
        return value < max ? value + 1 : max;
    }

    /** Moves the target through the standing enemies, positions 0..last of targetOrder. */
    static void targetNext(int last, int first) {
        // Example: targetOrder {2, 0, 1} with targetIndex 0 is at position 1, so the next target
        // is targetOrder[2] = 1; from position last it wraps to first.
        targetIndex = targetOrder[position() >= last ? first : position() + 1];
    }

    static void targetPrev(int last, int first) {
        targetIndex = targetOrder[position() <= first ? last : position() - 1];
    }

    /**
     * If targetIndex is not in targetOrder, position 0 is assumed.
     */
    private static int position() {
        for (int i = 0; i < targetOrder.length; i++) {
            if (targetOrder[i] == targetIndex) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Steps through hero indices directly and wraps, with no order array.
     */
    static void allyNext(int first, int last) {
        selectedHero = selectedHero >= last ? first : selectedHero + 1;
    }

    static void allyPrev(int first, int last) {
        selectedHero = selectedHero <= first ? last : selectedHero - 1;
    }

    /** Hook for a new scene mode: the healer (mode 22) speaks dialog 120 while the party is refilled. */
    static void onSceneMode(int mode) {
        if (mode == 22) {
            GameCanvas.startDialog(120);
        }
    }

    /** Hook for a new fight phase: the command menu starts at its first cell, a win hands out the rewards. */
    static void onFightPhase(int phase) {
        if (phase == 0) {
            cursor = 0;
        } else if (phase == 6) {
            winFight();
        }
    }

    /** Inclusive on both ends. */
    static int random(int min, int max) {
        // Example: random(0, 150) takes a value modulo 151, giving 0..150.
        return min + Math.abs(rnd.nextInt()) % (max - min + 1);
    }

    /**
     * period must be above 0, or the modulo throws.
     */
    static int cycle(int period) {
        return frameCount % period;
    }

    // ---- drawing ----

    static void drawRegion(Graphics g, Image image, int sx, int sy, int w, int h, int transform, int x, int y,
            int anchor) {
        // Skips empty regions and regions reaching past the image's right or bottom edge, which
        // Graphics.drawRegion would reject with an exception.
        if (w <= 0 || h <= 0 || sx + w > image.getWidth() || sy + h > image.getHeight()) {
            return;
        }
        g.drawRegion(image, sx, sy, w, h, transform, x, y, anchor);
    }

    /** Number from a digit sheet: digit d is the cell at column d, row row, of cellW by cellH. */
    static void drawRegion(Graphics g, int value, int x, int y, int cellW, int cellH, int row, Image digits) {
        // The sign is dropped. For -42 with cellW 8, the text "42" takes source columns 32 and 16
        // and draws them at x and x + 8; anchor 20 is TOP | LEFT.
        String text = String.valueOf(Math.abs(value));
        for (int i = 0; i < text.length(); i++) {
            drawRegion(g, digits, (text.charAt(i) - '0') * cellW, row * cellH, cellW, cellH, 0, x + i * cellW, y, 20);
        }
    }

    /** Cell frame of a strip of cellW by cellH cells, one row. */
    static void drawFrame(Graphics g, int x, int y, int cellW, int cellH, int frame, Image image) {
        // Frame 3 of 16-pixel cells starts at source x 48.
        drawRegion(g, image, frame * cellW, 0, cellW, cellH, 0, x, y, 20);
    }

    static void drawClip(Graphics g, int sx, int sy, int w, int h, int x, int y, Image image) {
        drawRegion(g, image, sx, sy, w, h, 0, x, y, 20);
    }

    /** Digits of one row sheet, cellW by cellH each, starting at x. */
    static void drawNumber(Graphics g, int value, int x, int y, int cellW, int cellH, Image digits) {
        drawRegion(g, value, x, y, cellW, cellH, 0, digits);
    }

    static void drawText(Graphics g, String text, int x, int y, int color, int anchor) {
        // The clip is reset to the full 320 by 240 screen so an earlier clip can't cut the text; a
        // black copy one pixel down and right is drawn first, as a shadow under the text.
        g.setClip(0, 0, 320, 240);
        g.setColor(0);
        g.drawString(text, x + 1, y + 1, anchor);
        g.setColor(color);
        g.drawString(text, x, y, anchor);
    }

    static void drawBorderedString(Graphics g, String text, int x, int y, int anchor, int color, int border) {
        // Four copies offset by one pixel in each direction make the outline, and the text in its
        // color goes on top.
        g.setClip(0, 0, 320, 240);
        g.setColor(border);
        g.drawString(text, x - 1, y, anchor);
        g.drawString(text, x + 1, y, anchor);
        g.drawString(text, x, y - 1, anchor);
        g.drawString(text, x, y + 1, anchor);
        g.setColor(color);
        g.drawString(text, x, y, anchor);
    }

    /** A small triangle pointing right (direction 6) or left (3). */
    static void drawArrow(Graphics g, int x, int y, int direction) {
        g.setClip(0, 0, 320, 240);
        g.setColor(0xFFFF00);
        // With direction 3 the tip sits at x + 10 and the flat side at x, so the arrow points
        // right; any other value puts the tip at x, pointing left.
        int tip = direction == 3 ? x + 10 : x;
        int back = direction == 3 ? x : x + 10;
        g.fillTriangle(back, y, back, y + 10, tip, y + 5);
    }

    static void drawBar(Graphics g, int x, int y, int w, int h, int back, int color, int value, int max) {
        g.setClip(0, 0, 320, 240);
        g.setColor(back);
        g.fillRect(x, y, w, h);
        g.setColor(color);
        // The fill is w * value / max: with w 60, value 30 and max 120 it is 15 pixels wide. A
        // negative value draws no fill, and max 0 draws none without dividing.
        g.fillRect(x, y, max > 0 ? w * Math.max(value, 0) / max : 0, h);
    }

    static void drawShadow(Graphics g, int width, int x, int y) {
        g.setClip(0, 0, 320, 240);
        g.setColor(0x202020);
        // A flat ellipse 8 pixels high, centered on x and y.
        g.fillArc(x - (width >> 1), y - 4, width, 8, 0, 360);
    }

    /** Splits text into lines no wider than width; the break character also ends a line. */
    static String[] wrapText(String text, Font font, int width, char lineBreak) {
        Vector lines = new Vector();
        StringBuffer line = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // The break character ends the line and is dropped; a character that would overflow
            // ends the line and starts the next one. If the first character is already too wide,
            // an empty line comes first, and two breaks in a row give an empty line.
            if (c == lineBreak || font.stringWidth(line.toString() + c) > width) {
                lines.addElement(line.toString());
                line.setLength(0);
                if (c == lineBreak) {
                    continue;
                }
            }
            line.append(c);
        }
        // Example: if width fits five letters, "abcdefg" gives "abcde" and "fg"; a trailing break
        // adds no empty last line.
        if (line.length() > 0) {
            lines.addElement(line.toString());
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }
}
