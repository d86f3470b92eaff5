package app.ru;

import app.screen.Screen;

import com.evrarex.GameManager;
import com.evrarex.GraphicsUtil;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import app.ui.InfoScreen;

// Экран «Об игре»
public final class AboutScreen implements Screen {
	private InfoScreen content;

	public AboutScreen() {
		// Запрос шрифта по умолчанию
		Font.getDefaultFont();
		// Создаем InfoScreen для прокрутки текста
		this.content = new InfoScreen("about", 0, 20, GameCanvas.screenWidth, GameCanvas.screenHeight - 30);
	}

	@Override
	public final void paint(Graphics g) {
		// Устанавливаем цвет фона и закрашиваем экран
		g.setColor(0);
		g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		// Устанавливаем цвет текста
		g.setColor(255, 255, 255);
		// Устанавливаем мелкий шрифт
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		// Рисуем прокручиваемый текст
		this.content.paint(g);
		// Рисуем кнопку назад
		GraphicsUtil.drawText(g, "Назад", GameCanvas.screenWidth, GameCanvas.screenHeight, Graphics.RIGHT | Graphics.BOTTOM, 16711680);
	}

	@Override
	public final void update() {
		// Обновляем прокрутку текста
		this.content.handleKeys();
		// Если нажата кнопка «Назад», то возвращаемся в главное меню
		if ((GameCanvas.pressed & 0x10000) != 0) {
			GameManager.setState(2);
		}
	}

	public final void release() {
		// Освобождаем ресурсы
		this.content = null;
		System.gc();

		System.out.println("clean resource in screen of about_screen");
	}
}
