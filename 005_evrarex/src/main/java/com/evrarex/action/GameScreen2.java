package com.evrarex.action;

import app.screen.Screen;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class GameScreen2 implements Screen
{
    private GameWorld world;

    public GameScreen2()
    {
        new Vector();
        
        
        world = new GameWorld();
        
    }

    public final void update()
    {
        world.update();
    }
    
    public final void paint(Graphics g)
    {
        // fill the background
        g.setColor(0);
        // Black fill first, so anything world.paint leaves undrawn shows black.
        g.fillRect(0, 0, 240, 320);

        // paint all the world 
        world.paint(g);

    }
    
}
