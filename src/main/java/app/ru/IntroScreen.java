package app.ru;

import app.screen.Screen;

import com.zaldarel.AnimatedSprite;
import com.evrarex.GameManager;
import com.evrarex.GraphicsUtil;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Класс для экрана заставки
public final class IntroScreen implements Screen {
    private Image backImage;
    private Image backAltImage;
    private Image coffinImage;
    private Image jsImage;

    private AnimatedSprite batSprite;

    /**
     * Phases run -1, 0, 1, 3, 4, 5; there is no phase 2.
     */
    private int phase;
    private int backY;
    private int coffinY;
    private int coffinX;
    private int jsY;
    private int scrollX;
    private int jsScroll;

    private Vector frames;
    private AnimatedSprite wordSprite;

    private int phaseTicks;

    public IntroScreen() {

        // Загрузка изображений
        GameManager.dialogAction(100);

        backImage = GraphicsUtil.loadImage("/lg/back.png");
        backAltImage = GraphicsUtil.loadImage("/lg/back_2.png");
        coffinImage = GraphicsUtil.loadImage("/lg/coffin.png");
        jsImage = GraphicsUtil.loadImage("/lg/js.png");

        frames = new Vector();
        // Спрайт летучей мыши
        frames.removeAllElements();
        // Добавляем кадры анимации в вектор
        frames.addElement("/lg/bat.anu");
        frames.addElement("/lg/bat.png");
        // Создаем спрайт летучей мыши
        batSprite = new AnimatedSprite(GraphicsUtil.loadSprite(frames), 0, 0);
        // Сбрасываем кадр спрайта
        batSprite.setFrame(0);
        batSprite.setLoopCount(0);

        // The vector is cleared so the word sprite gets only its own files.
        frames.removeAllElements();
        frames.addElement("/lg/word.anu");
        frames.addElement("/lg/word.png");
        // Создаем спрайта слова
        wordSprite = new AnimatedSprite(GraphicsUtil.loadSprite(frames), 0, 0);
        // Сбрасываем кадр спрайта слов
        wordSprite.setFrame(0);
        wordSprite.setLoopCount(-1);
        // Вычисляем координаты для размещения изображения гроба
        coffinX = GameCanvas.screenWidth / 2 - coffinImage.getWidth() / 2;
        // The coffin starts centred horizontally and fully above the screen.
        coffinY = -coffinImage.getHeight();

        scrollX = 0;
        jsY = GameCanvas.screenHeight;

        phase = -1; // Установка начальной фазы
        // The bottom of the background starts on the screen bottom and scrolls 5 px per tick up to
        // 0; a 480 px image on a 320 px screen starts at -160.
        backY = -backImage.getHeight() + GameCanvas.screenHeight; // Установка начальной
                                                                  // позиции для заднего
                                                                  // плана
    }

    /**
     * Phase blocks run in order, so a phase that ends falls straight into the next one in the same
     * tick; phases 0 and 1 each move on once their counter passes 20.
     */
    @Override
    public void update() {
        // Если нажата клавиша подтверждения и текущая фаза равна 5
        if ((GameCanvas.pressed & 0x4000) != 0 && phase == 5) {
            // Переключаем экран на меню
            GameManager.setState(2);
            // Применяем изменения экрана
            GameManager.lockScene();
            // OK is only accepted in phase 5, and here the reset follows the switch.
            GameManager.showDialog();
        }

        // Если текущая фаза равна -1
        if (phase == -1) {
            // Постепенно смещаем заднее изображение
            backY += 5;
            // Если заднее изображение вышло за границы экрана
            if (backY > 0) {
                // Вернуть заднее изображение на исходную позицию
                backY = 0;
                // Перейти к следующей фазе
                phase = 0;
            }
        }

        // Если текущая фаза 0
        if (phase == 0) {
            // Увеличить счетчик тиков фазы
            phaseTicks++;
            // Установить позицию спрайта летучей мыши
            batSprite.setX(120);
            // Установить положение спрайта летучей мыши
            batSprite.setY(160);
            // Обновить спрайт
            batSprite.update();
            // Если прошло более 20 тиков фазы
            if (phaseTicks > 20) {
                // Сбросить счетчик тиков фазы
                phaseTicks = 0;
                // Перейти к следующей фазе
                phase = 1;
            }
        }

        // Если фаза равна 1
        if (phase == 1) {
            // Увеличиваем счетчик фазы на единицу
            phaseTicks++;
            // Если счетчик фазы больше 20
            if (phaseTicks > 20) {
                // Сбрасываем счетчик фазы
                phaseTicks = 0;
                // Переходим к следующей фазе
                phase = 3;
            }
        }

        // Если текущая фаза 3
        if (phase == 3) {
            // Увеличить Y координату гроба на 10
            coffinY += 10;
            // Если Y координата гроба больше высоты экрана
            if (coffinY > GameCanvas.screenHeight) {
                // Перейти к следующей фазе
                phase = 4;
            }
        }

        // Если текущая фаза равна 4
        if (phase == 4) {
            // Уменьшаем значение Y
            jsY -= 3;
            // Если значение Y меньше разницы между высотой экрана и высотой изображения js
            if (jsY < GameCanvas.screenHeight - jsImage.getHeight()) {
                // Устанавливаем текущую фазу на 5
                phase = 5;
            }
            // Увеличиваем значение jsScroll
            jsScroll += 4;
            // Если значение больше 10
            if (jsScroll > 10) {
                // Устанавливаем значение равным 10
                jsScroll = 10;
            }
        }

        // Если фаза == 5
        if (phase == 5) {
            // Увеличить счетчик тиков на 1
            phaseTicks++;
            // Обновить спрайт
            wordSprite.update();
        }
    }

    @Override
    public void paint(Graphics g) {
        g.drawImage(backImage, 0, backY, Graphics.TOP | Graphics.LEFT);
        // The bat stays at 120, 160 whatever the screen size.
        if (phase == 0) {
            batSprite.draw(g);
        }
        if (phase == 1) {
            // The alternate backdrop appears only when the clock in milliseconds is divisible by
            // 3, which makes it flicker.
            long time = System.currentTimeMillis();
            if (Math.abs(time) % 3 == 0) {
                g.drawImage(backAltImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            }
        }
        // The coffin falls 10 px per tick until its top passes the screen bottom.
        if (phase == 3) {
            g.drawImage(backAltImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            g.drawImage(coffinImage, coffinX, coffinY, Graphics.TOP | Graphics.LEFT);
        }
        // js rises 3 px per tick from the screen bottom until the whole image is on screen.
        if (phase == 4) {
            // Anchor 0 is taken as TOP | LEFT.
            g.drawImage(backAltImage, 0, 0, 0);
            g.drawImage(jsImage, 0, jsY, 0);
            wordSprite.draw(g);
        }
        if (phase == 5) {
            g.drawImage(backAltImage, 0, 0, 0);
            g.drawImage(jsImage, 0, jsY, 0);
            wordSprite.draw(g);
            // A white flash appears on every third tick of phase 5 while the counter is below 30.
            if (phaseTicks % 3 == 0 && phaseTicks < 30) {
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            }
            // Past 30 ticks the word animation advances a second time per frame, here in paint.
            if (phaseTicks > 30) {
                wordSprite.update();
            }
            // After 73 ticks the prompt blinks on even clock milliseconds.
            if (phaseTicks > 73) {
                long time = System.currentTimeMillis();
                if (Math.abs(time) % 2 == 0) {
                    // Anchor 33 is HCENTER | BOTTOM, so the prompt sits on the bottom edge.
                    GraphicsUtil.drawOutlinedText(g, "Нажмите ОК для продолжения", GameCanvas.screenWidth / 2, GameCanvas.screenHeight, 33, -1, 16711680);
                }
            }
        }
    }

    public void release() {
        backImage = null;
        backAltImage = null;
        coffinImage = null;
        jsImage = null;
        frames = null;
        batSprite.release();
        batSprite = null;
    }
}
