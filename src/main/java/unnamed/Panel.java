package unnamed;

import javax.microedition.lcdui.Graphics;

/** The framed text panel of the help screens; it remembers where it was last drawn. */
public final class Panel {
	private int x, y, width, height;

	public final void draw(Graphics g, int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		g.setColor(20, 20, 80);
		g.fillRect(x, y, width, height);
		g.setColor(255, 255, 255);
		g.drawRect(x, y, width - 1, height - 1);
	}

	public final int getX() {
		return x;
	}

	public final int getY() {
		return y;
	}

	public final int getWidth() {
		return width;
	}

	public final int getHeight() {
		return height;
	}
}
