package com.evrarex.rpg;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Text tables and on-screen notices. Table n is the UTF-8 file /res/text<n>, one entry per line.
 * Table 35 holds the interface words, table 36 the about page, table 37 the loading tips.
 */
public final class Strings {
    static final int styleDefault = 0, styleReward = 1;
    static boolean pendingHint;
    private static final String[][] tables = new String[50][];
    /** Queued notices: {text, frames left, y}. */
    private static final Vector notices = new Vector(), popups = new Vector();

    static String get(int table, int index) {
        return getLines(table)[index];
    }

    static String[] getLines(int table) {
        if (tables[table] == null) {
            tables[table] = read("/res/text" + table);
        }
        return tables[table];
    }

    static String loadingTip(int index) {
        return get(37, index);
    }

    static String[] read(String path) {
        Vector lines = new Vector();
        try {
            DataInputStream in = new DataInputStream("".getClass().getResourceAsStream(path));
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            for (int b = in.read(); b >= 0; b = in.read()) {
                data.write(b);
            }
            in.close();
            String text = new String(data.toByteArray(), "UTF-8");
            int start = 0;
            for (int end = text.indexOf('\n'); end >= 0; end = text.indexOf('\n', start)) {
                lines.addElement(text.substring(start, end));
                start = end + 1;
            }
        } catch (Exception e) {
            System.out.println("text " + path + " : " + e);
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    /** A box of w by h: corner image, edge image and fill image, dark for the default style, gold for rewards. */
    static void drawBox(Graphics g, int x, int y, int w, int h, Image corner, Image edge, Image fill, int style) {
        g.setClip(0, 0, 320, 240);
        g.setColor(style == styleReward ? 0xE8D080 : 0xD8D0B8);
        g.fillRect(x, y, w, h);
        g.setColor(0x604020);
        g.drawRect(x, y, w - 1, h - 1);
        g.drawImage(corner, x, y, Graphics.TOP | Graphics.LEFT);
        g.drawImage(corner, x + w - corner.getWidth(), y, Graphics.TOP | Graphics.LEFT);
        g.drawImage(corner, x, y + h - corner.getHeight(), Graphics.TOP | Graphics.LEFT);
        g.drawImage(corner, x + w - corner.getWidth(), y + h - corner.getHeight(), Graphics.TOP | Graphics.LEFT);
    }

    /** The game's usual box: the images 5190, 5191 and 5189. */
    static void drawBox(Graphics g, int x, int y, int w, int h, int style) {
        drawBox(g, x, y, w, h, ImageCache.get(5190), ImageCache.get(5191), ImageCache.get(5189), style);
    }

    /** Shows the first line of dialog text id for frames frames in a box width wide at y. */
    static void showNotice(int id, int frames, int kind, int width, int y, int unusedA, int unusedB) {
        String text = GameCanvas.textTable != null && id < GameCanvas.textTable.length ? GameCanvas.textTable[id] : null;
        if (text != null) {
            text = text.substring(3, text.indexOf('\n'));
            notices.addElement(new Object[] {text, new int[] {frames, y, width}});
        }
    }

    /** A bubble over every NPC that still holds a reward for the party. */
    static void drawBubbles(Graphics g) {
        for (int i = 0; i < GameCanvas.sceneMonsters.length; i++) {
            SceneObject npc = GameCanvas.sceneMonsters[i];
            if (npc.isActive() && npc.function == -1 && Slots.hasReward(npc.id)) {
                GameState.drawFrame(g, npc.x - 7 - Geometry.cameraX, npc.y - npc.height - 16 - Geometry.cameraY, 15, 14,
                        Geometry.frame >> 3 & 1, ImageCache.get(5212));
            }
        }
    }

    static void drawNotices(Graphics g) {
        if (notices.isEmpty()) {
            return;
        }
        Object[] notice = (Object[]) notices.elementAt(0);
        int[] timing = (int[]) notice[1];
        drawBox(g, 160 - (timing[2] >> 1), timing[1], timing[2], 24, styleDefault);
        g.setColor(0);
        g.drawString((String) notice[0], 160, timing[1] + 4, Graphics.TOP | Graphics.HCENTER);
        if (--timing[0] < 0) {
            notices.removeElementAt(0);
        }
    }

    /** Items the party got in the world, each rising over the leader for 30 frames. */
    static void drawPopups(Graphics g) {
        for (int i = popups.size() - 1; i >= 0; i--) {
            Object[] popup = (Object[]) popups.elementAt(i);
            int[] frames = (int[]) popup[1];
            Sound leader = GameCanvas.playerActors[0];
            GameState.drawBorderedString(g, (String) popup[0], Geometry.toScreenX(leader.x),
                    Geometry.toScreenY(leader.y) - 40 - (30 - frames[0]), 33, 0xFFFF00, 0);
            if (--frames[0] < 0) {
                popups.removeElementAt(i);
            }
        }
    }

    static void popup(String text) {
        popups.addElement(new Object[] {text, new int[] {30}});
    }

    static void clear() {
        notices.removeAllElements();
        popups.removeAllElements();
    }

    static void reset() {
        clear();
        pendingHint = false;
    }
}
