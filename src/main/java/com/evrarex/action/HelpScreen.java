package com.evrarex.action;

import app.screen.Screen;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class HelpScreen implements Screen {

    private Font font;

    public HelpScreen() {
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    }

    /**
     * Clears the whole 240x320 screen to black, then draws one instruction line per font height on
     * rows 1 to 8. The shifts are the same multiples, since <<1 is 2, <<2 is 4 and <<3 is 8.
     */
    public final void paint(Graphics graphics) {
        graphics.setFont(font);
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        graphics.setColor(0xffffff);
        int fontHeight = font.getHeight();
        graphics.setFont(font);
        graphics.setColor(0xffffff);
        graphics.drawString("导航键和2,8,4,6键", 5, fontHeight, Graphics.LEFT | Graphics.TOP);
        graphics.drawString("分别对应上下左右", 5, fontHeight << 1, Graphics.LEFT | Graphics.TOP);
        graphics.drawString("连续按上可以二段跳", 5, fontHeight * 3, Graphics.LEFT | Graphics.TOP);
        graphics.drawString("按下键防御", 5, fontHeight << 2, Graphics.LEFT | Graphics.TOP);
        graphics.drawString("中间键/5键攻击", 5, fontHeight * 5, Graphics.LEFT | Graphics.TOP);
        graphics.drawString("7键9键释放技能", 5, fontHeight * 6, Graphics.LEFT | Graphics.TOP);
        graphics.drawString("左软键暂停", 5, fontHeight * 7, Graphics.LEFT | Graphics.TOP);
        graphics.drawString("右软键菜单/开始", 5, fontHeight << 3, Graphics.LEFT | Graphics.TOP);
        graphics.setColor(0xffffff);
        // The label sits two character widths in from the right edge and one font height above the
        // bottom edge.
        graphics.drawString("返回", 240 - 2 * font.charWidth('饭'), 320 - font.getHeight(), Graphics.LEFT | Graphics.TOP);
    }

    public final void update() {
        // right soft key returns to the select screen
        if ((GameCanvas.pressedKeys & 0x10000) != 0) {
            // State 2 is the select screen in ScreenManager.update. Enabling cleanup makes the
            // manager call release on this screen when it leaves state 4.
            ScreenManager.setTargetState(2);
            ScreenManager.enableCleanup();
        }
    }

    /**
     * The font is null afterwards, so paint must not run again on this instance.
     */
    public final void release() {
        font = null;
        System.out.println("clean resource in game_help_screen");
        System.gc();
    }
}
