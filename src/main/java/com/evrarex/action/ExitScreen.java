package com.evrarex.action;

import app.screen.Screen;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Asks before quitting. Bit 65536 goes to state 12, and bit 32768 returns to state 2.
 */
public final class ExitScreen implements Screen {
   private Font font = Font.getDefaultFont();
   private Image image;

   public ExitScreen() {
      if(null == this.image) {
         try {
            // If loading fails the error is only logged and image stays null.
            this.image = Image.createImage("/last.png");
         } catch (IOException e) {
            e.printStackTrace();
         }
      }

   }

   public final void paint(Graphics g) {
      g.setFont(this.font);
      g.setColor(0);
      g.fillRect(0, 0, 240, 320);
      g.setColor(255, 255, 255);
      // This centres the image on the 240x320 screen.
      g.drawImage(this.image, 120, 160, Graphics.VCENTER | Graphics.HCENTER);
      // The question starts two character widths left of the screen centre.
      g.drawString("是否退出？", 120 - (this.font.charWidth('是') << 1), 160 - this.font.getHeight(), Graphics.TOP | Graphics.LEFT);
      g.drawString("否", 5, 320 - this.font.getHeight(), Graphics.TOP | Graphics.LEFT);
      g.drawString("是", 240 - this.font.charWidth('是') - 5, 320 - this.font.getHeight(), Graphics.TOP | Graphics.LEFT);
   }

   public final void update() {
      if((GameCanvas.pressedKeys & 65536) != 0) {
         ScreenManager.setTargetState(12);
      }

      if((GameCanvas.pressedKeys & 32768) != 0) {
         ScreenManager.setTargetState(2);
      }

   }
}
