package com.evrarex.rpg;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Music: one looping MIDI track per game state (/res/m<state>.mid for the menu 3, world 4,
 * fights 5 and 9 and story 10). level is the volume, 0 to 100, changed in steps by setVolume and
 * kept by volumeControl across tracks.
 */
public final class Screens {
    static boolean soundEnabled;
    static int level;
    static final VolumeControl volumeControl = new Volume();
    private static Player player;
    private static int track = -1;

    static void init() {
        stop();
        track = -1;
    }

    static void playMusic(int state) {
        int wanted = state == 9 ? 5 : state;
        if (!soundEnabled || wanted == track && player != null) {
            return;
        }
        stop();
        track = wanted;
        if (wanted != 3 && wanted != 4 && wanted != 5 && wanted != 10) {
            return;
        }
        try {
            player = Manager.createPlayer("".getClass().getResourceAsStream("/res/m" + wanted + ".mid"), "audio/midi");
            player.realize();
            player.setLoopCount(-1);
            volumeControl.setLevel(level);
            player.start();
        } catch (Exception e) {
            System.out.println("music " + wanted + " : " + e);
            player = null;
        }
    }

    static void stop() {
        if (player != null) {
            player.close();
            player = null;
        }
        track = -1;
    }

    /** Changes the volume by step, within 0..100. */
    static void setVolume(int step) {
        volumeControl.setLevel(Math.max(0, Math.min(100, level + step)));
    }

    /** The music volume; it reaches the playing track's own control when the device has one. */
    private static final class Volume implements VolumeControl {
        private boolean muted;

        public int setLevel(int value) {
            level = value;
            VolumeControl control = player == null ? null : (VolumeControl) player.getControl("VolumeControl");
            if (control != null) {
                control.setLevel(value);
            }
            return level;
        }

        public int getLevel() {
            return level;
        }

        public void setMute(boolean mute) {
            muted = mute;
        }

        public boolean isMuted() {
            return muted;
        }
    }
}
