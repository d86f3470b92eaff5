/*
 * Draws the about page: a dark blue fill, a tiled background image scrolling diagonally, then
 * white text lines and a back label in the bottom-right corner. update shifts the tile offset two
 * pixels up and left each frame, and switches to scene 2 when bit 0x4000 or 0x10000 of
 * GameMidlet.keyState is set. release drops the image and requests garbage collection.
 */
package unnamed;

import app.screen.Screen;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.evrarex.GraphicsUtil;

//关于游戏界面
public final class AboutScreen implements Screen {
    private Image backgroundImage;
    private int offsetX;
    private int offsetY;
    private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    public AboutScreen() {
        backgroundImage = GraphicsUtil.loadImage("/about/f.png");
    }

    public final void paint(Graphics graphics) {
        graphics.setFont(font);
        graphics.setColor(43, 43, 138);
        graphics.fillRect(0, 0, 240, 320);
        // A 30 by 30 grid starting at the offset still covers the screen after the offset has
        // moved the full ten tiles. For example, with a 16 px tile the reset comes at -160, and
        // the columns reach -160 + 30 * 16 = 320.
        for (int i = 0; i < 30; i++) {
            for (int j = 0; j < 30; j++) {
                graphics.drawImage(backgroundImage, offsetX + backgroundImage.getWidth() * i, offsetY + backgroundImage.getHeight() * j, Graphics.TOP | Graphics.LEFT);
            }
        }
        graphics.setColor(255, 255, 255);
        Font textFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        graphics.setFont(textFont);
        // Each line's top is a whole multiple of the font height, one to four lines down, so the
        // lines stack without overlap.
        graphics.drawString("发行:星云互动", 5, textFont.getHeight(), Graphics.TOP | Graphics.LEFT);
        graphics.drawString("客服电话：", 5, textFont.getHeight() << 1, Graphics.TOP | Graphics.LEFT);
        graphics.drawString("010-55550100", 5, textFont.getHeight() * 3, Graphics.TOP | Graphics.LEFT);
        graphics.drawString("邮箱:support@mail.example", 5, textFont.getHeight() << 2, Graphics.TOP | Graphics.LEFT);
        // The label is placed two character widths in from the right edge, which fits its two
        // characters; anchored at its top-left, y = 320 minus one line height keeps it on screen.
        graphics.drawString("返回", 240 - 2 * textFont.charWidth('饭'), 320 - textFont.getHeight(), Graphics.TOP | Graphics.LEFT);
    }

    public final void update() {
        if ((GameMidlet.keyState & 0x4000) != 0 || (GameMidlet.keyState & 0x10000) != 0) {
            SceneManager.setScene(2);
        }
        // offsetY moves and resets together with offsetX, so only the width is checked.
        offsetX -= 2;
        offsetY -= 2;
        if (offsetX <= -backgroundImage.getWidth() * 10) {
            offsetX = 0;
            offsetY = 0;
        }
    }

    public final void release() {
        backgroundImage = null;
        // The image field is cleared first so that the collection request can reclaim it.
        System.gc();
        System.out.println("clean resource in screen of about_screen");
    }
}
