package com.evrarex.action;

import app.screen.Screen;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class AboutScreen implements Screen {
   public AboutScreen() {
      Font.getDefaultFont();
   }

   /**
    * Anchor 20 is TOP | LEFT. Each line moves down one font height.
    */
   public final void paint(Graphics g) {
      g.setColor(0);
      g.fillRect(0, 0, 240, 320);
      g.setColor(255, 255, 255);
      Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
      g.setFont(font);
      g.drawString("发行:示例工作室", 5, font.getHeight(), Graphics.TOP | Graphics.LEFT);
      g.drawString("客服电话：", 5, font.getHeight() << 1, Graphics.TOP | Graphics.LEFT);
      g.drawString("0000-00000000", 5, font.getHeight() * 3, Graphics.TOP | Graphics.LEFT);
      g.drawString("邮箱:service@mail.example ", 5, font.getHeight() << 2, Graphics.TOP | Graphics.LEFT);
      // The label is right-aligned using twice the width of one full-width character, matching its
      // two characters.
      g.drawString("返回", 240 - 2 * font.charWidth('饭'), 320 - font.getHeight(), Graphics.TOP | Graphics.LEFT);
   }

   /**
    * Bits 16384 or 65536 return to state 2.
    */
   public final void update() {
      if((GameCanvas.pressedKeys & 16384) != 0 || (GameCanvas.pressedKeys & 65536) != 0) {
         ScreenManager.setTargetState(2);
      }

   }
}
