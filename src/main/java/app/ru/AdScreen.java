/*
 * Shows a promotional screen. paint fills the screen black, draws a white frame, a centered image,
 * three lines of text and two softkey labels. update reads GameCanvas.pressed and either asks the
 * platform to open platformUrl or quits the midlet. release drops the image reference.
 */
package app.ru;

import app.screen.Screen;

import com.evrarex.GraphicsUtil;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Класс рекламного экрана
public final class AdScreen implements Screen {
    private String platformUrl = "http://portal.example/more";
    private Image image;
    private static Font font = Font.getFont(Font.FACE_SYSTEM, 0, Font.SIZE_SMALL);
    private int width, height;

    public AdScreen() {
        // Инициализация размеров и изображения
        width = GameCanvas.screenWidth;
        height = GameCanvas.screenHeight;
        image = GraphicsUtil.loadImage("/last.png");
    }

    @Override
    public final void paint(Graphics g) {
        // Параметры экрана
        int w = GameCanvas.screenWidth;
        int h = GameCanvas.screenHeight;
        // Текст рекламы
        String[] text = {"Больше игр", "вы найдете на", "games.example"};
        Font oldFont = g.getFont();
        g.setFont(font);
        // Фон
        g.setColor(0);
        g.fillRect(0, 0, w, h);
        g.setColor(0xFFFFFF);
        g.drawRect(0, 0, w - 1, h - 1);
        // Изображение
        g.setColor(0xFFFFFF);
        // The image is centered using the screen size saved at construction, while the background
        // uses the size read on each paint.
        g.drawImage(image, width >> 1, height >> 1, Graphics.HCENTER | Graphics.VCENTER);

        // Вывод текста
        for (int i = 0; i < text.length; i++) {
            // Lines start at a third of the height and step by the font height plus 4; with a
            // 14-pixel font they land at h/3, h/3+18 and h/3+36.
            g.drawString(text[i], w >> 1, h / 3 + i * (font.getHeight() + 4), Graphics.TOP | Graphics.HCENTER);
        }

        g.setColor(0xFFFFFF);
        // Кнопки
        g.drawString("Да", 3, h + 0 - 2, Graphics.BOTTOM | Graphics.LEFT);
        g.drawString("Выход", w - 3, h + 0 - 2, Graphics.BOTTOM | Graphics.RIGHT);
    }

    @Override
    public final void update() {
        // Переход по ссылке
        if ((GameCanvas.pressed & 0x8000) != 0) {
            openPlatformLink();
        }
        // Выход
        if ((GameCanvas.pressed & 0x10000) != 0) {
            GameCanvas.midlet.quit();
        }
    }

    public final void release() {
        image = null;
    }

    // Откроет ссылку в браузере
    private void openPlatformLink() {
        try {
            GameCanvas.midlet.platformRequest(platformUrl);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Quits whether or not the request threw; a thrown exception is only printed.
        GameCanvas.midlet.quit();
    }
}
