/*
 * Shows a quit confirmation: the constructor loads four images, paint draws them over a black
 * fill, and update maps two key bits to state changes. release drops the image references, so
 * paint must not run after it.
 */
package app.screen;

import com.evrarex.GameManager;
import com.evrarex.GameScreen;
import com.evrarex.GraphicsUtil;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Quit confirmation screen. One key goes to state 17; the other returns to state 2 without locking
 * the scene.
 */
public final class QuitScreen implements Screen {

    private Image background;
    private Font font;
    private Image quitPrompt;
    private Image yesImage;
    private Image noImage;

    public QuitScreen() {
        font = Font.getDefaultFont();
        background = GraphicsUtil.loadImage("/back_img/back.png");
        quitPrompt = GraphicsUtil.loadImage("/quit/is_quit.png");
        yesImage = GraphicsUtil.loadImage("/quit/yes.png");
        noImage = GraphicsUtil.loadImage("/quit/no.png");
    }

    /**
     * Anchor 0 means TOP|LEFT. The prompt is centred by subtracting half its size: a 100x40 prompt
     * on a 240x320 screen lands at (70,140). The yes image sits flush at the bottom right and the
     * no image at the bottom left.
     */
    @Override
    public final void paint(Graphics g) {
        // The black fill covers any area the background image leaves bare.
        g.setFont(font);
        g.setColor(0x000000);
        g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);

        // 绘制背景图片
        g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
        g.setColor(255, 255, 255);

        // 绘制 "退出游戏?" 提示图片
        g.drawImage(quitPrompt,
                GameScreen.screenWidth / 2 - quitPrompt.getWidth() / 2,
                GameScreen.screenHeight / 2 - quitPrompt.getHeight() / 2, 0);

        // 绘制 "是" 按钮图片
        g.drawImage(yesImage,
                GameScreen.screenWidth - yesImage.getWidth(),
                GameScreen.screenHeight - yesImage.getHeight(), 0);

        // 绘制 "否" 按钮图片
        g.drawImage(noImage, 0, GameScreen.screenHeight - noImage.getHeight(),
                0);
    }

    @Override
    public final void update() {
        // Both checks run in the same update. If both bits are set, setState(2) is called after
        // setState(17) and lockScene.
        if ((GameScreen.pressedKeys & 0x10000) != 0) {
            GameManager.setState(17);
            GameManager.lockScene();
        }

        if ((GameScreen.pressedKeys & 0x8000) != 0) {
            GameManager.setState(2);
        }
    }

    /**
     * After this, paint would throw, because it calls getWidth on these now-null images.
     */
    public final void release() {
        yesImage = null;
        noImage = null;
        background = null;
        quitPrompt = null;
    }
}
