package com.evrarex.rpg;

/** Started once by the MIDlet after the canvas exists: it starts the play-time clock. */
public final class Bootstrap {
    private static final Bootstrap instance = new Bootstrap();

    static Bootstrap getInstance() {
        return instance;
    }

    void start() {
        GameCanvas.startTimer();
    }
}
