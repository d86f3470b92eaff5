/*
 * Draws a fixed four-character message centred on the game screen as white text with a one-pixel
 * black outline, using GameScreen's static screen size to place it.
 */
package com.evrarex;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class OutlinedText
{
    private String text;
    private Font font;
    
    public OutlinedText() {
        this.text = "游戏暂停";
        this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    }
    
    public final void render(final Graphics graphics) {
        graphics.setFont(this.font);
        graphics.setColor(0);
        // The x offset of twice one glyph's width centres four equal-width glyphs, e.g. width 240
        // with 12-pixel glyphs gives 120 - 24 = 96; y puts the text's bottom at mid-screen. These
        // four black copies, shifted one pixel each way, form the outline.
        graphics.drawString(this.text, GameScreen.screenWidth / 2 - 2 * this.font.charWidth('游') + 1, GameScreen.screenHeight / 2 - this.font.getHeight(), Graphics.TOP | Graphics.LEFT);
        graphics.drawString(this.text, GameScreen.screenWidth / 2 - 2 * this.font.charWidth('游') - 1, GameScreen.screenHeight / 2 - this.font.getHeight(), Graphics.TOP | Graphics.LEFT);
        graphics.drawString(this.text, GameScreen.screenWidth / 2 - 2 * this.font.charWidth('游'), GameScreen.screenHeight / 2 - this.font.getHeight() + 1, Graphics.TOP | Graphics.LEFT);
        graphics.drawString(this.text, GameScreen.screenWidth / 2 - 2 * this.font.charWidth('游'), GameScreen.screenHeight / 2 - this.font.getHeight() - 1, Graphics.TOP | Graphics.LEFT);
        // The white copy must be drawn last so it covers the black copies' centres.
        graphics.setColor(255, 255, 255);
        graphics.drawString(this.text, GameScreen.screenWidth / 2 - 2 * this.font.charWidth('游'), GameScreen.screenHeight / 2 - this.font.getHeight(), Graphics.TOP | Graphics.LEFT);
    }
}
