/*
 * Draws a player status overlay on a 240x320 screen. One sprite supplies the portrait frame and
 * two bar frames, and each bar is revealed by clipping its frame to a width in proportion to the
 * stored hp or mp.
 */
package com.evrarex.action;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.zaldarel.AnimatedSprite;

public final class HeadHud {

    private int maxHp = 1000;
    private int maxMp = 1000;
    private int hp;
    private int mp;
    private int skillX;
    private int skillY;
    private AnimatedSprite headSprite;
    private Vector imagePaths;
    private Image skillImage;

    public HeadHud() {
        hp = maxHp;
        mp = maxMp;
        imagePaths = new Vector();
        imagePaths.addElement("/head.anu");
        imagePaths.addElement("/head.png");
        skillImage = ResourceLoader.loadImage("/skill_img.png");
        headSprite = new AnimatedSprite(ResourceLoader.loadSprite(imagePaths), 0, 0);
        headSprite.setFrame(0);
        // Centres the skill image on the 240 px width and rests its bottom on the 320 px bottom
        // edge.
        skillX = 120 - skillImage.getWidth() / 2;
        skillY = 320 - skillImage.getHeight();
    }

    public final void render(Graphics graphics) {
        graphics.setClip(0, 0, 240, 320);
        headSprite.setFrame(0);
        headSprite.draw(graphics);
        headSprite.setFrame(1);
        // Integer math rounds down to 10% steps: hp 550 of 1000 gives 5500/1000=5, then 5*80/10=40
        // of the 80 px bar.
        graphics.setClip(61, 7, hp * 10 / maxHp * 80 / 10, 6);
        headSprite.draw(graphics);
        graphics.setClip(0, 0, 240, 320);
        headSprite.setFrame(2);
        // The mana bar is 67 px wide when full; resetting the clip afterwards keeps the skill
        // image whole.
        graphics.setClip(61, 19, mp * 10 / maxMp * 67 / 10, 6);
        headSprite.draw(graphics);
        graphics.setClip(0, 0, 240, 320);
        graphics.drawImage(skillImage, skillX, skillY, Graphics.LEFT | Graphics.TOP);
    }

    /**
     * Stored unclamped, so values above the maxima widen the clip past the bar's full length.
     */
    public final void setStatus(int hp, int mp) {
        this.hp = hp;
        this.mp = mp;
    }

    public final int getHp() {
        return hp;
    }

    public final int getMp() {
        return mp;
    }
}
