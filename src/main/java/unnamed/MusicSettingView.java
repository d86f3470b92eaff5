/*
 * Draws the same scene as the music screen: a tiled background, a centred image with its top at y
 * 160, and images in the two bottom corners. update only advances the diagonal scroll, two pixels
 * per call, and restarts it after ten tile widths; the class handles no keys.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.evrarex.GraphicsUtil;

//开机音乐开启关闭界面
public final class MusicSettingView {
  private Image[] images = new Image[4];
  private int offsetX;
  private int offsetY;

  public MusicSettingView() {
    images[0] = GraphicsUtil.loadImage("/is_music/1.png");

    images[1] = GraphicsUtil.loadImage("/is_music/music.png");

    images[2] = GraphicsUtil.loadImage("/is_music/yes.png");

    images[3] = GraphicsUtil.loadImage("/is_music/no.png");
  }

  public final void paint(Graphics graphics) {
    graphics.setClip(0, 0, 240, 320);
    graphics.setColor(43, 43, 138);
    graphics.fillRect(0, 0, 240, 320);

    // 30 tiles each way cover the 240x320 screen for any offset down to ten tile widths.
    for (int i = 0; i < 30; i++) {
      for (int j = 0; j < 30; j++) {
        graphics.drawImage(images[0], offsetX + images[0].getWidth() * i, offsetY + images[0].getHeight() * j, Graphics.TOP | Graphics.LEFT);
      }
    }

    graphics.drawImage(images[1], 120 - images[1].getWidth() / 2, 160, 0);

    graphics.drawImage(images[2], 0, 320 - images[2].getHeight(), Graphics.TOP | Graphics.LEFT);

    graphics.drawImage(images[3], 240 - images[3].getWidth(), 320 - images[3].getHeight(), Graphics.TOP | Graphics.LEFT);
  }

  public final void update() {
    offsetX -= 2;
    offsetY -= 2;

    // offsetY is reset with offsetX, so only the width is checked.
    if (offsetX <= -images[0].getWidth() * 10) {
      offsetX = 0;
      offsetY = 0;
    }
  }
}
