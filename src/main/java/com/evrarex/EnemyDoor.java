/*
 * Draws a door image whose bottom edge sits on the y passed to the constructor or setPosition. The
 * image is drawn shifted by the camera stored through setCamera, while the position itself stays
 * in level coordinates.
 */
package com.evrarex;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class EnemyDoor {
    private int posX, posY, height, cameraX, cameraY;
    /**
     * Loaded for each door before the constructor body reads its height.
     */
    private Image image = GraphicsUtil.loadImage("/enmey_door/1.png");

    public EnemyDoor(int x, int y) {
        image.getWidth();
        height = image.getHeight();
        posX = x;
        posY = y - height;
    }

    public final void setCamera(int cameraX, int cameraY) {
        this.cameraX = cameraX;
        this.cameraY = cameraY;
    }

    public final void draw(Graphics g) {
        g.drawImage(image, posX - this.cameraX, posY - this.cameraY,
                Graphics.TOP | Graphics.LEFT);
    }

    public final void setPosition(int x, int y) {
        posX = x;
        posY = y - height;
    }

    public final int getX() {
        return posX;
    }

    public final int getY() {
        return posY;
    }
}
