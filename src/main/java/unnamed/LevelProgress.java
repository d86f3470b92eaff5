package unnamed;

import app.screen.Screen;

import com.evrarex.GraphicsUtil;
import com.zaldarel.SpriteData;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * The game world, scene 7: the level select, then level n with its hero, ladders, enemies,
 * markers and camera. A level is passed when the hero has frozen every marker (every corner of
 * the map) and failed when the hero touches a walking enemy, jumps on a horned one or falls off
 * the map. GameScreen shows the overlay of the current mode every frame.
 * Level files /level/n.txt are rows of tiles: '#' ground, 'H' ladder, 'P' the hero's start,
 * 'M' a marker, '0'-'5' an enemy of that type, anything else empty.
 */
public final class LevelProgress implements Screen {
	private static final int PLAY = 0, FAIL = 1, PAUSE = 2, MENU = 3, CHOOSE = 4, PASS = 5, MUSIC = 7;
	private static final int TILE = 20, HERO = 20, LEVELS = 25;
	private static final String STORE = "unlocked";

	public static int mapWidth, mapHeight;
	public static Table enemyTable;

	private static int level, mode;
	private static byte[][] tiles;
	private static int heroX, heroY, speedX, speedY, facing = 1, frame;
	private static boolean onGround, climbing;
	private static int enemyCount;
	private static EnemyManager enemies;
	private static Marker[] markers;
	private static int markerIndex, frozenMarkers;
	private static Camera camera;
	private static int unlocked;
	private static GameScreen overlay;
	private static Image heroImage, groundImage, ladderImage;

	/** Per-enemy rows; column 0 is the enemy's state (Enemy.WALK or Enemy.FROZEN). */
	public static final class Table {
		private final int[][] rows;

		Table(int count) {
			rows = new int[count][1];
		}

		public final int lookup(int id, int column) {
			return rows[id][column];
		}
	}

	public LevelProgress() {
		mode = CHOOSE;
		heroImage = GraphicsUtil.loadImage("/level/hero.png");
		groundImage = GraphicsUtil.loadImage("/level/ground.png");
		ladderImage = GraphicsUtil.loadImage("/level/ladder.png");
		overlay = new GameScreen();
	}

	public final void update() {
		if (mode == PLAY) {
			play();
		}
		// The music page closes on either soft key, in GameScreen and here alike.
		if (mode == MUSIC && (GameMidlet.keyState & 0x18000) != 0) {
			mode = PLAY;
		}
		overlay.changeState(mode);
	}

	public final void paint(Graphics g) {
		g.setColor(150, 200, 240);
		g.fillRect(0, 0, 240, 320);
		if (mode != CHOOSE && tiles != null) {
			int cx = camera.getX(), cy = camera.getY();
			for (int c = 0; c < tiles.length; c++) {
				for (int r = 0; r < tiles[c].length; r++) {
					if (tiles[c][r] == '#') {
						g.drawImage(groundImage, c * TILE - cx, r * TILE - cy, Graphics.TOP | Graphics.LEFT);
					} else if (tiles[c][r] == 'H') {
						g.drawImage(ladderImage, c * TILE - cx, r * TILE - cy, Graphics.TOP | Graphics.LEFT);
					}
				}
			}
			for (int i = 0; i < markers.length; i++) {
				markers[i].paint(g);
			}
			enemies.paint(g);
			g.drawImage(heroImage, heroX - cx, heroY - cy, Graphics.TOP | Graphics.LEFT);
		}
		overlay.paint(g);
	}

	public static int getLevel() {
		return level;
	}

	public static void resume() {
		mode = PLAY;
	}

	/** Loads level n from its file and starts it. */
	public static void loadLevel(int n) {
		level = n;
		Vector rowsRead = readRows("/level/" + n + ".txt");
		int rows = rowsRead.size();
		int cols = ((String) rowsRead.elementAt(0)).length();
		tiles = new byte[cols][rows];
		int[] xs = new int[cols * rows], ys = new int[cols * rows], types = new int[cols * rows];
		Vector markerPlaces = new Vector();
		enemyCount = 0;
		for (int r = 0; r < rows; r++) {
			String line = (String) rowsRead.elementAt(r);
			for (int c = 0; c < cols && c < line.length(); c++) {
				char t = line.charAt(c);
				if (t == '#' || t == 'H') {
					tiles[c][r] = (byte) t;
				} else if (t == 'P') {
					heroX = c * TILE;
					heroY = r * TILE;
				} else if (t == 'M') {
					markerPlaces.addElement(new int[] {c * TILE, r * TILE});
				} else if (t >= '0' && t <= '5') {
					xs[enemyCount] = c * TILE;
					ys[enemyCount] = r * TILE;
					types[enemyCount++] = t - '0';
				}
			}
		}
		mapWidth = cols * TILE;
		mapHeight = rows * TILE;
		enemyTable = new Table(enemyCount);
		if (enemies == null) {
			enemies = new EnemyManager(enemyCount, xs, ys, types);
		} else {
			enemies.reset(enemyCount, xs, ys, types);
		}
		Vector paths = new Vector();
		paths.addElement("/marker/1.anu");
		paths.addElement("/marker/1.png");
		SpriteData pack = GraphicsUtil.loadSprite(paths);
		markers = new Marker[markerPlaces.size()];
		for (int i = 0; i < markers.length; i++) {
			int[] p = (int[]) markerPlaces.elementAt(i);
			markers[i] = new Marker(pack, p[0], p[1], 0);
		}
		frozenMarkers = 0;
		speedX = 0;
		speedY = 0;
		facing = 1;
		climbing = false;
		onGround = false;
		camera = new Camera(0, 0);
		camera.update(heroX, heroY);
		mode = PLAY;
	}

	private static Vector readRows(String path) {
		Vector rows = new Vector();
		try {
			InputStream in = LevelProgress.class.getResourceAsStream(path);
			StringBuffer line = new StringBuffer();
			int b;
			while ((b = in.read()) != -1) {
				if (b == '\n') {
					rows.addElement(line.toString());
					line.setLength(0);
				} else if (b != '\r') {
					line.append((char) b);
				}
			}
			if (line.length() > 0) {
				rows.addElement(line.toString());
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rows;
	}

	/** Unlocks level n (kept in the record store) and starts it. */
	public static void unlock(int n) {
		saveUnlocked(n);
		loadLevel(n);
	}

	public static int getUnlockedCount() {
		if (unlocked == 0) {
			unlocked = 1;
			try {
				RecordStore rs = RecordStore.openRecordStore(STORE, true);
				if (rs.getNumRecords() > 0) {
					unlocked = new DataInputStream(new java.io.ByteArrayInputStream(rs.getRecord(1))).readInt();
				}
				rs.closeRecordStore();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return unlocked;
	}

	private static void saveUnlocked(int n) {
		if (n <= getUnlockedCount() || n > LEVELS) {
			return;
		}
		unlocked = n;
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			new DataOutputStream(bytes).writeInt(n);
			byte[] data = bytes.toByteArray();
			RecordStore rs = RecordStore.openRecordStore(STORE, true);
			if (rs.getNumRecords() > 0) {
				rs.setRecord(1, data, 0, data.length);
			} else {
				rs.addRecord(data, 0, data.length);
			}
			rs.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Receives a box {top, bottom, left, right, kind} from the world's objects. Channel 2 is the
	 * marker being placed: the hero touching it freezes it.
	 */
	public static void sendData(int channel, int[] box) {
		if (channel == 2 && overlaps(box[2], box[0], box[3] - box[2], box[1] - box[0])) {
			markers[markerIndex].hide();
			frozenMarkers++;
		}
	}

	private static boolean overlaps(int x, int y, int w, int h) {
		return heroX < x + w && x < heroX + HERO && heroY < y + h && y < heroY + HERO;
	}

	private static byte tileAt(int px, int py) {
		if (px < 0 || py < 0 || px >= mapWidth || py >= mapHeight) {
			return px < 0 || px >= mapWidth ? (byte) '#' : 0;
		}
		return tiles[px / TILE][py / TILE];
	}

	/** Ground, or the map's side edges. */
	public static boolean isSolid(int px, int py) {
		return tileAt(px, py) == '#';
	}

	private static boolean onLadder() {
		return tileAt(heroX + HERO / 2, heroY + HERO / 2) == 'H';
	}

	/** The top of a ladder carries the hero unless he climbs down. */
	private static boolean ladderTop(int px, int py) {
		return tileAt(px, py) == 'H' && tileAt(px, py - TILE) != 'H';
	}

	private static void play() {
		int keys = GameMidlet.keyState;
		int held = GameCanvas.heldKeys;
		if ((keys & 0x8000) != 0) {
			mode = PAUSE;
			return;
		}
		if ((keys & 0x10000) != 0) {
			mode = MENU;
			return;
		}
		if ((keys & 0x1) != 0) {
			mode = MUSIC;
			return;
		}
		frame++;
		boolean up = (held & 0x404) != 0, down = (held & 0x900) != 0;
		if ((keys & 0x404) != 0 && !climbing) {
			if (onLadder()) {
				climbing = true;
			} else if (onGround) {
				speedY = -10;
				onGround = false;
			}
		}
		if (down && !climbing && (onLadder() || ladderTop(heroX + HERO / 2, heroY + HERO))) {
			climbing = true;
		}
		if (climbing) {
			// He climbs in the ladder's column, so he passes through its gap in the ground above.
			heroX = (heroX + HERO / 2) / TILE * TILE;
			speedX = 0;
			speedY = up ? -3 : down ? 3 : 0;
			if (!onLadder() && !ladderTop(heroX + HERO / 2, heroY + HERO)) {
				climbing = false;
			}
		} else {
			if ((held & 0x1010) != 0) {
				speedX = Math.max(speedX - 1, -4);
				facing = 0;
			} else if ((held & 0x2040) != 0) {
				speedX = Math.min(speedX + 1, 4);
				facing = 1;
			} else if (onGround && frame % 3 == 0 && speedX != 0) {
				// The ground is slippery: the hero slows down one step every third frame.
				speedX -= speedX > 0 ? 1 : -1;
			}
			speedY = Math.min(speedY + 1, 8);
		}
		moveX();
		moveY(down);
		touchEnemies();
		if (heroY > mapHeight) {
			mode = FAIL;
			return;
		}
		camera.setDirection(facing);
		camera.update(heroX, heroY);
		for (markerIndex = 0; markerIndex < markers.length; markerIndex++) {
			markers[markerIndex].setScroll(camera.getX(), camera.getY());
		}
		enemies.update(camera.getX(), camera.getY());
		if (mode == PLAY && frozenMarkers == markers.length) {
			saveUnlocked(level + 1);
			mode = PASS;
		}
	}

	private static void moveX() {
		heroX += speedX;
		int edge = speedX > 0 ? heroX + HERO - 1 : heroX;
		if (speedX != 0 && (isSolid(edge, heroY) || isSolid(edge, heroY + HERO - 1))) {
			heroX = speedX > 0 ? edge / TILE * TILE - HERO : (edge / TILE + 1) * TILE;
			speedX = 0;
		}
	}

	private static void moveY(boolean down) {
		heroY += speedY;
		onGround = false;
		if (speedY > 0) {
			int feet = heroY + HERO - 1;
			boolean carried = !climbing && !down && (ladderTop(heroX + 1, feet) || ladderTop(heroX + HERO - 2, feet));
			if (isSolid(heroX + 1, feet) || isSolid(heroX + HERO - 2, feet) || carried && feet % TILE < speedY) {
				heroY = feet / TILE * TILE - HERO;
				speedY = 0;
				onGround = true;
				climbing = false;
			}
		} else if (speedY < 0 && (isSolid(heroX + 1, heroY) || isSolid(heroX + HERO - 2, heroY))) {
			heroY = (heroY / TILE + 1) * TILE;
			speedY = 0;
		}
	}

	/**
	 * Landing on a walking enemy freezes it (the hero bounces off), unless it is horned; any other
	 * touch of a walking enemy ends the level. Frozen enemies carry the hero like ground.
	 */
	private static void touchEnemies() {
		for (int i = 0; i < enemyCount; i++) {
			Enemy e = enemies.getEnemy(i);
			if (e == null || !overlaps(e.getX(), e.getY(), Enemy.SIZE, Enemy.SIZE)) {
				continue;
			}
			boolean fromAbove = speedY > 0 && heroY + HERO - e.getY() <= speedY + 1;
			if (e.isHit()) {
				if (fromAbove) {
					heroY = e.getY() - HERO;
					speedY = 0;
					onGround = true;
				}
			} else if (fromAbove && e.getKind() != Enemy.HORNED) {
				enemyTable.rows[e.getId()][0] = Enemy.FROZEN;
				speedY = -6;
			} else {
				mode = FAIL;
			}
		}
	}
}
