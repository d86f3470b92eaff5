/*
 * Shows rising damage numbers from a pool of 20 slots held in parallel arrays indexed by slot.
 * spawn claims the first idle slot, update moves each rising slot up and frees it once it passes
 * the limit, and paint draws each rising value digit by digit. One shared sprite draws every
 * digit, with frames 0 to 9 as the digits.
 */
package com.evrarex.action;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import com.zaldarel.AnimatedSprite;

public final class HurtNumberView
{
    private AnimatedSprite sprite;
    private Vector resourcePaths;
    private int[] positionsX;
    private int[] positionsY;
    // 0 空闲, 1 上升中, 2 结束
    private int[] active;
    private int[] values;
    private int[] riseOffsets;
    
    private int cameraX;
    private int cameraY;
    /**
     * Pixels a number rises before its slot is freed.
     */
    private int riseLimit = 80;
    
    public HurtNumberView()
    {
        initArrays();
        
        resourcePaths = new Vector();
        resourcePaths.addElement("/hurt_num/hurt_num.anu");
        resourcePaths.addElement("/hurt_num/0.png");
        resourcePaths.addElement("/hurt_num/1.png");
        resourcePaths.addElement("/hurt_num/2.png");
        resourcePaths.addElement("/hurt_num/3.png");
        resourcePaths.addElement("/hurt_num/4.png");
        resourcePaths.addElement("/hurt_num/5.png");
        resourcePaths.addElement("/hurt_num/6.png");
        resourcePaths.addElement("/hurt_num/7.png");
        resourcePaths.addElement("/hurt_num/8.png");
        resourcePaths.addElement("/hurt_num/9.png");

        sprite = new AnimatedSprite(
            ResourceLoader.loadSprite(resourcePaths),
            -100, -100 // out of screen
            );

        sprite.setAnimation(0);
    }
    
    private void initArrays()
    {
        active = new int[20];
        positionsX = new int[20];
        positionsY = new int[20];
        riseOffsets = new int[20];
        // value of hurt 最多3位数
        values = new int[20];
        for (int i = 0; i < 20; i++)
        {
            positionsX[i] = 0;
            positionsY[i] = 0;
            active[i] = 0;
            riseOffsets[i] = 0;
        }
    }
    
    public final void update(int cameraX, int cameraY)
    {
        this.cameraX = cameraX;
        this.cameraY = cameraY;
        
        for (int i = 0; i < 20; i++)
        {
            if (active[i] == 1)
            {
                riseOffsets[i] += 6;
            }
            else
            {
                // Idle slots keep a zero offset so a newly spawned number starts at its spawn
                // point.
                riseOffsets[i] = 0;
            }
        }
        
        for (int i = 0; i < 20; i++)
        {
            // At 6 pixels per update a number is freed on its 14th update, when the offset reaches
            // 84; it is last drawn 78 pixels up.
            if (riseOffsets[i] >= riseLimit)
                active[i] = 2;
            if (active[i] == 2)
            {
                active[i] = 0;
                riseOffsets[i] = 0;
            }
        }
    }
    
    public final void paint(Graphics g)
    {
        for (int i = 0; i < 20; i++)
        {
            if (active[i] == 1)
            {
                // 显示活跃的
                // 屏幕坐标转绘制坐标
                int targetX = positionsX[i] - cameraX;
                // Subtracting the rise offset moves the number up the screen as it ages.
                int targetY = positionsY[i] - cameraY
                    - riseOffsets[i];
                // 分解数字的每一位
                if(values[i] >= 0 && values[i] < 10)
                {
                    sprite.setX(targetX);
                    sprite.setY(targetY);
                    sprite.setFrame(values[i]);
                    sprite.draw(g);
                }
                if(values[i] >= 10 && values[i] <= 99)
                {
                    int tens = values[i] / 10;
                    int ones = values[i] - tens*10;

                    sprite.setX(targetX - 13);
                    sprite.setY(targetY);
                    sprite.setFrame(tens);
                    sprite.draw(g);
                    sprite.setX(targetX);
                    sprite.setY(targetY);
                    sprite.setFrame(ones);
                    sprite.draw(g);
                }
                if(values[i] >= 100 && values[i] <= 999)
                {
                    // For 247: hundreds = 2 drawn at targetX - 26, tens = (247 - 200)/10 = 4 at
                    // targetX - 13, ones = 7 at targetX.
                    int hundreds = values[i] / 100;
                    int tens=(values[i] - hundreds *100)/10;
                    int ones=values[i] - hundreds*100-tens*10;

                    sprite.setX(targetX - 26);
                    sprite.setY(targetY);
                    sprite.setFrame(hundreds);
                    sprite.draw(g);

                    sprite.setX(targetX - 13);
                    sprite.setY(targetY);
                    sprite.setFrame(tens);
                    sprite.draw(g);

                    sprite.setX(targetX);
                    sprite.setY(targetY);
                    sprite.setFrame(ones);
                    sprite.draw(g);
                }
              }
            }
    }
    
    public final void spawn(int x, int y, int value)
    {
        // 将当前状态置为上升中
        for (int i = 0; i < 20; i++)
        {
            // If all 20 slots are in use, the new number is dropped.
            if (active[i] == 0)
            {
                active[i] = 1;
                positionsX[i] = x;
                positionsY[i] = y;
                values[i] = value;
                // Returning here keeps one value from filling every idle slot.
                return; // 必须马上终止
            }
        }
    }
}
