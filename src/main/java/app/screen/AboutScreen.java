/*
 * Shows the "about" information panel on a black screen, with a back label drawn at the screen's
 * bottom-right point. Each update gives keys to the panel first, then key bit 65536 switches the
 * game manager to state 2. release drops the panel and requests garbage collection.
 */
package app.screen;

import app.ui.InfoScreen;

import com.evrarex.GameManager;
import com.evrarex.GameScreen;
import com.evrarex.GraphicsUtil;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class AboutScreen implements Screen {
    private InfoScreen textView;

    public AboutScreen() {
        Font.getDefaultFont();
        // The panel starts 20 pixels down and is 30 pixels shorter than the screen, which leaves a
        // strip at the bottom for the back label.
        this.textView = new InfoScreen("about", 0, 20, GameScreen.screenWidth, GameScreen.screenHeight - 30);
    }

    public final void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        g.setColor(255, 255, 255);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        this.textView.paint(g);
        GraphicsUtil.drawText(g, "返回", GameScreen.screenWidth, GameScreen.screenHeight, 40, 16711680);
    }

    public final void update() {
        this.textView.handleKeys();
        if ((GameScreen.pressedKeys & 65536) != 0) {
            GameManager.setState(2);
        }
    }

    public final void release() {
        this.textView = null;
        System.gc();
        System.out.println("clean resource in screen of about_screen");
    }
}
