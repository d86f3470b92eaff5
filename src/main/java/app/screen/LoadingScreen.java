/*
 * Loads a level in small steps, one progress value per update, while paint draws a bar and a
 * growing reveal of the second loading image. The static progress counter selects the step. When
 * the scrolled scene is playing, steps 10 to 80 build the hero, enemies, map and effects and start
 * the level. When the game scene is active, steps 40 to 98 rebuild the map and enemies for the
 * current stage. The caller caps the counter with setMaxProgress and must call reset before
 * another load.
 */
package app.screen;

import com.zaldarel.SpriteData;
import com.evrarex.EffectPool;
import com.evrarex.EnemyManager;
import com.evrarex.GameManager;
import com.evrarex.GameMap;
import com.evrarex.GameScreen;
import com.evrarex.PlayScreen;
import com.evrarex.GraphicsUtil;
import com.evrarex.Gun;
import com.evrarex.HeroActor;
import com.evrarex.LevelSave;

import game.save.SaveStore;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LoadingScreen implements Screen {
    private boolean finished;
    private Image loadingFrame1;
    private Image loadingFrame2;
    private int coins;
    /**
     * Static holders that keep a part built at one step until the step that uses it. Each part is
     * built only while its holder is null.
     */
    private static EnemyManager levelScreen;
    private static GameMap stageData;
    private static EffectPool playerData;
    /**
     * The enemy sprites are never cleared here, so later loads reuse them instead of loading them
     * again.
     */
    private static SpriteData enemy1Sprite;
    private static SpriteData enemy2Sprite;
    private Vector resourceList = new Vector();
    private HeroActor gameScene;
    private int level;
    /**
     * Cap on progress. update stops increasing progress once it reaches this value.
     */
    private int maxProgress;
    /**
     * Static and shared by all instances, so isLoading can read it without an instance.
     */
    private static int progress;

    public LoadingScreen() {
        this.loadingFrame1 = GraphicsUtil.loadImage("/loading_1.png");
        this.loadingFrame2 = GraphicsUtil.loadImage("/loading_2.png");
        this.finished = false;
    }

    public final void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        g.setColor(255, 0, 0);
        // The bar's width is the progress value in pixels, starting at x 60.
        g.fillRect(60, GameScreen.screenWidth / 2, progress, 20);
        g.setColor(255, 0, 0);
        g.drawString("%" + progress, 180, 160, Graphics.TOP | Graphics.LEFT);
        g.drawImage(this.loadingFrame1, 0, 80, Graphics.TOP | Graphics.LEFT);
        // The clip widens by 2 pixels per step from 40, so more of the second frame shows over the
        // first. At progress 30, the left 100 pixels show.
        g.setClip(0, 0, (progress << 1) + 40, GameScreen.screenHeight);
        g.drawImage(this.loadingFrame2, 0, 80, Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
    }

    public final void update() {
        // Each progress step loads one part of the level.
        if (GameManager.isPlayingScrollScene()) {
            // Reads the saved level and clamps it to 1 through 7. For example, 0 or 9 becomes 1.
            if (progress == 10) {
                LevelSave levelSave = LevelSave.getInstance();
                levelSave.loadLevel();
                this.level = levelSave.level;
                if (this.level <= 0 || this.level > 7) {
                    this.level = 1;
                }
                // A freshly constructed object is never null, so the else branch below always runs
                // and resets the new hero.
                this.gameScene = new HeroActor();
                if (this.gameScene == null) {
                    this.gameScene = new HeroActor();
                } else {
                    this.gameScene.resetPosition();
                    this.gameScene.updateBounds();
                    this.gameScene.resetStats();
                    this.gameScene.setStamina(1000);
                    this.gameScene.setBonus(1000);
                    this.gameScene.resetAnimation();
                }
                GameManager.gameScene.setPlayer(this.gameScene);
            }
            if (progress == 20 && levelScreen == null) {
                levelScreen = new EnemyManager(this.level);
            }
            // resourceList is shared by both enemy sprites, so it is emptied before each list is
            // built.
            if (progress == 22 && enemy1Sprite == null) {
                this.resourceList.removeAllElements();
                this.resourceList.addElement("/enmey1/enmey1.anu");
                this.resourceList.addElement("/enmey1/1.png");
                this.resourceList.addElement("/enmey1/2.png");
                enemy1Sprite = GraphicsUtil.loadSprite(this.resourceList);
            }
            if (progress == 26 && enemy2Sprite == null) {
                this.resourceList.removeAllElements();
                this.resourceList.addElement("/enmey2/enmey2.anu");
                this.resourceList.addElement("/enmey2/1.png");
                this.resourceList.addElement("/enmey2/2.png");
                enemy2Sprite = GraphicsUtil.loadSprite(this.resourceList);
            }
            // Restores the stored coins into PlayScreen's score, restores the unlocked guns and
            // selects gun 0.
            if (progress == 34) {
                this.coins = SaveStore.getInstance().loadCoin();
                PlayScreen.setScore(this.coins);
                SaveStore.getInstance();
                Gun.setUnlocked(SaveStore.loadGuns());
                Gun.resetSelected(0);
            }
            // spawn uses the manager from step 20 and the sprites from steps 22 and 26, so
            // maxProgress must let progress pass those steps first.
            if (progress == 36) {
                levelScreen.spawn(enemy1Sprite, enemy2Sprite);
            }
            if (progress == 40 && stageData == null) {
                stageData = new GameMap(this.level);
            }
            if (progress == 65 && playerData == null) {
                playerData = new EffectPool();
            }
            // Hands the map, enemies and effects to the game scene, then clears the holders so
            // that the next load builds new ones.
            if (progress == 80) {
                GameManager.gameScene.startLevel(stageData, levelScreen, playerData);
                stageData = null;
                levelScreen = null;
                playerData = null;
                PlayScreen.setStage(this.level);
            }
        }
        // Reload path: the stage comes from PlayScreen rather than the save, and the enemy sprites
        // from an earlier load are reused.
        if (GameManager.isGameSceneActive()) {
            int stage = PlayScreen.getStage();
            if (progress == 40 && stageData == null) {
                stageData = new GameMap(stage);
            }
            if (progress == 50) {
                System.out.println("coin num is" + this.coins);
            }
            if (progress == 60 && levelScreen == null) {
                levelScreen = new EnemyManager(stage);
            }
            if (progress == 95) {
                levelScreen.spawn(enemy1Sprite, enemy2Sprite);
            }
            // resetLevel receives only the map and the enemies; the effect pool is not rebuilt on
            // this path.
            if (progress == 98) {
                GameManager.gameScene.resetLevel(stageData, levelScreen);
                stageData = null;
                levelScreen = null;
            }
        }
        // finished is set when progress already equals 100 before the increment, so it needs
        // maxProgress of at least 100.
        if (progress == 100) {
            this.finished = true;
        }
        if (progress < this.maxProgress) {
            progress++;
        }
    }

    public final boolean isFinished() {
        return this.finished;
    }

    public final void setMaxProgress(int value) {
        this.maxProgress = value;
    }

    public final void setCoins(int c) {
        this.coins = c;
    }

    /**
     * Returns true only strictly between 0 and 100: both 0 before a load starts and 100 at its end
     * give false.
     */
    public static boolean isLoading() {
        if (progress > 0 && progress < 100) {
            return true;
        }
        return false;
    }

    /**
     * Must run before another load. Because progress is static, it would otherwise resume where
     * the last load stopped.
     */
    public final void reset() {
        this.maxProgress = 0;
        progress = 0;
        this.finished = false;
    }

    public final int getCoins() {
        return this.coins;
    }
}
