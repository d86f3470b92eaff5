/*
 * Shows a full-screen picture, with a skip image in the bottom-right corner, for a fixed number of
 * updates. update counts calls in timer. At 200 it resets the count, shows the dialog, locks the
 * scene and switches the game manager to state 7.
 */
package app.screen;

import java.util.Vector;

import com.evrarex.GameManager;
import com.evrarex.GameScreen;
import com.evrarex.GraphicsUtil;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class IntroScreen implements Screen {
    private Image cgImage;
    private Image jumpImage;
    private Font font;
    private int timer;

    public IntroScreen() {
        new Vector();
        this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
        this.cgImage = GraphicsUtil.loadImage("/CG.png");
        this.jumpImage = GraphicsUtil.loadImage("/img_jump.png");
    }

    public final void paint(Graphics g) {
        g.setFont(this.font);
        g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        g.drawImage(this.cgImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        // The skip image's right and bottom edges line up with the screen's, because its size is
        // subtracted from the screen size.
        g.drawImage(this.jumpImage, GameScreen.screenWidth - this.jumpImage.getWidth(), GameScreen.screenHeight - this.jumpImage.getHeight(), Graphics.TOP | Graphics.LEFT);
    }

    public final void update() {
        // The skip key jumps straight to the end of the intro.
        if ((GameScreen.pressedKeys & 65536) != 0) {
            // Setting 200 before the increment still passes the >= 200 test below, because the
            // count then becomes 201.
            this.timer = 200;
        }
        this.timer++;
        if (this.timer >= 200) {
            // The counter goes back to zero, so the same instance would count a full 200 updates
            // again.
            this.timer = 0;
            GameManager.showDialog();
            GameManager.lockScene();
            GameManager.setState(7);
        }
    }

    public final void release() {
        this.cgImage = null;
        System.out.println("clean resource in game_intro_screen");
        System.gc();
    }
}
