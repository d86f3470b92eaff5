/*
 * Draws a tiled scrolling background with a centred image and two images in the bottom corners.
 * update leaves on its first call: it clears SceneManager's cache and goes to scene 2, first
 * calling SceneManager.playMusic when GameCanvas.musicOn is set. release drops the image array.
 */
package unnamed;

import app.screen.Screen;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.evrarex.GraphicsUtil;

//开机音乐界面
public final class MusicScreen implements Screen {
    private Image[] images = new Image[4];
    private int offsetX;
    private int offsetY;

    public MusicScreen() {
        images[0] = GraphicsUtil.loadImage("/is_music/1.png");

        images[1] = GraphicsUtil.loadImage("/is_music/music.png");

        images[2] = GraphicsUtil.loadImage("/is_music/yes.png");

        images[3] = GraphicsUtil.loadImage("/is_music/no.png");
    }

    public final void paint(Graphics graphics) {
        graphics.setClip(0, 0, 240, 320);
        graphics.setColor(43, 43, 138);
        graphics.fillRect(0, 0, 240, 320);

        for (int i = 0; i < 30; i++) {
            for (int j = 0; j < 30; j++) {
                graphics.drawImage(images[0], offsetX + images[0].getWidth() * i, offsetY + images[0].getHeight() * j, Graphics.TOP | Graphics.LEFT);
            }
        }

        // Centred by subtracting half the width from 120; anchor 0 means top-left in MIDP, so the
        // top edge sits at y 160.
        graphics.drawImage(images[1], 120 - images[1].getWidth() / 2, 160, 0);

        graphics.drawImage(images[2], 0, 320 - images[2].getHeight(), Graphics.TOP | Graphics.LEFT);

        // Subtracting both the width and the height puts this image flush with the bottom-right
        // corner.
        graphics.drawImage(images[3], 240 - images[3].getWidth(), 320 - images[3].getHeight(), Graphics.TOP | Graphics.LEFT);
    }

    public final void update() {
        offsetX -= 2;
        offsetY -= 2;

        // Both offsets restart after ten tile widths, which the 30x30 grid still covers.
        if (offsetX <= -images[0].getWidth() * 10) {
            offsetX = 0;
            offsetY = 0;
        }

        if (GameCanvas.musicOn) {
            System.out.println("shengying");

            SceneManager.playMusic();
            SceneManager.clearCache();
            SceneManager.setScene(2);
        } else {
            System.out.println("shengying22");

            SceneManager.clearCache();
            SceneManager.setScene(2);
        }
    }

    public final void release() {
        images = null;

        System.gc();
        System.out.println("clean resource in screen of is_music_screen");
    }
}
