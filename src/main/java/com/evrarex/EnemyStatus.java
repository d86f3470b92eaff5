/*
 * Holds the enemy's health and a status image placed in level coordinates, and starts a flash
 * whenever health changes between updates. Each update reports the image box as event 7. While the
 * flash is on, each draw asks PlayScreen to refresh the scoreboard.
 */
package com.evrarex;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class EnemyStatus {

    private Image image;
    private int x,  y;
    private int width,  height;
    private int health,  prevHealth;
    private int flashTimer;
    private boolean flashing = false;
    private int cameraX,  cameraY;

    public EnemyStatus(int healthBarX, int healthBarY) {
        //this the font.
        Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN,
                Font.SIZE_SMALL);

        //set health.
        health = 1000;
        prevHealth = 1000;
        //create this image health bar.
        image = GraphicsUtil.loadImage("/st/st.png");
        //set size. 
        this.width = image.getWidth();
        this.height = image.getHeight();
        this.x = healthBarX;
        // This places the image's bottom edge 10 px below healthBarY.
        this .y = healthBarY - height + 10;
    }

    public final void update(int cameraX, int cameraY) {
        this.cameraX = cameraX;
        this.cameraY = cameraY;
        //检测血量的变化.
        if (this.prevHealth != this.health) {
            this.flashing = true;
            this.flashTimer = 0;
            this.prevHealth = this.health;
        }
        //updating this flash.
        if (this.flashing) {
            this.flashTimer++;
            if (this.flashTimer > 39) {
                this.flashTimer = 0;
                this.flashing = false;
            }
        }
        // The box is in top, bottom, left, right order.
        int info[] = new int[4];
        info[0] = this.y;
        info[1] = this.y + height;
        info[2] = this.x;
        info[3] = this.x + width;
        PlayScreen.handleEvent(7, info);
    }

    public final void draw(Graphics g) {
        g.drawImage(image, x - cameraX, y - cameraY, Graphics.TOP
                | Graphics.LEFT);
        if (this.flashing) {
            PlayScreen.updateScoreboard();
        }
    }

    public final int getX() {
        return x;
    }

    public final int getRight() {
        return x + width;
    }

    public final int getY() {
        return y;
    }

    public final int getBottom() {
        return y + height;
    }

    public final int getHealth() {
        return health;
    }

    public final void damage(int dam) {
        // Takes off a fixed 5 whatever dam is, and stops at 0, so full health lasts 200 hits.
        health -= 5;
        if (health < 0) {
            health = 0;
        }
    }

    /**
     * Setting prevHealth to full as well keeps the next update from starting a flash.
     */
    public final void reset(int newx, int newy) {
        this.x = newx;
        this.y = newy - height + 10;
        this.flashing = false;
        health = 1000;
        prevHealth = 1000; 
    }
}
