package app.ru;

import com.evrarex.GameManager;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/** The Russian edition's start: the shooter's scenes with this part's screens in place of their twins. */
public class MainMIDlet extends MIDlet {
    private final GameCanvas canvas;

    public MainMIDlet() {
        GameManager.russian = true;
        canvas = new GameCanvas(this);
    }

    protected void destroyApp(boolean unconditional) {}

    protected void pauseApp() {}

    protected void startApp() {
        Display.getDisplay(this).setCurrent(canvas);
    }

    public final void quit() {
        notifyDestroyed();
    }
}
