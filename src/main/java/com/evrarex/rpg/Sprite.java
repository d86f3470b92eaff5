/*
 * Base sprite holding per-instance combat counters and shared static flags. update advances a
 * gauge toward 314 while no entity is active, timing out the blink, shake and flash effects along
 * the way, and otherwise counts down the retreat timer. Static helpers set proximity flags and
 * derive an anchor from the current hero, and the frame-data methods here return placeholder
 * values.
 */
package com.evrarex.rpg;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite extends Animated
  implements Region
{
  int moveSpeed;
  int spriteType;
  int animFrame;
  int hp;
  int maxHp;
  int stateTimer;
  int phase;
  int damage;
  int maxHealth = 100;
  int lifeTime;
  int attackCooldown;
  int fadeTimer;
  int progressStep;
  int targetIndex;
  int hideTimer;
  int waitTime;
  int recoilX;
  int recoilY;
  int spawnDelay;
  boolean active;
  int score;
  int gauge;
  int rank;
  int level;
  int bonusType;
  static boolean nearPlayer;
  static boolean inRange;
  int counter;
  static int totalKills;
  static int spawnCount;
  static byte difficulty;
  static int currentIndex;
  static Vector spriteList = new Vector();

  boolean flashing;
  int flashTimer;
  boolean shakeActive;
  int shakeTimer;
  boolean retreating;
  int retreatTimer;
  boolean blinking;
  int blinkTimer;
  static int globalTick;

  public final void setPosition(int x, int y)
  {
    this.x = x;
    this.y = y;
  }

  /**
   * Returns true only when called with the gauge already at 314; e.g. gauge 310 with step 10
   * clamps to 314 and returns false, and the next call returns true. While an entity is active or
   * the sprite retreats, only retreatTimer runs down.
   */
  public final boolean update(int progress)
  {
    if ((!GameCanvas.hasActiveEntity()) && (!retreating)) {
      // After the fight ends the gauge stays frozen.
      if (GameCanvas.fightEnded == true)
        return false;
      if (this.gauge < 314) {
        this.gauge += progressStep;
        if (this.gauge > 314) {
          this.gauge = 314;
        }
        blinkTimer -= 4;
        if (blinkTimer < 0) {
          blinking = false;
        }
        shakeTimer -= moveSpeed;
        if (shakeTimer < 0) {
          shakeActive = false;
        }
        this.flashTimer -= this.moveSpeed;
        if (this.flashTimer < 0) {
          flashing = false;
        }
        return false;
      }

      return true;
    }

    retreatTimer -= progressStep;
    if (retreatTimer < 0) {
      retreating = false;
    }

    return false;
  }

  /**
   * inRange when dx is within mapX; nearPlayer becomes true only once dx exceeds maxX - minX + 80,
   * floored at 5, e.g. minX 100 and maxX 20 give 5.
   */
  static void updateProximity(int dx, int mapX, int minX, int maxX) {
    if (dx <= mapX)
      inRange = true;
    else {
      inRange = false;
    }

    int nearRange = maxX - minX + 80;

    nearRange = nearRange < 5 ? 5 : nearRange;

    if (dx <= nearRange) {
      nearPlayer = false;
    }
    else
      nearPlayer = true;
  }

  public static int getAnchorY()
  {
    // Built from the current hero's x and width, plus 10.
    return GameCanvas.heroes[currentIndex].x + GameCanvas.heroes[currentIndex].width + 10;
  }

  public static void drawIcon(Graphics g, int x, int y, int frame, Image icon) {
    // Draws at a fixed top of 6 with a 20 by 18 frame.
    GameState.drawFrame(g, x, 6, 20, 18, frame, icon);
  }

  final void lookAt(int x, int y) {
    // The offset is the target's position relative to this sprite.
    int cameraX = x - this.x;
    int cameraY = y - this.y;
    Camera.setOffset(cameraX, cameraY);
  }

  final void paint(Graphics g) {
    // The shadow is drawn first so the sprite covers it.
    GameState.drawShadow(g, width, x, y);
    drawAt(g, x, y, -1);
  }

  /**
   * Placeholder values: kind -1 and no frame data.
   */
  public int getKind()
  {
    return -1;
  }

  short getFrameValue(int index)
  {
    return -1;
  }

  short[] getFrameRects(int index)
  {
    return null;
  }

  short[] getFrameBounds(int index) {
    return null;
  }

  Image getFrameImage(int index)
  {
    return null;
  }

  int normalizeIndex(int code)
  {
    return -1;
  }
}
