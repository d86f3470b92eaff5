package com.evrarex.rpg;

import javax.microedition.lcdui.Graphics;

/**
 * A floor switch of a sequence gate {12, 8, x, y, group, 5, key number, in key order, opened}.
 * Fire while standing on an enabled one presses its key on the scene's sequence gate.
 */
public final class Cell extends Animated {
    static Cell[] instances;
    private static int target = -1;
    boolean enabled;
    private int key;

    static void spawn(short[] data) {
        if (instances == null) {
            instances = new Cell[16];
            for (int i = 0; i < instances.length; i++) {
                instances[i] = new Cell();
            }
        }
        for (int i = 0; i < instances.length; i++) {
            Cell cell = instances[i];
            if (!cell.isActive()) {
                cell.x = data[2];
                cell.y = data[3];
                cell.groupId = data[4];
                cell.key = data[6];
                cell.enabled = data[8] == 0;
                cell.width = cell.height = cell.boxW = cell.boxH = 24;
                cell.setEnabled(true);
                return;
            }
        }
    }

    /** True while the leader stands on an enabled cell. */
    static boolean hasTarget() {
        return target != -1;
    }

    static void interact() {
        if (target != -1 && SequenceGate.instances != null) {
            SequenceGate.instances[0].onKeyPressed(instances[target].key, target);
        }
    }

    static void update() {
        target = -1;
        if (instances == null) {
            return;
        }
        Sound leader = GameCanvas.playerActors[0];
        for (int i = 0; i < instances.length; i++) {
            if (instances[i].isActive() && instances[i].enabled && instances[i].isInView(leader.x, leader.y - 1, 1, 1)) {
                target = i;
            }
        }
    }

    static void clear() {
        target = -1;
    }

    /** Adds the cells in view to the draw order from count, on the floor; returns the new count. */
    static int addDrawOrder(int count, int[] view) {
        if (instances != null) {
            for (int i = 0; i < instances.length; i++) {
                if (instances[i].isActive() && instances[i].isInView(view)) {
                    GameCanvas.setDrawOrder(count++, 15, i, 0);
                }
            }
        }
        return count;
    }

    int getGroupId() {
        return groupId;
    }

    void reset() {
        enabled = true;
    }

    public void draw(Graphics g) {
        g.setClip(0, 0, 320, 240);
        g.setColor(enabled ? 0xA0A0FF : 0x404080);
        g.fillRect(x - 12 - Geometry.cameraX, y - 24 - Geometry.cameraY, 24, 24);
        g.setColor(0xFFFFFF);
        g.drawString(String.valueOf(key), x - Geometry.cameraX, y - 22 - Geometry.cameraY, Graphics.TOP | Graphics.HCENTER);
    }
}
