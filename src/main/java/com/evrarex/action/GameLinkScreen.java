package com.evrarex.action;

import app.screen.Screen;

import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameLinkScreen implements Screen
{
    private Image image;
    private static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private String url;
    
    public GameLinkScreen()
    {
        Font.getDefaultFont();
        
        url = "http://games.portal.example/gamecms/go/jpgd";
        
        if (image == null)
        {
            try 
            {
                // If loading throws IOException, the trace is printed and image stays null.
                image = Image.createImage("/last.png");
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }
    
    public final void paint(Graphics g)
    {
        final int WIDTH = 240;
        final int HEIGHT = 320;

        String[] s = new String[] {"更多精彩游戏", "尽在游戏频道", "wap.portal.example"};
        
        g.getFont();
        g.setFont(font);
        
        // Draw background and border
        g.setColor(0x000000);
        g.fillRect(0, 0, 240, 320);
        
        g.setColor(0xffffff);
        g.drawRect(0, 0, WIDTH - 1, HEIGHT - 1);
        
        // Draw image
        g.setColor(0xffffff);
        g.drawImage(image, 120, 160, Graphics.HCENTER | Graphics.VCENTER);

        // Draw info
        int dy = 106;
        for (int i = 0; i < s.length; i++)
        {
            // Lines are anchored TOP|HCENTER at 106 plus i times (font height + 4). With a 14 px
            // font, y is 106, 124 and 142.
            g.drawString(s[i], 120, dy + i * (font.getHeight() + 4), Graphics.TOP | Graphics.HCENTER);        
        }
        // Draw help
        g.setColor(0xffffff);
        // The labels use BASELINE anchors 2 px above the bottom edge and 3 px in from each side.
        g.drawString("确定", 3, HEIGHT - 2, Graphics.LEFT | Graphics.BASELINE);
        g.drawString("退出", WIDTH - 3, HEIGHT - 2, Graphics.RIGHT | Graphics.BASELINE);
    }
    
    public final void update()
    {
        if ((GameCanvas.pressedKeys & 0x8000) != 0)    // 确定   
        {
            try
            {
                // quit runs whether or not platformRequest throws ConnectionNotFoundException.
                GameCanvas.midlet.platformRequest(url);
            }
            catch (ConnectionNotFoundException e)
            {
                e.printStackTrace();
            }
            GameCanvas.midlet.quit();
        }
        
        if ((GameCanvas.pressedKeys & 0x10000) != 0)    // 退出 
        {
            GameCanvas.midlet.quit();
        }
    }
}
