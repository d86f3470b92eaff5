package com.evrarex;

import app.game.ContinueScreen;
import app.game.FrameTimer;
import app.ru.Hud;
import app.ru.PauseScreen;
import app.ru.SettingsScreen;
import app.screen.Screen;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PlayScreen implements Screen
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
    public PlayScreen()
    {
    	PlayScreen.score = GameManager.dialog.getCoins();
        GameManager.dialogAction(30);
        PlayScreen.resources = new GraphicsUtil();
        this.hudImage = GraphicsUtil.loadImage("/mnum_img.png");
        PlayScreen.transitionGrid = new ScrollingGrid();
        PlayScreen.head = new HeadSprite();
        PlayScreen.counter = new Counter();
        PlayScreen.gameOverScreen = new GameOverScreen();
        PlayScreen.clearScreen = new ClearScreen();
        PlayScreen.pauseText = new OutlinedText();
        if (GameManager.russian) {
            PlayScreen.ruGameOver = new app.ru.GameOverScreen();
            PlayScreen.ruPause = new PauseScreen();
            PlayScreen.ruClear = new SettingsScreen();
        }
        PlayScreen.gun = new Gun();
        PlayScreen.projectiles = new FireManager(10);
        PlayScreen.props = new PropManager(20);
        PlayScreen.spawnTimer = new FrameTimer();
        PlayScreen.passAnimation = new ContinueScreen();
        PlayScreen.state = 0;
        PlayScreen.endRequested = false;
        GameManager.dialogAction(100);
    }
    
    /**
     * Must be called before startLevel, which reads the player's bounds to place the camera.
     */
    public final void setPlayer(final HeroActor hero) {
        player = hero;
    }
    
    public final void startLevel(final GameMap gameMap, final EnemyManager enemyManager, final EffectPool effectPool) {
        PlayScreen.level = gameMap;
        PlayScreen.levelWidth = gameMap.getPixelWidth();
        PlayScreen.levelHeight = gameMap.getPixelHeight();
        PlayScreen.monsters = enemyManager;
        PlayScreen.effects = effectPool;
        // The door and the EnemyStatus object are built from the map's own door and spawn points,
        // so each map positions them itself.
        PlayScreen.door = new EnemyDoor(gameMap.getDoorPoint()[0], gameMap.getDoorPoint()[1]);
        PlayScreen.progress = new EnemyStatus(gameMap.getSpawnPoint()[0], gameMap.getSpawnPoint()[1]);
        // Bounds arrays here are ordered top, bottom, left, right, as getProgressBounds builds
        // them. The camera starts at the player's left edge and one screen height above the
        // player's bottom, so the player's feet sit at the bottom of the screen. With bottom 400
        // and screenHeight 320 the camera top is 80.
        PlayScreen.camera = new Camera(PlayScreen.player.getBounds()[2], PlayScreen.player.getBounds()[1] - GameScreen.screenHeight);
        PlayScreen.scoreboard = new HudPanel();
        PlayScreen.ruHud = GameManager.russian ? new Hud() : null;
    }
    
    public final void paint(final Graphics graphics) {
        // State 4 is the one-frame stage change, during which nothing is drawn.
        if (PlayScreen.state != 4) {
            PlayScreen.level.draw(graphics);
            // Gives everything drawn after the map a full-screen clip.
            graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
            PlayScreen.door.draw(graphics);
            PlayScreen.monsters.draw(graphics);
            PlayScreen.player.render(graphics);
            PlayScreen.gun.draw(graphics);
            PlayScreen.projectiles.draw(graphics);
            PlayScreen.props.draw(graphics);
            PlayScreen.effects.drawEffects(graphics);
            // Subtracting the image size pins the HUD image to the bottom-right corner.
            graphics.drawImage(this.hudImage, GameScreen.screenWidth - this.hudImage.getWidth(), GameScreen.screenHeight - this.hudImage.getHeight(), Graphics.TOP | Graphics.LEFT);
            if (PlayScreen.ruHud != null) PlayScreen.ruHud.render(graphics); else
            PlayScreen.scoreboard.render(graphics);
            if (PlayScreen.state == 9) {
                if (PlayScreen.ruGameOver != null) PlayScreen.ruGameOver.render(graphics); else
                PlayScreen.gameOverScreen.render(graphics);
            }
            if (PlayScreen.state == 10) {
                if (PlayScreen.ruPause != null) PlayScreen.ruPause.render(graphics); else
                PlayScreen.pauseText.render(graphics);
            }
            if (PlayScreen.state == 3) {
                if (PlayScreen.ruClear != null) PlayScreen.ruClear.render(graphics); else
                PlayScreen.clearScreen.drawScreen(graphics);
            }
            // The transition grid is drawn over the game-over, pause and clear overlays. Only the state-11
            // screen is drawn above it.
            PlayScreen.transitionGrid.draw(graphics);
            if (PlayScreen.state == 11) {
                PlayScreen.passAnimation.render(graphics);
            }
        }
    }
    
    @Override
    public final void update() {
        // first frame after a level change: rebuild the transition grid and restore the player values
        if (PlayScreen.transitioning) {
            this.transitionTicks++;
            // Runs once per transition. The player's stamina and bonus come back from the
            // head, which copied them on every playing frame. State 5 set here is turned into
            // state 0 further down in this same call.
            if (this.transitionTicks == 1) {
                PlayScreen.monsters.deactivate();
                PlayScreen.transitionGrid = null;
                PlayScreen.camera.resetPosition(PlayScreen.player.getBounds()[2], PlayScreen.player.getBounds()[1] - GameScreen.screenHeight);
                PlayScreen.transitionGrid = new ScrollingGrid();
                // Stamina and bonus are taken from the head, so they carry over into the next
                // map.
                PlayScreen.player.setStamina(PlayScreen.head.getX());
                PlayScreen.player.setBonus(PlayScreen.head.getY());
                PlayScreen.state = 5;
                PlayScreen.transitioning = false;
                this.transitionTicks = 0;
            }
        }
        if ((GameScreen.pressedKeys & 0x8000) != 0x0) {
            switch (PlayScreen.state) {
                case 1: {
                    GameScreen.resetInput();
                    GameManager.setState(14);
                    GameManager.unlockScene();
                    break;
                }
            }
        }
        if ((GameScreen.pressedKeys & 0x10000) != 0x0) {
            switch (PlayScreen.state) {
                case 1: {
                    GameManager.setState(13);
                    GameManager.unlockScene();
                    break;
                }
                case 10: {
                    PlayScreen.state = 1;
                    break;
                }
            }
        }
        if ((GameScreen.pressedKeys & 0x1) != 0x0 && PlayScreen.state == 1) {
            PlayScreen.state = 10;
        }
        else if ((GameScreen.pressedKeys & 0x4000) != 0x0 && PlayScreen.state == 10) {
            PlayScreen.state = 1;
        }
        // State 0 is checked before state 5 is handled, so the transition grid starts scrolling on the frame
        // after a reset, not the same one.
        if (PlayScreen.state == 0) {
            PlayScreen.transitionGrid.scroll();
        }
        if (PlayScreen.state == 5) {
            PlayScreen.transitionGrid.reset();
            PlayScreen.state = 0;
        }
        if (PlayScreen.state == 9) {
            if ((GameScreen.pressedKeys & 0x8000) != 0x0) {
                PlayScreen.state = 1;
                PlayScreen.state = 4;
                PlayScreen.player.resetPosition();
                PlayScreen.player.updateBounds();
                PlayScreen.player.resetStats();
                // Continuing restores stamina and bonus to 1000. The head gets the same
                // values, so the transition that follows restores 1000 and not the values from
                // before the defeat.
                PlayScreen.player.setStamina(1000);
                PlayScreen.player.setBonus(1000);
                PlayScreen.player.resetAnimation();
                PlayScreen.progress.reset(PlayScreen.level.getSpawnPoint()[0], PlayScreen.level.getSpawnPoint()[1]);
                PlayScreen.head.resetX(1000);
                PlayScreen.head.resetY(1000);
                GameManager.showDialog();
                GameManager.unlockScene();
                GameManager.setState(7);
                GameManager.dialogAction(100);
                PlayScreen.transitioning = true;
            }
            // The 0x10000 key leaves game over for GameManager state 2 instead of continuing.
            if ((GameScreen.pressedKeys & 0x10000) != 0x0) {
                GameManager.showDialog();
                GameManager.lockScene();
                GameManager.setState(2);
            }
        }
        if (PlayScreen.state == 3 && (GameScreen.pressedKeys & 0x8000) != 0x0) {
            GameManager.showDialog();
            GameManager.lockScene();
            GameManager.setState(2);
        }
        if (PlayScreen.state == 11 && PlayScreen.state != 4) {
            PlayScreen.passAnimation.update();
        }
        if (PlayScreen.state == 1 || PlayScreen.state == 0) {
            // The camera values are copied before the camera moves this frame. Every object
            // below is therefore placed with the previous frame's camera, and the camera follows
            // the player only after the player has updated.
            this.viewLeft = PlayScreen.camera.getX();
            this.viewTop = PlayScreen.camera.getY();
            this.viewRight = PlayScreen.camera.getWidth();
            this.viewBottom = PlayScreen.camera.getHeight();
            PlayScreen.passAnimation.reset();
            if (PlayScreen.ruHud != null) PlayScreen.ruHud.update(); else
            PlayScreen.scoreboard.refresh();
            PlayScreen.head.setPosition(PlayScreen.player.getStamina(), PlayScreen.player.getBonus());
            // Blocking rects of types 0 to 3 are handed to the player before any movement this
            // frame, so collision uses the player's current bounds.
            PlayScreen.player.setColliders(PlayScreen.level.getBlockingRects(PlayScreen.player.getBounds(), 0));
            PlayScreen.player.setFloors(PlayScreen.level.getBlockingRects(PlayScreen.player.getBounds(), 1));
            PlayScreen.player.setWalls(PlayScreen.level.getBlockingRects(PlayScreen.player.getBounds(), 2));
            PlayScreen.player.setCeilings(PlayScreen.level.getBlockingRects(PlayScreen.player.getBounds(), 3));
            PlayScreen.spawnTimer.tick();
            PlayScreen.props.update(this.viewLeft, this.viewTop);
            // Bonus grows by 1 on every playing frame. Each finished low or high attack below
            // takes 200 of it.
            PlayScreen.player.setBonus(PlayScreen.player.getBonus() + 1);
            PlayScreen.projectiles.update(this.viewLeft, this.viewTop);
            PlayScreen.progress.update(this.viewLeft, this.viewTop);
            // Enemies aim at the player's left edge and bottom edge.
            PlayScreen.monsters.targetX = PlayScreen.player.getBounds()[2];
            PlayScreen.monsters.targetY = PlayScreen.player.getBounds()[1];
            PlayScreen.monsters.update(this.viewLeft, this.viewTop, this.viewRight, this.viewBottom);
            PlayScreen.player.updateWithCamera(this.viewLeft, this.viewTop);
            PlayScreen.door.setCamera(this.viewLeft, this.viewTop);
            PlayScreen.gun.update(this.viewLeft, this.viewTop, PlayScreen.player.getSpriteRect()[2], PlayScreen.player.getSpriteRect()[0], PlayScreen.player.getFacing());
            PlayScreen.camera.setMaxSpeedX(PlayScreen.player.getSpeedX());
            PlayScreen.camera.setMaxSpeedY(PlayScreen.player.getSpeedY());
            PlayScreen.camera.setDirection(PlayScreen.player.getFacing());
            PlayScreen.camera.update(PlayScreen.player.getPosX(), PlayScreen.player.getPosY());
            PlayScreen.level.setCamera(this.viewLeft, this.viewTop);
            PlayScreen.effects.updateEffects(this.viewLeft, this.viewTop);
            if (PlayScreen.player.isAttackLowDone()) {
                PlayScreen.player.setBonus(PlayScreen.player.getBonus() - 200);
                if (PlayScreen.player.getBonus() < -100) {
                    PlayScreen.player.setBonus(-100);
                }
            }
            if (PlayScreen.player.isAttackHighDone()) {
                PlayScreen.player.setBonus(PlayScreen.player.getBonus() - 200);
                if (PlayScreen.player.getBonus() < -100) {
                    PlayScreen.player.setBonus(-100);
                }
            }
        }
        // Once the transitionGrid has scrolled off, play resumes from any state except 6, 7 and 10.
        if (PlayScreen.transitionGrid.isScrolledOff() && PlayScreen.state != 6 && PlayScreen.state != 7 && PlayScreen.state != 10) {
            PlayScreen.state = 1;
        }
        if (PlayScreen.endRequested) {
            // Below stage 7 the request is consumed and the stage advances. From stage 7 on, the
            // flag stays set until the next game builds its screen, so the clear screen (state 3)
            // is forced again on every frame.
            if (PlayScreen.stage < 7) {
                PlayScreen.endRequested = false;
                PlayScreen.state = 4;
            }
            else {
                PlayScreen.state = 3;
            }
        }
        // Stage is incremented only once per change, because the transition step at the top of the
        // next update moves the state on before this check is reached.
        if (PlayScreen.state == 4) {
        	PlayScreen.stage++;
            GameManager.showDialog();
            GameManager.unlockScene();
            GameManager.setState(7);
            GameManager.dialogAction(100);
            PlayScreen.transitioning = true;
        }
        if (PlayScreen.state == 1) {
            // Defeat is checked before the all-dead test. If both hold in one frame, the state
            // becomes 9 and state 11 is not reached.
            if (PlayScreen.player.isDefeatDone()) {
                PlayScreen.state = 9;
            }
            if (PlayScreen.progress.getHealth() <= 0) {
                PlayScreen.state = 9;
            }
        }
        if (PlayScreen.state == 1 && PlayScreen.monsters.isAllDead()) {
            PlayScreen.state = 11;
        }
    }
    
    public static void fireProjectile(final int x, final int y, final int direction) {
        PlayScreen.projectiles.spawn(x, y, direction);
    }
    
    public final void resetLevel(final GameMap level, final EnemyManager monsters) {
        PlayScreen.level = level;
        PlayScreen.monsters = monsters;
        monsters.activate();
        PlayScreen.levelWidth = level.getPixelWidth();
        PlayScreen.levelHeight = level.getPixelHeight();
        PlayScreen.player.resetPosition();
        PlayScreen.player.updateBounds();
        PlayScreen.player.setStamina(PlayScreen.head.getX());
        PlayScreen.player.setBonus(PlayScreen.head.getY());
        PlayScreen.camera.resetPosition(PlayScreen.player.getBounds()[2], PlayScreen.player.getBounds()[1] - GameScreen.screenHeight);
        PlayScreen.door.setPosition(level.getDoorPoint()[0], level.getDoorPoint()[1]);
        PlayScreen.progress.reset(level.getSpawnPoint()[0], level.getSpawnPoint()[1]);
        PlayScreen.props.clearAll();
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
                if (PlayScreen.monsters.hitTest(box) > 0) {
                    PlayScreen.player.consumeStamina(50);
                    break;
                }
                break;
            }
            case 1: {
                break;
            }
            case 3: {
                if (PlayScreen.monsters.collectOverlaps(box) > 0) {
                    // Every enemy hit takes 100 damage and increments the counter five times.
                    // Enemies that survive get a hit effect 15 right of and 25 above their
                    // position.
                    for (int i = 0; i < PlayScreen.monsters.getHits().length; ++i) {
                        if (PlayScreen.monsters.getHits().length > 0) {
                            PlayScreen.monsters.damage(PlayScreen.monsters.getHits()[i], 100);
                            PlayScreen.counter.increment();
                            PlayScreen.counter.increment();
                            PlayScreen.counter.increment();
                            PlayScreen.counter.increment();
                            PlayScreen.counter.increment();
                            if (!PlayScreen.monsters.checkDead(PlayScreen.monsters.getHits()[i])) {
                                PlayScreen.effects.spawnEffect(PlayScreen.monsters.getX(PlayScreen.monsters.getHits()[i]) + 15, PlayScreen.monsters.getY(PlayScreen.monsters.getHits()[i]) - 25);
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
                if (PlayScreen.monsters.collectOverlaps(raised) > 0) {
                    // The projectile is retired once, however many enemies it overlaps.
                    PlayScreen.projectiles.deactivate(box[4]);
                    for (int i = 0; i < PlayScreen.monsters.getHits().length; ++i) {
                        if (PlayScreen.monsters.getHits().length > 0) {
                            int damage = 0;
                            // Projectile damage is the difficulty with a floor of 10. Difficulty 4
                            // deals 10, and 25 deals 25.
                            if ((damage = PlayScreen.difficulty) < 10) {
                                damage = 10;
                            }
                            PlayScreen.monsters.damage(PlayScreen.monsters.getHits()[i], damage);
                            PlayScreen.counter.increment();
                            PlayScreen.counter.increment();
                            PlayScreen.counter.increment();
                            PlayScreen.counter.increment();
                            PlayScreen.counter.increment();
                            if (!PlayScreen.monsters.checkDead(PlayScreen.monsters.getHits()[i])) {
                                // Kind 80 gets its effect 50 pixels up instead of 25.
                                if (PlayScreen.monsters.getKind(PlayScreen.monsters.getHits()[i]) == 80) {
                                    PlayScreen.effects.spawnEffect(PlayScreen.monsters.getX(PlayScreen.monsters.getHits()[i]) + 15, PlayScreen.monsters.getY(PlayScreen.monsters.getHits()[i]) - 50);
                                }
                                else {
                                    PlayScreen.effects.spawnEffect(PlayScreen.monsters.getX(PlayScreen.monsters.getHits()[i]) + 15, PlayScreen.monsters.getY(PlayScreen.monsters.getHits()[i]) - 25);
                                }
                            }
                            if (PlayScreen.monsters.hasNoHealth(PlayScreen.monsters.getHits()[i])) {
                                // A kill records the enemy's x for getHitX and drops a prop 35
                                // pixels above it.
                                PlayScreen.hitX = PlayScreen.monsters.getX(PlayScreen.monsters.getHits()[i]) + 15;
                                PlayScreen.props.spawn(PlayScreen.monsters.getX(PlayScreen.monsters.getHits()[i]) + 15, PlayScreen.monsters.getY(PlayScreen.monsters.getHits()[i]) - 35);
                            }
                        }
                    }
                    break;
                }
                break;
            }
            case 6: {
                final int playerTop = PlayScreen.player.getBounds()[0];
                final int playerBottom = PlayScreen.player.getBounds()[1];
                final int playerLeft = PlayScreen.player.getBounds()[2];
                final int playerRight = PlayScreen.player.getBounds()[3];
                final int prop = box[4];
                // This is an inclusive overlap test between the event box and the player's bounds,
                // so boxes that only touch edges still count.
                if (left <= playerRight && right >= playerLeft && top <= playerBottom && bottom >= playerTop) {
                    PlayScreen.props.collect(prop);
                    break;
                }
                break;
            }
            case 7: {
                if (PlayScreen.monsters.hitTest(box) > 0) {
                    // Each overlapping event of type 7 takes 5 health from the EnemyStatus object.
                    PlayScreen.progress.damage(5);
                    break;
                }
                break;
            }
        }
    }
    
    public static int getHitX() {
        return PlayScreen.hitX;
    }
    
    public static void resetHitX() {
        PlayScreen.hitX = 0;
    }
    
    public static void shiftPlayerRight() {
        PlayScreen.player.setPosition(PlayScreen.player.getPosX() + 3, PlayScreen.player.getPosY());
    }
    
    public static void shiftPlayerLeft() {
        PlayScreen.player.setPosition(PlayScreen.player.getPosX() - 1, PlayScreen.player.getPosY());
    }
    
    public final void release() {
        PlayScreen.resources = null;
        // The player is static and outlives this screen, so it is reset and given a zero camera
        // instead of being nulled.
        PlayScreen.player.resetPosition();
        PlayScreen.player.updateWithCamera(0, 0);
        PlayScreen.level.release();
        PlayScreen.level = null;
        PlayScreen.camera = null;
        PlayScreen.monsters.dispose();
        PlayScreen.monsters = null;
        PlayScreen.effects.release();
        PlayScreen.effects = null;
        PlayScreen.transitionGrid = null;
        PlayScreen.head = null;
        PlayScreen.door = null;
        PlayScreen.counter = null;
        PlayScreen.pauseText = null;
        System.gc();
    }
    
    public static int getStage() {
        return PlayScreen.stage;
    }
    
    public static int getPlayerGold() {
        return PlayScreen.player.getStamina();
    }
    
    public static int getProgress() {
        return PlayScreen.progress.getHealth();
    }
    
    public static void requestEnd() {
        PlayScreen.endRequested = true;
    }
    
    public static int[] getProgressBounds() {
        final int[] bounds = new int[4];
        bounds[0] = PlayScreen.progress.getY();
        bounds[1] = PlayScreen.progress.getBottom();
        bounds[2] = PlayScreen.progress.getX();
        bounds[3] = PlayScreen.progress.getRight();
        return bounds;
    }
    
    public static void updateScoreboard() {
        // Can run before startLevel has created the scoreboard.
        if (PlayScreen.scoreboard != null) {
            if (PlayScreen.ruHud != null) PlayScreen.ruHud.showAltarWarning(); else
            PlayScreen.scoreboard.showBossWarning();
        }
    }
    
    public static void spawnAtPlayer() {
        // Enemies spawn relative to the door: 50 pixels right of it and 100 below it.
        final int x = PlayScreen.door.getX();
        final int y = PlayScreen.door.getY();
        PlayScreen.monsters.addEnemy(x + 50, y + 100);
    }
    
    public static int getMonsterCount() {
        return PlayScreen.monsters.size();
    }
    
    public static int getMonsterLevel() {
        return PlayScreen.monsters.countDead();
    }
    
    public static void addScore(final int points) {
        PlayScreen.score += points;
        // Score never goes below 0; 30 plus -50 gives 0. It is mirrored into GameManager.dialog
        // for the next screen to read.
        if (PlayScreen.score < 0) {
            PlayScreen.score = 0;
        }
        GameManager.dialog.setCoins(PlayScreen.score);
    }
    
    public static int getScore() {
        return PlayScreen.score;
    }
    
    public static void setScore(final int score) {
        PlayScreen.score = score;
    }
    
    public static void setDifficulty(final int difficulty) {
        PlayScreen.difficulty = difficulty;
    }

    /**
     * The stage is static, so it carries across PlayScreen instances until set again.
     */
    public static void setStage(int startStage) {

        PlayScreen.stage = startStage;
    }
}
