package unnamed;

/**
 * The game's shared input and MIDlet: keyState holds the keys newly pressed this frame, as
 * Marker.keyToBit bits; the canvas latches it once per frame.
 */
public final class GameMidlet {
	public static int keyState;
	public static MainMIDlet midlet;

	public GameMidlet(MainMIDlet app) {
		midlet = app;
	}

	/** Back to play: the key that resumed is dropped so the game does not act on it too. */
	public static void resume() {
		keyState = 0;
	}
}
