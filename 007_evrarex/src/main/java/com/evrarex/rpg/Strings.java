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
    private static final Vector notices = new Vector();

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
        g.drawImage(corner, x, y, 20);
        g.drawImage(corner, x + w - corner.getWidth(), y, 20);
        g.drawImage(corner, x, y + h - corner.getHeight(), 20);
        g.drawImage(corner, x + w - corner.getWidth(), y + h - corner.getHeight(), 20);
    }

    /** Shows the first line of dialog text id for frames frames in a box width wide at y. */
    static void showNotice(int id, int frames, int kind, int width, int y, int unusedA, int unusedB) {
        String text = GameCanvas.textTable != null && id < GameCanvas.textTable.length ? GameCanvas.textTable[id] : null;
        if (text != null) {
            text = text.substring(3, text.indexOf('\n'));
            notices.addElement(new Object[] {text, new int[] {frames, y, width}});
        }
    }

    static void drawBubbles(Graphics g) {
    }

    static void drawNotices(Graphics g) {
        if (notices.isEmpty()) {
            return;
        }
        Object[] notice = (Object[]) notices.elementAt(0);
        int[] timing = (int[]) notice[1];
        drawBox(g, 160 - (timing[2] >> 1), timing[1], timing[2], 24, ImageCache.get(5190), ImageCache.get(5191),
                ImageCache.get(5189), styleDefault);
        g.setColor(0);
        g.drawString((String) notice[0], 160, timing[1] + 4, 17);
        if (--timing[0] < 0) {
            notices.removeElementAt(0);
        }
    }

    static void drawPopups(Graphics g) {
    }

    static void clear() {
        notices.removeAllElements();
    }

    static void reset() {
        clear();
        pendingHint = false;
    }
}
