/*
 * Paints a fixed settings page: a black fill and two outlined labels, both placed from the shared
 * screen size in GameCanvas.
 */
package app.ru;

import com.evrarex.GraphicsUtil;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class SettingsScreen {
    private String title;
    private Font font;
    
    public SettingsScreen() {
        title = "\u041D\u0430\u0441\u0442\u0440\u043E\u0439\u043A\u0438";
        font = Font.getFont(Font.FACE_SYSTEM, 
                                  Font.STYLE_PLAIN,
                                           Font.SIZE_SMALL);
    }
    
    /**
     * Must run after a GameCanvas is built, since the static screen size stays 0 until then and
     * the fill would cover nothing.
     */
    public final void render(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        // The title is centred horizontally with its bottom at the screen's middle. The second
        // label sits in the bottom-left corner.
        GraphicsUtil.drawOutlinedText(g, title, GameCanvas.screenWidth/2, GameCanvas.screenHeight/2, Graphics.HCENTER | Graphics.BOTTOM, 0xffff, 0xff);
        // Resets the clip to the whole screen so that no clip left in place cuts off the corner
        // label.
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            GraphicsUtil.drawOutlinedText(g, "\u041D\u0430\u0437\u0430\u0434", 0, GameCanvas.screenHeight, Graphics.LEFT | Graphics.BOTTOM, 0xffff, 0xff);
    }
    
}
