package app.ru;

import app.screen.Screen;

import com.evrarex.GameManager;
import com.evrarex.GraphicsUtil;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import app.ui.InfoScreen;

// Экран помощи игроку
public final class HelpScreen implements Screen {
    private InfoScreen content;
    private Font font = Font.getFont(Font.FACE_SYSTEM, 0, Font.SIZE_SMALL);

    public HelpScreen() {
        // Same text area as the about screen: 20 px from the top and 30 px shorter than the
        // screen.
        content = new InfoScreen("help", 0, 20, GameCanvas.screenWidth, GameCanvas.screenHeight - 30);
    }

    @Override
    public final void paint(Graphics g) {
        // The font is set before content paints so the scroll text uses it.
        g.setFont(font);
        // Dark grey background fills the whole screen under the text.
        g.setColor(40, 40, 40);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        content.paint(g);
        GraphicsUtil.drawText(g, "Назад", GameCanvas.screenWidth, GameCanvas.screenHeight, Graphics.RIGHT | Graphics.BOTTOM, 0xFF0000);
        GraphicsUtil.drawText(g, "", GameCanvas.screenWidth, GameCanvas.screenHeight, Graphics.BOTTOM | Graphics.HCENTER, 0xFF0000);
    }

    @Override
    public final void update() {
        // Обновляем текст
        content.handleKeys();
        // Если нажата кнопка назад
        if ((GameCanvas.pressed & 0x10000) != 0) {
            // Закрываем экран помощи
            GameManager.setState(2);

            // Switches at once after choosing screen 2.
            GameManager.lockScene();
        }
    }

    public final void release() {
        // Освобождаем ресурсы
        content = null;
        System.out.println("clean resource in game_help_screen");
        System.gc();
    }
}
