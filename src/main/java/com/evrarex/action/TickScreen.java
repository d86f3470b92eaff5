/*
 * A screen that paints nothing; every update opens a dialog and sets target state 2, since ticks
 * is already positive after the increment.
 */
package com.evrarex.action;

import app.screen.Screen;

import javax.microedition.lcdui.Graphics;

public final class TickScreen implements Screen
{
    private int ticks = 0;
    
    public TickScreen()
    {
        
    }

    public final void paint(Graphics g)
    {
        // no need to paint
    }
    
    public final void update()
    {
        ticks++;
        if (ticks > 0) {
            ScreenManager.showDialog();
            ScreenManager.setTargetState(2);
        }
    }
}
