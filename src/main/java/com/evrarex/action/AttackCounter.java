/*
 * Counts consecutive hits and draws the count as up to three digit sprites followed by a trailing
 * sprite. addHit raises the count and opens a window that update closes after 100 calls, zeroing
 * the count. paint reads the count each frame and draws nothing while it is zero. The largest
 * count reached is kept in maxValue.
 */
package com.evrarex.action;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import com.zaldarel.AnimatedSprite;

public final class AttackCounter {
   private AnimatedSprite counterSprite;
   /**
    * Sprite sources for ResourceLoader.loadSprite: the animation file first, then the eleven
    * images it refers to.
    */
   private Vector frames = new Vector();
   private int value;
   private int maxValue;
   private int timer;
   private boolean counting = false;

   public AttackCounter() {
      frames.removeAllElements();
      frames.addElement("/attack_num/attack_num.anu");
      frames.addElement("/attack_num/0.png");
      frames.addElement("/attack_num/1.png");
      frames.addElement("/attack_num/2.png");
      frames.addElement("/attack_num/3.png");
      frames.addElement("/attack_num/4.png");
      frames.addElement("/attack_num/5.png");
      frames.addElement("/attack_num/6.png");
      frames.addElement("/attack_num/7.png");
      frames.addElement("/attack_num/8.png");
      frames.addElement("/attack_num/9.png");
      frames.addElement("/attack_num/door.png");
      // Created off-screen at (-100,-100); paint sets the position before each draw.
      counterSprite = new AnimatedSprite(ResourceLoader.loadSprite(frames), -100, -100);
      counterSprite.setAnimation(0);
   }

   public final void update() {
      // Checked before the reset below, so a streak's peak is recorded before value is zeroed.
      if(this.value > maxValue) {
         maxValue = value;
      }

      // Later hits do not reset timer, so a streak ends 100 updates after its first hit, however
      // many hits follow.
      if(counting) {
         ++timer;
         if(timer == 100) {
            counting = false;
            timer = 0;
         }
      }

      // Runs on every idle update, so value stays 0 until addHit. On the update where timer
      // reaches 100 it clears the finished streak.
      if(!counting) {
         timer = 0;
         value = 0;
      }

      this.counterSprite.update();
   }

   public final void paint(Graphics g) {
      int high;
      int remainder;
      int tens;
      int ones;
      // Digits are drawn right-aligned and 20 pixels apart, with the last digit at x=160 and
      // animation 1 at x=180. Values of 1000 or more draw nothing.
      if(this.value != 0) {
         if(this.value > 0 && this.value < 10) {
            this.counterSprite.setAnimation(0);
            this.counterSprite.setX(160);
            this.counterSprite.setY(60);
            // The digit itself is the frame index in animation 0.
            this.counterSprite.setFrame(this.value);
            this.counterSprite.draw(g);
            this.counterSprite.setAnimation(1);
            this.counterSprite.setX(180);
            this.counterSprite.setY(60);
            this.counterSprite.draw(g);
         }

         if(this.value >= 10 && this.value <= 99) {
            // For 47: high=4 and low=7, drawn at x=140 and x=160.
            high = this.value / 10;
            int low = this.value - high * 10;
            this.counterSprite.setAnimation(0);
            this.counterSprite.setX(140);
            this.counterSprite.setFrame(high);
            this.counterSprite.draw(g);
            this.counterSprite.setX(160);
            this.counterSprite.setAnimation(0);
            this.counterSprite.setFrame(low);
            this.counterSprite.draw(g);
            this.counterSprite.setAnimation(1);
            this.counterSprite.setX(180);
            this.counterSprite.setY(60);
            this.counterSprite.draw(g);
         }

         if(this.value >= 100 && this.value <= 999) {
            // For 305: high=3, remainder=5, tens=0 and ones=5, drawn at x=120, 140 and 160.
            high = this.value / 100;
            remainder = this.value - high * 100;
            tens = remainder / 10;
            ones = this.value - high * 100 - tens * 10;
            this.counterSprite.setAnimation(0);
            this.counterSprite.setFrame(high);
            this.counterSprite.setX(120);
            this.counterSprite.setY(60);
            this.counterSprite.draw(g);
            this.counterSprite.setAnimation(0);
            this.counterSprite.setFrame(tens);
            this.counterSprite.setX(140);
            this.counterSprite.setY(60);
            this.counterSprite.draw(g);
            this.counterSprite.setAnimation(0);
            this.counterSprite.setFrame(ones);
            this.counterSprite.setX(160);
            this.counterSprite.setY(60);
            this.counterSprite.draw(g);
            this.counterSprite.setAnimation(1);
            this.counterSprite.setX(180);
            this.counterSprite.setY(60);
            this.counterSprite.draw(g);
         }
      }

   }

   /**
    * Called once per hit; the next update starts counting toward the 100-update window.
    */
   public final void addHit() {
      ++this.value;
      this.counting = true;
   }
}
