/*
 * Holds one level's enemies in 10 × level slots. init fills a flat spawn table of (kind, x, y)
 * triples, with kinds alternating 1 and 2 and both coordinates at -1000. spawn builds one Enemy
 * per slot from that table, choosing a sprite set by kind, and addEnemy later moves the first
 * unplaced slot onto the map. Each frame, update gives every enemy its blocking rectangles and
 * advances those inside the level. collectOverlaps and hitTest report overlaps with a box, while
 * damage, checkDead and the counters work on slot indices.
 */
package com.evrarex;

import javax.microedition.lcdui.Graphics;

import com.zaldarel.SpriteData;

public final class EnemyManager {

    private int level;
    private int capacity;
    private int[] spawnData;
    private Enemy[] enemies;
   /**
    * Passed to each updated enemy through setTarget; nothing in this class changes it.
    */
   int targetX,targetY;
    /**
     * When false, update does nothing and isAllDead reports false.
     */
    private boolean active=true;
    private SpriteData normalFrames;
    private SpriteData altFrames;
    private int[] hits;
    private int[] collided;

    public EnemyManager(int _level) {
        level = _level;
        init();
    }

    private void init() {
        // Level 2 gives 20 slots and a 60-entry table: slot 0 is kind 1, slot 1 kind 2, slot 2
        // kind 1, all at (-1000, -1000). spawn must run before any call that reads enemies.
        capacity = 10 * level;
        enemies = new Enemy[capacity];
        spawnData = new int[capacity * 3];
        for (int i = 0; i < capacity; i++) {
            spawnData[i*3] = ((i % 2) + 1);
            spawnData[i*3 + 1] = -1000;
            spawnData[i*3 + 2] = -1000;
        }
    }

    public final void spawn(SpriteData a, SpriteData b) {
        normalFrames = a;
        altFrames = b;
        if (capacity > 0) {
            for (int i = 0; i < capacity; i++) {

                // Kinds 1, 3, 5 and 8 use the first sprite set and 2, 4, 6 and 7 the second; the
                // kind and slot index also go to the Enemy.
                if (spawnData[i*3] == 1) {

                        enemies[i] = new Enemy(normalFrames, spawnData[i*3 + 1], spawnData[i*3 + 2],1,i);
                        System.out.println("enmey data 1"+i);
                }
                if (spawnData[i*3] == 2) {
                    System.out.println("enmey data2"+i);
                        enemies[i] = new Enemy(altFrames, spawnData[i*3 + 1], spawnData[i*3 + 2],2,i);
                }
                if (spawnData[i*3]== 3) {
                        enemies[i] = new Enemy(normalFrames, spawnData[i*3 + 1], spawnData[i*3 + 2],3,i);
                }
                if (spawnData[i*3] == 4) {
                        enemies[i] = new Enemy(altFrames, spawnData[i*3 + 1], spawnData[i*3 + 2],4,i);
                }
                if (spawnData[i*3] == 5) {
                        enemies[i] = new Enemy(normalFrames, spawnData[i*3 + 1], spawnData[i*3 + 2],5,i);
                }
                if(spawnData[i*3]==7){
                         enemies[i] = new Enemy(altFrames, spawnData[i*3 + 1], spawnData[i*3 + 2],7,i);
                }
                if(spawnData[i*3]==8){
                         enemies[i] = new Enemy(normalFrames, spawnData[i*3 + 1], spawnData[i*3 + 2],8,i);
                }
                if(spawnData[i*3]==6){
                         enemies[i] = new Enemy(altFrames, spawnData[i*3 + 1], spawnData[i*3 + 2],6,i);
                }
            }
        } else {
            // With no slots a one-element array is made, but every loop stops at capacity, so
            // nothing reads it.
            enemies = new Enemy[1];
        }
    }

    public final void draw(Graphics g) {
        if (capacity > 0) {
            for (int i = 0; i < capacity; i++) {
                if (!enemies[i].isFinished()) {
                    enemies[i].draw(g);
                }
            }
        }

    }

    public final void update(int x, int y, int width, int height) {
        int W = PlayScreen.levelWidth;
        int H = PlayScreen.levelHeight;
        if (active) {
            for (int i = 0; i < capacity; i++) {
                //移动与铜墙铁壁也有碰撞
                enemies[i].setFloors(PlayScreen.level.getBlockingRects(enemies[i].getBounds(),0));
                enemies[i].setWalls(PlayScreen.level.getBlockingRects(enemies[i].getBounds(),1));
                enemies[i].setCeilings(PlayScreen.level.getBlockingRects(enemies[i].getBounds(),2));
                // Only enemies inside the level advance, so slots still at -1000 wait for
                // addEnemy. A finished enemy inside the level goes to (-100, -100), which is
                // outside, so it stops updating.
                if( enemies[i].getX()>=0&&enemies[i].getX()<W&&enemies[i].getY()>=0&&enemies[i].getY()<H){
                  if (!enemies[i].isFinished()) {
                    enemies[i].update(x,y);
                    enemies[i].setTarget(targetX,targetY);

                }else {
                    enemies[i].setX(-100);
                    enemies[i].setY(-100);
                }
              }
        }}

    }

     public final void damage(int index,int attackpower) {
        if (!enemies[index].isFinished()) {

            enemies[index].attack(attackpower);
        }

    }

    public final int getX(int index) {
        return enemies[index].getX();
    }

    public final int getY(int index) {
        return enemies[index].getY();
    }

    public final boolean checkDead(int index) {
        if (enemies[index].isFinished()) {
            // x = -200 is outside the level, so update skips this slot from then on.
            enemies[index].setX(-200);

        }
        return enemies[index].isFinished();
    }

    public final boolean hasNoHealth(int index) {
          // Reads energy directly, so it can be true before the enemy counts as finished.
          if(enemies[index].getEnergy()<=0)
      return true;
        return false;
    }

    /**
     * The first pass counts overlaps to size hits, and the second fills it in slot order. Each box
     * is read as two ranges, entries 0–1 and 2–3, so boxes that only touch count: [0,10,0,10] and
     * [10,20,5,6] overlap. With no overlap, hits keeps its old contents, so callers read only the
     * returned count.
     */
    public final int collectOverlaps(int[] box2) {
       int num=0;
         //先计算有多少的enemy被碰撞到
           for (int i = 0; i < capacity; i++) {
            if (!enemies[i].isFinished()) {
               int xa1=enemies[i].getBounds()[0];
               int ya1=enemies[i].getBounds()[1];
               int xa2=enemies[i].getBounds()[2];
               int ya2=enemies[i].getBounds()[3];
               int xb1=box2[0];
               int yb1=box2[1];
               int xb2=box2[2];
               int yb2=box2[3];
               if(!(xa1>yb1||ya1<xb1||xa2>yb2||ya2<xb2) ){
                   num++;
               }
            }
        }

        if(num>0){
             hits=new int[num];
           }
         int id=0;
          for (int i = 0; i < capacity; i++) {
            if (!enemies[i].isFinished()) {
               int xa1=enemies[i].getBounds()[0];
               int ya1=enemies[i].getBounds()[1];
               int xa2=enemies[i].getBounds()[2];
               int ya2=enemies[i].getBounds()[3];
               int xb1=box2[0];
               int yb1=box2[1];
               int xb2=box2[2];
               int yb2=box2[3];
               if(!(xa1>yb1||ya1<xb1||xa2>yb2||ya2<xb2) ){
                        hits[id]=i;
                        id++;
               }
            }
        }

     return id;
    }

    /**
     * Tests hit boxes instead of bounds and stops at the first overlap, so it returns 0 or 1 and
     * puts the slot in collided[0].
     */
    public final int hitTest(int[] box2) {
        int num=0;
        int xb1=box2[0];
        int yb1=box2[1];
        int xb2=box2[2];
        int yb2=box2[3];
          //先计算有多少的enemy被碰撞到
           for (int i = 0; i < capacity; i++) {
            if (!enemies[i].isFinished()) {
               int hitBox[]=enemies[i].getHitBox();
               int xa1=hitBox[0];
               int ya1=hitBox[1];
               int xa2=hitBox[2];
               int ya2=hitBox[3];
               if(!(xa1>yb1||ya1<xb1||xa2>yb2||ya2<xb2) ){
                   num++;
               }
            }
        }

        if(num>0){
            collided=new int[num];
          }

         int id=0;
          for (int i = 0; i < capacity; i++) {
            if (!enemies[i].isFinished()) {
               int hitBox[]=enemies[i].getHitBox();
               int xa1=hitBox[0];
               int ya1=hitBox[1];
               int xa2=hitBox[2];
               int ya2=hitBox[3];
               if(!(xa1>yb1||ya1<xb1||xa2>yb2||ya2<xb2) ){
                        collided[0]=i;
                        id++;
                        return id;
               }
            }
        }

     return id;
   }

    public final void deactivate() {
        active = false;
    }

    public final void activate() {
        active = true;
    }

      public final int[] getHits() {
        return hits;
    }

    /**
     * After this call enemies is null, so the manager cannot be used again.
     */
    public final void dispose() {
        for (int i = 0; i < capacity; i++) {
            enemies[i].release();
            enemies[i] = null;
        }
        enemies = null;
    }

    public final boolean isAllDead() {
        for (int i = 0; i < capacity; i++) {
            if (!enemies[i].isFinished()) {
                return false;
            }
        }
        // A level being left is deactivated: its dead enemies must not clear the stage again
        // while the next one loads.
        return active;
    }

  public final int getKind(int id){
         return enemies[id].getHeight();   //这实际上是getKind的函数
 }
 /**
  * Places the first slot still at x -1000 and sets its facing by slot parity; when no such slot is
  * left, nothing happens.
  */
 public final void addEnemy(int x,int y) {

       for(int i=0;i<capacity;i++){
        if(enemies[i].getX()==-1000){
            enemies[i].setX(x);
            enemies[i].setY(y);
            enemies[i].setFacing(i%2);
            break;
        }
       }

    }

   public final int size(){
     return capacity;
  }

   public final int countDead() {
         int dead=0;
        for (int i = 0; i < capacity; i++) {
            if (enemies[i].isFinished()) {
                dead++;
            }
        }
        return dead;
    }
}
