/*
 * Shows a wrapped text page inside a ScrollMenu. handleKeys adds 2 line steps per call while key
 * bit 0x400 is down and subtracts 2 for 0x800. paint passes the total to the menu and zeroes it.
 */
package app.ui;

import com.evrarex.GameScreen;

import javax.microedition.lcdui.Graphics;

public final class InfoScreen
{
    private WrappedText textView;
    private ScrollMenu menu;
    private int tick = 0;
    /**
     * Starts at 20, so the first paint scrolls 20 lines on top of the menu's start value of 20.
     * ScrollMenu then caps the result at 5.
     */
    private int scrollOffset = 20;

    public InfoScreen(String title, int unused1, int unused2, int width, int height)
    {
        textView = new WrappedText(title, width, height);
        menu = new ScrollMenu(width, height);
        menu.setItems(textView.getLines(), 0, 20);
    }

    public final void handleKeys()
    {
        if((GameScreen.pressedKeys & 0x400) != 0 || (GameScreen.heldKeys & 0x400) != 0)
            scrollOffset += 2;

        if((GameScreen.pressedKeys & 0x800) != 0 || (GameScreen.heldKeys & 0x800) != 0)
            scrollOffset -= 2;
    }

    public final void paint(Graphics g)
    {
        menu.scroll(scrollOffset);

        if(scrollOffset != 0)
            scrollOffset = 0;

        menu.paint(g);
    }
}
