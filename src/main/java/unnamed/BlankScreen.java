/*
 * Paints a plain white screen; its first update clears SceneManager's cache and switches to scene
 * 2.
 */
package unnamed;

import app.screen.Screen;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

//开机页面
public final class BlankScreen implements Screen {
    public BlankScreen() {
        new Vector();
    }

    public final void update() {

        SceneManager.clearCache();
        SceneManager.setScene(2);

    }

    public final void paint(Graphics graphics) {
        graphics.setColor(255, 255, 255);
        graphics.fillRect(0, 0, 240, 320);
    }
}
