/*
 * Moves a small grid of black squares down the screen and fills the area below it, as a transition
 * wipe. scroll moves it, draw paints it, isScrolledOff ends it.
 */
package com.evrarex;

import javax.microedition.lcdui.Graphics;

public final class ScrollingGrid {
	private int x;//网格起始横坐标
	private int y;//网格起始纵坐标
	private int speed = 15;//网格每帧下移的距离
	private int width = 30;//网格横向格子数
	private int height = 10;//网格纵向格子数
	public ScrollingGrid() {
		x = 0;
		// Starts 100 pixels above the screen; with a 320-pixel screen at 15 pixels per scroll, it
		// takes 28 scrolls to finish.
		y = -height * 10;
	}
	public final void scroll() {
		y += speed;//网格下移
	}
	public final void draw(Graphics g) {
		for (int i = 0; i < width; i++) {
			for (int j = 0; j < height; j++) {
				g.setColor(0x000000);
				g.fillRect(x + i * 10, y + j * 10, j, j);
			}
		}
		//填充网格上方已扫过的区域
		g.fillRect(x, y + height * 10, GameScreen.screenWidth, GameScreen.screenHeight);
	}
	//判断网格是否已移出屏幕，即是否结束网格扫掠
	public final boolean isScrolledOff() {
		return (y >= GameScreen.screenHeight);
	}
	//重置网格的位置，以备下次网格扫掠使用
	public final void reset() {
		y = -height * 10;
	}
}
