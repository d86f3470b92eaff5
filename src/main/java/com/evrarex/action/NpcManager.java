/*
 * Loads NPC placements for a level and owns the resulting Npc objects, passing update, draw and
 * dispose on to each one in turn. Only level 1 reads data and builds NPCs; for any other level
 * npcCount stays 0, so every loop is skipped and npcList is never accessed.
 */
package com.evrarex.action;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

public final class NpcManager
{
	private int npcCount;

	private int[] npcX;

	private int[] npcY;

	private Npc[] npcList;

	private int[] npcIds;

	public NpcManager(int levelId) {
		loadNpcData(levelId);
		if (levelId == 1) {
			createNpcs();
		}
	}

	private void loadNpcData(int levelId) {
		if (levelId == 1) {
			try {
				InputStream is = getClass().getResourceAsStream("/npc_data/npc1.data");
				DataInputStream in = new DataInputStream(is);
				// The data file holds a count followed by id, x and y as ints for each entry, the
				// same layout that Door skips over.
				npcCount = in.readInt();
				npcIds = new int[npcCount];
				npcX = new int[npcCount];
				npcY = new int[npcCount];
				for (int i = 0; i < npcCount; i++) {
					npcIds[i] = in.readInt();
					npcX[i] = in.readInt();
					// The +25 is the same vertical offset that Door adds to its own y.
					npcY[i] = in.readInt() + 25;
				}
				is.close();
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("load npc data error");
			}
		}
	}

	private void createNpcs()
	{
		npcList = new Npc[npcCount];
		for (int i = 0; i < npcCount; i++)
		{
			npcList[i] = new Npc(npcX[i], npcY[i], npcIds[i]);
		}
	}

	public final void update(int playerX, int playerY, int cameraX, int cameraY)
	{
		for (int i = 0; i < npcCount; i++)
		{
			npcList[i].update(playerX, playerY, cameraX, cameraY);
		}
	}

	public final void draw(Graphics g)
	{
		for (int i = 0; i < npcCount; i++)
		{
			npcList[i].draw(g);
		}
	}

	public final void dispose()
	{
		for (int i = 0; i < npcCount; i++)
		{
			// Entries already disposed are null and skipped, so a second dispose call has no
			// effect.
			if (npcList[i] != null)
			{
				npcList[i].dispose();
				npcList[i] = null;
			}
		}
	}

	/**
	 * Npc.isConfirmed reads the shared static state and does not depend on i. So whenever any NPC
	 * is in agree state and npcCount > 0, the result is 0; otherwise it is -1. The shared state
	 * returns to idle once TalkDialog reports that it is finished.
	 */
	public final int findTalkingNpc() {
		int npcIndex = -1;
		for (int i = 0; i < npcCount; i++)
		{
			if (Npc.isConfirmed())
			{
				npcIndex = i;
				if (TalkDialog.isFinished())
				{
					Npc.resetState();
				}
				break;
			}
		}
		return npcIndex;
	}
}
