package game.save;

import com.zaldarel.AnimatedSprite;
import com.evrarex.GraphicsUtil;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Manages floating numbers that rise on screen.
 * Supports up to 20 simultaneous floating numbers.
 * Numbers rise at a fixed speed and disappear after more than 100 pixels of travel
 * or once they fall behind the left edge of the view.
 */
public final class FloatingNumbers {

	private Vector resourcePaths;
	private AnimatedSprite digitFont;
	private int cameraX;
	private int cameraY;
	private int[] numberX;
	private int[] numberY;
	private int[] startY;
	/**
	 * Negative because screen Y grows downward. After 13 updates a number has travelled 104 px, so
	 * the next update deactivates it.
	 */
	private int riseSpeed = -8;
	private int tick = 0;
	private int[] active;
	private int[] values;
	private int digitSpacing = 10;
	private int[] frames;

	/** Initialize the digit font sprite and set up the 20 number arrays. */
	public FloatingNumbers() {
		resourcePaths = new Vector();
		resourcePaths.addElement("/num/num.anu");
		resourcePaths.addElement("/num/1.png");
		resourcePaths.addElement("/num/2.png");
		resourcePaths.addElement("/num/3.png");
		resourcePaths.addElement("/num/4.png");
		digitFont = new AnimatedSprite(GraphicsUtil.loadSprite(resourcePaths), 0, 0);
		numberX = new int[20];
		numberY = new int[20];
		active = new int[20];
		startY = new int[20];
		values = new int[20];
		frames = new int[20];
	}

	/** Update all active numbers: rise upward, deactivate after 100px of travel or when left of the view.
	 */
	public final void updateNumbers(int cameraX, int cameraY) {
		this.cameraX = cameraX;
		this.cameraY = cameraY;
		for (int i = 0; i < 20; i++) {
			if (active[i] == 1) {
				// Keeps a number while it has risen 100 px or less and sits no more than 10 px
				// left of the camera.
				if (startY[i] - numberY[i] <= 100 && numberX[i] >= this.cameraX - 10) {
					numberY[i] += riseSpeed;
					numberX[i] = numberX[i];
				} else {
					active[i] = 0;
					startY[i] = 0;
					numberY[i] = 0;
					numberX[i] = 0;
				}
			}
		}
	}

	/** Draw all active floating numbers: a leading symbol (index 10) followed by their digits. */
	public final void drawNumbers(Graphics graphics) {
		int hundreds = 0;
		int tens = 0;
		int ones = 0;
		for (int i = 0; i < 20; i++) {
			if (active[i] == 1) {
				digitFont.setFrame(frames[i]);
				// Example: 347 splits into 3, 4 and 7. With 105, the tens digit 0 is still drawn
				// because the hundreds digit is non-zero.
				hundreds = values[i] / 100;
				tens = (values[i] - hundreds * 100) / 10;
				ones = values[i] - hundreds * 100 - tens * 10;
				digitFont.setFrame(10);
				// The symbol sits 15 px left of the number's X, and the digits follow at offsets
				// 0, digitSpacing and 2 * digitSpacing.
				digitFont.setX(numberX[i] - cameraX - 15);
				digitFont.setY(numberY[i] - cameraY);
				digitFont.draw(graphics);
				if (hundreds != 0) {
					digitFont.setFrame(hundreds);
					digitFont.setX(numberX[i] - cameraX);
					digitFont.setY(numberY[i] - cameraY);
					digitFont.draw(graphics);
				}
				if (hundreds == 0 && tens != 0) {
					digitFont.setFrame(tens);
					digitFont.setX(numberX[i] - cameraX + digitSpacing);
					digitFont.setY(numberY[i] - cameraY);
					digitFont.draw(graphics);
				}
				if (hundreds != 0) {
					digitFont.setFrame(tens);
					digitFont.setX(numberX[i] - cameraX + digitSpacing);
					digitFont.setY(numberY[i] - cameraY);
					digitFont.draw(graphics);
				}
				digitFont.setFrame(ones);
				// The ones digit is always drawn in the third column, so shorter numbers leave the
				// earlier columns empty.
				digitFont.setX(numberX[i] - cameraX + 2 * digitSpacing);
				digitFont.setY(numberY[i] - cameraY);
				digitFont.draw(graphics);
			}
		}
	}

	/**
	 * Spawn a floating number at the given position in the first inactive
	 * slot. Does nothing if all slots are in use.
	 */
	public final void spawnNumber(int x, int y, int value, int frame) {
		// Reuses the lowest free slot. When all 20 slots are active, the new number is dropped.
		for (int i = 0; i < 20; i++) {
			if (active[i] == 0) {
				active[i] = 1;
				numberX[i] = x;
				numberY[i] = y;
				startY[i] = y;
				values[i] = value;
				frames[i] = frame;
				return;
			}
		}
	}
}
