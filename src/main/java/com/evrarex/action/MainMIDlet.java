package com.evrarex.action;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MainMIDlet extends MIDlet {

    private GameCanvas gameCanvas;
    private MainMIDlet midlet = this;

    public MainMIDlet() {
        // The canvas is built once here and shown again on every startApp call.
        gameCanvas = new GameCanvas(midlet);
    }

    protected void destroyApp(boolean unconditional) {
    }

    protected void pauseApp() {
    }

    protected void startApp() {
        Display.getDisplay(this).setCurrent(gameCanvas);
    }

    /**
     * Any exception raised while shutting down is printed and logged to the console instead of
     * reaching the caller.
     */
    final void quit() {
        try {
            this.notifyDestroyed();
            this.destroyApp(true);
            this.midlet = null;
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("quit error");
        }
    }
}
