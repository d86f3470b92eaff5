package com.evrarex.action;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import com.zaldarel.SpriteData;

/**
 * Holds the enemies of one level as loaded from a data resource. It passes each enemy the current
 * view and a shared target position every frame.
 */
public class EnemyManager {
   private int count;
   // three ints per enemy: type followed by two coordinates
   private int[] enemyData;
   private EnemySprite[] enemies;
   int viewX;
   int viewY;
   int viewWidth;
   int viewHeight;
   int targetX;
   int targetY;
   private boolean active;
   private SpriteData sprite1;
   private SpriteData sprite2;
   private SpriteData sprite3;
   private SpriteData sprite4;
   private SpriteData sprite5;
   private SpriteData sprite6;
   private int[] hitIndices;
   private int[] collisionIndices;

   public EnemyManager() {
   }

   // Maps a key code to its bit in the pressed-keys mask.
   public static int keyToFlag(int keyCode) {
      // Each key gets its own bit, so several held keys can be OR-ed into one mask, and unknown
      // codes add nothing. Digits 0 to 9 (codes 48 to 57) take bits 1 to 512. For example, code 53
      // gives 32 and code -5 gives 16384, the two bits TalkDialog tests to turn a page.
      switch(keyCode) {
      case -7:
         return 65536;
      case -6:
         return 32768;
      case -5:
         return 16384;
      case -4:
         return 8192;
      case -3:
         return 4096;
      case -2:
         return 2048;
      case -1:
         return 1024;
      case 10:
         return 1048576;
      case 11:
         return 2097152;
      case 35:
         return 524288;
      case 42:
         return 262144;
      case 48:
         return 1;
      case 49:
         return 2;
      case 50:
         return 4;
      case 51:
         return 8;
      case 52:
         return 16;
      case 53:
         return 32;
      case 54:
         return 64;
      case 55:
         return 128;
      case 56:
         return 256;
      case 57:
         return 512;
      default:
         return 0;
      }
   }

   /**
    * Only loads the data. The sprites come later through setSprites, which builds the enemies.
    */
   public EnemyManager(int level) {
      new Vector();
      this.active = true;
      this.loadData(level);
   }

   public void loadData(int level) {
      try {
         // The path is built from the level number, so level 2 reads "/enmey_data/data2.data".
         InputStream in = this.getClass().getResourceAsStream("/enmey_data/data" + level + ".data");
         DataInputStream data = new DataInputStream(in);
         // The layout is one int count followed by count * 3 ints. A count of 0 or less leaves
         // both arrays untouched.
         this.count = data.readInt();
         if(this.count > 0) {
            this.enemies = new EnemySprite[this.count];
            this.enemyData = new int[this.count * 3];

            for(int i = 0; i < this.count * 3; ++i) {
               this.enemyData[i] = data.readInt();
            }
         }

         in.close();
         data.close();
      } catch (Exception e) {
         e.printStackTrace();
         System.out.println("load enmey data error in enmey_mannger.init_enmey_data" + level);
      }

   }

   /**
    * Call this after loadData, because createEnemies reads enemyData and count.
    */
   public void setSprites(SpriteData first, SpriteData second, SpriteData third, SpriteData fourth, SpriteData fifth, SpriteData sixth) {
      this.sprite1 = first;
      this.sprite2 = second;
      this.sprite3 = third;
      this.sprite4 = fourth;
      this.sprite5 = fifth;
      this.sprite6 = sixth;
      this.createEnemies();
   }

   /**
    * Enemy i reads enemyData[i*3 .. i*3+2], so enemy 2 uses entries 6, 7 and 8. Types 5 and 7
    * share sprite5, and types 6 and 8 share sprite6. A type outside 1 to 8 leaves that slot null.
    */
   public void createEnemies() {
      if(this.count > 0) {
         for(int i = 0; i < this.count; ++i) {
            if(this.enemyData[i * 3] == 1) {
               this.enemies[i] = new EnemySprite(this.sprite1, this.enemyData[i * 3 + 1], this.enemyData[i * 3 + 2], 1, i);
            }

            if(this.enemyData[i * 3] == 2) {
               this.enemies[i] = new EnemySprite(this.sprite2, this.enemyData[i * 3 + 1], this.enemyData[i * 3 + 2], 2, i);
            }

            if(this.enemyData[i * 3] == 3) {
               this.enemies[i] = new EnemySprite(this.sprite3, this.enemyData[i * 3 + 1], this.enemyData[i * 3 + 2], 3, i);
            }

            if(this.enemyData[i * 3] == 4) {
               this.enemies[i] = new EnemySprite(this.sprite4, this.enemyData[i * 3 + 1], this.enemyData[i * 3 + 2], 4, i);
            }

            if(this.enemyData[i * 3] == 5) {
               this.enemies[i] = new EnemySprite(this.sprite5, this.enemyData[i * 3 + 1], this.enemyData[i * 3 + 2], 5, i);
            }

            if(this.enemyData[i * 3] == 7) {
               this.enemies[i] = new EnemySprite(this.sprite5, this.enemyData[i * 3 + 1], this.enemyData[i * 3 + 2], 7, i);
            }

            if(this.enemyData[i * 3] == 8) {
               this.enemies[i] = new EnemySprite(this.sprite6, this.enemyData[i * 3 + 1], this.enemyData[i * 3 + 2], 8, i);
            }

            if(this.enemyData[i * 3] == 6) {
               this.enemies[i] = new EnemySprite(this.sprite6, this.enemyData[i * 3 + 1], this.enemyData[i * 3 + 2], 6, i);
            }
         }
      } else {
         // With no enemies a one-slot array is made so enemies is not null. Loops bounded by count
         // never read it.
         this.enemies = new EnemySprite[1];
      }

   }

   /**
    * Draws only living enemies whose position is inside the view. Left and top edges are
    * inclusive, right and bottom edges exclusive.
    */
   public void paint(Graphics g) {
      if(this.count > 0) {
         for(int i = 0; i < this.count; ++i) {
            if(this.enemies[i].getX() >= this.viewX && this.enemies[i].getX() < this.viewWidth + this.viewX && this.enemies[i].getY() >= this.viewY && this.enemies[i].getY() < this.viewHeight + this.viewY && !this.enemies[i].isDead()) {
               this.enemies[i].draw(g);
            }
         }
      }

   }

   /**
    * Every enemy's position is refreshed while active. Only enemies in a wider band are steered:
    * 200 px left of the view through its right edge, and 50 px below it. With x 300 and width 240,
    * that covers x from 100 to 539.
    */
   public void update(int x, int y, int width, int height) {
      this.viewX = x;
      this.viewY = y;
      this.viewWidth = width;
      this.viewHeight = height;
      if(this.active) {
         for(int i = 0; i < this.count; ++i) {
            this.updateEnemy(i);
            if(this.enemies[i].getX() >= x - 200 && this.enemies[i].getX() < width + x && this.enemies[i].getY() >= y && this.enemies[i].getY() < height + y + 50) {
               if(!this.enemies[i].isDead()) {
                  this.enemies[i].followView(x, y);
                  this.enemies[i].setTarget(this.targetX, this.targetY);
               } else {
                  // Dead enemies in the band are pushed to -100 so they fall outside the y range
                  // of any view starting at 0 or more.
                  this.enemies[i].setY(-100);
                  this.enemies[i].setZ(-100);
               }
            }
         }
      }

   }

   public void setTarget(int x, int y) {
      this.targetX = x;
      this.targetY = y;
   }

   public void updateEnemy(int index) {
      // Position components 0, 1 and 2 are read back from GameScreen.map using the enemy's bounds.
      this.enemies[index].setX(GameScreen.map.getCollisionRects(this.enemies[index].getBounds(), 0));
      this.enemies[index].setY(GameScreen.map.getCollisionRects(this.enemies[index].getBounds(), 1));
      this.enemies[index].setZ(GameScreen.map.getCollisionRects(this.enemies[index].getBounds(), 2));
   }

   public void stunEnemy(int index, int damage) {
      if(!this.enemies[index].isDead()) {
         this.enemies[index].setX(damage);
      }

   }

   public int getEnemyX(int index) {
      return this.enemies[index].getX();
   }

   public int getEnemyY(int index) {
      return this.enemies[index].getY();
   }

   /**
    * Also moves a dead enemy to y -200 before reporting whether it is dead.
    */
   public boolean tryRemoveEnemy(int index) {
      if(this.enemies[index].isDead()) {
         this.enemies[index].setY(-200);
      }

      return this.enemies[index].isDead();
   }

   /**
    * rect is {left, right, top, bottom}, and touching edges count as overlap. The first pass only
    * counts matches so the arrays can be sized exactly, and the second pass fills them. hitIndices
    * is replaced only when there is at least one hit. Otherwise getHitIndices still returns the
    * previous array. Returns the number of hits.
    */
   public int collectEnemiesInRect(int[] rect) {
      int hits = 0;
      int[] found = null;

      int i;
      for(i = 0; i < this.count; ++i) {
         int left = this.enemies[i].getBounds()[0];
         int right = this.enemies[i].getBounds()[1];
         int top = this.enemies[i].getBounds()[2];
         int bottom = this.enemies[i].getBounds()[3];
         int rectLeft = rect[0];
         int rectRight = rect[1];
         int rectTop = rect[2];
         int rectBottom = rect[3];
         if(left <= rectRight && right >= rectLeft && top <= rectBottom && bottom >= rectTop) {
            ++hits;
         }
      }

      if(hits > 0) {
         found = new int[hits];
         this.hitIndices = new int[hits];
      }

      i = 0;

      for(int j = 0; j < this.count; ++j) {
         int left = this.enemies[j].getBounds()[0];
         int right = this.enemies[j].getBounds()[1];
         int top = this.enemies[j].getBounds()[2];
         int bottom = this.enemies[j].getBounds()[3];
         int rectLeft = rect[0];
         int rectRight = rect[1];
         int rectTop = rect[2];
         int rectBottom = rect[3];
         if(left <= rectRight && right >= rectLeft && top <= rectBottom && bottom >= rectTop) {
            found[i] = j;
            this.hitIndices[i] = j;
            ++i;
         }
      }

      return i;
   }

   /**
    * Tests hit boxes instead of bounds. Only the first overlapping index is stored, in
    * collisionIndices[0], so the result is 1 or 0.
    */
   public int findFirstEnemyInRect(int[] rect) {
      int hits = 0;
      int rectLeft = rect[0];
      int rectRight = rect[1];
      int rectTop = rect[2];
      int rectBottom = rect[3];

      int i;
      for(i = 0; i < this.count; ++i) {
         int[] box;
         int left = (box = this.enemies[i].getHitBox())[0];
         int right = box[1];
         int top = box[2];
         int bottom = box[3];
         if(left <= rectRight && right >= rectLeft && top <= rectBottom && bottom >= rectTop) {
            ++hits;
         }
      }

      if(hits > 0) {
         this.collisionIndices = new int[hits];
      }

      i = 0;

      for(int j = 0; j < this.count; ++j) {
         int[] box;
         int left = (box = this.enemies[j].getHitBox())[0];
         int right = box[1];
         int top = box[2];
         int bottom = box[3];
         if(left <= rectRight && right >= rectLeft && top <= rectBottom && bottom >= rectTop) {
            this.collisionIndices[0] = j;
            ++i;
            break;
         }
      }

      return i;
   }

   /**
    * Stops update from moving enemies. paint still draws them.
    */
   public void pause() {
      this.active = false;
   }

   public void resume() {
      this.active = true;
   }

   public int[] getHitIndices() {
      int[] indices;
      return indices = this.hitIndices;
   }

   /**
    * Leaves enemies null. loadData with a positive count and setSprites must run again before
    * paint or update.
    */
   public void release() {
      for(int i = 0; i < this.count; ++i) {
         this.enemies[i].release();
         this.enemies[i] = null;
      }

      this.enemies = null;
   }
}
