/*
 * Draws the game-over screen. It clears the 240x320 screen to black, writes the title in white
 * over a one-pixel black outline, then draws a back image along the bottom edge and a game-over
 * image centred on the screen. Both images and the font are loaded once in the constructor, so
 * render only draws.
 */
package com.evrarex.action;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameOverScreen {
   private String title = "游戏结束";
   private int textX;
   private int textY;
   private Image backImage;
   private Font font;
   private Image gameOverImage;

   public GameOverScreen() {
      this.textX = 100;
      this.textY = 120;
      this.backImage = ResourceLoader.loadImage("/img_back.png");
      // These arguments ask for the system face, plain style, small size.
      this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
      this.font.getHeight();
      this.gameOverImage = ResourceLoader.loadImage("/game_over.png");
   }

   public final void render(Graphics g) {
      g.setColor(0);
      g.fillRect(0, 0, 240, 320);
      g.setFont(this.font);
      g.setColor(0);
      // These four black copies are offset by one pixel right, left, down and up, and they form an
      // outline around the white text drawn next.
      g.drawString(this.title, this.textX + 1, this.textY, Graphics.TOP | Graphics.LEFT);
      g.drawString(this.title, this.textX - 1, this.textY, Graphics.TOP | Graphics.LEFT);
      g.drawString(this.title, this.textX, this.textY + 1, Graphics.TOP | Graphics.LEFT);
      g.drawString(this.title, this.textX, this.textY - 1, Graphics.TOP | Graphics.LEFT);
      g.setColor(255, 255, 255);
      g.drawString(this.title, this.textX, this.textY, Graphics.TOP | Graphics.LEFT);
      // Resets the clip to the full screen so that an earlier clip does not cut off the images.
      g.setClip(0, 0, 240, 320);
      // The back image sits flush with the bottom of the 320-high screen
      // and the game-over image is centred on 120, 160.
      g.drawImage(this.backImage, 0, 320 - this.backImage.getHeight(), Graphics.TOP | Graphics.LEFT);
      g.drawImage(this.gameOverImage, 120 - this.gameOverImage.getWidth() / 2, 160 - this.gameOverImage.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
   }
}
