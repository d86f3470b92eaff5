package com.evrarex.action;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Runs the game loop on its own thread. Key callbacks only collect bits into the pending masks,
 * and updateKeys publishes them once per frame.
 */
public final class GameCanvas extends Canvas implements Runnable {
   public static int pressedKeys = 0;
   public static int releasedKeys = 0;
   public static int heldKeys = 0;
   private static int pendingPressed = 0;
   private static int pendingReleased = 0;
   private ScreenManager screenManager;
   public static MainMIDlet midlet;
   private boolean paused;
   private int frameDelay = 50;

   protected final void keyPressed(int keyCode) {
      int keyMask = EnemyManager.keyToFlag(keyCode);
      synchronized (GameCanvas.class) { pendingPressed |= keyMask; }
   }

   protected final void keyReleased(int keyCode) {
      int keyMask = EnemyManager.keyToFlag(keyCode);
      synchronized (GameCanvas.class) { pendingReleased |= keyMask; }
   }

   // moves the keys collected since the last frame into the public key state
   private static synchronized void updateKeys() {
      pressedKeys = pendingPressed;
      releasedKeys = pendingReleased;
      heldKeys |= pendingPressed;
      // Release is applied after press, so a key pressed and released within one frame shows in
      // pressedKeys but not in heldKeys.
      heldKeys &= ~releasedKeys;
      pendingPressed = 0;
      pendingReleased = 0;
   }

   public final void paint(Graphics g) {
      if(!this.paused) {
         g.setColor(0);
         g.fillRect(0, 0, this.getWidth(), this.getHeight());
         this.screenManager.render(g);
      }

      if(this.paused) {
         int charWidth = ResourceLoader.getFontMetrics()[0];
         int charHeight = ResourceLoader.getFontMetrics()[1];
         g.setColor(0);
         g.fillRect(0, 0, 240, 320);
         // Four copies offset by one pixel under a final copy in another colour draw an outline.
         // Subtracting two character widths from 120 centres four characters; the six-character
         // line uses three.
         ResourceLoader.drawText(g, "游戏暂停", 120 - (charWidth << 1) + 1, 160, 20, 255);
         ResourceLoader.drawText(g, "游戏暂停", 120 - (charWidth << 1) - 1, 160, 20, 255);
         ResourceLoader.drawText(g, "游戏暂停", 120 - (charWidth << 1), 160 + 1, 20, 255);
         ResourceLoader.drawText(g, "游戏暂停", 120 - (charWidth << 1), 160 - 1, 20, 255);
         ResourceLoader.drawText(g, "游戏暂停", 120 - (charWidth << 1), 160, 20, '\uffff');
         ResourceLoader.drawText(g, "按任意键继续", 120 - charWidth * 3 - 1, 160 + charHeight, 20, 255);
         ResourceLoader.drawText(g, "按任意键继续", 120 - charWidth * 3 + 1, 160 + charHeight, 20, 255);
         ResourceLoader.drawText(g, "按任意键继续", 120 - charWidth * 3, 160 + charHeight - 1, 20, 255);
         ResourceLoader.drawText(g, "按任意键继续", 120 - charWidth * 3, 160 + charHeight + 1, 20, 255);
         ResourceLoader.drawText(g, "按任意键继续", 120 - charWidth * 3, 160 + charHeight, 20, '\uffff');
         // Any key resumes the game, and the reset keeps that press from also reaching it.
         if(pressedKeys != 0) {
            this.paused = false;
            resetKeys();
         }
      }

   }

   public static void resetKeys() {
      pendingPressed = 0;
      // With all bits set, the next updateKeys clears every bit of heldKeys.
      pendingReleased = -1;
      pressedKeys = 0;
      releasedKeys = 0;
      heldKeys = 0;
   }

   public GameCanvas() {
   }

   public final void hideNotify() {
      if(!ScreenManager.dialog.isRunning() && ScreenManager.targetState != 12 && ScreenManager.targetState != 9) {
         this.paused = true;
      }

      // Keys are reset even without pausing, so nothing held while hidden stays held.
      resetKeys();
   }

   public final void showNotify() {
   }

   public GameCanvas(MainMIDlet midlet) {
      GameCanvas.midlet = midlet;
      this.setFullScreenMode(true);
      this.screenManager = new ScreenManager();
      (new Thread(this)).start();
   }

   public final void run() {
      while(true) {
         long startTime = System.currentTimeMillis();
         if(this.paused) {
            updateKeys();
            this.repaint();
         }

         if(!this.paused) {
            updateKeys();
            this.screenManager.update();
            // run as fast as possible while loading
            if(ScreenManager.dialog.isRunning()) {
               this.frameDelay = 1;
            } else {
               // A delay of 50 ms per frame gives about 20 frames per second.
               this.frameDelay = 50;
            }

            this.repaint();
            this.serviceRepaints();
         }

         long now;
         // The loop sleeps only for what is left of the frame, so a frame that overran starts the
         // next at once.
         if((now = System.currentTimeMillis()) - startTime < (long)this.frameDelay) {
            try {
               Thread.sleep((long)this.frameDelay - now + startTime);
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      }
   }
}
