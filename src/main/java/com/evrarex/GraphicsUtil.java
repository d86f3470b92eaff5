/*
 * Static helpers for loading sprite sets and images and for drawing text in one small plain system
 * font. Both loaders catch any exception, print it and return null, so callers must check the
 * result.
 */
package com.evrarex;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.zaldarel.SpriteData;
import com.zaldarel.SpriteLoader;

public final class GraphicsUtil {
	private static ImageCache spriteLoader;
	private static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	public static SpriteData loadSprite(Vector v) {
		SpriteData sprite = null;
		try {
			// The cache is built from the whole path list, while SpriteLoader is given only the
			// first entry; the static reference is dropped after loading.
			spriteLoader = new ImageCache(v);
			sprite = SpriteLoader.load(
					v.elementAt(0).toString(), true, spriteLoader);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("load sprite "
					+ v.elementAt(0).toString() + "error");
		}
		 spriteLoader = null;// 释放
		return sprite;
	}
	public static Image loadImage(String filename) {
		Image img = null;
		try {
			img = Image.createImage(filename);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("load image error of image:" + filename);
		}
		return img;
	}
	/**
	 * Draws the string four times, shifted one pixel left, right, up and down in outlineCol, then
	 * once in col on top, giving a one-pixel outline.
	 */
	public static void drawOutlinedText(Graphics g, String s, int x, int y, int anchor, int col, int outlineCol) {
		g.setFont(font);
		g.setColor(outlineCol);
		g.drawString(s, x - 1, y, anchor);
		g.drawString(s, x + 1, y, anchor);
		g.drawString(s, x, y - 1, anchor);
		g.drawString(s, x, y + 1, anchor);
		g.setColor(col);
		g.drawString(s, x, y, anchor);
	}
	public static void drawText(Graphics g, String s, int x, int y, int anchor, int col) {
		g.setFont(font);
		g.setColor(col);
		g.drawString(s, x, y, anchor);
	}
	public static int getFontHeight() {
		return font.getHeight();
	}
	public static int[] getFontSize() {
		int[] s = new int[2];
		// The width of one wide CJK character serves as the cell width for laying out text.
		s[0] = font.charWidth('哎');
		s[1] = font.getHeight();
		return s;
	}
}
