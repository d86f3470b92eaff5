/*
 * Plays gun-fire animations and draws a short tracer line. trigger records a world position and
 * picks an animation state from the direction and gun type. Each frame, updateCamera switches the
 * sprite's animation when the state has changed, moves the sprite to screen space and advances it,
 * and draw renders it while a state is active. A state ends when the last frame is reached, and
 * the tracer ends after three updateCamera calls, which also clears PlayScreen's hit x.
 */
package com.evrarex;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import com.zaldarel.AnimatedSprite;

// 武器命中/开火特效渲染
public final class GunEffect {
    private int targetX;
    private int targetY;
    private AnimatedSprite effectSprite;
    private Vector effectPaths;
    private int cameraX;
    private int cameraY;
    /**
     * -1 means no effect; 0 to 3 select an animation in the sprite. lastState lets updateCamera
     * restart the animation only when state changes.
     */
    private int state;
    private int lastState;
    private int frameTimer;
    private boolean active = false;

    public GunEffect() {
        this.effectPaths = new Vector();
        this.effectPaths.removeAllElements();
        this.effectPaths.addElement("/gun_effect/effect.anu");
        this.effectPaths.addElement("/gun_effect/1.png");
        // Builds the sprite from a descriptor plus one image, placed off screen at (-100, -100)
        // until the first update moves it.
        this.effectSprite = new AnimatedSprite(GraphicsUtil.loadSprite(this.effectPaths), -100, -100);
        this.state = -1;
    }

    public final void updateCamera(int newCameraX, int newCameraY) {
        this.cameraX = newCameraX;
        this.cameraY = newCameraY;
        if (this.lastState != this.state) {
            switch (this.state) {
                case 0: {
                    this.effectSprite.setAnimation(0);
                    this.effectSprite.setFrame(-1);
                    break;
                }
                case 1: {
                    this.effectSprite.setAnimation(1);
                    this.effectSprite.setFrame(-1);
                    break;
                }
                case 2: {
                    this.effectSprite.setAnimation(2);
                    this.effectSprite.setFrame(-1);
                    break;
                }
                case 3: {
                    this.effectSprite.setAnimation(3);
                    this.effectSprite.setFrame(-1);
                }
            }
            this.lastState = this.state;
        }
        // targetX/targetY are world coordinates, and subtracting the camera gives the screen
        // position.
        this.effectSprite.setX(this.targetX - this.cameraX);
        this.effectSprite.setY(this.targetY - this.cameraY);
        this.effectSprite.update();
        // Once the current frame is the last one, the state goes back to -1, so draw stops drawing
        // the sprite.
        if (this.state != -1 && this.effectSprite.getFrameCount() - 1 == this.effectSprite.getFrame()) {
            this.state = -1;
        }
        // frameTimer counts updateCamera calls while the tracer is active. After the third call,
        // the tracer turns off and PlayScreen's hit x is reset.
        if (this.active) {
            ++this.frameTimer;
            if (this.frameTimer >= 3) {
                this.frameTimer = 0;
                PlayScreen.resetHitX();
                this.active = false;
            }
        }
    }

    public final void draw(Graphics g) {
        if (this.state != -1) {
            this.effectSprite.draw(g);
        }
        if (this.active) {
            g.setColor(250, 250, 0);
            // The tracer is a horizontal line at the target's y from the target to PlayScreen's
            // hit x. It is skipped while the hit x is 0.
            if (PlayScreen.getHitX() != 0) {
                g.drawLine(this.targetX - this.cameraX, this.targetY - this.cameraY,
                        PlayScreen.getHitX() - this.cameraX, this.targetY - this.cameraY);
            }
        }
    }

    /**
     * gunType 0 picks state 0 or 1 and also starts the tracer. gunType 1 picks 2 or 3 with no
     * tracer. In both, direction 0 picks the lower state. Any other gunType only moves the target.
     */
    public final void trigger(int x, int y, int direction, int gunType) {
        this.targetX = x;
        this.targetY = y;
        switch (gunType) {
            case 0: {
                if (direction == 0) {
                    this.state = 0;
                } else {
                    this.state = 1;
                }
                this.active = true;
                break;
            }
            case 1: {
                if (direction == 0) {
                    this.state = 2;
                } else {
                    this.state = 3;
                }
            }
        }
    }
}
