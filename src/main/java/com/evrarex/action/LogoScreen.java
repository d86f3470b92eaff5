package com.evrarex.action;

import app.screen.Screen;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class LogoScreen implements Screen
{
    private LogoPicture picture;

    public LogoScreen()
    {
        new Vector();
        
        
        picture = new LogoPicture();
        
    }

    public final void update()
    {
        picture.update();
    }
    
    public final void paint(Graphics g)
    {
        // fill the background
        g.setColor(0);
        // Black fill first, so anything picture.paint leaves undrawn shows black.
        g.fillRect(0, 0, 240, 320);

        // paint the picture
        picture.paint(g);

    }
    
}
