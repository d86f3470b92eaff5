package com.evrarex.action;

import app.screen.Screen;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * All game state is static. screenState: 0 background scroll, 1 play, 3 after the last level, 4
 * level change, 5 background reset, 6 MenuScreen, 7 TalkDialog, 9 game over, 10 pause.
 */
public final class GameScreen implements Screen {
   public static ResourceLoader imageLoader;

   private static Heroine player;

   public static TileMap map;

   public static CameraController camera;

   private static EnemyManager monsters;

   private static GridEffectLayer effectLayer;

   private static BulletManager bullets;

   private static ScrollBackground background;

   private static HeadHud statusBar;

   private static MenuScreen menuScreen;

   private static TalkDialog talkDialog;

   private static Door door;

   private static NpcManager npcs;

   private static AttackCounter comboCounter;

   private static HurtNumberView hurtNumbers;

   private static PauseScreen pauseScreen;

   private static GameOverScreen deathScreen;

   private static WinScreen winScreen;

   private int heroX;						

   private int heroY;

   private int heroWidth;

   private int heroHeight;

   static int level;

   public static int mapWidth;

   public static int mapHeight;

   private Image numberImage;

   private static int screenState;

   private static boolean levelUp;

   private int stateCounter;

   private boolean loading;

   static
   {
      level = 1;
      levelUp = false;
   }

   public GameScreen()
   {
      this.loading = false;
      levelUp = false;
      ScreenManager.setDialogType(30);
      imageLoader = new ResourceLoader();
      this.numberImage = ResourceLoader.loadImage("/mnum_img.png");
      background = new ScrollBackground();
      statusBar = new HeadHud();
      talkDialog = new TalkDialog(level);
      comboCounter = new AttackCounter();
      hurtNumbers = new HurtNumberView();
      deathScreen = new GameOverScreen();
      winScreen = new WinScreen();
      pauseScreen = new PauseScreen();
      screenState = 0;
      ScreenManager.setDialogType(100);
   }

   public final void setPlayer(Heroine player) {
      GameScreen.player = player;
   }

   public final void init(TileMap map, EnemyManager monsters, GridEffectLayer effectLayer, NpcManager npcs, BulletManager bullets) {
      GameScreen.map = map;
      mapWidth = GameScreen.map.getPixelWidth();
      mapHeight = GameScreen.map.getPixelHeight();
      GameScreen.monsters = monsters;
      menuScreen = new MenuScreen();
      GameScreen.effectLayer = effectLayer;
      GameScreen.npcs = npcs;
      GameScreen.bullets = bullets;
      // Camera starts 320 px, one screen height, above the player's position[1].
      camera = new CameraController(player.getPosition()[2], player.getPosition()[1] - 320);
   }

   public final void setDoor(Door door) {
      GameScreen.door = door;
   }

   public final void paint(Graphics g)
   {
      // State 4 draws nothing while the level is being swapped.
      if ((screenState == 4) == false)
      {
         Font.getFont(0, 0, Font.SIZE_LARGE);
         map.render(g);
         g.setClip(0, 0, 240, 320);
         monsters.paint(g);
         // NPCs exist only on level 1, since NpcManager creates them only there.
         if (level == 1)
         {
            npcs.draw(g);
         }
         player.render(g);
         effectLayer.render(g);
         bullets.draw(g);
         statusBar.render(g);
         door.drawDoor(g);
         comboCounter.paint(g);
         hurtNumbers.paint(g);
         g.drawImage(numberImage, 240 - numberImage.getWidth(), 320 - numberImage.getHeight(), Graphics.TOP | Graphics.LEFT);
         if (screenState == 6 && menuScreen != null)
         {
            menuScreen.paint(g);
         }
         if (screenState == 7) {
            talkDialog.paint(g);
         }
         if (screenState == 9) {
            deathScreen.render(g);
         }
         if (screenState == 10) {
            pauseScreen.drawPauseText(g);
         }
         if (screenState == 3) {
            winScreen.paint(g);
         }
         background.draw(g);
      }
   }

   public final void update() {
      // Runs once, on the update after state 4 sets loading. It rebuilds the door for the new
      // level, carries hp and mp over from the status bar, then state 5 resets the background and
      // falls to state 0.
      if (this.loading) {
         this.stateCounter += 1;
         if (this.stateCounter == 1) {
            int index = level;
            monsters.pause();
            background = null;
            door = null;
            camera.reset(player.getPosition()[2], player.getPosition()[1] - 320);
            background = new ScrollBackground();
            door = new Door(index);
            player.setHp(statusBar.getHp());
            player.setMp(statusBar.getMp());
            GameCanvas.resetKeys();
            screenState = 5;
            this.loading = false;
            this.stateCounter = 0;
         }
      }
      if ((GameCanvas.pressedKeys & 0x8000) != 0) {
         switch (screenState) {
            case 1:
               screenState = 10;
               break;
            default:
               break;
         }
      }
      // In pause, the key resumes play and clears keys.
      if ((GameCanvas.pressedKeys & 0x10000) != 0) {
         switch (screenState) {
            case 1:
               screenState = 6;
               break;
            case 10:
               screenState = 1;
               GameCanvas.resetKeys();
               break;
            default:
               break;
         }
      }
      if (((GameCanvas.pressedKeys & 0x4000) != 0) && screenState == 10) {
         screenState = 1;
      }
      // A confirmed NPC forces talk each frame. A finished talk dialog returns to play from the talk
      // alone.
      if (level == 1) {
         if (npcs.findTalkingNpc() != -1) {
            screenState = 7;
         }
         if (TalkDialog.isFinished() && screenState == 7) {
            screenState = 1;
         }
      }
      // State 0 scrolls the background until isPastBottom switches to play further down.
      if (screenState == 0) {
         background.scroll();
      }
      if (screenState == 5) {
         background.reset();
         screenState = 0;
      }
      if (screenState == 6 && menuScreen != null) {
         menuScreen.update();
      }
      if (screenState == 7) {
         talkDialog.update();
      }
      if (screenState == 9) {
         if ((GameCanvas.pressedKeys & 0x8000) != 0) {
            ScreenManager.showDialog();
            ScreenManager.enableCleanup();
            ScreenManager.setTargetState(2);
         }
      }
      if (screenState == 3) {
         if ((GameCanvas.pressedKeys & 0x8000) != 0) {
            ScreenManager.showDialog();
            ScreenManager.enableCleanup();
            ScreenManager.setTargetState(2);
         }
      }
      // Camera values are read before camera.setY, so this frame's objects use the previous
      // frame's camera.
      if (screenState == 1) {
         this.heroX = camera.getX();
         this.heroY = camera.getY();
         this.heroWidth = camera.getWidth();
         this.heroHeight = camera.getHeight();
         statusBar.setStatus(player.getHp(), player.getMp());
         npcs.update(player.getPosition()[2], player.getPosition()[1], this.heroX, this.heroY);
         player.setLevelId(map.getCollisionRects(player.getPosition(), 0));
         player.addMp(map.getCollisionRects(player.getPosition(), 1));
         player.setHp(map.getCollisionRects(player.getPosition(), 2));
         player.setMp(map.getCollisionRects(player.getPosition(), 3));
         // Mp regenerates by 1 each play frame, after the collision queries have set it.
         player.setMp(player.getMp() + 1);
         monsters.update(this.heroX, this.heroY, this.heroWidth, this.heroHeight);
         monsters.setTarget(player.getPosition()[2], player.getPosition()[1]);
         player.setPosition(this.heroX, this.heroY);
         door.updateDoor(this.heroX, this.heroY);
         camera.setPlayerState(player.getState());
         camera.setPlayerAction(player.getAction());
         camera.setSpeed(player.getScrollSpeed());
         camera.setY(player.getPosition()[2], player.getPosition()[0]);
         map.setCamera(this.heroX, this.heroY);
         effectLayer.update(this.heroX, this.heroY);
         bullets.update(this.heroX, this.heroY, this.heroWidth, this.heroHeight);
         comboCounter.update();
         hurtNumbers.update(this.heroX, this.heroY);
         // Each shot costs 200 mp, a bullet spawns only if mp stays positive, and mp is floored at
         // -100. Example: 250 gives 50 and fires; 150 gives -50 with no bullet; 50 gives -150,
         // clamped to -100.
         if (player.isFireLeft())
         {
            player.setMp(player.getMp() - 200);
            if (player.getMp() > 0)
            {
               bullets.spawn(3, player.getPosition()[2], player.getPosition()[1], player.getScrollSpeed());
            }
            if (player.getMp() < -100)
            {
               player.setMp(-100);
            }
         }
         if (player.isFireRight())
         {
            player.setMp(player.getMp() - 200);
            if (player.getMp() > 0)
            {
               bullets.spawn(4, player.getPosition()[2], player.getPosition()[1], player.getScrollSpeed());
            }
            if (player.getMp() < -100)
            {
               player.setMp(-100);
            }
         }
      }

      if (background.isPastBottom() && screenState != 6 && screenState != 7 && screenState != 10) {
         screenState = 1;
      }

      // Below level 17 the flag is cleared and the level advances. At 17 the flag stays set, so
      // state 3 is forced every frame.
      if (levelUp) {
         if (level < 17) {
            levelUp = false;
            screenState = 4;
         }
         else {
            screenState = 3;
         }
      }
      // Runs once per advance, because the next update's loading step moves the state to 5.
      if (screenState == 4) {
         level += 1;
         ScreenManager.showDialog();
         ScreenManager.disableCleanup();
         ScreenManager.setTargetState(7);
         ScreenManager.setDialogType(100);
         this.loading = true;
      }
      // Checked last so death overrides any state set earlier in the frame.
      if (player.isDead()) {
         screenState = 9;
      }
   }

   /**
    * Called with the new level's map and enemies. Hp and mp are restored from the status bar after
    * player.reset.
    */
   public final void reload(TileMap map, EnemyManager monsters) {
      GameScreen.map = map;
      GameScreen.monsters = monsters;
      monsters.resume();
      mapWidth = GameScreen.map.getPixelWidth();
      mapHeight = GameScreen.map.getPixelHeight();
      player.setLevelId(level);
      player.reset();
      player.setHp(statusBar.getHp());
      player.setMp(statusBar.getMp());
      camera.reset(player.getPosition()[2], player.getPosition()[1] - 320);
   }

   /**
    * winScreen and deathScreen are kept, and the player is put back at level 1, origin.
    */
   public final void release()
   {
      imageLoader = null;
      player.setLevelId(1);
      player.setPosition(0, 0);
      map.release();
      map = null;
      camera = null;
      monsters.release();
      monsters = null;
      effectLayer.release();
      effectLayer = null;
      bullets.release();
      bullets = null;
      background = null;
      statusBar = null;
      menuScreen = null;
      TalkDialog.reset();
      talkDialog = null;
      door = null;
      npcs.dispose();
      npcs = null;
      comboCounter = null;
      hurtNumbers = null;
      pauseScreen = null;
      System.gc();
   }

   public static void enterMap() {
      screenState = 1;
   }

   /**
    * Box arrays are compared element by element. Door sends top, bottom, left, right.
    */
   public static void handleEvent(int type, int index, int[] box) {
      int boxWidth = box[0];
      int boxHeight = box[1];
      int boxX = box[2];
      int boxY = box[3];
      switch (type) {
         case 0:
            // Type 0: any enemy in the box gives 50 mp.
            if (monsters.findFirstEnemyInRect(box) > 0)
            {
               player.addMp(50);
            }
            break;
         case 1:
            {
               int[] frame = player.getHitBox();
               int frameWidth = frame[0];
               int frameHeight = frame[1];
               int frameX = frame[2];
               int frameY = frame[3];
               // Tests element 0 against frame 1, 1 against 0, 2 against 3, and 3 against 2. With
               // top, bottom, left, right order this is rectangle overlap.
               if (boxWidth <= frameHeight) {
                  if (boxHeight >= frameWidth) {
                     if (boxX <= frameY) {
                        if (boxY >= frameX) {
                           monsters.stunEnemy(index, 100);
                           // The effect, number and hit are shown only if the enemy was not
                           // removed.
                           if (!monsters.tryRemoveEnemy(index)) {
                              effectLayer.spawn(monsters.getEnemyX(index) + 15, monsters.getEnemyY(index) - 25);
                              hurtNumbers.spawn(monsters.getEnemyX(index) + 15, monsters.getEnemyY(index) - 50, 100);
                              comboCounter.addHit();
                           }
                           break;
                        }
                     }
                  }
               }
               break;
            }
         case 3:
            // Type 3: each enemy in the box counts five hits. The number is shown even when the
            // enemy is removed.
            if (monsters.collectEnemiesInRect(box) > 0) {
               for (int i = 0; i < monsters.getHitIndices().length; i += 1) {
                  if (monsters.getHitIndices().length > 0) {
                     monsters.stunEnemy(monsters.getHitIndices()[i], 100);
                     comboCounter.addHit();
                     comboCounter.addHit();
                     comboCounter.addHit();
                     comboCounter.addHit();
                     comboCounter.addHit();
                     if (!monsters.tryRemoveEnemy(monsters.getHitIndices()[i])) {
                        effectLayer.spawn(monsters.getEnemyX(monsters.getHitIndices()[i]) + 15, monsters.getEnemyY(monsters.getHitIndices()[i]) - 25);
                     }
                     hurtNumbers.spawn(monsters.getEnemyX(monsters.getHitIndices()[i]) + 15, monsters.getEnemyY(monsters.getHitIndices()[i]) - 50, 100);
                  }
               }
            }
            break;
         case 4:
            {
               int pos = player.getPosition()[0];
               int posX = player.getPosition()[1];
               int posY = player.getPosition()[2];
               // Overlap of the door box with position[0..3] read as the player's top, bottom,
               // left, right. Keys 0x800 or 0x100 while overlapping advance the level.
               if (boxX <= player.getPosition()[3] && boxY >= posY && boxWidth <= posX && boxHeight >= pos) {
                  GameScreen.door.setOpen(true);
                  if ((GameCanvas.pressedKeys & 0x800) != 0 || (GameCanvas.pressedKeys & 0x100) != 0) {
                     levelUp = true;
                  }
               }
               else {
                  GameScreen.door.setOpen(false);
               }
               break;
            }
         default:
            break;
      }
   }

   public static void setLevel(int value) {
      level = value;
   }

   public static int getLevel() {
      return level;
   }
}
