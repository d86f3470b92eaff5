/*
 * Draws a full-screen background with a second image in the bottom-right corner. When the 0x10000
 * key bit is set, update shows the ScreenManager dialog, enables cleanup and sets target state 7.
 */
package com.evrarex.action;

import app.screen.Screen;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class IntroScreen implements Screen
{
	private Image background;

	private Image jumpImage;

	private Font font;

	private int timer;

	public IntroScreen()
	{
		new Vector();
		font = Font.getFont(0, 0, Font.SIZE_LARGE);
		background = ResourceLoader.loadImage("/CG.png");
		jumpImage = ResourceLoader.loadImage("/img_jump.png");
	}

	@Override
	public final void paint(Graphics g)
	{
		g.setFont(font);
		g.setClip(0, 0, 240, 320);
		g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
		// Each offset is the image's own size, so the image's bottom-right corner lands exactly at
		// (240, 320).
		g.drawImage(jumpImage, 240 - jumpImage.getWidth(), 320 - jumpImage.getHeight(), Graphics.TOP | Graphics.LEFT);
	}

	@Override
	public final void update()
	{
		// In this class timer changes only here, so this key press is what triggers the switch.
		if ((GameCanvas.pressedKeys & 0x10000) != 0)
		{
			timer = 200;
		}
		// Setting timer to 200 and then testing >= 200 makes the switch happen in the same update
		// call; resetting it to 0 stops the next call from switching again without a new press.
		if (timer >= 200)
		{
			timer = 0;

			ScreenManager.showDialog();
			ScreenManager.enableCleanup();
			ScreenManager.setTargetState(7);
		}
	}

	/**
	 * Only background is dropped; jumpImage stays referenced.
	 */
	public final void dispose()
	{
		background = null;
		System.out.println("clean resource in game_intro_screen");
		System.gc();
	}

}
