package com.evrarex.rpg;

import javax.microedition.lcdui.Graphics;

/** A walking party actor in the world; the statics hold the party's shared state and its items. */
public final class Sound extends Animated {
    /** The monster or NPC next to the leader, -1 for none. */
    static int nearbyIndex = -1;
    /** The portal being entered, -1 for none. */
    static int portalIndex = -1;
    /** Item rows {item id (-1 empty), kind, price, description, count}. */
    static short[][] inventory = new short[20][5];
    static int[][] trail = new int[20][4];
    static boolean drawPlain;
    int dir, faceDir;
    private int actorId, trailOffset;
    private boolean blocked;

    static {
        for (int i = 0; i < inventory.length; i++) {
            inventory[i][0] = -1;
        }
    }

    Sound() {
    }

    Sound(int actorId, int trailOffset) {
        this.actorId = actorId;
        this.trailOffset = trailOffset;
        setEnabled(true);
    }

    static void stopMoving() {
    }

    static void useItem(int index, short kind) {
    }

    static void addItem(short[] item) {
    }

    void setAction(byte action) {
        state = action;
    }

    void tick() {
    }

    void drawActor(Graphics g) {
    }

    void drawInWorld(Graphics g) {
        drawActor(g);
    }

    void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    void resetState() {
        state = 0;
    }

    void halt() {
    }

    void handleKey(int key) {
    }

    void place(int px, int py, int direction) {
        x = px;
        y = py;
        dir = direction;
        faceDir = direction;
        setEnabled(true);
    }
}
