/*
 * Drives a loading screen that builds game resources one step per update call and paints a
 * progress bar while it does. The shared progress counter decides which step runs. When entering a
 * game, it loads save data, the heroine, enemy sprites, the map and other managers, then hands
 * them to the game screen at 80. When already in game, it rebuilds only the map and enemy manager
 * and hands them over at 98. Call reset, then setFrameLimit, then update repeatedly.
 */
package com.evrarex.action;

import app.screen.Screen;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.zaldarel.SpriteData;

public final class Dialog implements Screen {
   private boolean finished;
   private Image frameImage;
   private Image fillImage;
   /**
    * Static, so all Dialog instances share one counter; it runs from 0 to 100 and serves as both
    * the bar width in pixels and the shown percent.
    */
   private static int progress;
   private int progressLimit;
   private int levelIndex;
   private Vector paths = new Vector();
   /**
    * Staged objects wait in these static fields between steps and are cleared once handed to the
    * game screen, so the next load builds fresh ones.
    */
   private static EnemyManager enemyManager;
   private static TileMap tileMap;
   private static GridEffectLayer gridEffectLayer;
   private static NpcManager npcManager;
   private static BulletManager bulletManager;
   private static Door door;
   private Heroine heroine;
   /**
    * The sprite sets are never cleared here, so each is loaded once and reused by later loads,
    * including in-game reloads that never load them.
    */
   private static SpriteData enemy1Frames;
   private static SpriteData enemy2Frames;
   private static SpriteData enemy3Frames;
   private static SpriteData enemy4Frames;
   private static SpriteData enemy5Frames;
   private static SpriteData enemy6Frames;

   public final void paint(Graphics g) {
      g.setColor(0);
      g.fillRect(0, 0, 240, 320);
      g.setColor(-65536);
      // The bar is progress pixels wide, so at 50 it spans x 60 to 110.
      g.fillRect(60, 120, progress, 20);
      g.setColor(-65536);
      g.drawString("%" + progress, 180, 160, Graphics.TOP | Graphics.LEFT);
      g.drawImage(this.frameImage, 0, 80, Graphics.TOP | Graphics.LEFT);
      // reveal the filled image up to the current progress
      g.setClip(0, 0, 40 + (progress << 1), 320);
      // The clip width is 40 plus twice progress: 100 at progress 30 and 240 at 100, the full
      // width filled above.
      g.drawImage(this.fillImage, 0, 80, Graphics.TOP | Graphics.LEFT);
      g.setClip(0, 0, 240, 320);
   }

   // loads one resource group at each progress step
   public final void update() {
      // Progress climbs by one per call, so each step value is visited once and later steps can
      // rely on earlier ones; for example, step 36 uses the enemy manager built at 20.
      if(ScreenManager.isEnteringGame()) {
         if(10 == progress) {
            GameSaver saveData = GameSaver.getInstance();
            saveData.load();
            this.levelIndex = saveData.lockState;
            // Any saved level outside 1 to 17 falls back to level 1.
            if(this.levelIndex <= 0 || this.levelIndex > 17) {
               this.levelIndex = 1;
            }

            // The heroine gets the level, is reset and initialized with hp and mp of 1000, then
            // started and given to the game screen as its player.
            this.heroine = new Heroine(this.levelIndex);
            if(this.heroine == null) {
               this.heroine = new Heroine(this.levelIndex);
            } else {
               this.heroine.setLevelId(this.levelIndex);
               this.heroine.reset();
               this.heroine.init();
               this.heroine.setHp(1000);
               this.heroine.setMp(1000);
               this.heroine.start();
            }

            ScreenManager.gameScreen.setPlayer(this.heroine);
         }

         if(20 == progress && enemyManager == null) {
            enemyManager = new EnemyManager(this.levelIndex);
         }

         if(22 == progress && enemy1Frames == null) {
            // One paths vector is cleared and refilled for each sprite set; each list starts with
            // an .anu file followed by its images.
            this.paths.removeAllElements();
            this.paths.addElement("/enmey1/enmey1.anu");
            this.paths.addElement("/enmey1/1.png");
            this.paths.addElement("/enmey1/2.png");
            enemy1Frames = ResourceLoader.loadSprite(this.paths);
         }

         if(26 == progress && enemy2Frames == null) {
            this.paths.removeAllElements();
            this.paths.addElement("/enmey2/enmey2.anu");
            this.paths.addElement("/enmey2/1.png");
            this.paths.addElement("/enmey2/2.png");
            enemy2Frames = ResourceLoader.loadSprite(this.paths);
         }

         if(28 == progress && enemy3Frames == null) {
            this.paths.removeAllElements();
            this.paths.addElement("/enmey3/enmey3.anu");
            this.paths.addElement("/enmey3/1.png");
            this.paths.addElement("/enmey3/2.png");
            this.paths.addElement("/enmey3/3.png");
            this.paths.addElement("/enmey3/4.png");
            enemy3Frames = ResourceLoader.loadSprite(this.paths);
         }

         if(30 == progress && enemy4Frames == null) {
            this.paths.removeAllElements();
            this.paths.addElement("/enmey4/enmey4.anu");
            this.paths.addElement("/enmey4/1.png");
            enemy4Frames = ResourceLoader.loadSprite(this.paths);
         }

         if(32 == progress && enemy5Frames == null) {
            this.paths.removeAllElements();
            this.paths.addElement("/enmey5/enmey5.anu");
            this.paths.addElement("/enmey5/1.png");
            this.paths.addElement("/enmey5/2.png");
            this.paths.addElement("/enmey5/3.png");
            this.paths.addElement("/enmey5/4.png");
            enemy5Frames = ResourceLoader.loadSprite(this.paths);
         }

         if(34 == progress && enemy6Frames == null) {
            this.paths.removeAllElements();
            this.paths.addElement("/enmey6/enmey6.anu");
            this.paths.addElement("/enmey6/enmey6.png");
            this.paths.addElement("/enmey6/1.png");
            enemy6Frames = ResourceLoader.loadSprite(this.paths);
         }

         if(36 == progress) {
            enemyManager.setSprites(enemy1Frames, enemy2Frames, enemy3Frames, enemy4Frames, enemy5Frames, enemy6Frames);
         }

         if(40 == progress && tileMap == null) {
            tileMap = new TileMap(this.levelIndex);
         }

         if(65 == progress && gridEffectLayer == null) {
            gridEffectLayer = new GridEffectLayer();
         }

         if(68 == progress && door == null) {
            door = new Door(this.levelIndex);
         }

         if(70 == progress && npcManager == null) {
            npcManager = new NpcManager(this.levelIndex);
         }

         if(75 == progress && bulletManager == null) {
            bulletManager = new BulletManager();
         }

         if(80 == progress) {
            ScreenManager.gameScreen.init(tileMap, enemyManager, gridEffectLayer, npcManager, bulletManager);
            ScreenManager.gameScreen.setDoor(door);
            // After the handoff the static references are dropped, so a later load builds new
            // objects instead of reusing these.
            tileMap = null;
            enemyManager = null;
            gridEffectLayer = null;
            npcManager = null;
            bulletManager = null;
            door = null;
            GameScreen.setLevel(this.levelIndex);
            GameScreen.camera.reset(this.heroine.getPosition()[2], this.heroine.getPosition()[1] - 320);
         }
      }

      if(ScreenManager.isInGame()) {
         // In-game reloads take the level from GameScreen rather than the save, and their enemy
         // sprites come from the static cache filled by an earlier entering load.
         int currentLevel = GameScreen.getLevel();
         if(40 == progress && tileMap == null) {
            tileMap = new TileMap(currentLevel);
         }

         if(60 == progress && enemyManager == null) {
            enemyManager = new EnemyManager(currentLevel);
         }

         if(95 == progress) {
            enemyManager.setSprites(enemy1Frames, enemy2Frames, enemy3Frames, enemy4Frames, enemy5Frames, enemy6Frames);
         }

         if(98 == progress) {
            ScreenManager.gameScreen.reload(tileMap, enemyManager);
            tileMap = null;
            enemyManager = null;
         }
      }

      // This fires on the call after progress was raised to 100, so a limit below 100 never
      // finishes.
      if(100 == progress) {
         this.finished = true;
      }

      // Progress stops at progressLimit; with a limit of 60, every later call reruns the step for
      // 60, and its null check keeps it from rebuilding.
      if(progress < this.progressLimit) {
         ++progress;
      }

   }

   public final boolean isFinished() {
      return this.finished;
   }

   public final boolean isRunning() {
      // True only for progress 1 to 99 while not finished, so it is false before the first step
      // and again at 100.
      return this.finished?false:(progress > 0 && progress < 100);
   }

   public final void reset() {
      // With the limit at 0, progress cannot advance until setFrameLimit raises it.
      this.progressLimit = 0;
      progress = 0;
      this.finished = false;
   }

   public final void setFrameLimit(int limit) {
      this.progressLimit = limit;
   }

   public Dialog() {
      // These are the empty frame and the full fill that paint reveals under a growing clip.
      this.frameImage = ResourceLoader.loadImage("/loading_1.png");
      this.fillImage = ResourceLoader.loadImage("/loading_2.png");
      this.finished = false;
   }
}
