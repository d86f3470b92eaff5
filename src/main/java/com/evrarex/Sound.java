package com.evrarex;

import javax.microedition.media.Manager;

/**
 * The mahjong table's sounds, played as short tones through MMAPI; the longest lasts 0.4 s, so
 * none is still playing once the game is hidden.
 */
public final class Sound {
    private void tone(int note, int millis) {
        try {
            Manager.playTone(note, millis, 80);
        } catch (Exception e) {
            // a device without tones stays silent
        }
    }

    public final void playTile() {
        tone(72, 60);
    }

    public final void playDeal() {
        tone(64, 120);
    }

    public final void playClaim() {
        tone(76, 150);
    }

    public final void playDiscard() {
        tone(69, 150);
    }

    public final void playKong() {
        tone(79, 200);
    }

    public final void playWin() {
        tone(84, 400);
    }

    /** A tone cannot be cut short, and the longest lasts 0.4 s: nothing is left playing. */
    public final void stop() {
    }

}
