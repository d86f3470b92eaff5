/*
 * Draws a grey-bordered dark panel with text lines stacked from a vertical scroll position. It
 * then draws an arrow image at the bottom centre of the screen. Scrolling moves in whole font-line
 * steps and is capped at 5 pixels.
 */
package app.ui;

import com.evrarex.GameScreen;
import com.evrarex.GraphicsUtil;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScrollMenu
{
    private Image arrowImage;
    private int scroll;
    private int width;
    private int height;
    private Vector items;
    private Font font;

    public ScrollMenu(int menuWidth, int menuHeight)
    {
        font = Font.getFont(Font.FONT_STATIC_TEXT, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        this.width = menuWidth;
        this.height = menuHeight;
        items = new Vector();
        arrowImage = GraphicsUtil.loadImage("/arrow/1.png");
    }

    public final void setItems(Vector menuItems, int unused, int startScroll)
    {
        items = menuItems;
        scroll = startScroll;
    }

    public final void paint(Graphics g)
    {
        // The clip confines the lines to the panel. It is widened back to the full screen before
        // the arrow is drawn, so the arrow is never cut off.
        g.setClip(0, 0, width, height);
        g.setColor(200, 200, 200);
        g.fillRect(0, 0, width, height);
        g.setColor(80, 80, 80);
        g.fillRect(3, 3, width - 6, height - 6);
        g.setFont(font);

        for(int i = 0; i < items.size(); i++)
        {
            GraphicsUtil.drawOutlinedText(g, items.elementAt(i).toString(),
                    GameScreen.screenWidth / 2, scroll + 20 + font.getHeight() * i, Graphics.BOTTOM | Graphics.HCENTER, 0xFFFF, 0xFF);
        }

        g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        g.drawImage(arrowImage, GameScreen.screenWidth / 2, GameScreen.screenHeight, Graphics.BOTTOM | Graphics.HCENTER);
    }

    public final void scroll(int offset)
    {
        // offset counts lines: -2 with a 12-pixel font moves the text up 24 pixels. Only the upper
        // bound of 5 is enforced.
        scroll += offset * font.getHeight();

        if(scroll > 5)
            scroll = 5;
    }
}
