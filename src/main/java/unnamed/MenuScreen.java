/*
 * Runs the main menu: update moves a cursor that wraps over the five entries when either of two
 * key bits is set in GameMidlet.keyState, and on a confirm bit asks SceneManager for the scene
 * paired with the entry. paint fills a 240x320 screen and draws the entries centred, with the
 * chosen one in yellow.
 */
package unnamed;

import app.screen.Screen;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** The main menu, scene 2: start game, help, about, game channel, exit. */
public final class MenuScreen implements Screen {
	private static final String[] ENTRIES = {"开始游戏", "帮助", "关于", "游戏频道", "退出"};
	private static final int[] SCENES = {7, 4, 8, 12, 10};
	private int selected;
	private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);

	public final void update() {
		if ((GameMidlet.keyState & 0x400) != 0 || (GameMidlet.keyState & 0x4) != 0) {
			// Adding length - 1 before the modulo keeps the result non-negative: from entry 0 it
			// gives (0 + 4) % 5 = 4, the last entry.
			selected = (selected + ENTRIES.length - 1) % ENTRIES.length;
		}
		if ((GameMidlet.keyState & 0x800) != 0 || (GameMidlet.keyState & 0x100) != 0) {
			selected = (selected + 1) % ENTRIES.length;
		}
		if ((GameMidlet.keyState & 0x4000) != 0 || (GameMidlet.keyState & 0x20) != 0) {
			// ENTRIES and SCENES are parallel by index, so entry 3 asks for scene 12. The switch
			// happens only at SceneManager's next update.
			SceneManager.setScene(SCENES[selected]);
		}
	}

	public final void paint(Graphics g) {
		g.setColor(43, 43, 138);
		g.fillRect(0, 0, 240, 320);
		g.setFont(font);
		for (int i = 0; i < ENTRIES.length; i++) {
			g.setColor(i == selected ? 0xFFFF00 : 0xFFFFFF);
			g.drawString(ENTRIES[i], 120, 100 + i * (font.getHeight() + 10), Graphics.TOP | Graphics.HCENTER);
		}
	}
}
