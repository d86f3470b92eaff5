package com.evrarex.action;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import com.zaldarel.AnimatedSprite;

/**
 * Door sprite placed from the level data file, plus a 20x40 hit box. The box's bottom-left corner
 * is the door position, and the box is sent to GameScreen on every update.
 */
public final class Door
{
	private int doorX;

	private int doorY;

	private int hitTop;//判定

	private int hitBottom;

	private int hitLeft;

	private int hitRight;

	private int hitWidth;

	private int hitHeight;

	private Vector doorFiles;

	private boolean open = false;

	private boolean lastOpen = false;
	
	private AnimatedSprite doorSprite;

	public Door(int level) {
		loadDoorData(level);
		
		//加载
		if (doorFiles == null) {
			doorFiles = new Vector();
			doorFiles.addElement("/door/door.anu");
			doorFiles.addElement("/door/door.png");
			doorFiles.addElement("/door/arrow.png");
		}
		if (doorSprite==null) {
			doorSprite = new AnimatedSprite(ResourceLoader.loadSprite(doorFiles), doorX, doorY);
			
			doorSprite.setAnimation(0);
			doorSprite.setFrame(0);
		}
		// Example: a door at (100, 300) gives top 260, bottom 300, left 100, right 120.
		hitWidth = 20;
		hitHeight = 40;
		hitTop = doorY - hitHeight;
		hitBottom = doorY;
		hitLeft = doorX;
		hitRight = doorX + hitWidth;
	}

	private void loadDoorData(int level)
	{
		try
		{
			int doorCount;
			DataInputStream in;
			InputStream is = getClass().getResourceAsStream("/npc_data/npc" + level + ".data");
			// Layout is a count followed by three ints per entry. Those entries are read and
			// dropped so the stream reaches the door fields after the heroine's start (two ints,
			// read by Heroine).
			if ((doorCount = (in = new DataInputStream(is)).readInt()) != 0)
			{
				for (int i = 0; i < doorCount; i++)
				{
					in.readInt();// int npcId
					in.readInt();// int x
					in.readInt();// int y
				}
			}
			in.readInt();
			in.readInt();
			doorX = in.readInt();
			// Shifted down 25 px, the same offset NpcManager adds to NPC y.
			doorY = in.readInt() + 25;
			in.close();
			is.close();
		}
		catch (Exception e3)
		{
			// On failure the position fields not yet read stay 0.
			System.out.println("load door data error");
			e3.printStackTrace();
		}
	}

	public final void updateDoor(int cameraX, int cameraY)
	{
		// The sequence is reset only when the flag changes, so the animation is not restarted
		// every frame.
		if (open != lastOpen)
		{
			if (open)
			{
				doorSprite.setAnimation(1);
				doorSprite.setFrame(0);
			}
			else
			{
				doorSprite.setAnimation(0);
				doorSprite.setFrame(0);
			}
			lastOpen = open;
		}
		doorSprite.setX(doorX - cameraX);
		doorSprite.setY(doorY - cameraY);
		doorSprite.update();

		hitTop = doorY - hitHeight;
		hitBottom = doorY;
		hitLeft = doorX;
		hitRight = doorX + hitWidth;
		// report the door's hit box to the game screen
		GameScreen.handleEvent(4, 1, new int[]
		{
			hitTop, hitBottom, hitLeft, hitRight
		});
	}

	public final void drawDoor(Graphics g)
	{
		doorSprite.draw(g);
	}

	public final void setOpen(boolean isOpen)
	{
		open = isOpen;
	}
}
