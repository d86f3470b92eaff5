/*
 * Shows the game-over display: each render fills the screen black, draws a fixed message in white
 * over a one-pixel black outline, and then draws a full-screen image anchored at the top-left.
 * Font, message and image are prepared once in the constructor, so render only draws.
 */
package com.evrarex;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameOverScreen {
    private String message;
	private int textX;
        private int textY;
	private Image failImage;
	private Font font;
        
        /**
         * The text sits at the fixed point (100,120) whatever the screen size, with its top-left
         * corner as the anchor.
         */
        public GameOverScreen() {
	        this.message="游戏结束";
		this.font = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_LARGE);
		this.textX = 100;
		this.textY = 120;
		this.failImage=GraphicsUtil.loadImage("/game_fail/game_fail.png");
		font.getHeight();
    }

    public final void render(Graphics g) {
		g.setColor(0x000000);
        g.fillRect(0,0,GameScreen.screenWidth, GameScreen.screenHeight);
		g.setFont(font);
		g.setColor(0x000000);
        // Four 1-pixel offsets draw an outline before the white text goes on top.
        g.drawString(message,textX+1,textY,Graphics.TOP | Graphics.LEFT);
        g.drawString(message,textX-1,textY,Graphics.TOP | Graphics.LEFT);
        g.drawString(message,textX,textY+1,Graphics.TOP | Graphics.LEFT);
        g.drawString(message,textX,textY-1,Graphics.TOP | Graphics.LEFT);
		g.setColor(255,255,255);
        g.drawString(message,textX,textY,Graphics.TOP | Graphics.LEFT);
		// Resets the clip to the full screen so the image is not cut off by a clip left over from
		// earlier drawing on the same Graphics.
		g.setClip(0,0,GameScreen.screenWidth, GameScreen.screenHeight);
		g.drawImage(this.failImage,0,0,Graphics.TOP | Graphics.LEFT);
    }

}
