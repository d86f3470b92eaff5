package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The game's canvas and loop: every 50 ms it latches the keys, updates the current scene and
 * paints it.
 */
public final class GameCanvas extends Canvas implements Runnable {
	public static boolean musicOn = true;
	/** Keys held down now, for movement that lasts while a key is held. */
	public static int heldKeys;
	private static int pendingKeys;

	private Thread loop;

	public GameCanvas(MainMIDlet app, GameMidlet game) {
		setFullScreenMode(true);
	}

	/** The loop starts once the canvas is on screen, when the MIDlet's resources can be read. */
	protected final void showNotify() {
		if (loop == null) {
			loop = new Thread(this);
			loop.start();
		}
	}

	protected final void keyPressed(int keyCode) {
		pendingKeys |= Marker.keyToBit(keyCode);
		heldKeys |= Marker.keyToBit(keyCode);
	}

	protected final void keyReleased(int keyCode) {
		heldKeys &= ~Marker.keyToBit(keyCode);
	}

	public final void paint(Graphics g) {
		g.setClip(0, 0, getWidth(), getHeight());
		SceneManager.paint(g);
	}

	public final void run() {
		while (true) {
			long start = System.currentTimeMillis();
			GameMidlet.keyState = pendingKeys;
			pendingKeys = 0;
			SceneManager.update();
			repaint();
			serviceRepaints();
			long spent = System.currentTimeMillis() - start;
			if (spent < 50) {
				try {
					Thread.sleep(50 - spent);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
