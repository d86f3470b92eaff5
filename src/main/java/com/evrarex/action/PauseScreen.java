package com.evrarex.action;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class PauseScreen
{
	private String pauseText;

	private Font pauseFont;

	public PauseScreen()
	{
		pauseText = "游戏暂停";
		pauseFont = Font.getFont(0, 0, Font.SIZE_SMALL);
	}

	public final void drawPauseText(Graphics g)
	{
		g.setFont(pauseFont);
		g.setColor(0);
		// Four black copies offset by 1 px, then white on top, give an outline. The text is four
		// characters, so x starts two widths left of 120. Example: width 12 gives x 96, spanning
		// 96 to 144.
		g.drawString(pauseText, 120 - 2 * pauseFont.charWidth('游') + 1, 160 - pauseFont.getHeight(), Graphics.TOP | Graphics.LEFT);
		g.drawString(pauseText, 120 - 2 * pauseFont.charWidth('游') - 1, 160 - pauseFont.getHeight(), Graphics.TOP | Graphics.LEFT);
		g.drawString(pauseText, 120 - 2 * pauseFont.charWidth('游'), 160 - pauseFont.getHeight() + 1, Graphics.TOP | Graphics.LEFT);
		g.drawString(pauseText, 120 - 2 * pauseFont.charWidth('游'), 160 - pauseFont.getHeight() - 1, Graphics.TOP | Graphics.LEFT);
		g.setColor(255, 255, 255);
		g.drawString(pauseText, 120 - 2 * pauseFont.charWidth('游'), 160 - pauseFont.getHeight(), Graphics.TOP | Graphics.LEFT);
	}

}
