/*
 * Draws a health bar that follows a target: update stores the camera and target positions and
 * shrinks the shown width, then paint draws the frame animation and a clipped strip of the fill
 * animation. setTargetWidth maps a value on a 1000 scale to the target width, and update must run
 * before paint because paint uses the positions update stores.
 */
package com.evrarex.action;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import com.zaldarel.AnimatedSprite;

public final class EnemyBloodBar
{
    private AnimatedSprite sprite;
    private Vector resourcePaths;
    private int yOffset;
    private int cameraY, cameraX;
    private int targetWidth, displayWidth;
    private boolean hidden;
    
    private int posX, posY;
    private int barY, barX;
    
    public EnemyBloodBar(int yOffset)
    {
        this.hidden = false;
        this.targetWidth = 46; // 初始化血条
        this.displayWidth = 46;
        this.yOffset = yOffset;
        // 载入图片资源
        this.resourcePaths = new Vector();
        resourcePaths.addElement("/enmey_blood.anu");
        resourcePaths.addElement("/enmey_blood.png"); // 都是敌人的血条
        this.sprite = new AnimatedSprite(
            ResourceLoader.loadSprite(resourcePaths), // 利用 ResourceLoader 加载图片
            0, 0 - yOffset
            ); 
        sprite.setAnimation(0); // 显示0号动作
        sprite.setLoopCount(0);
    }
    
    public final void update(int cameraX, int cameraY, int targetX, int targetY)
    {
        // 血条要和目标位置吻合
        
        this.cameraX = cameraX;
        this.cameraY = cameraY;

        // 缓冲效果
        if (displayWidth != targetWidth 
            && displayWidth > 0) displayWidth--;

        // 刷新血条位置
        posX = targetX;
        // The bar sits 30 pixels plus yOffset above the target point.
        posY = targetY - yOffset - 30;
        
        // barX, barY 用来画血条
        barX = posX + 2;
        barY = posY + 2;
        // 血条显示的位置是变化的
        
        sprite.setX(posX - cameraX);         
        sprite.setY(posY - cameraY); 
        sprite.update();            
    }
    
    public final void paint(Graphics g)
    {
        if (hidden) return;
        g.setClip(0, 0, 240, 320);
        sprite.setAnimation(0);
        sprite.draw(g);

        // 画真正的血量
        g.setClip(barX - cameraX, barY - cameraY, displayWidth, 3);
        sprite.setAnimation(1);
        sprite.draw(g);
        
        g.setClip(0, 0, 240, 320);
    }


    // 血量按 1000 为满计算
    public final void setTargetWidth(int totalValue, int value)
    {
        // Width moves in 5-pixel steps: value 500 gives 50000/1000 = 50, then 50/10*5 = 25, and
        // value 999 gives 45.
        targetWidth = (value * 100) / 1000;
        targetWidth = (targetWidth / 10) * 5;

         // Full health is set to 46, the starting width, where the steps would give 50.
         if(1000 == value)
         {
            targetWidth = 46;
         }
         if(value < 0)
         {
            targetWidth = 0;
         }
    }
    
    public final void hide()
    {
        this.hidden = true;
    }
    
    public final void dispose()
    {
        try
        {
            sprite.release();
            sprite = null;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            System.out.println("error in clean resource at enmey_blood");
        }
    }
}
