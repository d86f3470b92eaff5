package app.ru;

import app.screen.Screen;

import com.zaldarel.AnimatedSprite;
import com.evrarex.GameManager;
import com.evrarex.GraphicsUtil;
import game.save.SaveStore;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Главное меню игры с выбором новой игры или продолжения
public final class SaveMenuScreen implements Screen {
    private Vector paths = new Vector();
    private Image background;
    /**
     * 0, 0, 8 are FACE_SYSTEM, STYLE_PLAIN and SIZE_SMALL.
     */
    private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL); // Используемый шрифт

    private AnimatedSprite sprite; // Спрайт
    private int scrollX; // Смещение по X
    private int stage; // Стадия отображения
    private int cursor; // Курсор
    private int selectedIndex, lastIndex; // Выбранные индексы
    private boolean hasSave = false; // true, если сохранений нет

    @Override
    public final void update() {
        // Если текущая стадия - 2
        if (stage == 2) {
            // Если нажата клавиша
            if ((GameCanvas.pressed & 0x8000) != 0) {
                // Stage checks run in the order 2, 1, 0, so after this the stage 1 block below
                // handles the same key bits in this tick.
                stage = 1;
            }

            // Если нажата клавиша вверх или 4
            if ((GameCanvas.pressed & 0x400) != 0 || (GameCanvas.pressed & 4) != 0) {
                cursor--;
                // Если курсор равен -1, установить его на 1
                if (cursor == -1) {
                    cursor = 1;
                }
            }
            // Если нажата клавиша вниз или 8
            if ((GameCanvas.pressed & 0x800) != 0 || (GameCanvas.pressed & 0x100) != 0) {
                cursor++;
                // Если курсор равен 2, установить его на 0
                if (cursor == 2) {
                    cursor = 0;
                }
            }
            // Если нажата клавиша подтверждения
            if ((GameCanvas.pressed & 0x4000) != 0 || (GameCanvas.pressed & 0x20) != 0) {
                // Если курсор равен 0
                if (cursor == 0) {
                    // Создание массива флагов
                    boolean[] flags = new boolean[5];
                    // Заполнение массива значениями false
                    for (int i = 0; i < 5; i++) {
                        flags[i] = false;
                    }
                    // Установить уровень для сохранения данных
                    SaveStore.getInstance().saveCoin(0);
                    // Установить флаги для сохранения данных
                    SaveStore.saveGuns(flags);
                    // Сбросить сохранение
                    SaveManager.getInstance().resetSave();

                    // A new game stores level 0 and five cleared flags and resets the save before
                    // leaving for screen 7.
                    GameManager.showDialog();
                    // Перейти на экран 7
                    GameManager.setState(7);
                    GameManager.lockScene();
                }
                // Если курсор равен 1 и сохранение есть
                if (cursor == 1 && !hasSave) {
                    // Continue only changes screen; the stored level and flags are left as they
                    // are.
                    GameManager.showDialog();
                    // Перейти на экран 7
                    GameManager.setState(7);
                    GameManager.lockScene();
                }
            }
        }
        if (stage == 1) {
            // Если нажата клавиша вверх или 4
            if ((GameCanvas.pressed & 0x400) != 0 || (GameCanvas.pressed & 4) != 0) {
                selectedIndex--;
                if (selectedIndex == -1) {
                    selectedIndex = 4;
                }
            }
            if ((GameCanvas.pressed & 0x800) != 0 || (GameCanvas.pressed & 0x100) != 0) {
                selectedIndex++;
                if (selectedIndex == 5) {
                    selectedIndex = 0;
                }
            }
            if ((GameCanvas.pressed & 0x4000) != 0 || (GameCanvas.pressed & 0x20) != 0) {
                switch (selectedIndex) {
                    case 0:
                        // Stage 2 was already checked above, so its keys take effect from the next
                        // tick.
                        stage = 2;
                        break;
                    case 1:
                        GameManager.setState(4);
                        GameManager.unlockScene();
                        break;
                    case 2:
                        GameManager.setState(8);
                        GameManager.unlockScene();
                        break;
                    case 3:
                        GameManager.setState(18);
                        GameManager.unlockScene();
                        break;
                    case 4:
                        GameManager.setState(10);
                        GameManager.unlockScene();
                        break;
                }
            }
            // Если выбранный индекс не равен предыдущему выбранному индексу
            if (lastIndex != selectedIndex) {
                // Сбросить кадр спрайта
                sprite.setFrame(0);
                // Установить выбранный индекс для спрайта
                sprite.setAnimation(selectedIndex);
                // Установить последний выбранный индекс
                lastIndex = selectedIndex;
            }
        }
        // Если текущая стадия - 0
        if (stage == 0) {
            // Если нажата любая клавиша
            if (GameCanvas.pressed != 0) {
                // Установить стадию на 1
                stage = 1;
            }
        }
    }

    @Override
    public final void paint(Graphics g) {
        // Если стадия равна 1
        if (stage == 1) {
            g.setColor(0x000000);
            g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
            sprite.draw(g);
        }
        if (stage == 0) {
            // Задать область отсечения
            g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            // Задать цвет
            g.setColor(0x000000);
            long time = System.currentTimeMillis();
        }
        if (stage == 2) {
            // Если стадия равна 2
            if (stage == 2) {
                g.setColor(0x000000);
                g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);

                if (cursor == 0) {
                    GraphicsUtil.drawOutlinedText(g, "Новая игра", GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, 33, 0xFFFF00, 0xFF0000);
                    // Rows sit 0, 1 and 2 font heights below the centre; with a 14 px font that is
                    // +0, +14 and +28.
                    GraphicsUtil.drawOutlinedText(g, "Продолжить игру", GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2 + font.getHeight(), 33, 0x00FFFF, 0x0000FF);
                    if (!hasSave) {
                        // Shown while a save exists, since a new game replaces it.
                        drawGlowText(g, "Новая игра, удалит сохранения!", GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2 + (font.getHeight() << 1), 33, 0xFFFFFF, 0xFF0000);
                    }
                }
                if (cursor == 1) {
                    GraphicsUtil.drawOutlinedText(g, "Новая игра", GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, 33, 0x00FFFF, 0x0000FF);
                    GraphicsUtil.drawOutlinedText(g, "Продолжить игру", GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2 + font.getHeight(), 33, 0xFFFF00, 0xFF0000);
                    if (hasSave) {
                        // Shown when the stored level is 0 and Continue is highlighted.
                        drawGlowText(g, "Нет сохранений!", GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2 + (font.getHeight() << 1), 33, 0xFFFFFF, 0xFF0000);
                    }
                }
                GraphicsUtil.drawOutlinedText(g, "Назад", 5, GameCanvas.screenHeight - font.getHeight(), Graphics.LEFT | Graphics.TOP, 0xFFFF00, 0xFF0000);
            }
        }
    }

    // Метод отрисовки бегущего текста с обводкой
    private void drawGlowText(Graphics g, String text, int x, int y, int anchor, int glowColor, int textColor) {
        // Обновление смещения текста
        scrollX -= 2;
        // Проверка смещения
        if (scrollX < -GameCanvas.screenWidth) {
            // scrollX drops 2 px per paint and jumps to the right edge once it is a full screen
            // width left; with width 240 a pass from 240 to -242 takes 241 paints. The offset is
            // shared by both messages and only moves while one of them is drawn.
            scrollX = GameCanvas.screenWidth;
        }
        // Установка шрифта
        g.setFont(font);
        // Установка цвета обводки
        g.setColor(textColor);
        // Отрисовка обводки
        g.drawString(text, x - 1 + scrollX, y, Graphics.BOTTOM | Graphics.HCENTER);
        // Four copies offset by one pixel around the position form the outline in textColor; the
        // white copy drawn last covers the middle.
        g.drawString(text, x + 1 + scrollX, y, Graphics.BOTTOM | Graphics.HCENTER);
        g.drawString(text, x + scrollX, y - 1, Graphics.BOTTOM | Graphics.HCENTER);
        g.drawString(text, x + scrollX, y + 1, Graphics.BOTTOM | Graphics.HCENTER);
        // Установка цвета текста
        g.setColor(0xFFFFFF);
        // Отрисовка основного текста поверх обводки
        g.drawString(text, x + scrollX, y, Graphics.BOTTOM | Graphics.HCENTER);
    }

    public final void release() {
        try {
            // Очистка списка путей.
            paths = null;
            // Освобождение спрайта.
            sprite.release();
            // Очистка текущего фона.
            background = null;
            // Очистка текущего спрайта.
            sprite = null;
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("error in clean resource in mnum_screen");
        }
        System.out.println("clean resource in mnum_screen");

    }

    public SaveMenuScreen() {
        // Номер стадии
        stage = 1;

        // Progress goes 0, 30, 50, 100 as the loading steps finish.
        GameManager.dialogAction(0);
        // background
        background = GraphicsUtil.loadImage("/mnum/back.png");

        // Загрузка анимации
        paths.addElement("/mnum/mnum.anu");
        // Пути к изображениям
        paths.addElement("/mnum/1.png");
        paths.addElement("/mnum/2.png");
        GameManager.dialogAction(30);
        // Создание спрайта
        sprite = new AnimatedSprite(GraphicsUtil.loadSprite(paths), 0, 0);
        // Сброс кадра
        sprite.setFrame(0);

        // Выбор анимации
        sprite.setAnimation(0);

        // Установка позиции
        sprite.setY(GameCanvas.screenHeight / 2 - 74 + 30);
        // Установка позиции
        sprite.setX(GameCanvas.screenWidth / 2 - 49);

        GameManager.dialogAction(50);
        // Установка начального значения selectedIndex
        this.selectedIndex = 0;
        // Установка начального значения lastIndex
        this.lastIndex = selectedIndex;
        GameManager.dialogAction(100);
        // loadLevel runs before level is read.
        SaveManager.getInstance().loadLevel();
        // A stored level of 0 counts as no save; hasSave is true in that case, and Continue is
        // only accepted while it is false.
        if (SaveManager.getInstance().level == 0) {
            hasSave = true;
        } else {
            hasSave = false;
        }
    }

}
