/*
 * Stores the unlocked level as a single int in record 1 of the record store named level, through a
 * lazily created single instance. saveLevel and resetSavedLevel write it, loadLevel reads it back,
 * and the drawing and key handling show a save confirmation screen.
 */
package com.evrarex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import app.screen.NumberMenuScreen;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

public  final class LevelSave {
	private static LevelSave instance;
	public int level = 0;//已解锁的关卡进度
	public static LevelSave getInstance() {
		if(instance == null){
			instance = new LevelSave();
		}
		return instance;
	}
	public final void update() {
		// When bit 0x10000 is set in GameScreen.pressedKeys, leaves the confirmation by calling
		// NumberMenuScreen.resetState.
		if ((GameScreen.pressedKeys & 0x10000) != 0) {
			NumberMenuScreen.resetState();
		}
	}

	public final void drawSaveResult(Graphics g) {
		g.setColor(0x00000);
		g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
		g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
		// A centred message with a label in the bottom-right corner, both yellow with a red
		// outline on black.
		GraphicsUtil.drawOutlinedText(g ,"保存成功",
									GameScreen.screenWidth / 2,
									GameScreen.screenHeight / 2,
									Graphics.HCENTER | Graphics.BOTTOM,
									0xFFFF00, 0xFF0000);
		GraphicsUtil.drawOutlinedText(g , "返回",
									GameScreen.screenWidth,
									GameScreen.screenHeight,
									Graphics.RIGHT | Graphics.BOTTOM,
									0xFFFF00, 0xFF0000);
	}
	/**
	 * Sets level to 0 in memory, but rewrites the stored record only when the store already holds
	 * one; on an empty store nothing is written.
	 */
	public final void resetSavedLevel() {
		level = 0;
		try {
				//创建RMS
				RecordStore rs = RecordStore.openRecordStore("level", true);
				//关卡信息
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				DataOutputStream dos = new DataOutputStream(bos);
				dos.writeInt(level);
				System.out.println("lock is"+level);
				byte[] bytes = bos.toByteArray();
				if (rs.getNumRecords() > 0) {
					rs.setRecord(1, bytes, 0, bytes.length);
				} 
				bos.close();
				rs.closeRecordStore();
			 } catch (Exception e) {
				System.out.println(("Can't save Role RMS"));
			 }
	}
	public final void saveLevel() {
		level = PlayScreen.getStage();
		// Caps the stored level at 7, so stage 9 is saved as 7.
		if(level>=7) level = 7;
		try {
				//创建RMS
				RecordStore rs = RecordStore.openRecordStore("level", true);
				//关卡信息
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				DataOutputStream dos = new DataOutputStream(bos);
				dos.writeInt(level);
				System.out.println("lock is"+level);
				byte[] bytes = bos.toByteArray();
				// The first save adds the record, which then gets id 1; later saves overwrite that
				// id.
				if (rs.getNumRecords() > 0) {
					rs.setRecord(1, bytes, 0, bytes.length);
				} else {
					rs.addRecord(bytes, 0, bytes.length);
				}
				bos.close();
				rs.closeRecordStore();
			 } catch (Exception e) {
				System.out.println(("Can't save Role RMS"));
			 }
	}
	public final void loadLevel() {
		try {
			    RecordStore rs = RecordStore.openRecordStore("level", true);
		        // With no record yet, level keeps its current value; any exception only prints a
		        // message.
		        if (rs.getNumRecords() > 0) {
		            //关卡信息
		            ByteArrayInputStream bis = new ByteArrayInputStream(rs.getRecord(1));
		            DataInputStream dis = new DataInputStream(bis);
		            level = dis.readInt();
		            System.out.println("lock is"+level);
		            dis.close();
		            bis.close();
		        }
		        rs.closeRecordStore();

			 } catch (Exception e) {
				System.out.println(("Can't load Role RMS"));
			 }
	}
}
