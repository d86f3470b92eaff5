/*
 * Turns key masks into firing, weapon switching and drawing. update runs each frame with the view
 * origin and gun position; it fires, moves the selection, picks the animation from firing state
 * and facing, and sends the slot's power to PlayScreen. selected and unlocked are static, so every
 * Gun and the static helpers share them.
 */
package com.evrarex;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import com.zaldarel.AnimatedSprite;

/**
 * Player weapon: reads the key bit masks from GameScreen each update, cycles through five weapon
 * slots and fires through PlayScreen.
 */
public final class Gun{
private int offsetX,offsetY;
private int  state;
private int power;
 private int frameCounter,fireTimer;
 private static int selected;
 private GunEffect flash;
 private int direction;
 private static boolean unlocked[];
 private int baseX,baseY;
 private AnimatedSprite sprite;
 private Vector resourcePaths=new Vector();
 /**
  * Each construction resets the shared unlock table to slot 0 only.
  */
 public Gun(){
    resourcePaths.removeAllElements();
    resourcePaths.addElement("/gun/gun.anu");
    resourcePaths.addElement("/gun/1.png");
    resourcePaths.addElement("/gun/2.png");
     sprite =new AnimatedSprite(GraphicsUtil.loadSprite(resourcePaths),-100,-100);

    flash=new GunEffect();
    unlocked=new boolean[5];
    for(int i=0;i<5;i++)
     unlocked[i]=false;
    unlocked[0]=true;
 }
  public static void setUnlocked(boolean _unlocked[]){
        // Keeps the caller's array itself, so later unlock calls write into it; slot 0 is forced
        // on.
        unlocked=_unlocked;
        unlocked[0]=true;
  }

  public final void update(int leftx,int topy,int x,int y,int _direction){

   offsetX=x;
   offsetY=y;
   baseX=leftx;
   baseY=topy;
    direction=_direction;

  // A press fires at once, a hold fires every fifth update, and a release restarts that count.
  if((GameScreen.pressedKeys&0x4000)!=0||(GameScreen.pressedKeys&0x20)!=0){
      state=1;
      drawFire(getLeft(),getTop());
      fireTimer=0;
  }
  if((GameScreen.heldKeys&0x4000)!=0||(GameScreen.heldKeys&0x20)!=0){

      frameCounter++;
      if(frameCounter>=5){
          frameCounter=0;
          state=1;
          drawFire(getLeft(),getTop());
          fireTimer=0;
      }
  }
  if((GameScreen.releasedKeys&0x20)!=0||(GameScreen.releasedKeys&0x4000)!=0){
     frameCounter=0;
  }
      // 0x200 moves to the nearest unlocked slot above and 0x80 to the nearest below; when there
      // is none, the selection stays. With slots 0, 1 and 3 unlocked and 1 selected, 0x200 selects
      // 3.
      if((GameScreen.pressedKeys&0x200)!=0){
        for(int j=0;j<5;j++)
             if(unlocked[j])
              if(j>selected){
                  selected=j;
                  break;
              }
              if(selected>=5) {//对unlock数组越界检查
                  selected=0;
              }
      }
      if((GameScreen.pressedKeys&0x80)!=0){
          for(int j=4;j>-1;j--)
          if(unlocked[j])
            if(j<selected){
                selected=j;
                break;
            }
                if(selected<=-1) {//对unlock数组越界检查
                    selected=0;
                }
      }

     sprite.setAnimation(selected);

     sprite.setX(offsetX-baseX);
     sprite.setY(offsetY-baseY);

     // When direction is 0 or 1 this replaces the slot animation: idle uses 0 or 1, firing 2 or 3.
     switch(state){
         case 0:{
            if(direction==0){
               sprite.setAnimation(0);
            }
            if(direction==1){
               sprite.setAnimation(1);
            }
        } break;

     case 1:{
          if(direction==0){
             sprite.setAnimation(2);
          }
          if(direction==1){
             sprite.setAnimation(3);
          }
        }
     break;
     }
     // The firing pose lasts 20 updates after the last shot; held fire resets fireTimer every
     // five, so the pose stays while held.
     if(state==1){
         fireTimer++;
         if(fireTimer>=20){
             state=0;
         }
     }
     flash.updateCamera(leftx,topy);
    //更新枪的等级
     switch(selected){
         case 0:
             power=50;
             break;
         case 1:
             power=100;
             break;
         case 2:
             power=150;
             break;
         case 3:
             power=200;
             break;
         case 4:
             power=250;
             break;
    }
    PlayScreen.setDifficulty(power);
  }

    public final void draw(Graphics g){
        sprite.draw(g);
        flash.draw(g);
    }
    // part 0 of the sprite is overwritten in place with top, bottom, left, right
    private int getLeft(){
              // For example, rect 0 of {4, 6, 10, 2} at offset (100, 50) gives left 104.
              int rect[]=new int[4];
              if(sprite.getRectCount()!=0){
              rect=sprite.getRect(0);
              int top=rect[1]+offsetY;
              int bottom=rect[1]+offsetY+rect[3];
              int left=rect[0]+offsetX;
              int right=rect[0]+rect[2]+offsetX;
              rect[0]=top;
              rect[1]=bottom;
              rect[2]=left;
              rect[3]=right;
              }
            return rect[2];
     }
      private int getTop(){
              int rect[]=new int[4];
              if(sprite.getRectCount()!=0){
              rect=sprite.getRect(0);
              int top=rect[1]+offsetY;
              int bottom=rect[1]+offsetY+rect[3];
              int left=rect[0]+offsetX;
              int right=rect[0]+rect[2]+offsetX;
              rect[0]=top;
              rect[1]=bottom;
              rect[2]=left;
              rect[3]=right;
              }
            return rect[0];
     }
   private void drawFire(int firex,int firey){

     // Direction 0 shifts the player right and any other value shifts it left, before the shot.
     if(direction==0){
         PlayScreen.shiftPlayerRight();

     }else{
         PlayScreen.shiftPlayerLeft();
     }
    // Every slot fires the same projectile; only slot 4 uses the second flash style.
    switch(selected){
         case 0:
         case 1:
         case 2:
         case 3:
             PlayScreen.fireProjectile(firex, firey,direction);
             flash.trigger(firex,firey,direction,0);
             break;
         case 4:
             PlayScreen.fireProjectile(firex,firey,direction);
             flash.trigger(firex, firey,direction,1);
             break;
    }
   }

   /**
    * Selects slot 0 whatever the argument.
    */
   public static void resetSelected(int s){
        selected=0;
    }
   public static void unlock(int i){
       unlocked[i]=true;
    }

    public static int getSelected(){
        return selected;
    }

     /**
      * Returns the shared array, so the caller's changes reach every Gun.
      */
     public static boolean[] getUnlocked(){
        return unlocked;
    }
}
