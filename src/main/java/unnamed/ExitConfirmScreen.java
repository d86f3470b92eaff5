/*
 * Shows a prompt over a background image with two corner labels. update switches to scene 12 when
 * bit 0x10000 of GameMidlet.keyState is set, and to scene 2 when bit 0x8000 is set.
 */
package unnamed;

import app.screen.Screen;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;


//退出页面
public final class ExitConfirmScreen implements Screen {
  private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
  private Image background;

  public ExitConfirmScreen() {

    if (background == null)
      try {
        background = Image.createImage("/last.png");
      } catch (IOException e) {
        e.printStackTrace();
      }
  }

  public final void paint(Graphics graphics) {
    graphics.setFont(font);
    graphics.setColor(0);
    graphics.fillRect(0, 0, 240, 320);

    graphics.setColor(255, 255, 255);

    graphics.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);

    // The prompt starts two character widths left of x 120, with its top one line above y 160.
    // With 12 px characters it starts at x 96.
    graphics.drawString("是否退出？", 120 - (font.charWidth('是') << 1), 160 - font.getHeight(), Graphics.TOP | Graphics.LEFT);

    graphics.drawString("否", 5, 320 - font.getHeight(), Graphics.TOP | Graphics.LEFT);
    // The label's right edge sits 5 px in from the screen edge: 240 minus its width minus 5.
    graphics.drawString("是", 240 - font.charWidth('是') - 5, 320 - font.getHeight(), Graphics.TOP | Graphics.LEFT);
  }

  public final void update() {
    if ((GameMidlet.keyState & 0x10000) != 0) {
      SceneManager.setScene(12);
    }
    if ((GameMidlet.keyState & 0x8000) != 0) {
      SceneManager.setScene(2);
    }
  }
}
