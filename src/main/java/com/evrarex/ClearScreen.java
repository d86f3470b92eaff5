/*
 * Draws the game-clear overlay: a black full-screen fill, the title centred on screen and a "返回"
 * label at the bottom-left corner.
 */
package com.evrarex;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// 通关画面覆盖层
public final class ClearScreen {
    private String title = "游戏通关";
    private Font font;

    public ClearScreen() {
        this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        this.font.getHeight();
    }

    public final void drawScreen(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        GraphicsUtil.drawOutlinedText(g, this.title,
                GameScreen.screenWidth / 2, GameScreen.screenHeight / 2,
                33, 0xFFFF, 0xFF);
        // The clip is reset to the whole screen before the second label, so a clip left by the
        // first text call cannot hide it.
        g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        GraphicsUtil.drawOutlinedText(g, "返回", 0, GameScreen.screenHeight,
                36, 0xFFFF, 0xFF);
    }
}
