/*
 * Draws the win screen: a black 240 by 320 background, the win image centred on that area, and the
 * back image at its bottom-left edge, with both images loaded once in the constructor.
 */
package com.evrarex.action;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class WinScreen
{
    private Font font;
    private Image backImage;
    private Image winImage;
    
    public WinScreen()
    {
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        backImage = ResourceLoader.loadImage("/img_back.png");
        font.getHeight();
        winImage = ResourceLoader.loadImage("/game_win.png");
    }
    
    
    public final void paint(Graphics g)
    {
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        g.drawImage(winImage, 120 - (winImage.getWidth() / 2),
            160 - (winImage.getHeight() / 2), Graphics.TOP | Graphics.LEFT);

        // The back image's bottom edge meets the screen bottom at y = 320.
        g.drawImage(backImage, 0, 320 - backImage.getHeight(), Graphics.TOP | Graphics.LEFT);
    }
}
