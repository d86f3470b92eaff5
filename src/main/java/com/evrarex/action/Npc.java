/*
 * Shows one NPC sprite at level coordinates and runs a small state machine. The NPC moves from
 * idle to talk when the player comes near, back to idle when the player leaves, and to agree when
 * a key is pressed. state is static, so every Npc instance shares it: the constructor resets it
 * for all of them, and isConfirmed and resetState act on the whole class. update must run before
 * draw each frame, because draw uses the camera offsets cached by update.
 */
package com.evrarex.action;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import com.zaldarel.SpriteData;
import com.zaldarel.AnimatedSprite;

public final class Npc
{
	private int x;

	private int y;

	/**
	 * The proximity box spans x to x+width horizontally and y-height to y vertically, so y is the
	 * NPC's bottom edge.
	 */
	private int width = 42;

	private int height = 71;

	private AnimatedSprite npcSprite;

	private SpriteData npcImage;

	private Vector npcFiles;

	private static int state = 0;

	/**
	 * This starts at 0, the same as STATE_IDLE, so the first update switches no animation; the
	 * constructor has already selected animation 0.
	 */
	private int lastState;

	private int cameraX;

	private int cameraY;

	private static final int STATE_IDLE = 0;

	private static final int STATE_TALK = 1;

	private static final int STATE_AGREE = 2;

	public Npc(int x, int y, int type)
	{
		state = STATE_IDLE;
		npcFiles = new Vector();
		this.x = x;
		this.y = y;
		String anuFile = "/npc/npc" + type + ".anu";
		String pngFile = "/npc/npc" + type + ".png";
		npcFiles.addElement(anuFile);
		npcFiles.addElement(pngFile);
		npcImage = ResourceLoader.loadSprite(npcFiles);
		npcSprite = new AnimatedSprite(npcImage, x, y);
		npcSprite.setAnimation(0);
		npcSprite.setFrame(0);
	}
	public final void update(int playerX, int playerY, int cameraX, int cameraY)
	{
		this.cameraX = cameraX;
		this.cameraY = cameraY;
		// STATE_AGREE has no case, so it persists until resetState is called.
		switch (state)
		{
		case STATE_IDLE:
			// The idle trigger zone is 50 px wider on each side. For example, with x=100, playerX
			// must be between 50 and 192, and playerY-20 must be between y-71 and y.
			if (playerX + 50 >= x && playerX <= x + width + 50
					&& playerY - 20 >= y - height && playerY - 20 <= y)
			{
				state = STATE_TALK;
			}
			break;
		case STATE_TALK:
			// The talk zone is narrower, covering playerX from x-30 to x+42, so the player must
			// come closer to stay in talk state than to enter it.
			if (playerX + 30 >= x && playerX <= x + width
					&& playerY - 20 >= y - height && playerY - 20 <= y)
			{
				state = STATE_TALK;
			}
			else
			{
				state = STATE_IDLE;
			}
			// This is checked after the proximity test, so a key press in the same frame promotes
			// the NPC to agree even if the player just stepped out of range.
			if ((GameCanvas.pressedKeys & 0x4000) != 0 || (GameCanvas.pressedKeys & 0x20) != 0)
			{
				state = STATE_AGREE;
			}
			break;
		}
		// The animation is changed only on a transition, so a running animation is not restarted
		// every frame; only idle also rewinds to frame 0.
		if (lastState != state)
		{
			switch (state)
			{
			case STATE_IDLE:
				npcSprite.setAnimation(0);
				npcSprite.setFrame(0);
				break;
			case STATE_TALK:
				npcSprite.setAnimation(1);
				break;
			case STATE_AGREE:
				npcSprite.setAnimation(2);
				break;
			}
			lastState = state;
		}
		npcSprite.update();
		npcSprite.setX(x - this.cameraX);
		npcSprite.setY(y - this.cameraY);
	}

	public final void draw(Graphics g)
	{
		if (state == STATE_TALK)
		{
			g.setColor(0, 0, 200);
			g.drawString("ok", x - this.cameraX + 20, y - this.cameraY - 80, Graphics.TOP | Graphics.LEFT);
		}
		npcSprite.draw(g);
	}

	public final void dispose()
	{
		npcSprite.release();
		npcSprite = null;
		System.gc();
	}

	public static boolean isConfirmed()
	{
		if (state == STATE_AGREE)
		{
			return true;
		}
		return false;
	}

	public static void resetState()
	{
		state = STATE_IDLE;
	}
}
