package com.evrarex.rpg;

import javax.microedition.lcdui.Graphics;

/**
 * The world map: /res/places rows {scene, x, y, dir, map x, map y}, named by text table 43 after
 * their scene. Left and right choose, fire travels there, the right soft key goes back.
 */
public final class WorldMap {
    private static final short[][] places = GameState.readShorts("/res/places");
    private static int selected;
    private static int[] destination;

    static void open() {
        destination = null;
        selected = 0;
    }

    /** Selects the place of that scene. */
    static void select(int scene) {
        for (int i = 0; i < places.length; i++) {
            if (places[i][0] == scene) {
                selected = i;
            }
        }
    }

    static void update() {
        Geometry.frame++;
    }

    static void input(int key) {
        if (destination != null) {
            return;
        }
        if (key == 65536 || key == 4 || key == 16384 || key == 1) {
            selected = (selected + places.length - 1) % places.length;
        } else if (key == 131072 || key == 8 || key == 32768 || key == 2) {
            selected = (selected + 1) % places.length;
        } else if (key == 16 || key == 4096) {
            short[] place = places[selected];
            destination = new int[] {place[0], place[1], place[2], place[3]};
            if (place[0] == Geometry.sceneId) {
                GameCanvas.changeMap(place[0], place[1], place[2], place[3]);
                destination = null;
                GameCanvas.setSceneMode(0);
            } else {
                Transition.start(1);
            }
        } else if (key == 8192 && Geometry.sceneId >= 0) {
            GameCanvas.setSceneMode(0);
        }
    }

    static void draw(Graphics g) {
        g.setClip(0, 0, 320, 240);
        g.drawImage(ImageCache.get(7130), 0, 0, Graphics.TOP | Graphics.LEFT);
        for (int i = 0; i < places.length; i++) {
            int px = places[i][4], py = places[i][5];
            g.setColor(i == selected ? 0xFF0000 : 0xFFFFFF);
            g.fillArc(px - 5, py - 5, 10, 10, 0, 360);
            GameState.drawBorderedString(g, Strings.get(43, places[i][0]), px, py + 8, 17,
                    i == selected ? 0xFFFF00 : 0xFFFFFF, 0);
        }
    }

    /** {scene, x, y, dir} of the place travelled to, while the map is open; null otherwise. */
    static int[] getDestination() {
        return GameCanvas.sceneMode == 15 ? destination : null;
    }
}
