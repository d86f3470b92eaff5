package com.evrarex.rpg;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A walking party actor in the world. The leader (playerActors[0]) walks while a direction key is
 * held and meets portals, events, monsters and traps; the others follow its trail. Directions: 0
 * up, 1 down, 2 left, 3 right. The sheet of actor n is image 1000 + n: a row per direction, three
 * walking frames. The statics hold the party's items: rows {item id (-1 empty), kind, price,
 * description, count}.
 */
public final class Sound extends Animated {
    private static final int STEP = 3;
    private static final int[] KEYS = {16384 | 1, 32768 | 2, 65536 | 4, 131072 | 8};
    /** The monster or NPC next to the leader, -1 for none. */
    static int nearbyIndex = -1;
    /** The portal being entered, -1 for none. */
    static int portalIndex = -1;
    static short[][] inventory = new short[20][5];
    /** The leader's last positions {x, y, dir, moving}, newest at trailHead. */
    static int[][] trail = new int[20][4];
    private static int trailHead;
    static boolean drawPlain;
    int dir, faceDir;
    private int actorId, trailOffset;
    private boolean moving, blocked;
    private int actionTimer;

    static {
        emptyBag();
    }

    Sound() {
        width = 24;
        height = 32;
    }

    Sound(int actorId, int trailOffset) {
        this();
        this.actorId = actorId;
        this.trailOffset = trailOffset;
        setEnabled(true);
    }

    static void emptyBag() {
        for (int i = 0; i < inventory.length; i++) {
            inventory[i][0] = -1;
            inventory[i][4] = 0;
        }
    }

    static void stopMoving() {
        GameCanvas.playerActors[0].moving = false;
    }

    /** Uses one of inventory row index. */
    static void useItem(int index, short kind) {
        if (--inventory[index][4] <= 0) {
            inventory[index][0] = -1;
            inventory[index][4] = 0;
        }
    }

    /** Adds one of the item (a GameState.items row) to its stack, or to the first empty row; the world shows it. */
    static void addItem(short[] item) {
        if (GameCanvas.gameState == 4) {
            Strings.popup("+" + Levels.itemNames[item[0]]);
        }
        int free = -1;
        for (int i = 0; i < inventory.length; i++) {
            if (inventory[i][0] == item[0]) {
                inventory[i][4]++;
                return;
            }
            if (free == -1 && inventory[i][0] == -1) {
                free = i;
            }
        }
        if (free != -1) {
            System.arraycopy(item, 0, inventory[free], 0, 4);
            inventory[free][4] = 1;
        }
    }

    static int count(int itemId) {
        for (int i = 0; i < inventory.length; i++) {
            if (inventory[i][0] == itemId) {
                return inventory[i][4];
            }
        }
        return 0;
    }

    /** 1 stands, 6 is hurt by damageValue (the party loses it, down to 1 HP each). */
    void setAction(byte action) {
        state = action;
        if (action == 6) {
            actionTimer = 10;
            GameCanvas.showDamage = true;
            GameCanvas.damageX = Geometry.toScreenX(x);
            GameCanvas.damageY = Geometry.toScreenY(y);
            for (int i = 0; i < GameCanvas.heroes.length; i++) {
                Scene hero = GameCanvas.heroes[i];
                hero.hp = Math.max(1, hero.hp - GameCanvas.damageValue);
            }
        } else if (action == 1) {
            moving = false;
        }
    }

    void tick() {
        if (actionTimer > 0 && --actionTimer == 0) {
            state = 0;
        }
        if (this != GameCanvas.playerActors[0]) {
            int[] spot = trail[(trailHead - trailOffset + trail.length) % trail.length];
            if (spot[0] != 0 || spot[1] != 0) {
                x = spot[0];
                y = spot[1];
                dir = spot[2];
                moving = spot[3] == 1;
            }
            return;
        }
        if (moving && !GameCanvas.isKeyHeld(KEYS[dir])) {
            moving = false;
        }
        if (moving && !blocked) {
            int[] own = {x - 8, y - 26};
            int nx = x + (dir == 2 ? -STEP : dir == 3 ? STEP : 0);
            int ny = y + (dir == 0 ? -STEP : dir == 1 ? STEP : 0);
            if (!Geometry.isBlocked(nx - 8, ny - 12, nx + 8, ny, own)) {
                x = nx;
                y = ny;
                trailHead = (trailHead + 1) % trail.length;
                trail[trailHead][0] = x;
                trail[trailHead][1] = y;
                trail[trailHead][2] = dir;
                trail[trailHead][3] = 1;
            }
        }
        meet();
    }

    /** What the leader's feet touch: a portal or event, a roaming monster (an NPC with enemies: a fight), a trap. */
    private void meet() {
        int[] box = {x - 8, y - 12, 16, 12};
        int trap = GameCanvas.findHitTrap(box);
        if (trap != -1) {
            Portal portal = GameCanvas.sceneTraps[trap];
            if (!portal.event) {
                moving = false;
                portalIndex = trap;
                Transition.start(1);
                return;
            }
            if (Portal.flags[portal.getFlagIndex()] == 0) {
                Portal.flags[portal.getFlagIndex()] = 1;
                moving = false;
                GameCanvas.setMapInfo(portal.dialogId, 6);
                return;
            }
        }
        int npc = GameCanvas.findHitMonster(box, 1);
        if (npc != -1 && GameCanvas.sceneNpcs[npc].enemyCount > 0 && !GameCanvas.bossEffect.isActive()) {
            SceneObject foe = GameCanvas.sceneNpcs[npc];
            moving = false;
            foe.setEnabled(false);
            GameCanvas.sceneTimer = npc;
            GameCanvas.mapRegion = (byte) foe.region;
            GameCanvas.enterBattle(foe.enemyCount, Geometry.sceneId, false);
            return;
        }
        GameCanvas.handleHitItem(box);
    }

    void drawActor(Graphics g) {
        Image sheet = ImageCache.get(1000 + actorId);
        int w = sheet.getWidth() / 3, h = sheet.getHeight() / 4;
        int step = moving ? (Geometry.frame >> 2) % 3 : 0;
        GameState.drawRegion(g, sheet, step * w, dir * h, w, h, 0, x - (w >> 1) - Geometry.cameraX,
                y - h - Geometry.cameraY, Graphics.TOP | Graphics.LEFT);
    }

    /** With its shadow; a hurt actor blinks. */
    void drawInWorld(Graphics g) {
        GameState.drawShadow(g, width, x - Geometry.cameraX, y - Geometry.cameraY);
        if (state != 6 || (actionTimer & 1) == 0) {
            drawActor(g);
        }
    }

    public void draw(Graphics g) {
        drawActor(g);
    }

    void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    /** Stands still where it is, the trail gathered at its feet. */
    void resetState() {
        state = 0;
        moving = false;
        for (int i = 0; i < trail.length; i++) {
            trail[i][0] = x;
            trail[i][1] = y;
            trail[i][2] = dir;
            trail[i][3] = 0;
        }
    }

    void halt() {
        moving = false;
    }

    /** A direction key turns the leader and starts walking. */
    void handleKey(int key) {
        for (int d = 0; d < KEYS.length; d++) {
            if ((KEYS[d] & key) != 0) {
                dir = d;
                faceDir = d;
                moving = true;
            }
        }
    }

    void place(int px, int py, int direction) {
        x = px;
        y = py;
        dir = direction;
        faceDir = direction;
        setEnabled(true);
        resetState();
    }
}
