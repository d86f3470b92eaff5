/*
 * Holds a gate that stays disabled until configure reads its sequence index, tile position and
 * spawn kind from a short array. It then sets subIndex to 1 when flagBuffer at that index is 1,
 * and to 0 otherwise, and preloads the image. draw copies the 19x17 cell at x 0 or x 19 of that
 * image to the tile's pixel position.
 */
package com.evrarex.rpg;

import javax.microedition.lcdui.Graphics;

public final class Gate extends Entity {
    private static int imageId = 6175;

    public Gate() {
        setEnabled(false);
    }

    public final void configure(short[] config) {
        this.seqIndex = config[1];
        this.x = config[2];
        this.y = config[3];
        this.spawnKind = config[4];
        this.boxW = 19;
        this.boxH = 15;
        this.offsetY = 25;
        if (GameCanvas.flagBuffer[this.seqIndex] == 1) {
            this.subIndex = 1;
        } else {
            this.subIndex = 0;
        }
        setEnabled(true);
        GameState.spriteResources.preload(imageId);
    }

    public final void draw(Graphics graphics) {
        // Resets the clip to the full 320x240 screen, so a clip left by earlier drawing does not
        // cut the gate off.
        graphics.setClip(0, 0, 320, 240);
        switch (this.subIndex) {
            case 0:
                GameState.drawClip(graphics, 0, 0, 19, 17, Geometry.tileToPixelX(this.x), Geometry.tileToPixelY(this.y), ImageCache.get(imageId));
                break;
            case 1:
                GameState.drawClip(graphics, 19, 0, 19, 17, Geometry.tileToPixelX(this.x), Geometry.tileToPixelY(this.y), ImageCache.get(imageId));
                break;
            default:
        }
    }
}
