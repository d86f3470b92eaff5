package com.evrarex;

import app.game.ContinueScreen;
import app.game.FrameTimer;
import app.ru.Hud;
import app.ru.PauseScreen;
import app.ru.SettingsScreen;
import app.screen.Screen;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen2 implements Screen
{
    
    public static GraphicsUtil resources;

    public static HeroActor player;
    public static GameMap level;
    private static Camera camera;
    private static EnemyManager monsters;
    private static EffectPool effects;
    private static ScrollingGrid transitionGrid;
    private static HeadSprite head;
    private static Counter counter;
    private static OutlinedText pauseText;
    private static GameOverScreen gameOverScreen;
    private static ClearScreen clearScreen;
    private static EnemyDoor door;
    private static FrameTimer spawnTimer;
    public static EnemyStatus progress;
    private static PropManager props;
    private static HudPanel scoreboard;
    private static ContinueScreen passAnimation;
    private static FireManager projectiles;
    // The Russian edition's overlays and HUD; null in the shooter itself.
    private static app.ru.GameOverScreen ruGameOver;
    private static PauseScreen ruPause;
    private static SettingsScreen ruClear;
    private static Hud ruHud;
    private int viewLeft;
    private int viewTop;
    private int viewRight;
    private int viewBottom;
    private static Gun gun;
    private static int hitX;
    private static int stage = 1;

    public static int levelWidth;
    public static int levelHeight;
    private Image hudImage;
    private static int state;
    private static boolean endRequested = false;
    private int transitionTicks;
    private static boolean transitioning = false;
    private static int score;
    private static int difficulty;

    
    
    /**
     * Reads the running score back from GameManager.dialog before anything else, so a new screen
     * continues from the score that addScore last stored there.
     */
    public GameScreen2()
    {
    	GameScreen2.score = GameManager.dialog.getCoins();
        GameManager.dialogAction(30);
        GameScreen2.resources = new GraphicsUtil();
        this.hudImage = GraphicsUtil.loadImage("/mnum_img.png");
        GameScreen2.transitionGrid = new ScrollingGrid();
        GameScreen2.head = new HeadSprite();
        GameScreen2.counter = new Counter();
        GameScreen2.gameOverScreen = new GameOverScreen();
        GameScreen2.clearScreen = new ClearScreen();
        GameScreen2.pauseText = new OutlinedText();
        if (GameManager.russian) {
            GameScreen2.ruGameOver = new app.ru.GameOverScreen();
            GameScreen2.ruPause = new PauseScreen();
            GameScreen2.ruClear = new SettingsScreen();
        }
        GameScreen2.gun = new Gun();
        GameScreen2.projectiles = new FireManager(10);
        GameScreen2.props = new PropManager(20);
        GameScreen2.spawnTimer = new FrameTimer();
        GameScreen2.passAnimation = new ContinueScreen();
        GameScreen2.state = 0;
        GameScreen2.endRequested = false;
        GameManager.dialogAction(100);
    }
    
    /**
     * Must be called before startLevel, which reads the player's bounds to place the camera.
     */
    public final void setPlayer(final HeroActor hero) {
        player = hero;
    }
    
    public final void startLevel(final GameMap gameMap, final EnemyManager enemyManager, final EffectPool effectPool) {
        GameScreen2.level = gameMap;
        GameScreen2.levelWidth = gameMap.getPixelWidth();
        GameScreen2.levelHeight = gameMap.getPixelHeight();
        GameScreen2.monsters = enemyManager;
        GameScreen2.effects = effectPool;
        // The door and the EnemyStatus object are built from the map's own door and spawn points,
        // so each map positions them itself.
        GameScreen2.door = new EnemyDoor(gameMap.getDoorPoint()[0], gameMap.getDoorPoint()[1]);
        GameScreen2.progress = new EnemyStatus(gameMap.getSpawnPoint()[0], gameMap.getSpawnPoint()[1]);
        // Bounds arrays here are ordered top, bottom, left, right, as getProgressBounds builds
        // them. The camera starts at the player's left edge and one screen height above the
        // player's bottom, so the player's feet sit at the bottom of the screen. With bottom 400
        // and screenHeight 320 the camera top is 80.
        GameScreen2.camera = new Camera(GameScreen2.player.getBounds()[2], GameScreen2.player.getBounds()[1] - GameScreen.screenHeight);
        GameScreen2.scoreboard = new HudPanel();
        GameScreen2.ruHud = GameManager.russian ? new Hud() : null;
    }
    
    public final void paint(final Graphics graphics) {
        // State 4 is the one-frame stage change, during which nothing is drawn.
        if (GameScreen2.state != 4) {
            GameScreen2.level.draw(graphics);
            // Gives everything drawn after the map a full-screen clip.
            graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
            GameScreen2.door.draw(graphics);
            GameScreen2.monsters.draw(graphics);
            GameScreen2.player.render(graphics);
            GameScreen2.gun.draw(graphics);
            GameScreen2.projectiles.draw(graphics);
            GameScreen2.props.draw(graphics);
            GameScreen2.effects.drawEffects(graphics);
            // Subtracting the image size pins the HUD image to the bottom-right corner.
            graphics.drawImage(this.hudImage, GameScreen.screenWidth - this.hudImage.getWidth(), GameScreen.screenHeight - this.hudImage.getHeight(), Graphics.TOP | Graphics.LEFT);
            if (GameScreen2.ruHud != null) GameScreen2.ruHud.render(graphics); else
            GameScreen2.scoreboard.render(graphics);
            if (GameScreen2.state == 9) {
                if (GameScreen2.ruGameOver != null) GameScreen2.ruGameOver.render(graphics); else
                GameScreen2.gameOverScreen.render(graphics);
            }
            if (GameScreen2.state == 10) {
                if (GameScreen2.ruPause != null) GameScreen2.ruPause.render(graphics); else
                GameScreen2.pauseText.render(graphics);
            }
            if (GameScreen2.state == 3) {
                if (GameScreen2.ruClear != null) GameScreen2.ruClear.render(graphics); else
                GameScreen2.clearScreen.drawScreen(graphics);
            }
            // The transition grid is drawn over the game-over, pause and clear overlays. Only the state-11
            // screen is drawn above it.
            GameScreen2.transitionGrid.draw(graphics);
            if (GameScreen2.state == 11) {
                GameScreen2.passAnimation.render(graphics);
            }
        }
    }
    
    @Override
    public final void update() {
        // first frame after a level change: rebuild the transition grid and restore the player values
        if (GameScreen2.transitioning) {
            this.transitionTicks++;
            // Runs once per transition. The player's stamina and bonus come back from the
            // head, which copied them on every playing frame. State 5 set here is turned into
            // state 0 further down in this same call.
            if (this.transitionTicks == 1) {
                GameScreen2.monsters.deactivate();
                GameScreen2.transitionGrid = null;
                GameScreen2.camera.resetPosition(GameScreen2.player.getBounds()[2], GameScreen2.player.getBounds()[1] - GameScreen.screenHeight);
                GameScreen2.transitionGrid = new ScrollingGrid();
                // Stamina and bonus are taken from the head, so they carry over into the next
                // map.
                GameScreen2.player.setStamina(GameScreen2.head.getX());
                GameScreen2.player.setBonus(GameScreen2.head.getY());
                GameScreen2.state = 5;
                GameScreen2.transitioning = false;
                this.transitionTicks = 0;
            }
        }
        if ((GameScreen.pressedKeys & 0x8000) != 0x0) {
            switch (GameScreen2.state) {
                case 1: {
                    GameScreen.resetInput();
                    GameManager.setState(14);
                    GameManager.unlockScene();
                    break;
                }
            }
        }
        if ((GameScreen.pressedKeys & 0x10000) != 0x0) {
            switch (GameScreen2.state) {
                case 1: {
                    GameManager.setState(13);
                    GameManager.unlockScene();
                    break;
                }
                case 10: {
                    GameScreen2.state = 1;
                    break;
                }
            }
        }
        if ((GameScreen.pressedKeys & 0x1) != 0x0 && GameScreen2.state == 1) {
            GameScreen2.state = 10;
        }
        else if ((GameScreen.pressedKeys & 0x4000) != 0x0 && GameScreen2.state == 10) {
            GameScreen2.state = 1;
        }
        // State 0 is checked before state 5 is handled, so the transition grid starts scrolling on the frame
        // after a reset, not the same one.
        if (GameScreen2.state == 0) {
            GameScreen2.transitionGrid.scroll();
        }
        if (GameScreen2.state == 5) {
            GameScreen2.transitionGrid.reset();
            GameScreen2.state = 0;
        }
        if (GameScreen2.state == 9) {
            if ((GameScreen.pressedKeys & 0x8000) != 0x0) {
                GameScreen2.state = 1;
                GameScreen2.state = 4;
                GameScreen2.player.resetPosition();
                GameScreen2.player.updateBounds();
                GameScreen2.player.resetStats();
                // Continuing restores stamina and bonus to 1000. The head gets the same
                // values, so the transition that follows restores 1000 and not the values from
                // before the defeat.
                GameScreen2.player.setStamina(1000);
                GameScreen2.player.setBonus(1000);
                GameScreen2.player.resetAnimation();
                GameScreen2.progress.reset(GameScreen2.level.getSpawnPoint()[0], GameScreen2.level.getSpawnPoint()[1]);
                GameScreen2.head.resetX(1000);
                GameScreen2.head.resetY(1000);
                GameManager.showDialog();
                GameManager.unlockScene();
                GameManager.setState(7);
                GameManager.dialogAction(100);
                GameScreen2.transitioning = true;
            }
            // The 0x10000 key leaves game over for GameManager state 2 instead of continuing.
            if ((GameScreen.pressedKeys & 0x10000) != 0x0) {
                GameManager.showDialog();
                GameManager.lockScene();
                GameManager.setState(2);
            }
        }
        if (GameScreen2.state == 3 && (GameScreen.pressedKeys & 0x8000) != 0x0) {
            GameManager.showDialog();
            GameManager.lockScene();
            GameManager.setState(2);
        }
        if (GameScreen2.state == 11 && GameScreen2.state != 4) {
            GameScreen2.passAnimation.update();
        }
        if (GameScreen2.state == 1 || GameScreen2.state == 0) {
            // The camera values are copied before the camera moves this frame. Every object
            // below is therefore placed with the previous frame's camera, and the camera follows
            // the player only after the player has updated.
            this.viewLeft = GameScreen2.camera.getX();
            this.viewTop = GameScreen2.camera.getY();
            this.viewRight = GameScreen2.camera.getWidth();
            this.viewBottom = GameScreen2.camera.getHeight();
            GameScreen2.passAnimation.reset();
            if (GameScreen2.ruHud != null) GameScreen2.ruHud.update(); else
            GameScreen2.scoreboard.refresh();
            GameScreen2.head.setPosition(GameScreen2.player.getStamina(), GameScreen2.player.getBonus());
            // Blocking rects of types 0 to 3 are handed to the player before any movement this
            // frame, so collision uses the player's current bounds.
            GameScreen2.player.setColliders(GameScreen2.level.getBlockingRects(GameScreen2.player.getBounds(), 0));
            GameScreen2.player.setFloors(GameScreen2.level.getBlockingRects(GameScreen2.player.getBounds(), 1));
            GameScreen2.player.setWalls(GameScreen2.level.getBlockingRects(GameScreen2.player.getBounds(), 2));
            GameScreen2.player.setCeilings(GameScreen2.level.getBlockingRects(GameScreen2.player.getBounds(), 3));
            GameScreen2.spawnTimer.tick();
            GameScreen2.props.update(this.viewLeft, this.viewTop);
            // Bonus grows by 1 on every playing frame. Each finished low or high attack below
            // takes 200 of it.
            GameScreen2.player.setBonus(GameScreen2.player.getBonus() + 1);
            GameScreen2.projectiles.update(this.viewLeft, this.viewTop);
            GameScreen2.progress.update(this.viewLeft, this.viewTop);
            // Enemies aim at the player's left edge and bottom edge.
            GameScreen2.monsters.targetX = GameScreen2.player.getBounds()[2];
            GameScreen2.monsters.targetY = GameScreen2.player.getBounds()[1];
            GameScreen2.monsters.update(this.viewLeft, this.viewTop, this.viewRight, this.viewBottom);
            GameScreen2.player.updateWithCamera(this.viewLeft, this.viewTop);
            GameScreen2.door.setCamera(this.viewLeft, this.viewTop);
            GameScreen2.gun.update(this.viewLeft, this.viewTop, GameScreen2.player.getSpriteRect()[2], GameScreen2.player.getSpriteRect()[0], GameScreen2.player.getFacing());
            GameScreen2.camera.setMaxSpeedX(GameScreen2.player.getSpeedX());
            GameScreen2.camera.setMaxSpeedY(GameScreen2.player.getSpeedY());
            GameScreen2.camera.setDirection(GameScreen2.player.getFacing());
            GameScreen2.camera.update(GameScreen2.player.getPosX(), GameScreen2.player.getPosY());
            GameScreen2.level.setCamera(this.viewLeft, this.viewTop);
            GameScreen2.effects.updateEffects(this.viewLeft, this.viewTop);
            if (GameScreen2.player.isAttackLowDone()) {
                GameScreen2.player.setBonus(GameScreen2.player.getBonus() - 200);
                if (GameScreen2.player.getBonus() < -100) {
                    GameScreen2.player.setBonus(-100);
                }
            }
            if (GameScreen2.player.isAttackHighDone()) {
                GameScreen2.player.setBonus(GameScreen2.player.getBonus() - 200);
                if (GameScreen2.player.getBonus() < -100) {
                    GameScreen2.player.setBonus(-100);
                }
            }
        }
        // Once the transitionGrid has scrolled off, play resumes from any state except 6, 7 and 10.
        if (GameScreen2.transitionGrid.isScrolledOff() && GameScreen2.state != 6 && GameScreen2.state != 7 && GameScreen2.state != 10) {
            GameScreen2.state = 1;
        }
        if (GameScreen2.endRequested) {
            // Below stage 7 the request is consumed and the stage advances. From stage 7 on, the
            // flag stays set until the next game builds its screen, so the clear screen (state 3)
            // is forced again on every frame.
            if (GameScreen2.stage < 7) {
                GameScreen2.endRequested = false;
                GameScreen2.state = 4;
            }
            else {
                GameScreen2.state = 3;
            }
        }
        // Stage is incremented only once per change, because the transition step at the top of the
        // next update moves the state on before this check is reached.
        if (GameScreen2.state == 4) {
        	GameScreen2.stage++;
            GameManager.showDialog();
            GameManager.unlockScene();
            GameManager.setState(7);
            GameManager.dialogAction(100);
            GameScreen2.transitioning = true;
        }
        if (GameScreen2.state == 1) {
            // Defeat is checked before the all-dead test. If both hold in one frame, the state
            // becomes 9 and state 11 is not reached.
            if (GameScreen2.player.isDefeatDone()) {
                GameScreen2.state = 9;
            }
            if (GameScreen2.progress.getHealth() <= 0) {
                GameScreen2.state = 9;
            }
        }
        if (GameScreen2.state == 1 && GameScreen2.monsters.isAllDead()) {
            GameScreen2.state = 11;
        }
    }
    
    public static void fireProjectile(final int x, final int y, final int direction) {
        GameScreen2.projectiles.spawn(x, y, direction);
    }
    
    public final void resetLevel(final GameMap level, final EnemyManager monsters) {
        GameScreen2.level = level;
        GameScreen2.monsters = monsters;
        monsters.activate();
        GameScreen2.levelWidth = level.getPixelWidth();
        GameScreen2.levelHeight = level.getPixelHeight();
        GameScreen2.player.resetPosition();
        GameScreen2.player.updateBounds();
        GameScreen2.player.setStamina(GameScreen2.head.getX());
        GameScreen2.player.setBonus(GameScreen2.head.getY());
        GameScreen2.camera.resetPosition(GameScreen2.player.getBounds()[2], GameScreen2.player.getBounds()[1] - GameScreen.screenHeight);
        GameScreen2.door.setPosition(level.getDoorPoint()[0], level.getDoorPoint()[1]);
        GameScreen2.progress.reset(level.getSpawnPoint()[0], level.getSpawnPoint()[1]);
        GameScreen2.props.clearAll();
    }
    
    /**
     * The box holds top, bottom, left, right. Events 5 and 6 also read a fifth entry: the
     * projectile to retire, or the prop to collect.
     */
    public static void handleEvent(final int event, final int[] box) {
        final int top = box[0];
        final int bottom = box[1];
        final int left = box[2];
        final int right = box[3];
        switch (event) {
            case 0: {
                // Any hit-test result above 0 costs the player 50 stamina, however many enemies it
                // reports.
                if (GameScreen2.monsters.hitTest(box) > 0) {
                    GameScreen2.player.consumeStamina(50);
                    break;
                }
                break;
            }
            case 1: {
                break;
            }
            case 3: {
                if (GameScreen2.monsters.collectOverlaps(box) > 0) {
                    // Every enemy hit takes 100 damage and increments the counter five times.
                    // Enemies that survive get a hit effect 15 right of and 25 above their
                    // position.
                    for (int i = 0; i < GameScreen2.monsters.getHits().length; ++i) {
                        if (GameScreen2.monsters.getHits().length > 0) {
                            GameScreen2.monsters.damage(GameScreen2.monsters.getHits()[i], 100);
                            GameScreen2.counter.increment();
                            GameScreen2.counter.increment();
                            GameScreen2.counter.increment();
                            GameScreen2.counter.increment();
                            GameScreen2.counter.increment();
                            if (!GameScreen2.monsters.checkDead(GameScreen2.monsters.getHits()[i])) {
                                GameScreen2.effects.spawnEffect(GameScreen2.monsters.getX(GameScreen2.monsters.getHits()[i]) + 15, GameScreen2.monsters.getY(GameScreen2.monsters.getHits()[i]) - 25);
                            }
                        }
                    }
                    break;
                }
                break;
            }
            case 4: {
                break;
            }
            case 5: {
                // The box is copied so the caller's box is not changed. It is then moved up 15
                // pixels, with top and bottom shifted together.
                final int[] raised = new int[4];
                for (int i = 0; i < 4; ++i) {
                    raised[i] = box[i];
                }
                raised[0] = raised[0] - 15;
                raised[1] = raised[1] - 15;
                if (GameScreen2.monsters.collectOverlaps(raised) > 0) {
                    // The projectile is retired once, however many enemies it overlaps.
                    GameScreen2.projectiles.deactivate(box[4]);
                    for (int i = 0; i < GameScreen2.monsters.getHits().length; ++i) {
                        if (GameScreen2.monsters.getHits().length > 0) {
                            int damage = 0;
                            // Projectile damage is the difficulty with a floor of 10. Difficulty 4
                            // deals 10, and 25 deals 25.
                            if ((damage = GameScreen2.difficulty) < 10) {
                                damage = 10;
                            }
                            GameScreen2.monsters.damage(GameScreen2.monsters.getHits()[i], damage);
                            GameScreen2.counter.increment();
                            GameScreen2.counter.increment();
                            GameScreen2.counter.increment();
                            GameScreen2.counter.increment();
                            GameScreen2.counter.increment();
                            if (!GameScreen2.monsters.checkDead(GameScreen2.monsters.getHits()[i])) {
                                // Kind 80 gets its effect 50 pixels up instead of 25.
                                if (GameScreen2.monsters.getKind(GameScreen2.monsters.getHits()[i]) == 80) {
                                    GameScreen2.effects.spawnEffect(GameScreen2.monsters.getX(GameScreen2.monsters.getHits()[i]) + 15, GameScreen2.monsters.getY(GameScreen2.monsters.getHits()[i]) - 50);
                                }
                                else {
                                    GameScreen2.effects.spawnEffect(GameScreen2.monsters.getX(GameScreen2.monsters.getHits()[i]) + 15, GameScreen2.monsters.getY(GameScreen2.monsters.getHits()[i]) - 25);
                                }
                            }
                            if (GameScreen2.monsters.hasNoHealth(GameScreen2.monsters.getHits()[i])) {
                                // A kill records the enemy's x for getHitX and drops a prop 35
                                // pixels above it.
                                GameScreen2.hitX = GameScreen2.monsters.getX(GameScreen2.monsters.getHits()[i]) + 15;
                                GameScreen2.props.spawn(GameScreen2.monsters.getX(GameScreen2.monsters.getHits()[i]) + 15, GameScreen2.monsters.getY(GameScreen2.monsters.getHits()[i]) - 35);
                            }
                        }
                    }
                    break;
                }
                break;
            }
            case 6: {
                final int playerTop = GameScreen2.player.getBounds()[0];
                final int playerBottom = GameScreen2.player.getBounds()[1];
                final int playerLeft = GameScreen2.player.getBounds()[2];
                final int playerRight = GameScreen2.player.getBounds()[3];
                final int prop = box[4];
                // This is an inclusive overlap test between the event box and the player's bounds,
                // so boxes that only touch edges still count.
                if (left <= playerRight && right >= playerLeft && top <= playerBottom && bottom >= playerTop) {
                    GameScreen2.props.collect(prop);
                    break;
                }
                break;
            }
            case 7: {
                if (GameScreen2.monsters.hitTest(box) > 0) {
                    // Each overlapping event of type 7 takes 5 health from the EnemyStatus object.
                    GameScreen2.progress.damage(5);
                    break;
                }
                break;
            }
        }
    }
    
    public static int getHitX() {
        return GameScreen2.hitX;
    }
    
    public static void resetHitX() {
        GameScreen2.hitX = 0;
    }
    
    public static void shiftPlayerRight() {
        GameScreen2.player.setPosition(GameScreen2.player.getPosX() + 3, GameScreen2.player.getPosY());
    }
    
    public static void shiftPlayerLeft() {
        GameScreen2.player.setPosition(GameScreen2.player.getPosX() - 1, GameScreen2.player.getPosY());
    }
    
    public final void release() {
        GameScreen2.resources = null;
        // The player is static and outlives this screen, so it is reset and given a zero camera
        // instead of being nulled.
        GameScreen2.player.resetPosition();
        GameScreen2.player.updateWithCamera(0, 0);
        GameScreen2.level.release();
        GameScreen2.level = null;
        GameScreen2.camera = null;
        GameScreen2.monsters.dispose();
        GameScreen2.monsters = null;
        GameScreen2.effects.release();
        GameScreen2.effects = null;
        GameScreen2.transitionGrid = null;
        GameScreen2.head = null;
        GameScreen2.door = null;
        GameScreen2.counter = null;
        GameScreen2.pauseText = null;
        System.gc();
    }
    
    public static int getStage() {
        return GameScreen2.stage;
    }
    
    public static int getPlayerGold() {
        return GameScreen2.player.getStamina();
    }
    
    public static int getProgress() {
        return GameScreen2.progress.getHealth();
    }
    
    public static void requestEnd() {
        GameScreen2.endRequested = true;
    }
    
    public static int[] getProgressBounds() {
        final int[] bounds = new int[4];
        bounds[0] = GameScreen2.progress.getY();
        bounds[1] = GameScreen2.progress.getBottom();
        bounds[2] = GameScreen2.progress.getX();
        bounds[3] = GameScreen2.progress.getRight();
        return bounds;
    }
    
    public static void updateScoreboard() {
        // Can run before startLevel has created the scoreboard.
        if (GameScreen2.scoreboard != null) {
            if (GameScreen2.ruHud != null) GameScreen2.ruHud.showAltarWarning(); else
            GameScreen2.scoreboard.showBossWarning();
        }
    }
    
    public static void spawnAtPlayer() {
        // Enemies spawn relative to the door: 50 pixels right of it and 100 below it.
        final int x = GameScreen2.door.getX();
        final int y = GameScreen2.door.getY();
        GameScreen2.monsters.addEnemy(x + 50, y + 100);
    }
    
    public static int getMonsterCount() {
        return GameScreen2.monsters.size();
    }
    
    public static int getMonsterLevel() {
        return GameScreen2.monsters.countDead();
    }
    
    public static void addScore(final int points) {
        GameScreen2.score += points;
        // Score never goes below 0; 30 plus -50 gives 0. It is mirrored into GameManager.dialog
        // for the next screen to read.
        if (GameScreen2.score < 0) {
            GameScreen2.score = 0;
        }
        GameManager.dialog.setCoins(GameScreen2.score);
    }
    
    public static int getScore() {
        return GameScreen2.score;
    }
    
    public static void setScore(final int score) {
        GameScreen2.score = score;
    }
    
    public static void setDifficulty(final int difficulty) {
        GameScreen2.difficulty = difficulty;
    }

    /**
     * The stage is static, so it carries across GameScreen2 instances until set again.
     */
    public static void setStage(int startStage) {

        GameScreen2.stage = startStage;
    }
}
