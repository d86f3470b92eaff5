package unnamed;

import app.screen.Screen;

import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Switches between the game's scenes and plays its music. Scenes are built on first request and
 * kept; setScene only asks for a switch, which happens at the start of the next update.
 * Scenes: 0 boot page, 1 boot music page, 2 main menu, 4 help, 7 level select and play, 8 about,
 * 10 exit confirm, 12 game-channel link.
 */
public final class SceneManager {
	private static final Screen[] scenes = new Screen[13];
	/** The boot page: the music page while music is on, else the blank page. */
	private static int current = GameCanvas.musicOn ? 1 : 0;
	private static int requested = current;
	private static boolean dropLeaving;
	private static boolean dropTarget;
	private static Player music;

	public static void setScene(int scene) {
		requested = scene;
	}

	/** The scene being left is dropped at the switch, so it is built anew next time. */
	public static void clearCache() {
		dropLeaving = true;
	}

	public static void reset() {
		dropLeaving = true;
	}

	/** Leaving the game: the level and its overlays are dropped at the switch. */
	public static void loadScene() {
		dropLeaving = true;
	}

	/** The scene asked for starts anew instead of where it was left. */
	public static void startScene() {
		dropTarget = true;
	}

	static void update() {
		if (requested != current) {
			if (dropLeaving) {
				scenes[current] = null;
			}
			if (dropTarget) {
				scenes[requested] = null;
			}
			dropLeaving = false;
			dropTarget = false;
			current = requested;
		}
		if (scenes[current] == null) {
			scenes[current] = create(current);
		}
		scenes[current].update();
	}

	static void paint(Graphics g) {
		if (scenes[current] != null) {
			scenes[current].paint(g);
		}
	}

	private static Screen create(int scene) {
		switch (scene) {
		case 0: return new BlankScreen();
		case 1: return new MusicScreen();
		case 2: return new MenuScreen();
		case 4: return new HelpScreen();
		case 7: return new LevelProgress();
		case 8: return new AboutScreen();
		case 10: return new ExitConfirmScreen();
		default: return new GameLinkScreen();
		}
	}

	/** Starts the looping background music when music is on. */
	public static void playMusic() {
		if (!GameCanvas.musicOn || music != null) {
			return;
		}
		try {
			InputStream in = SceneManager.class.getResourceAsStream("/music.mid");
			music = Manager.createPlayer(in, "audio/midi");
			music.setLoopCount(-1);
			music.start();
		} catch (Exception e) {
			e.printStackTrace();
			music = null;
		}
	}

	public static void enableSound() {
		GameCanvas.musicOn = true;
		playMusic();
	}

	public static void disableSound() {
		GameCanvas.musicOn = false;
		if (music != null) {
			music.close();
			music = null;
		}
	}
}
