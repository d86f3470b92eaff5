package com.evrarex.rpg;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Keeps the running instance for later Display lookups; the canvas is static so it survives pause
 * and resume.
 */
public class Midlet extends MIDlet{
	static Midlet instance;
	private static GameCanvas canvas;
	public Midlet() {
		instance=this;
	}

	public void startApp() {
		// A resume after pauseApp calls startApp again, so the canvas and Bootstrap are only
		// created on the first call.
		if (canvas==null) {
			canvas=new GameCanvas();
			Bootstrap.getInstance().start();
		}
		Display.getDisplay(instance).setCurrent(canvas);
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
	}

}
