package com.evrarex.rpg;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/** Sound effects 0 to 8, each the file /res/e<n>.mid where one exists; prepared ahead and stopped by slot. */
public final class Effects {
    private static final Player[] players = new Player[9];

    /** Silences every effect below count. */
    static void init(int count) {
        for (int i = 0; i < count; i++) {
            stop(i);
        }
    }

    static void prepare(int n) {
        try {
            players[n] = Manager.createPlayer("".getClass().getResourceAsStream("/res/e" + n + ".mid"), "audio/midi");
            players[n].prefetch();
        } catch (Exception e) {
            players[n] = null;
        }
    }

    static void stop(int n) {
        try {
            if (players[n] != null) {
                players[n].stop();
            }
        } catch (Exception e) {
            players[n] = null;
        }
    }
}
