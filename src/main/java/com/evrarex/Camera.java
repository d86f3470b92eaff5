/*
 * Moves a screen-sized view across the level toward an event point and keeps it inside the level.
 * The constructor or resetPosition captures the screen and level sizes, and setDirection and the
 * max-speed setters tune the motion. update runs once per frame: it sets velocities from where the
 * event point lies in the view, applies any sway, adds the velocities and clamps. The getters then
 * give the view's top-left corner and size for drawing.
 */
package com.evrarex;

public final class Camera {

    private int posX, posY, width, height, direction;

    private int velocityX, velocityY, maxSpeedX, maxSpeedY;

    private int mapWidth, mapHeight;

    private int animTimer, animFrame;

    private boolean swayingX,swayingY;

    private int animCounter;

    /**
     * Each sway phase lasts two updates; these count them and are cleared when a phase hands over.
     */
    private int phaseOneTicks,phaseTwoTicks;

    private int phaseThreeTicks,phaseFourTicks;
    private boolean phaseOne=false;

    private boolean phaseThree=false;
    private boolean phaseTwo=false;
    private boolean phaseFour=false;

    /**
     * Level size is read once here, so PlayScreen.levelWidth and levelHeight must be set first.
     */
    public Camera(int x, int y) {
        posX = x;
        posY = y;
        direction = 3;
        width = GameScreen.screenWidth;
        height = GameScreen.screenHeight;
        animFrame = 0;
        animTimer = 0;
        mapHeight = PlayScreen.levelHeight;
        mapWidth = PlayScreen.levelWidth;
    }

    private int action=5;
    //6 starts a horizontal sway, 7 a vertical sway; other values change nothing
    public final void update(int eventx, int eventy) {
        // Direction 2, set by setDirection(0), keeps most of the view to the left. With width 240
        // and posX 100 the view moves left while the event x is below 260, keeps its velocity from
        // 260 to 280, and moves right at 10 above 280.
        if (direction == 2) {

            // Steering speed is only set when no sway is running.
            if (eventx < posX + (((width / 3) << 1))) {
              if(!swayingX&&!swayingY)
                if(maxSpeedX!=0)
              velocityX = -maxSpeedX;
                else
                    velocityX=-10;
            } else {
                velocityX = 0;
            }

            if (eventx > posX + (((width / 4)*3))) {
                velocityX = 10;
            }
        }

         // Direction 3 mirrors it. With width 240 and posX 100 the view moves right above 180,
         // stops from 160 to 180 and moves left at 10 below 160; a maxSpeedX of 0 falls back to
         // 10.
         if (direction == 3) {

            if (eventx > posX + ((width / 3))) {
                if(!swayingX&&!swayingY)
                if(maxSpeedX!=0)
                 velocityX = maxSpeedX;
                else
                    velocityX=10;
            } else {
                velocityX = 0;
            }

            if (eventx < posX + ((width/ 4))) {
                velocityX = -10;
            }
        }

   // Vertical band: with height 320 and posY 0 the view moves down above 213 and up below 160, and
   // the third test stops it between them, ends included.
   if (eventy > posY + ((height << 1) / 3))
        {
            if(!swayingX&&!swayingY)
                if(maxSpeedX!=0)
            velocityY = maxSpeedY;
                else
            velocityY = 10;
        }
           if (eventy < posY + height / 2) {
                if(!swayingX&&!swayingY)
                    if(maxSpeedX!=0)
            velocityY = -maxSpeedY;
                    else
             velocityY = -10;
          }
           if(eventy<=posY + ((height << 1)/3) &&eventy>=posY+ height/2){
               velocityY=0;
          }
         switch(action){
             case 5:

                 break;
             case 6:
                 System.out.println("state is shake left_right");
                velocityX=3;
                velocityY=0;
                phaseOne=true;
                swayingX=true;

                 break;
             case 7:
                  velocityY=-3;
                  velocityX=0;
                  phaseThree=true;
                  swayingY=true;

                 break;
             case 8:

                 break;
             case 0:

                 break;
             case 1:
                 break;

         }


         // A horizontal sway alternates +3 and -3 every two updates, and both phase blocks run in
         // the same call. animCounter is shared by both axes and ends the sway at 20, zeroing both
         // velocities and setting action to 0, which the switch ignores.
         if(swayingX)
          {
              if(phaseOne)
              {
                  phaseOneTicks++;
                  if(phaseOneTicks==2)
                  {
                      phaseOne=false;
                      phaseTwo=true;
                      velocityX=-3;
                  }
              }

               if(phaseTwo)
              {
                  phaseTwoTicks++;
                  if(phaseTwoTicks==2)
                  {
                      phaseTwoTicks=0;
                      phaseTwo=false;
                      phaseOne=true;
                      phaseOneTicks=0;
                      velocityX=3;
                  }
              }
            animCounter++;
            if(animCounter==20){
                animCounter=0;
                phaseOneTicks=0;
                phaseTwoTicks=0;
                swayingX=false;
                phaseTwo=false;
                phaseOne=false;
                velocityX=0;
                velocityY=0;
                action=0;
            }
          }


          if(swayingY)
        {
              if(phaseThree){
                  phaseThreeTicks++;
                if(phaseThreeTicks==2){
                 phaseThree=false;
                 phaseFour=true;
                 velocityY=3;
                }
            }

            if(phaseFour){
                phaseFourTicks++;
                if(phaseFourTicks==2){
                 phaseFourTicks=0;
                 phaseFour=false;
                 phaseThree=true;
                 phaseThreeTicks=0;
                 velocityY=-3;
                }
            }
            animCounter++;
             if(animCounter==20){
                animCounter=0;
                phaseThreeTicks=0;
                phaseFourTicks=0;
                swayingY=false;
                phaseThree=false;
                phaseFour=false;
                velocityX=0;
                velocityY=0;
                action=0;
            }
        }

          if(!swayingX&&!swayingY){


          }


        posX += velocityX;
        posY += velocityY;

        // Right and bottom edges are clamped before left and top. When the level is narrower than
        // the view (level 200, view 240), posX therefore ends at 0 rather than -40.
        if (posX + width >= mapWidth) {
            posX = mapWidth - width;
        }

        if (posX <= 0) {
            posX = 0;
        }

        if (posY + height > mapHeight) {
            posY = mapHeight - height;
        }

        if (posY < 0) {
            posY = 0;
        }
    }

    public final int getX() {
        return posX;
    }

    public final int getY() {
        return posY;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    /**
     * Stores the magnitude and update applies the sign, so -6 and 6 both give 6 pixels per update.
     */
    public final void setMaxSpeedX(int speed) {
        maxSpeedX = Math.abs(speed);
    }
    /**
     * Maps 0 to direction 2 and 1 to direction 3; any other value leaves the direction unchanged.
     */
    public final void setDirection(int _direction){
       if(_direction==0){
           direction=2;
       }
        if(_direction==1){
           direction=3;
       }
    }
    public final void setMaxSpeedY(int speed) {
        maxSpeedY = Math.abs(speed);
    }
     /**
      * Repeats the constructor's setup and rereads the screen and level sizes, so set the new
      * level's size first. Velocities and sway state are kept.
      */
     public final void resetPosition(int startX,int startY){
        posX=startX;
        posY=startY;
        direction = 3;
        width = GameScreen.screenWidth;
        height = GameScreen.screenHeight;
        animFrame = 0;
        animTimer = 0;
        mapHeight = PlayScreen.levelHeight;
        mapWidth = PlayScreen.levelWidth;
     }
}
