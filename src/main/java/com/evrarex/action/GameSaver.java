/*
 * Persists one int, lockState, as record 1 of the RMS store "action_level" and draws a fixed
 * confirmation panel for a completed save. save copies the current level from GameScreen into
 * lockState and writes it, load reads record 1 back into lockState, and resetSave writes zero. A
 * single instance is created lazily through getInstance, and every store access opens the store
 * and closes it again within the same call.
 */
package com.evrarex.action;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

public final class GameSaver
{
	private static GameSaver instance;

	int lockState = 0;

	/**
	 * Creates the shared instance on the first call and returns that same object on every later
	 * call.
	 */
	public static GameSaver getInstance()
	{
		if (instance == null)
		{
			instance = new GameSaver();
		}
		return instance;
	}

	public final void applyLock()
	{
		// The menu state is reset only when bit 0x10000 is set in GameCanvas.pressedKeys;
		// otherwise the call does nothing.
		if ((GameCanvas.pressedKeys & 0x10000) != 0)
		{
			MenuScreen.resetState();
		}
	}

	public final void drawSavedScreen(Graphics g)
	{
		g.setColor(0);
		// Blanks a fixed 240 by 320 area. The grey 104x54 rectangle at (68,133) then shows as a
		// 2-pixel frame around the blue 100x50 panel at (70,135).
		g.fillRect(0, 0, 240, 320);
		g.setColor(200, 200, 200);
		g.fillRect(68, 133, 104, 54);
		g.setColor(0, 0, 200);
		g.fillRect(70, 135, 100, 50);
		g.setColor(0, 255, 255);
		// Anchored bottom-right at (170,185), which is the blue panel's lower-right corner
		// (70+100, 135+50).
		g.drawString("返回", 170, 185, Graphics.BOTTOM | Graphics.RIGHT);
		g.drawString("保存成功!", 90, 150, Graphics.TOP | Graphics.LEFT);
	}

	public final void resetSave()
	{
		// The field is zeroed first, so the stored value and the in-memory value both end up at 0.
		lockState = 0;
		try
		{
			RecordStore record = RecordStore.openRecordStore("action_level", true);
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			DataOutputStream dout = new DataOutputStream(bo);
			dout.writeInt(lockState);
			System.out.println("lock is" + lockState);
			byte[] result = bo.toByteArray();
			// Only an existing record 1 is overwritten. On an empty store nothing is added, so the
			// store stays empty and a later load finds no record.
			if (record.getNumRecords() > 0)
			{
				record.setRecord(1, result, 0, result.length);
			}
			bo.close();
			record.closeRecordStore();
		}
		catch (Exception e)
		{
			System.out.println("Can't save Role RMS");
			return;
		}
	}

	/**
	 * Stores the current level as one int in record 1 of the "action_level" store. A new store's first
	 * addRecord gets id 1, so later calls overwrite it.
	 */
	public final void save()
	{
		// lockState is updated before the write, so it holds the new level even if storing fails.
		lockState = GameScreen.getLevel();
		RecordStore record = null;
		try
		{
			record = RecordStore.openRecordStore("action_level", true);
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			DataOutputStream dout = new DataOutputStream(bo);
			dout.writeInt(lockState);
			System.out.println("lock is" + lockState);
			byte[] result = bo.toByteArray();
			if (record.getNumRecords() > 0)
			{
				record.setRecord(1, result, 0, result.length);
			}
			else
			{
				record.addRecord(result, 0, result.length);
			}
			bo.close();
			record.closeRecordStore();
		}
		catch (Exception e)
		{
			System.out.println("Can't save Role RMS");
			// If openRecordStore itself failed, record is still null, and the NullPointerException
			// from this close is swallowed by the empty catch.
			try { record.closeRecordStore(); } catch (Exception closeError) { }
			return;
		}
	}

	public final void load()
	{
		try
		{
			RecordStore record = RecordStore.openRecordStore("action_level", true);
			// With no records, lockState keeps whatever value it already had.
			if (record.getNumRecords() > 0)
			{
				ByteArrayInputStream bin = new ByteArrayInputStream(record.getRecord(1));
				DataInputStream din = new DataInputStream(bin);
				lockState = din.readInt();
				System.out.println("lock is" + lockState);
				din.close();
				bin.close();
			}
			record.closeRecordStore();
		}
		catch (Exception e2)
		{
			System.out.println("Can't load Role RMS");
			return;
		}
	}

}
