package app.ru;

import app.screen.Screen;

import com.zaldarel.AnimatedSprite;
import com.evrarex.Gun;
import com.evrarex.GameManager;
import com.evrarex.GraphicsUtil;
import game.save.SaveStore;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Главное меню паузы в игре
public final class MainMenuScreen implements Screen {
    // Текущий выбранный пункт меню
    private int selectedIndex;
    // Флаг возврата в главное меню
    private boolean returnToMenu = false;
    // Вектор путей к кадрам анимации
    private Vector frames = new Vector();
    private Image background;
    private AnimatedSprite sprite;
    private SaveManager overlay;
    // Состояние экрана
    private static int screenState;

    @Override
    public final void update() {
        // Нажатие вверх — перемещение выбора вверх
        if ((GameCanvas.pressed & 0x400) != 0 || (GameCanvas.pressed & 4) != 0) {
            selectedIndex--;
            // Selection stops at 0 and 3 instead of wrapping, matching the four menu items.
            if (selectedIndex == -1) {
                selectedIndex = 0;
            }
        }
        // Нажатие вниз — перемещение выбора вниз
        if ((GameCanvas.pressed & 0x800) != 0 || (GameCanvas.pressed & 0x100) != 0) {
            selectedIndex++;
            if (selectedIndex == 4) {
                selectedIndex = 3;
            }
        }
        // Подтверждение выбора
        if ((GameCanvas.pressed & 0x4000) != 0 || (GameCanvas.pressed & 0x20) != 0) {
            switch (selectedIndex) {
                case 0: // Продолжить
                    GameManager.setState(7);
                    GameManager.lockScene();
                    break;
                case 1:
                    GameManager.setState(19);
                    GameManager.lockScene();
                    break;
                case 2: // Выход в главное меню
                    returnToMenu = true;
                    break;
                case 3: // Сохранение
                    overlay.saveLevel();
                    SaveStore.getInstance().saveCoin(GameManager.dialog.getCoins());
                    SaveStore.saveGuns(Gun.getUnlocked());
                    // State 4 stops painting the menu and shows the save overlay until resetState
                    // is called.
                    screenState = 4;
                    break;
            }
        }

        // Логика обработки возврата в меню
        if (returnToMenu) {
            if ((GameCanvas.pressed & 0x8000) != 0) {
                // Screen 7 is released before the reset and the switch to screen 2.
                GameManager.releaseGameScene(7);
                returnToMenu = false;
                GameManager.setState(2);
                GameManager.showDialog();
                GameManager.lockScene();
            }
            if ((GameCanvas.pressed & 0x10000) != 0) {
                returnToMenu = false;
            }
        }
    }

    // Сброс состояния экрана
    public static void resetState() {
        screenState = 0;
    }

    @Override
    public final void paint(Graphics g) {
        // Отображение по состоянию экрана
        if (screenState == 0) {
            g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT); // Фон
            // The animation index follows selectedIndex, so the sprite needs animations 0 to 3.
            sprite.setAnimation(selectedIndex); // Спрайт выбора
            sprite.draw(g); // Рисовать спрайт
        }
        // Возврат в главное меню
        if (returnToMenu) {
            g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            g.setColor(0);
            g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            // Anchor 33 is HCENTER | BOTTOM; 36 and 40 below are BOTTOM | LEFT and BOTTOM | RIGHT.
            GraphicsUtil.drawOutlinedText(g, "Подтвердите", GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, 33, 0xFF0000, 0xFFFF00);
            GraphicsUtil.drawOutlinedText(g, "В главное меню", GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2 + GraphicsUtil.getFontHeight(), 33, 0xFF0000, 0xFFFF00);
            GraphicsUtil.drawOutlinedText(g, "Да", 0, GameCanvas.screenHeight, 36, 0xFF0000, 0xFFFF00);
            GraphicsUtil.drawOutlinedText(g, "Нет", GameCanvas.screenWidth, GameCanvas.screenHeight, 40, 0xFF0000, 0xFFFF00);
        }
        if (screenState == 4) {
            // Runs on every paint while the state is 4.
            overlay.checkUnlocks();
            overlay.drawSaved(g);
        }
    }

    public final void release() {
        // Сброс состояния и освобождение ресурсов
        returnToMenu = false;
        frames = null;
        background = null;
        System.out.println("clean resource in game_mnue");
        // Only one release per instance: a second call would dereference the null sprite.
        sprite.release();
        sprite = null;
    }

    // Конструктор главного меню
    public MainMenuScreen() {
        // The .anu file comes first, followed by frames 1.png to 10.png.
        frames.addElement("/game_mnum/mnum.anu");
        // Добавление кадров анимации
        for (int i = 1; i < 11; i++) {
            frames.addElement("/game_mnum/" + i + ".png");
        }
        sprite = new AnimatedSprite(GraphicsUtil.loadSprite(frames), 0, 0);
        // Позиционирование спрайта
        sprite.setX(GameCanvas.screenWidth / 2 - 37);
        sprite.setY(GameCanvas.screenHeight / 2 - 28);
        background = GraphicsUtil.loadImage("/game_mnum/back.png");
        overlay = SaveManager.getInstance();
    }
}
