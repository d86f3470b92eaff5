package com.evrarex.rpg;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full-screen 320x240 canvas that owns the game loop. The thread started in the constructor reads
 * input, updates and repaints about every 50 ms. Nearly all state is static, so only one canvas
 * can be in use at a time, and other classes read and write these fields directly.
 */
public final class GameCanvas extends Canvas implements Region, Runnable {
    private Thread gameThread = new Thread(this);
    static int gameState;
    static int pendingState;
    static int savedState;
    static int sceneMode;
    static int fightPhase;
    static int fightResult;
    /**
     * Shared frame counter used by the first-screen delay, the escape delay, the letterbox height
     * and the main-menu entry. Each use resets it before starting.
     */
    static int tickCounter;
    static int enemyCount;
    /**
     * -1 until the first fight is set up.
     */
    static int stageId = -1;
    static int sceneTimer;
    static int selectedIndex;
    /**
     * Runs 0 to 200 on the loading screen; drawLoading scales it to the bar and the percent.
     */
    private static int loadProgress;
    /**
     * Restarts at 1 for each load.
     */
    private static int loadStep = 1;
    private static int drawListCount;
    private static int frameTick;
    static int flashPhase = 0;
    private static int blinkPhase = 0;
    static int pendingCount;
    static int gameCounter;
    private static int dialogPortrait;
    /**
     * Four key slots. [2] is the latest press and [3] the held bitmask, and both are written by
     * the key and pointer callbacks. At the start of each frame run copies [2] into [1] and [3]
     * into [0], then clears [2], so the frame logic sees each press in [1] exactly once.
     */
    private static int[] keyBuffer = new int[4];
    private static int returnState;
    private static int loadingMsgId;
    /**
     * Hero index for each compact fight slot, rebuilt by buildAliveIndex.
     */
    static byte[] activeSlots;
    static int cooldown = 0;
    private static int[] fadeBuffer;
    private static int fadeAlpha = 0;
    static int fadeState;
    /**
     * Party actors in the world. setTeamCount replaces this with teamSize entries. Index 0 is the
     * one input moves and the one placed by changeMap.
     */
    static Sound[] playerActors = new Sound[1];
    /**
     * While active, it is drawn instead of the party and the party does not tick.
     */
    static Sound cursorActor = new Sound();
    static int[] teamIds;
    static int teamSpacing = -5;
    static GameState gameUtil;
    private static Geometry mapView;
    /**
     * Three fight heroes indexed by hero id. Their skills and costs come in blocks of six per
     * hero.
     */
    static Scene[] heroes = new Scene[3];
    static Enemy[] enemies = new Enemy[3];
    static SpriteAnim[] effects = new SpriteAnim[12];
    /**
     * Slots 0 to 2 hold the result and death animations; slots 3 to 5 hold number pop-ups.
     */
    static SpriteAnim[] emyDeathEffects = new SpriteAnim[6];
    static SpriteAnim[] deathEffects = new SpriteAnim[3];
    static SpriteAnim bossEffect = new SpriteAnim();
    static SceneObject[] sceneMonsters = new SceneObject[25];
    static SceneObject[] sceneNpcs = new SceneObject[10];
    private static SceneObject[] sceneObjects = null;
    static SpriteEntry[] spriteList = new SpriteEntry[20];
    static Portal[] sceneTraps = new Portal[22];
    static Gate[] sceneGates = new Gate[4];
    static byte[] flagBuffer = new byte[33];
    static GateData[] sceneItems = null;
    static SceneBox[] sceneBoxes = null;
    private static SceneSign[] sceneSigns = null;
    static String[] textTable = null;
    static String[][] dialogTable = null;
    static byte mapRegion;
    /**
     * Hero index for heroes in the fight, -1 for the rest. An item revive writes the index back.
     */
    static byte[] deadFlags = new byte[3];
    /**
     * Rows of [kind, index, depth], shared by world drawing and fight drawing. Kind 1 means a
     * party actor in the world but a hero in a fight, and kind 2 a scene monster or an enemy.
     * markHitboxes reads whatever the last sort left, so the world must have drawn before it runs.
     */
    private static int[][] drawOrder = new int[100][3];
    static boolean attackLock;
    static boolean statsDirty;
    static boolean specialFlag;
    private static boolean portraitLeft = true;
    static boolean autoMode;
    private static boolean pendingDialogNext;
    static boolean pendingCancel;
    static boolean fightEnded;
    static boolean pauseFlag;
    static int dialogKey;
    static boolean loadingDone;
    static long startMillis;
    private static long endMillis;
    /**
     * Six MP costs per hero: hero 0 uses 0 to 5, hero 1 adds 6 and hero 2 adds 12. Hero 1's third
     * skill costs skillCosts[2 + 6] = 35.
     */
    static short[] skillCosts = {10, 20, 35, 45, 60, 80, 10, 20, 35, 45, 60, 80, 10, 20, 35, 45, 60, 80};
    /**
     * Scene records for the next loadScene, each starting with a record type. loadSceneObjects
     * sets this back to null once it has read them, so it must be filled again before every
     * loadScene.
     */
    static short[][] pendingSceneData = null;
    private static int collectCount = 0;
    private static boolean collectDone = false;
    private static int collectTimer = 0;
    private static int dialogId;
    static String dialogText;
    static String dialogLine;
    private static int linesPerPage;
    private static int pageIndex;
    private static int lineIndex = 0;
    private static int charIndex = 0;
    private static boolean pageEnd;
    private static int lineCount;
    /**
     * Room for 20 wrapped lines per line of dialog.
     */
    private static String[] dialogLines = new String[20];
    static boolean dialogActive;
    private static short collectItemOffset;
    private static byte collectBase;
    private static MenuScreen collectMenu = null;
    static byte[] tempBuf = new byte[3];
    static boolean winPending;
    static int selectedSkill;
    static int selectedRow;
    private static int shopCount;
    /**
     * Inventory indices of fight-usable items, shown by drawGoods.
     */
    private static int[] shopSlots = new int[20];
    static boolean canExit;
    static boolean canMenu;
    static boolean purchased;
    private static int fightTimer;
    private static int collectTick;
    private static int collectSlot;
    /**
     * -1, -2 and -3 differ, so the all-equal test cannot pass before every reel is chosen.
     * drawCollect restores them after each round.
     */
    private static byte[] collectSeq = {-1, -2, -3};
    private static boolean collectSuccess;
    /**
     * Count rounds started at function 7 (A) and function 6 (B) sources. At 5, a successful round
     * removes the source.
     */
    private static byte failCountA;
    private static byte failCountB;
    private static int randRoll;
    static int teamSize;
    static boolean inBossCutscene;
    static boolean freezeStats;
    /**
     * baseY and baseX must stay declared above slotPosA and slotPosB. Static initialisers run in
     * textual order, so if these moved below, the position tables would be built from 0 instead of
     * 129 and 50.
     */
    private static short baseY = 129;
    private static short baseX = 50;
    /**
     * (x, y) hero positions. Pair 0 is for one hero, pairs 1 and 2 for two, and pairs 3 to 5 for
     * three. With baseX 50 and baseY 129, pair 0 is (74, 129).
     */
    static short[] slotPosA = {(short) (24 + baseX), baseY, (short) (33 + baseX), (short) (baseY - 25),
            (short) (39 + baseX), (short) (baseY + 30), (short) (38 + baseX), (short) (baseY - 30),
            (short) (24 + baseX), baseY, (short) (38 + baseX), (short) (baseY + 50)};
    /**
     * Enemy positions laid out like slotPosA; pair 0 is (259, 129).
     */
    static short[] slotPosB = {(short) (209 + baseX), baseY, (short) (210 + baseX), (short) (baseY - 25),
            (short) (209 + baseX), (short) (baseY + 30), (short) (210 + baseX), (short) (baseY - 30),
            (short) (209 + baseX), baseY, (short) (210 + baseX), (short) (baseY + 50)};
    private static int shakeCounter;
    private static int shakeOffset;
    static int damageX;
    static int damageY;
    static int damageValue;
    static boolean showDamage;
    private static int dialogAnimTick = 0;
    private static int lineTyping = 0;
    private static int cursorX;
    /**
     * Skill count of the hero whose turn it is. It bounds the skill cursor.
     */
    private static int attackRange = 6;
    /**
     * Frames spent on the win screen.
     */
    static int resultTick;

    public static void changeState(int state) {
        // Already on the loading screen. This is how a finished load hands over: returnState is
        // entered directly and its music started.
        if (gameState == 7) {
            Screens.playMusic(state);
            enterState(state);
            return;
        }
        switch (state) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 8:
            case 11:
                enterState(state);
                return;
            // These states go through the loading screen (7) first. The target is kept in
            // returnState and entered when the loader reports idle. A new load is only started if
            // none is running.
            case 4:
            case 5:
            case 9:
            case 10:
                returnState = state;
                gameState = 7;
                loadingMsgId = GameState.random(0, 14);
                if (!GameState.busy) {
                    gameUtil.load(state);
                }
                break;
            default:
                break;
        }
    }

    public static void setSceneMode(int mode) {
        sceneMode = mode;
        GameState.onSceneMode(mode);
    }

    public static void setFightPhase(int phase) {
        fightPhase = phase;
        GameState.onFightPhase(phase);
    }

    /**
     * Sets gameState and prepares what the state needs. It is only reached through changeState, so
     * states 4, 5, 9 and 10 arrive here only after loading has finished.
     */
    private static void enterState(int state) {
        gameState = (byte) state;
        switch (state) {
            case 0:
                GameState.resources.clear();
                GameState.loadGroup(0);
                GameState.resources.load();
                return;
            case 1:
                Screens.init();
                GameState.resources.clear();
                GameState.resources.add(new int[]{5184, 5185, 5186, 5211, 5203, 5187, 5212, 5204, 5205, 5206, 5207,
                        5208, 7130, 5209});
                GameState.resources.load();
                Effects.stop(5);
                return;
            case 2:
                return;
            case 3:
            case 8:
                GameState.resources.clear();
                initArrays();
                GameState.cursor = 0;
                GameState.loadGroup(3);
                GameState.resources.load();
                return;
            case 4:
                // Centres the camera on the player: 160 and 120 are half of the 320x240 screen.
                // clampCamera then keeps the view inside the map.
                Geometry.cameraX = playerActors[0].x - 160;
                Geometry.cameraY = playerActors[0].y - 120;
                Geometry.clampCamera();
                return;
            case 5:
            case 9:
                GameState.cursor = 0;
                break;
            case 11:
                GameState.coverImage = GameState.loadImage("/cover");
                return;
            default:
                break;
        }
    }

    /**
     * One logic step per frame: first the fade, then the current state. Any exception is logged
     * and the loop carries on with the next frame.
     */
    private void updateFrame() {
        try {
            switch (fadeState) {
                // Fades to black in steps of 15. From 0 it reaches 255 after 17 frames, about 0.85
                // s at 50 ms per frame, and then holds as solid black in state 3.
                case 1:
                    if ((fadeAlpha += 15) >= 255) {
                        fadeAlpha = 255;
                        fadeState = 3;
                    }
                    // A fresh 320x240 buffer is built on every fade frame, because the alpha is
                    // baked into the pixels.
                    fadeBuffer = createFadeBuffer(320, 240, fadeAlpha, 0);
                    break;
                // Fades back in by 15 per frame. Reaching 0 ends the fade with state 0.
                case 2:
                    if ((fadeAlpha -= 15) <= 0) {
                        fadeAlpha = 0;
                        fadeState = 0;
                    }
                    fadeBuffer = createFadeBuffer(320, 240, fadeAlpha, 0);
                    break;
                case 3:
                    fadeAlpha = 255;
                    break;
                // Partial darkening. Once alpha reaches 135 the state becomes 5. State 5 has no
                // case here, so the last buffer stays on screen until the fade is reset.
                case 4:
                    if ((fadeAlpha += 15) >= 135) {
                        fadeState = 5;
                    }
                    fadeBuffer = createFadeBuffer(320, 240, fadeAlpha, 0);
                    break;
                default:
                    break;
            }
            switch (gameState) {
                case 0:
                    // The first state is held for 41 frames, about 2 s, before the title.
                    if (tickCounter++ > 40) {
                        changeState(1);
                        tickCounter = 0;
                    }
                    return;
                case 1:
                case 8:
                    return;
                case 2:
                    return;
                case 3:
                    return;
                case 4:
                    switch (sceneMode) {
                        case 0:
                        case 1:
                        case 10:
                        case 12:
                        case 13:
                        case 24:
                            updateFightActors();
                            break;
                        case 6:
                        case 11:
                        case 23:
                            markHitboxes();
                            break;
                        case 9:
                            PanelScreen.update();
                            break;
                        case 14:
                            // Waits until the last dialog line is fully typed, then another 30
                            // frames, before the scene moves on to mode 10.
                            if (lineIndex == lineCount - 1 && charIndex == dialogLines[lineIndex].length()
                                    && ++fightTimer > 30) {
                                setSceneMode(10);
                                fightTimer = 0;
                            }
                            break;
                        case 15:
                            Transition.update();
                            WorldMap.update();
                            break;
                        case 17:
                            updateFightActors();
                            // The collect round succeeds only when all three reels hold the same
                            // value. Their starting values are all different, so this cannot
                            // happen before the third reel is chosen.
                            if (collectSeq[0] == collectSeq[1] && collectSeq[1] == collectSeq[2]) {
                                collectSuccess = true;
                            }
                            // Only drives the reel animation, so it wraps instead of growing
                            // without end.
                            if (++collectTick > 1000) {
                                collectTick = 0;
                            }
                            // After the third reel, collectTimer and collectCount run. At 30 the
                            // result is shown, and drawCollect ends the round once collectTimer
                            // passes 60.
                            if (collectSlot == 3) {
                                collectTimer++;
                                collectCount++;
                            }
                            if (collectCount > 30) {
                                collectCount = 30;
                                collectDone = true;
                            }
                            break;
                        case 18:
                            Levels.updateTutorial();
                            break;
                        default:
                            break;
                    }
                    Transition.offset += 2;
                    return;
                case 5:
                case 9:
                    switch (fightPhase) {
                        case 0:
                            updateHeroesAndEnemies();
                            break;
                        // Active-time turn flow. step only records how far the frame got, for the
                        // log message.
                        case 1: {
                            int step = 0;
                            try {
                                updateEffects();
                                step = 1;
                                for (int i = 0; i < heroes.length; i++) {
                                    if (heroes[i].isActive()) {
                                        // An idle hero (state 0 or 17) whose gauge reaches the bar
                                        // end gets a turn while enemies remain; the attack bar
                                        // draws icons at 314 - gauge. In manual mode the clock
                                        // stops on the command menu for that hero. In auto mode
                                        // the hero acts at once with action 18.
                                        if ((heroes[i].state == 0 || heroes[i].state == 17)
                                                && Sprite.spawnCount != enemyCount && heroes[i].isReady(314)) {
                                            if (!autoMode) {
                                                attackLock = true;
                                                Scene.current = i;
                                                Transition.offset = 0;
                                                attackRange = heroes[i].skillCount;
                                                setFightPhase(0);
                                            } else {
                                                heroes[i].setAction((byte) 18);
                                            }
                                        }
                                        heroes[i].tick();
                                    }
                                }
                                step = 3;
                                for (int i = 0; i < enemyCount; i++) {
                                    if (enemies[i].isActive()) {
                                        enemies[i].fightTick(i);
                                    }
                                }
                                step = 4;
                                // enemyCount - Sprite.spawnCount counts enemies still standing, so
                                // equality means none are left. The win screen still waits until
                                // the current hero is idle and every death and number effect has
                                // finished.
                                if (Sprite.spawnCount == enemyCount
                                        && (heroes[Scene.current].state == 0 || heroes[Scene.current].state == 17)
                                        && allDeathEffectsDone()) {
                                    setFightPhase(6);
                                }
                            } catch (Exception e) {
                                System.out.println(" updateGameFight er : " + e + " bug : " + step);
                            }
                            break;
                        }
                        case 4:
                        case 9:
                        case 12:
                            updateHeroesAndEnemies();
                            updateEffects();
                            break;
                        case 6: {
                            for (int i = 0; i < heroes.length; i++) {
                                if (heroes[i].isActive()) {
                                    heroes[i].tick();
                                }
                            }
                            resultTick++;
                            // Subtraction binds tighter than the shift, so this is (240 - height)
                            // / 2. For a 140-pixel panel that gives top 50 and rows at 82, 118 and
                            // 154, the same rows drawFightWin uses.
                            int top = 240 - ImageCache.get(13156).getHeight() >> 1;
                            int row1 = top + 32;
                            int row2 = row1 + 36;
                            int row3 = row2 + 36;
                            // Effects at ticks 1, 7 and 13 line up with the rows drawFightWin
                            // reveals after ticks 6, 12 and 18.
                            if (resultTick == 1) {
                                int slot;
                                if ((slot = findFreeDeathEffect()) != -1) {
                                    emyDeathEffects[slot].setPosition(160, row1, 8);
                                }
                            } else if (resultTick == 7) {
                                int slot;
                                if ((slot = findFreeDeathEffect()) != -1) {
                                    emyDeathEffects[slot].setPosition(160, row2, 8);
                                }
                            } else {
                                int slot;
                                if (resultTick == 13 && (slot = findFreeDeathEffect()) != -1) {
                                    emyDeathEffects[slot].setPosition(160, row3, 8);
                                }
                            }
                            // At tick 80 the fight ends unless a hero gained a level. If one did,
                            // the result switches to the level-up page (fightResult 1).
                            if (resultTick == 80) {
                                if (heroes[0].level <= heroes[0].prevLevel() && heroes[1].level <= heroes[1].prevLevel()
                                        && heroes[2].level <= heroes[2].prevLevel()) {
                                    if (Transition.transitionType == 0) {
                                        endFight();
                                    }
                                } else if (fightResult == 0) {
                                    fightResult = 1;
                                }
                            } else if (fightResult == 2) {
                                if (winPending && resultTick >= 170) {
                                    endFight();
                                }
                            } else if (winPending && resultTick == 130) {
                                if (hasPendingAttack()) {
                                    if (fightResult != 2) {
                                        fightResult = 2;
                                    }
                                } else if (Transition.transitionType == 0) {
                                    endFight();
                                }
                            }
                            break;
                        }
                        // After a lost fight: once the screen is fully black, the world takes over
                        // in scene mode 5.
                        case 7:
                            if (fadeState == 3) {
                                setSceneMode(5);
                                gameState = 4;
                            }
                            break;
                        // The escape result shows for 20 frames. Success starts transition 66.
                        // Failure costs the hero the turn: the gauge restarts and the fight
                        // resumes in phase 1.
                        case 8:
                            if (tickCounter == 20) {
                                if (fightResult == 0) {
                                    Transition.offset = 0;
                                    Transition.transitionType = 66;
                                } else {
                                    heroes[Scene.current].gauge = 0;
                                    heroes[Scene.current].setAction((byte) 0);
                                    attackLock = false;
                                    setFightPhase(1);
                                }
                            }
                            tickCounter++;
                            break;
                        default:
                            break;
                    }
                    // Transition speed depends on the phase: 4 per frame in the command menu, 2 on
                    // the result screen and 1 otherwise.
                    if (fightPhase == 0) {
                        Transition.offset += 4;
                    } else if (fightPhase == 6) {
                        Transition.offset += 2;
                    } else {
                        Transition.offset++;
                    }
                    updateDeathEffects();
                    updateEmyDeath();
                    return;
                case 6:
                    return;
                case 7:
                    // The bar advances by loadStep each frame, and loadStep grows while the loader
                    // is idle, so the bar speeds up once loading is done.
                    loadProgress += loadStep;
                    if (!GameState.busy) {
                        loadStep++;
                    }
                    // While the loader is still busy the bar is pushed back just below 200, so it
                    // hovers near the end instead of completing.
                    if (loadProgress >= 200) {
                        loadProgress = 200;
                        if (!GameState.busy) {
                            // Paints the full bar before switching so it is seen. changeState then
                            // enters returnState directly, because gameState is still 7 at this
                            // point.
                            repaint();
                            serviceRepaints();
                            try {
                                Thread.sleep(100L);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            changeState(returnState);
                            loadProgress = 0;
                            loadStep = 1;
                            resetDialog();
                            break;
                        }
                        loadProgress -= loadStep;
                    }
                    return;
                case 10:
                    StoryScene.updateScene();
                    return;
                default:
                    return;
            }
        } catch (Exception e) {
            System.out.println("update error , ex = " + e);
            e.printStackTrace();
        }
    }

    /**
     * Goes to the main menu after a purchase, otherwise to the cover screen (11).
     */
    private static void returnToMenu() {
        if (purchased) {
            changeState(3);
            return;
        }
        changeState(11);
    }

    /**
     * Draws the current state, then the fade overlay on top. Anchor values are MIDP Graphics
     * flags: 17 is centre-top, 20 left-top, 3 centred and 33 centre-bottom.
     */
    public final void paint(Graphics g) {
        try {
            g.setFont(Region.font);
            switch (gameState) {
                case 0:
                    g.setColor(16777215);
                    g.fillRect(0, 0, 320, 240);
                    // Centres the image vertically on a white screen.
                    g.drawImage(ImageCache.get(5188), 160, (240 - ImageCache.get(5188).getHeight()) / 2, Graphics.TOP | Graphics.HCENTER);
                    break;
                case 1:
                    MenuScreen.drawConfirmDialog(g);
                    break;
                case 3:
                    MenuScreen.drawMainMenu(g);
                    break;
                case 4:
                    switch (sceneMode) {
                        case 0:
                        case 1:
                        case 10:
                        case 12:
                        case 13:
                            drawGameWorld(g);
                            break;
                        case 2:
                            drawGameWorld(g);
                            Levels.drawMenu(g);
                            break;
                        case 3:
                            Levels.drawShop(g);
                            break;
                        case 4:
                            g.setClip(0, 0, 320, 240);
                            g.setColor(0);
                            g.fillRect(0, 0, 320, 240);
                            drawOutlinedText(g, "\u9884\u77e5\u540e\u4e8b\uff0c\u656c\u5f85\u7b2c\u4e8c\u7ae0\uff01",
                                    16777215, 16711680, 160, 85, 17, Region.bigFont);
                            drawOutlinedText(g, "\u6309\u4efb\u610f\u952e\u9000\u51fa\uff01", 16777215, 16711680, 160,
                                    110, 17, Region.bigFont);
                            break;
                        case 5:
                            g.setColor(0);
                            g.fillRect(0, 0, 320, 240);
                            GameState.drawText(g, "\u6e38\u620f\u5931\u8d25", 160, 80, 16777215, 17);
                            break;
                        case 6:
                        case 11:
                        case 22:
                            drawGameWorld(g);
                            drawFade(g);
                            drawDialogFrame(g, 0);
                            break;
                        case 7:
                            Sfx.drawPrimary(g);
                            break;
                        case 9:
                            drawGameWorld(g);
                            PanelScreen.draw(g);
                            break;
                        case 14:
                            drawGameWorld(g);
                            drawFade(g);
                            drawDialog(g, dialogLine, 35, 45, 20, 260, 0, 0, 16777215);
                            break;
                        case 15:
                            WorldMap.draw(g);
                            Transition.draw(g);
                            break;
                        case 16:
                            Sfx.drawSecondary(g);
                            break;
                        case 17:
                            drawGameWorld(g);
                            drawCollect(g);
                            break;
                        case 18:
                            drawGameWorld(g);
                            drawFade(g);
                            if (Levels.tutorialStep != 0) {
                                Levels.drawMenu(g);
                            }
                            g.setClip(0, 0, 320, 240);
                            if (Levels.tutorialTick > 10) {
                                switch (Levels.tutorialStep) {
                                    case 0:
                                        g.drawImage(ImageCache.get(5210), 0, 200, Graphics.TOP | Graphics.LEFT);
                                        break;
                                    case 1:
                                        g.drawImage(ImageCache.get(5210), 70, -2, Graphics.TOP | Graphics.LEFT);
                                        break;
                                    case 2:
                                        GameState.drawRegion(g, ImageCache.get(5210), 0, 0, 43, 44, 2, 0, 20, Graphics.TOP | Graphics.LEFT);
                                        break;
                                    case 3:
                                        g.drawImage(ImageCache.get(5210), 68, 65, Graphics.TOP | Graphics.LEFT);
                                        break;
                                    case 4:
                                        g.drawImage(ImageCache.get(5210), 63, 70, Graphics.TOP | Graphics.LEFT);
                                        break;
                                    default:
                                        break;
                                }
                            }
                            break;
                        case 19:
                            drawGameWorld(g);
                            Strings.drawBox(g, 85, 120, 150, 40, ImageCache.get(5190), ImageCache.get(5191),
                                    ImageCache.get(5189), Strings.styleReward);
                            g.setClip(0, 0, 320, 240);
                            g.setColor(0);
                            // Reward kinds 0 and 1 store their amount in hundreds, so a stored 3
                            // shows as 300. Kinds 2 and 3 name an item followed by its count.
                            switch (Slots.rewards[selectedIndex][0]) {
                                case 0: {
                                    int exp = Slots.rewards[selectedIndex][1] * 100;
                                    g.drawString("\u83b7\u5f97\u7ecf\u9a8c" + exp, 160, 126, Graphics.TOP | Graphics.HCENTER);
                                    break;
                                }
                                case 1: {
                                    int gold = Slots.rewards[selectedIndex][1] * 100;
                                    g.drawString(Strings.get(35, 30) + gold, 160, 126, Graphics.TOP | Graphics.HCENTER);
                                    break;
                                }
                                case 2:
                                case 3: {
                                    short itemId = Slots.rewards[selectedIndex][1];
                                    short[] item = GameState.items[itemId];
                                    short amount = Slots.rewards[selectedIndex][2];
                                    g.drawString(Levels.itemNames[item[0]] + "*" + amount, 160, 126, Graphics.TOP | Graphics.HCENTER);
                                    break;
                                }
                                default:
                                    break;
                            }
                            break;
                        case 23:
                            drawGameWorld(g);
                            drawFade(g);
                            drawDialogFrame(g, 1);
                            break;
                        case 24:
                            drawGameWorld(g);
                            break;
                        default:
                            break;
                    }
                    Transition.drawEffect(g);
                    break;
                case 5:
                case 9:
                    try {
                        switch (fightPhase) {
                            case 0:
                            case 10:
                                drawBattle(g);
                                drawEffects(g);
                                break;
                            case 1:
                            case 7:
                                // Skipped while a load is running, so images still being loaded
                                // are not drawn.
                                if (!GameState.busy) {
                                    drawSkillBase(g);
                                    drawEffects(g);
                                }
                                break;
                            case 3:
                            case 11:
                                drawSkillMenu(g);
                                g.translate(-g.getTranslateX(), -g.getTranslateY());
                                break;
                            case 4:
                                drawSelectEnemy(g);
                                drawEffects(g);
                                break;
                            case 5:
                                drawGoods(g);
                                g.translate(-g.getTranslateX(), -g.getTranslateY());
                                break;
                            case 6:
                                drawSkillBase(g);
                                drawEffects(g);
                                drawFightWin(g);
                                break;
                            case 8:
                                g.setClip(0, 0, 320, 240);
                                g.drawImage(ImageCache.get(8094), 160, 120, Graphics.VCENTER | Graphics.HCENTER);
                                g.setColor(16711680);
                                if (fightResult == 0) {
                                    g.drawString("\u8131\u8eab\u6210\u529f", 160, 111, Graphics.TOP | Graphics.HCENTER);
                                    break;
                                }
                                g.drawString("\u9003\u8dd1\u5931\u8d25", 160, 111, Graphics.TOP | Graphics.HCENTER);
                                break;
                            case 9:
                                drawTargetBar(g);
                                break;
                            case 12:
                                drawTargetBar(g);
                                break;
                            case 21:
                                drawDialogFrame(g, 1);
                                break;
                            case 23:
                                drawSkillBase(g);
                                Levels.drawShop(g);
                                break;
                            default:
                                break;
                        }
                        drawDeathEffects(g);
                        Transition.drawEffect(g);
                    } catch (Exception e) {
                        System.out.println(" drawGameFight er : " + e);
                        e.printStackTrace();
                    }
                    break;
                case 6:
                    g.setClip(0, 0, 320, 240);
                    g.setColor(0);
                    g.fillRect(0, 0, 320, 240);
                    g.setColor(16773120);
                    g.drawString(Strings.get(35, 34), 160, 120, Graphics.TOP | Graphics.HCENTER);
                    break;
                case 7:
                    drawLoading(g);
                    break;
                case 10:
                    StoryScene.draw(g);
                    break;
                case 11:
                    g.setColor(0);
                    g.fillRect(0, 0, 320, 240);
                    g.setClip(0, 0, 320, 240);
                    g.drawImage(GameState.coverImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                    GameState.drawText(g, "\u786e\u5b9a", 5, 220, 16777215, 20);
                    GameState.drawText(g, "\u53d6\u6d88", 280, 220, 16777215, 20);
                    break;
                default:
                    break;
            }
            // These scene modes place the fade themselves beneath their dialog or text, or need
            // none. The test is on sceneMode alone, whatever the gameState.
            if (sceneMode == 23 || sceneMode == 11 || sceneMode == 14 || sceneMode == 18 || sceneMode == 5) {
                return;
            }
            drawFade(g);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears any fade and releases the buffer.
     */
    static void resetFade() {
        fadeState = 0;
        fadeAlpha = 0;
        fadeBuffer = null;
    }

    /**
     * Sets alpha to 135. A following fadeState 4 then reaches its holding state 5 on the next
     * step, because 135 + 15 is past the limit.
     */
    static void setFadeStart(int unused) {
        fadeAlpha = 135;
    }

    static void setFadeState(int state) {
        fadeState = state;
    }

    /**
     * Never drawn over the loading screen. State 3 is a plain black fill; other states blend the
     * last buffer using drawRGB with alpha processing on.
     */
    private static void drawFade(Graphics g) {
        if (gameState != 7 && fadeState > 0) {
            switch (fadeState) {
                case 3:
                    g.setColor(0);
                    g.setClip(0, 0, 320, 240);
                    g.fillRect(0, 0, 320, 240);
                    return;
                default:
                    if (fadeBuffer != null) {
                        g.setClip(0, 0, 320, 240);
                        g.drawRGB(fadeBuffer, 0, 320, 0, 0, 320, 240, true);
                    }
                    break;
            }
        }
    }

    /**
     * The game loop: input for one frame, then update, then a synchronous repaint, then a sleep to
     * fill 50 ms. It runs until gameState is set to -1 and then shuts the MIDlet down.
     */
    public final void run() {
        while (gameState != -1) {
            try {
                long frameStart = System.currentTimeMillis();
                synchronized (GameCanvas.class) {
                    keyBuffer[1] = keyBuffer[2];
                    keyBuffer[0] = keyBuffer[3];
                    keyBuffer[2] = 0;
                }
                try {
                    // All input is ignored while a portal move is pending. handleTriggers sets
                    // portalIndex back to -1 once the map has changed.
                    if (Sound.portalIndex == -1) {
                        switch (gameState) {
                            case 1: {
                                int key = keyBuffer[1];
                                switch (key) {
                                    // Confirm turns sound on and leaves the title, and 8192 leaves
                                    // it with sound off. Both go through returnToMenu.
                                    case 16:
                                    case 4096:
                                        if (Screens.level == 0) {
                                            Screens.soundEnabled = true;
                                            Screens.playMusic(3);
                                            Screens.volumeControl.setLevel(0);
                                            Screens.level = 0;
                                            returnToMenu();
                                        }
                                        Screens.setVolume(20);
                                        break;
                                    case 8192:
                                        Screens.setVolume(0);
                                        Screens.soundEnabled = false;
                                        returnToMenu();
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            }
                            case 3:
                                // Menu input waits until any fade has finished.
                                if (fadeState == 0) {
                                    collectMenu.onKey(keyBuffer[1]);
                                }
                                break;
                            case 4: {
                                int key = keyBuffer[1];
                                switch (sceneMode) {
                                    case 0:
                                    case 1:
                                        handleInput(key);
                                        break;
                                    case 2:
                                        Levels.menuInput(key);
                                        break;
                                    case 3:
                                        Levels.shopInput(key);
                                        break;
                                    case 4:
                                        if (key != 0) {
                                            changeState(3);
                                            pendingState = 0;
                                        }
                                        break;
                                    case 5:
                                        if (key != 0) {
                                            fadeState = 2;
                                            changeState(3);
                                            pendingState = 0;
                                        }
                                        break;
                                    case 6:
                                    case 11:
                                    case 22:
                                        advanceDialog(key, false);
                                        break;
                                    case 7:
                                        Sfx.inputPrimary(key);
                                        break;
                                    case 9:
                                        PanelScreen.input(key);
                                        break;
                                    case 15:
                                        WorldMap.input(key);
                                        break;
                                    case 16:
                                        Sfx.inputSecondary(key);
                                        break;
                                    case 17:
                                        // Each confirm stops the next reel, and the player actor
                                        // plays action 1.
                                        if (key == 16) {
                                            playerActors[0].setAction((byte) 1);
                                            if (collectSlot < 3) {
                                                switch (++collectSlot) {
                                                    case 1:
                                                        collectSeq[0] = (byte) randRoll;
                                                        break;
                                                    case 2:
                                                        // A roll above 10 makes each later reel independent.
                                                        // Otherwise the reel copies the first one, which
                                                        // guarantees a match.
                                                        if (randRoll > 10) {
                                                            collectSeq[1] = (byte) GameState.random(0, 8);
                                                            break;
                                                        }
                                                        collectSeq[1] = collectSeq[0];
                                                        break;
                                                    case 3:
                                                        if (randRoll > 10) {
                                                            collectSeq[2] = (byte) GameState.random(0, 8);
                                                            break;
                                                        }
                                                        collectSeq[2] = collectSeq[0];
                                                        break;
                                                    default:
                                                        break;
                                                }
                                            }
                                        }
                                        break;
                                    case 19:
                                        if (key == 16) {
                                            Slots.claim(selectedIndex, false);
                                            setSceneMode(0);
                                        }
                                        break;
                                    case 23:
                                        advanceDialog(key, false);
                                        break;
                                    case 24:
                                        if (key == 16) {
                                            setSceneMode(0);
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            }
                            case 5:
                            case 9: {
                                int key = keyBuffer[1];
                                switch (fightPhase) {
                                    case 0:
                                        switch (key) {
                                            case 4:
                                            case 65536:
                                                GameState.selectPrevious(0, 5);
                                                break;
                                            case 8:
                                            case 131072:
                                                GameState.selectNext(5, 0);
                                                break;
                                            case 16:
                                            case 4096: {
                                                int lastTarget = heroes[Scene.current].lastTarget;
                                                // Command cells 0..5, matching the six cells
                                                // drawBattle lays out: 0 target select, 1 skill
                                                // list, 2 full-rage action, 3 item list, 4 shop, 5
                                                // escape. Sprite.difficulty records which of 2, 11
                                                // or 9 the target screen should act on.
                                                switch (GameState.cursor) {
                                                    case 0:
                                                        Sprite.difficulty = 2;
                                                        setFightPhase(4);
                                                        // Reuses the hero's previous target while it is
                                                        // still standing. Otherwise the first entry of
                                                        // targetOrder is taken.
                                                        if (lastTarget == -1) {
                                                            GameState.targetIndex = GameState.targetOrder[0];
                                                            break;
                                                        }
                                                        if (!isInTeam(lastTarget)) {
                                                            GameState.targetIndex = GameState.targetOrder[0];
                                                            break;
                                                        }
                                                        GameState.targetIndex = lastTarget;
                                                        break;
                                                    case 1:
                                                        Sprite.difficulty = 11;
                                                        selectedSkill = selectedRow = 0;
                                                        setFightPhase(3);
                                                        if (lastTarget == -1) {
                                                            GameState.targetIndex = GameState.targetOrder[0];
                                                            break;
                                                        }
                                                        if (!isInTeam(lastTarget)) {
                                                            GameState.targetIndex = GameState.targetOrder[0];
                                                            break;
                                                        }
                                                        GameState.targetIndex = lastTarget;
                                                        break;
                                                    case 2:
                                                        Sprite.difficulty = 9;
                                                        if (lastTarget == -1) {
                                                            GameState.targetIndex = GameState.targetOrder[0];
                                                        } else if (!isInTeam(lastTarget)) {
                                                            GameState.targetIndex = GameState.targetOrder[0];
                                                        } else {
                                                            GameState.targetIndex = lastTarget;
                                                        }
                                                        GameState.groupTarget = true;
                                                        // The full-rage action is only allowed when rage
                                                        // equals maxRage.
                                                        if (heroes[Scene.current].rage == heroes[Scene.current].maxRage) {
                                                            heroes[Scene.current].setAction((byte) 9);
                                                            setFightPhase(1);
                                                            break;
                                                        }
                                                        // Set directly, without setFightPhase and its
                                                        // GameState hook. Phase 10 shows drawBattle's notice
                                                        // until any key returns to phase 0.
                                                        fightPhase = 10;
                                                        break;
                                                    case 3:
                                                        selectedSkill = selectedRow = 0;
                                                        setFightPhase(5);
                                                        break;
                                                    case 4:
                                                        Levels.setShopType(0);
                                                        Levels.openShop();
                                                        setFightPhase(23);
                                                        break;
                                                    case 5:
                                                        // Escape can only succeed when stageId is below 20;
                                                        // otherwise fightResult is always 1 here.
                                                        if (GameState.random(0, 3) == 3 && stageId < 20) {
                                                            fightResult = 0;
                                                        } else {
                                                            fightResult = 1;
                                                        }
                                                        tickCounter = 0;
                                                        setFightPhase(8);
                                                        break;
                                                    default:
                                                        break;
                                                }
                                                break;
                                            }
                                            default:
                                                break;
                                        }
                                        break;
                                    case 1:
                                        // Key 32 toggles auto mode, except while dialogKey is 59.
                                        if (key == 32 && dialogKey != 59) {
                                            autoMode = !autoMode;
                                        }
                                        // Pending dialogs are served one per frame in this order,
                                        // each switching to dialog phase 21. fightEnded only
                                        // closes the fight once none is pending.
                                        if (pendingDialogNext) {
                                            pendingDialogNext = false;
                                            startDialog(122);
                                            setFightPhase(21);
                                            break;
                                        }
                                        if (pendingCancel) {
                                            pendingCancel = false;
                                            fightEnded = true;
                                            startDialog(dialogKey);
                                            setFightPhase(21);
                                            break;
                                        }
                                        if (pauseFlag) {
                                            pauseFlag = false;
                                            startDialog(dialogKey);
                                            setFightPhase(21);
                                            break;
                                        }
                                        if (fightEnded) {
                                            endFight();
                                        }
                                        break;
                                    case 3:
                                        switch (key) {
                                            case 1:
                                            case 16384:
                                            case 65536:
                                                // selectedSkill is the index in the hero's skill
                                                // list. selectedRow is the row inside the three-row
                                                // window, so the window starts at selectedSkill -
                                                // selectedRow.
                                                selectedSkill = GameState.moveUp(0, selectedSkill);
                                                selectedRow = GameState.moveUp(0, selectedRow);
                                                break;
                                            case 2:
                                            case 32768:
                                            case 131072:
                                                // selectedSkill may go up to attackRange - 1, the
                                                // hero's skill count, while selectedRow stops at the
                                                // third visible row, or at the last skill when there
                                                // are fewer.
                                                selectedSkill = GameState.moveDown(attackRange - 1, selectedSkill);
                                                selectedRow = GameState.moveDown(attackRange > 2 ? 2 : attackRange - 1, selectedRow);
                                                break;
                                            case 16:
                                            case 4096:
                                                GameState.skillIndex = selectedSkill;
                                                selectedSkill = 0;
                                                selectedRow = 0;
                                                GameState.selectedHero = heroes[Scene.current].slot;
                                                specialFlag = false;
                                                // Each hero checks MP against their own block of six
                                                // in skillCosts: +0, +6 or +12. Too little MP sets
                                                // phase 11 directly, which shows a notice until a
                                                // key returns to the list.
                                                switch (Scene.current) {
                                                    case 0:
                                                        if (heroes[Scene.current].mp >= skillCosts[GameState.skillIndex]) {
                                                            switch (GameState.skillIndex) {
                                                                case 0:
                                                                    setFightPhase(9);
                                                                    break;
                                                                case 2:
                                                                case 5:
                                                                    GameState.groupTarget = true;
                                                                    heroes[0].setAction((byte) 11);
                                                                    setFightPhase(1);
                                                                    break;
                                                                default:
                                                                    setFightPhase(4);
                                                                    break;
                                                            }
                                                            break;
                                                        }
                                                        fightPhase = 11;
                                                        break;
                                                    case 1:
                                                        if (heroes[1].mp >= skillCosts[GameState.skillIndex + 6]) {
                                                            switch (GameState.skillIndex) {
                                                                case 0:
                                                                    setFightPhase(9);
                                                                    break;
                                                                case 2:
                                                                    GameState.groupTarget = true;
                                                                    heroes[1].setAction((byte) 11);
                                                                    setFightPhase(1);
                                                                    break;
                                                                case 5:
                                                                    heroes[1].setAction((byte) 11);
                                                                    setFightPhase(1);
                                                                    break;
                                                                default:
                                                                    setFightPhase(4);
                                                                    break;
                                                            }
                                                            break;
                                                        }
                                                        fightPhase = 11;
                                                        break;
                                                    case 2:
                                                        if (heroes[2].mp >= skillCosts[GameState.skillIndex + 12]) {
                                                            // Skill 5 of hero 2 sets specialFlag before going on
                                                            // to pick an ally.
                                                            if (GameState.skillIndex == 5) {
                                                                specialFlag = true;
                                                            }
                                                            switch (GameState.skillIndex) {
                                                                case 0:
                                                                    heroes[2].setAction((byte) 11);
                                                                    setFightPhase(1);
                                                                    break;
                                                                case 1:
                                                                case 4:
                                                                    setFightPhase(4);
                                                                    break;
                                                                case 2:
                                                                    GameState.groupTarget = true;
                                                                    heroes[2].setAction((byte) 11);
                                                                    setFightPhase(1);
                                                                    break;
                                                                case 3:
                                                                    heroes[2].setAction((byte) 11);
                                                                    setFightPhase(1);
                                                                    break;
                                                                case 5:
                                                                    setFightPhase(9);
                                                                    break;
                                                                default:
                                                                    break;
                                                            }
                                                            break;
                                                        }
                                                        fightPhase = 11;
                                                        break;
                                                    default:
                                                        break;
                                                }
                                                break;
                                            case 8192:
                                                fightPhase = 0;
                                                selectedSkill = 0;
                                                selectedRow = 0;
                                                break;
                                            default:
                                                break;
                                        }
                                        break;
                                    case 4: {
                                        // Highest target index still standing: three enemies with
                                        // one down gives 1.
                                        int last = enemyCount - Sprite.spawnCount - 1;
                                        switch (key) {
                                            case 1:
                                            case 16384:
                                                GameState.targetPrev(last, 0);
                                                break;
                                            case 2:
                                            case 32768:
                                                GameState.targetNext(last, 0);
                                                break;
                                            case 16:
                                            case 4096: {
                                                // The chosen index is stored in Sprite.totalKills as
                                                // it stands. The hero also keeps it as lastTarget
                                                // for its next turn.
                                                Sprite.totalKills = GameState.targetIndex;
                                                int hero = Scene.current;
                                                GameState.groupTarget = false;
                                                heroes[hero].lastTarget = GameState.targetIndex;
                                                // The action follows the command chosen in phase 0:
                                                // 11 for a skill, 9 for the rage action with group
                                                // targeting, 13 otherwise.
                                                if (Sprite.difficulty == 11) {
                                                    heroes[hero].setAction((byte) 11);
                                                } else if (Sprite.difficulty == 9) {
                                                    GameState.selectedHero = heroes[hero].slot;
                                                    GameState.groupTarget = true;
                                                    heroes[hero].setAction((byte) 9);
                                                } else {
                                                    heroes[hero].setAction((byte) 13);
                                                }
                                                setFightPhase(1);
                                                break;
                                            }
                                            case 8192:
                                                setFightPhase(0);
                                                break;
                                            default:
                                                break;
                                        }
                                        break;
                                    }
                                    case 5:
                                        switch (key) {
                                            case 1:
                                            case 16384:
                                                if (shopCount > 0) {
                                                    selectedSkill = GameState.moveUp(0, selectedSkill);
                                                    selectedRow = GameState.moveUp(0, selectedRow);
                                                }
                                                break;
                                            case 2:
                                            case 32768:
                                                if (shopCount > 0) {
                                                    selectedSkill = GameState.moveDown(shopCount - 1, selectedSkill);
                                                    // The visible row may go up to 2, or up to shopCount
                                                    // - 1 when fewer than three items are listed.
                                                    selectedRow = GameState.moveDown(shopCount > 2 ? 2 : shopCount - 1,
                                                            selectedRow);
                                                }
                                                break;
                                            case 16:
                                            case 4096:
                                                // A -1 entry lies past the listed items.
                                                if (shopCount > 0 && shopSlots[selectedSkill] != -1) {
                                                    GameState.selectedHero = heroes[Scene.current].slot;
                                                    // Item kind 10 sets specialFlag for the ally
                                                    // selection.
                                                    if (Sound.inventory[shopSlots[selectedSkill]][0] == 10) {
                                                        specialFlag = true;
                                                    } else {
                                                        specialFlag = false;
                                                    }
                                                    setFightPhase(12);
                                                }
                                                break;
                                            case 8192:
                                                setFightPhase(0);
                                                break;
                                            default:
                                                break;
                                        }
                                        break;
                                    case 6:
                                        switch (key) {
                                            case 16:
                                            case 4096:
                                                if (winPending) {
                                                    // Confirm skips ahead on the result screen. It goes
                                                    // to the level-up page if a hero levelled, else to
                                                    // the learned-skill page, and only ends the fight
                                                    // once every effect has finished.
                                                    if (fightResult == 0 && (heroes[0].level > heroes[0].prevLevel()
                                                            || heroes[1].level > heroes[1].prevLevel()
                                                            || heroes[2].level > heroes[2].prevLevel())) {
                                                        fightResult = 1;
                                                    } else if (hasPendingAttack()) {
                                                        fightResult = 2;
                                                    } else if (allDeathEffectsDone()) {
                                                        winPending = false;
                                                        endFight();
                                                    }
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                        break;
                                    case 9:
                                        switch (key) {
                                            case 1:
                                            case 16384:
                                                GameState.allyPrev(0, teamSize - 1);
                                                break;
                                            case 2:
                                            case 32768:
                                                GameState.allyNext(0, teamSize - 1);
                                                break;
                                            case 16:
                                            case 4096:
                                                heroes[Scene.current].setAction((byte) 11);
                                                setFightPhase(1);
                                                break;
                                            case 8192:
                                                setFightPhase(3);
                                                break;
                                            default:
                                                break;
                                        }
                                        break;
                                    case 10:
                                        if (key != 0) {
                                            fightPhase = 0;
                                        }
                                        break;
                                    case 11:
                                        if (key != 0) {
                                            fightPhase = 3;
                                        }
                                        break;
                                    case 12:
                                        switch (key) {
                                            case 1:
                                            case 16384:
                                                GameState.allyPrev(0, teamSize - 1);
                                                break;
                                            case 2:
                                            case 32768:
                                                GameState.allyNext(0, teamSize - 1);
                                                break;
                                            case 16:
                                            case 4096: {
                                                short[] item = Sound.inventory[shopSlots[selectedSkill]];
                                                // selectedSlot is a compact slot; activeSlots turns
                                                // it back into a hero index.
                                                byte slot = activeSlots[GameState.selectedHero];
                                                switch (item[1]) {
                                                    case 1:
                                                        // Adds column 4 of the item's table row and clamps
                                                        // to maxHp. The amount is shown as number effect
                                                        // kind 2; MP uses column 5 and kind 3, rage column 4
                                                        // and kind 4.
                                                        heroes[slot].hp += GameState.items[item[0]][4];
                                                        SpriteAnim.spawn(heroes[slot].x, heroes[slot].y - 5, 15, 0, -1, 0,
                                                                0, -1, 100);
                                                        if (heroes[slot].hp > heroes[slot].maxHp) {
                                                            heroes[slot].hp = heroes[slot].maxHp;
                                                        }
                                                        spawnDeathEffect(heroes[slot].x - 5, heroes[slot].y - 45,
                                                                GameState.items[item[0]][4], 2, 0);
                                                        break;
                                                    case 2:
                                                        heroes[slot].mp += GameState.items[item[0]][5];
                                                        SpriteAnim.spawn(heroes[slot].x, heroes[slot].y - 5, 15, 0, -1, 0,
                                                                0, -1, 100);
                                                        if (heroes[slot].mp > heroes[slot].maxMp) {
                                                            heroes[slot].mp = heroes[slot].maxMp;
                                                        }
                                                        spawnDeathEffect(heroes[slot].x - 5, heroes[slot].y - 45,
                                                                GameState.items[item[0]][5], 3, 0);
                                                        break;
                                                    case 3:
                                                        heroes[slot].rage += GameState.items[item[0]][4];
                                                        SpriteAnim.spawn(heroes[slot].x, heroes[slot].y - 5, 15, 0, -1, 0,
                                                                0, -1, 100);
                                                        if (heroes[slot].rage > heroes[slot].maxRage) {
                                                            heroes[slot].rage = heroes[slot].maxRage;
                                                        }
                                                        spawnDeathEffect(heroes[slot].x - 5, heroes[slot].y - 45,
                                                                GameState.items[item[0]][4], 4, 0);
                                                        break;
                                                    case 10:
                                                        // Kind 10 first brings a hero in state 8 back to
                                                        // idle and restores its deadFlags entry, then heals
                                                        // like kind 1.
                                                        if (heroes[slot].state == 8) {
                                                            heroes[slot].setAction((byte) 0);
                                                            deadFlags[slot] = slot;
                                                        }
                                                        heroes[slot].hp += GameState.items[item[0]][4];
                                                        SpriteAnim.spawn(heroes[slot].x, heroes[slot].y - 5, 15, 0, -1, 0,
                                                                0, -1, 100);
                                                        if (heroes[slot].hp > heroes[slot].maxHp) {
                                                            heroes[slot].hp = heroes[slot].maxHp;
                                                        }
                                                        spawnDeathEffect(heroes[slot].x - 5, heroes[slot].y - 45,
                                                                GameState.items[item[0]][4], 2, 0);
                                                        break;
                                                    default:
                                                        break;
                                                }
                                                Sound.useItem(shopSlots[selectedSkill], item[1]);
                                                // The last of the stack empties its inventory row
                                                // (kind -1), so the list is built again without it.
                                                if (item[0] == -1) {
                                                    refreshGoods();
                                                }
                                                // Using an item ends the hero's turn: the gauge
                                                // restarts from 0 and the clock runs again.
                                                heroes[Scene.current].gauge = 0;
                                                attackLock = false;
                                                setFightPhase(1);
                                                break;
                                            }
                                            case 8192:
                                                setFightPhase(5);
                                                break;
                                            default:
                                                break;
                                        }
                                        break;
                                    case 21:
                                        advanceDialog(key, true);
                                        break;
                                    case 23:
                                        Levels.shopInput(key);
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            }
                            case 6:
                                // Stays paused until a key is pressed or held. Play then resumes
                                // in savedState with its music.
                                if (keyBuffer[1] == 0 && keyBuffer[3] == 0) {
                                    break;
                                }
                                gameState = savedState;
                                if (Screens.soundEnabled) {
                                    Screens.setVolume(20);
                                    Screens.playMusic(gameState);
                                }
                                keyBuffer[2] = 0;
                                keyBuffer[1] = 0;
                                // Drops the keys that were held when this frame began, so the key
                                // that ended the pause is not also read as a held key afterwards.
                                keyBuffer[3] &= ~keyBuffer[0];
                                break;
                            case 10:
                                if (keyBuffer[1] == 8192) {
                                    Transition.start(0);
                                    MenuScreen.startGame();
                                }
                                break;
                            case 11:
                                switch (keyBuffer[1]) {
                                    case 16:
                                    case 4096: {
                                        // Charge request. Only a successful charge unlocks the
                                        // full game and moves on to the main menu, after which the
                                        // cover image is released. A failed charge or key 8192
                                        // calls cancel.
                                        unnamed.Billing billing = unnamed.BillingService.getInstance();
                                        Midlet midlet = Midlet.instance;
                                        Display.getDisplay(Midlet.instance).getCurrent();
                                        if (billing.charge(midlet, 8, 0)) {
                                            purchased = true;
                                            GameState.unlockFull();
                                            changeState(3);
                                            GameState.coverImage = null;
                                            System.out.println("\u8ba1\u8d39\u6210\u529f");
                                            break;
                                        }
                                        System.out.println("\u8ba1\u8d39\u5931\u8d25");
                                        billing.cancel(Midlet.instance);
                                        break;
                                    }
                                    case 8192:
                                        unnamed.BillingService.getInstance().cancel(Midlet.instance);
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            default:
                                break;
                        }
                    }
                } catch (Exception e) {
                    System.out.println("input error , ex = " + e);
                }
                updateFrame();
                repaint();
                serviceRepaints();
                long elapsed;
                // Aims at 50 ms frames, about 20 per second. A frame that ran long still sleeps 1
                // ms so other threads get time.
                if ((elapsed = System.currentTimeMillis() - frameStart) < 50L) {
                    Thread.yield();
                    Thread.sleep(50L - elapsed);
                } else {
                    Thread.sleep(1L);
                }
                if (gameState == 4) {
                    Slots.update();
                }
            } catch (InterruptedException e) {
                System.out.println("run thread exception: " + e);
            }
        }
        // Reached once gameState is -1: the MIDlet is destroyed and its static instance cleared.
        Midlet.instance.destroyApp(true);
        Midlet.instance.notifyDestroyed();
        Midlet.instance = null;
    }

    /**
     * Pauses when the canvas is hidden. The check keeps a second call from overwriting savedState
     * with the pause state itself.
     */
    public final void hideNotify() {
        if (Screens.soundEnabled) {
            Screens.stop();
        }
        if (gameState != 6) {
            savedState = gameState;
            gameState = 6;
        }
    }

    public final void showNotify() {
    }

    /**
     * Touch goes through HitZones to the same key bits as the keypad.
     */
    protected final void pointerPressed(int x, int y) {
        pressKey(HitZones.hitTest(x, y));
    }

    protected final void pointerReleased(int x, int y) {
        releaseKey(HitZones.hitTest(x, y));
    }

    public final void keyPressed(int keyCode) {
        pressKey(mapKeyCode(keyCode));
    }

    /**
     * Latches the key as this frame's press and adds it to the held mask.
     */
    private static synchronized void pressKey(int key) {
        try {
            keyBuffer[2] = key;
            keyBuffer[3] |= key;
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Removes the key from the held mask and drops any press not yet read.
     */
    private static synchronized void releaseKey(int key) {
        try {
            keyBuffer[3] &= ~key;
            keyBuffer[2] = 0;
        } catch (Exception e) {
            return;
        }
    }

    public final void keyReleased(int keyCode) {
        releaseKey(mapKeyCode(keyCode));
    }

    /**
     * KeyMap.codes rows hold a keyBits index in column 0, followed by device key codes, and the
     * first match wins. Without a match, game actions UP, LEFT, RIGHT and DOWN map to 16384,
     * 65536, 131072 and 32768. FIRE maps to 4096 on the main menu and to 16 elsewhere. Unknown
     * keys give 0, which every handler treats as no key.
     */
    private int mapKeyCode(int keyCode) {
        int mapped = 0;
        search:
        for (int row = 0; row < KeyMap.codes.length; row++) {
            for (int col = 1; col < KeyMap.codes[row].length; col++) {
                if (keyCode == KeyMap.codes[row][col]) {
                    mapped = Region.keyBits[KeyMap.codes[row][0]];
                    break search;
                }
            }
        }
        if (mapped != 0) {
            return mapped;
        }
        if (gameState == 3) {
            switch (getGameAction(keyCode)) {
                case 1:
                    return 16384;
                case 2:
                    return 65536;
                case 5:
                    return 131072;
                case 6:
                    return 32768;
                case 8:
                    return 4096;
                default:
                    return 0;
            }
        }
        switch (getGameAction(keyCode)) {
            case 1:
                return 16384;
            case 2:
                return 65536;
            case 5:
                return 131072;
            case 6:
                return 32768;
            case 8:
                return 16;
            default:
                return 0;
        }
    }

    /**
     * True while the key is down; it does not consume the press.
     */
    public static boolean isKeyHeld(int key) {
        return (keyBuffer[3] & key) != 0;
    }

    /**
     * Loading screen: background strip, filled part, a percent label and one tip drawn as vertical
     * text.
     */
    private void drawLoading(Graphics g) {
        try {
            g.setClip(0, 0, 320, 240);
            g.setColor(0);
            g.fillRect(0, 0, 320, 240);
            // Scales progress 0..200 onto the 217-pixel bar. At the cap of 200 this gives 200 *
            // 1000 * 217 / 200 / 10 / 101 = 214, and the percent below comes to 99.
            int barHeight = loadProgress * 1000 * 217 / 200 / 10 / 101;
            int barX = 320 - ImageCache.get(5209).getWidth() / 2;
            // Read as (240 - height) / 2, because the shift binds after the subtraction.
            int barY = 240 - ImageCache.get(5209).getHeight() >> 1;
            GameState.drawRegion(g, ImageCache.get(5209), 0, 0, 70, 217, 0, barX, barY, Graphics.TOP | Graphics.HCENTER);
            if (barHeight >= 0) {
                GameState.drawRegion(g, ImageCache.get(5209), 70, 0, 70, barHeight, 0, barX, barY, Graphics.TOP | Graphics.HCENTER);
            }
            int percent = loadProgress * 1000 * 100 / 200 / 10 / 101;
            g.setClip(0, 0, 320, 240);
            g.setColor(16777215);
            g.drawString(percent + "%", 0, 220, Graphics.TOP | Graphics.LEFT);
            char[] tip = Strings.loadingTip(loadingMsgId).toCharArray();
            g.setColor(16776960);
            g.setFont(Region.font);
            // vertical text, 10 characters per column, columns right to left
            for (int i = 0; i < tip.length; i++) {
                g.drawChar(tip[i], 160 - i / 10 * 18, 40 + i % 10 * 18, Graphics.TOP | Graphics.HCENTER);
            }
        } catch (Exception e) {
            System.out.println("drawLoading er : " + e);
        }
    }

    /**
     * The outline is four copies offset by one pixel, drawn first, with the main text on top,
     * centred on x 160.
     */
    private static void drawOutlinedText(Graphics g, String text, int color, int outline, int x, int y, int anchor,
            Font font) {
        g.setFont(font);
        g.setColor(16711680);
        g.drawString(text, 159, y, Graphics.TOP | Graphics.HCENTER);
        g.drawString(text, 161, y, Graphics.TOP | Graphics.HCENTER);
        g.drawString(text, 160, y - 1, Graphics.TOP | Graphics.HCENTER);
        g.drawString(text, 160, y + 1, Graphics.TOP | Graphics.HCENTER);
        g.setColor(16777215);
        g.drawString(text, 160, y, Graphics.TOP | Graphics.HCENTER);
    }

    static void startTimer() {
        startMillis = System.currentTimeMillis();
    }

    /**
     * Adds whole seconds since startTimer to playTime, so a 2.9 s session adds 2.
     */
    static void stopTimer() {
        endMillis = System.currentTimeMillis();
        GameState.playTime += (int) ((endMillis - startMillis) / 1000L);
    }

    /**
     * Starts play from a save slot. If the load fails, mode 0 sets pendingState 2 and nothing else
     * changes.
     */
    static void enterStage(int slot, int mode) {
        if (!GameState.loadSave(slot)) {
            switch (mode) {
                case 0:
                    pendingState = 2;
                    return;
                default:
                    return;
            }
        }
        GameState.worldResources.clear();
        Transition.reset();
        resetFade();
        resetFightStats();
        Effects.stop(5);
        Effects.stop(6);
        GameState.loadGroup(11);
        GameState.loadGroup(12);
        // Save data holds two ints per slot and the second is play time, so slot 1 reads index 3.
        // This must follow resetFightStats, which sets playTime to 0.
        GameState.playTime = GameState.saveSlots[(slot << 1) + 1];
        GameState.initHero(0);
        GameState.initHero(1);
        GameState.initHero(2);
        playerActors[0].resetState();
        sceneMode = 0;
        changeState(4);
    }

    /**
     * Draws the collect round above the player, then its result. The result branch also finishes
     * the round once collectTimer passes 60, so the round only ends while this is drawn.
     */
    private static void drawCollect(Graphics g) {
        try {
            if (!collectDone) {
                int px = Geometry.toScreenX(playerActors[0].x);
                int py = Geometry.toScreenY(playerActors[0].y);
                g.setClip(0, 0, 320, 240);
                g.setColor(16711680);
                // A 56x20 frame 65 pixels above the player's feet, with three 16-pixel cells at an
                // 18-pixel pitch.
                g.drawRect(px - 30, py - 65, 56, 20);
                g.setColor(16777215);
                g.fillRect(px - 30 + 1, py - 65 + 1, 55, 19);
                for (int i = 0; i < 3; i++) {
                    g.setColor(16711680);
                    g.drawRect(px - 30 + 2 + i * 18, py - 65 + 2, 16, 16);
                    g.setColor(0);
                    g.fillRect(px - 30 + 3 + i * 18, py - 65 + 3, 15, 15);
                }
                g.setClip(0, 0, 320, 240);
                for (int i = 0; i < 9; i++) {
                    g.setClip(0, 0, 320, 240);
                    // The shift binds after % and /, so these are whole 16-pixel cells:
                    // ((collectTick / 2 + i) % 3) * 16 across and (collectTick % 3) * 16 down.
                    // This cycles the spinning symbols as collectTick runs.
                    GameState.drawRegion(g, ImageCache.get(3318), (collectTick / 2 + i) % 3 << 4, collectTick % 3 << 4,
                            16, 16, 0, px - 30 + 3 + i % 3 * 18, py - 65 + 3, Graphics.TOP | Graphics.LEFT);
                }
                if (collectSlot > 0) {
                    for (int i = 1; i <= collectSlot; i++) {
                        g.setClip(0, 0, 320, 240);
                        // After a match the chosen cells blink white on every fifth count, once
                        // the count has passed 10.
                        if (collectCount > 10 && collectSuccess) {
                            if (collectCount % 5 == 0) {
                                g.setColor(16777215);
                            } else {
                                g.setColor(0);
                            }
                        } else {
                            g.setColor(0);
                        }
                        g.fillRect(px - 30 + 3 + (i - 1) % 3 * 18, py - 65 + 3, 16, 16);
                        // The symbol sheet is three cells wide. A rolled value of 4 with
                        // collectBase 7 gives cell 11, which is column 2 and row 3, at pixel (32,
                        // 48).
                        GameState.drawRegion(g, ImageCache.get(3318), (collectSeq[i - 1] + collectBase) % 3 << 4,
                                (collectSeq[i - 1] + collectBase) / 3 << 4, 16, 16, 0,
                                px - 30 + 3 + (i - 1) % 3 * 18, py - 65 + 3, Graphics.TOP | Graphics.LEFT);
                    }
                }
                if (collectSlot < 3) {
                    MenuScreen.drawTransformedRegion(g, 0, 0, ImageCache.get(5185).getWidth(),
                            ImageCache.get(5185).getHeight(), 1, px - 30 + 5 + collectSlot * 18, py - 65 - 8,
                            ImageCache.get(5185), 20);
                }
                return;
            }
            g.setClip(0, 0, 320, 240);
            g.setColor(16711680);
            if (collectSuccess) {
                g.setClip(0, 0, 320, 240);
                Strings.drawBox(g, 80, 121, 160, 30, ImageCache.get(5190), ImageCache.get(5191), ImageCache.get(5189),
                        Strings.styleDefault);
                g.drawString("\u83b7\u5f97" + Levels.itemNames[collectSeq[0] + collectItemOffset], 160, 126, Graphics.TOP | Graphics.HCENTER);
                if (collectTimer > 60) {
                    collectTimer = 0;
                    collectCount = 0;
                    collectDone = false;
                    // Awards the item at collectItemOffset + the matched value, e.g. 145 + 2 =
                    // 147.
                    Sound.addItem(GameState.items[collectItemOffset + collectSeq[0]]);
                    // After five rounds started at the same kind of source, a successful round
                    // removes that source and restarts its count.
                    if (failCountA >= 5 && Sound.nearbyIndex != -1) {
                        sceneMonsters[Sound.nearbyIndex].setEnabled(false);
                        failCountA = 0;
                    }
                    if (failCountB >= 5 && Sound.nearbyIndex != -1) {
                        sceneMonsters[Sound.nearbyIndex].setEnabled(false);
                        failCountB = 0;
                    }
                    setSceneMode(0);
                    collectSlot = 0;
                    collectTick = 0;
                    collectSuccess = false;
                    collectSeq[0] = -1;
                    collectSeq[1] = -2;
                    collectSeq[2] = -3;
                }
                return;
            }
            // No match: a notice shows, and after the same 60-frame wait the round state is reset
            // without a reward.
            g.setClip(0, 0, 320, 240);
            Strings.drawBox(g, 80, 121, 160, 30, ImageCache.get(5190), ImageCache.get(5191), ImageCache.get(5189),
                    Strings.styleDefault);
            g.drawString(Strings.get(35, 32), 160, 126, Graphics.TOP | Graphics.HCENTER);
            if (collectTimer <= 60) {
                return;
            }
            collectTimer = 0;
            collectCount = 0;
            collectDone = false;
            setSceneMode(0);
            collectSlot = 0;
            collectTick = 0;
            collectSuccess = false;
            collectSeq[0] = -1;
            collectSeq[1] = -2;
            collectSeq[2] = -3;
        } catch (Exception e) {
            System.out.println("drawcollect : " + e);
        }
    }

    /**
     * Draws text wrapped every maxChars characters or at '&', 18 pixels per row with a black
     * shadow one pixel down and right. At most 50 rows fit.
     */
    static void drawWrappedText(Graphics g, String text, int x, int y, int maxChars, int anchor) {
        int length = text.length();
        String[] lines = new String[50];
        int lineChars = 0;
        int lineIdx = 0;
        // '&' forces a line break
        for (int ch = 0; ch < length; ch++) {
            // '&' and a full row both start a new row. The '&' itself is not drawn and not
            // counted.
            if (text.charAt(ch) == '&' || lineChars == maxChars) {
                lineChars = 0;
                lineIdx++;
            }
            if (text.charAt(ch) != '&') {
                if (lines[lineIdx] == null) {
                    lines[lineIdx] = text.substring(ch, ch + 1);
                } else {
                    lines[lineIdx] = lines[lineIdx] + text.charAt(ch);
                }
                lineChars++;
            }
        }
        // Counts the unfinished last row, including one that ended exactly at maxChars.
        if (lineChars > 0 && lineChars <= maxChars) {
            lineIdx++;
        }
        g.setClip(0, 0, 320, 240);
        for (int row = 0; row < lineIdx; row++) {
            g.setColor(0);
            g.drawString(lines[row], x + 1, y + row * 18 + 1, anchor);
            // Dark text in scene mode 14, light text otherwise.
            g.setColor(sceneMode == 14 ? 0 : 16314520);
            g.drawString(lines[row], x, y + row * 18, anchor);
        }
    }

    /**
     * Restarts the session timer, zeroes playTime and queues the resources the world always needs.
     */
    static void resetFightStats() {
        startMillis = System.currentTimeMillis();
        GameState.playTime = 0;
        GameState.worldResources.add(new int[]{1026, 1000, 1001, 1002, 1017, 7128, 5189, 5190, 5191});
        statsDirty = false;
    }

    /**
     * Brings every fallen active hero back with 1 HP.
     */
    static void reviveHeroes() {
        for (int i = 0; i < heroes.length; i++) {
            if (heroes[i].isActive() && heroes[i].isDead()) {
                heroes[i].setAction((byte) 0);
                heroes[i].hp = 1;
                heroes[i].deathTimer = 0;
            }
        }
    }

    /**
     * True while some hero has learned a skill and the learned-skill page (fightResult 2) has not
     * been shown yet.
     */
    private static boolean hasPendingAttack() {
        for (int i = 0; i < heroes.length; i++) {
            if (heroes[i].learnedSkill && fightResult != 2) {
                return true;
            }
        }
        return false;
    }

    /**
     * True while any enemy, effect or living hero is still doing something other than standing
     * idle.
     */
    static boolean hasActiveEntity() {
        for (int i = 0; i < enemyCount; i++) {
            if (enemies[i].isActive() && enemies[i].state != 0) {
                return true;
            }
        }
        for (int i = 0; i < emyDeathEffects.length; i++) {
            if (emyDeathEffects[i].isActive()) {
                return true;
            }
        }
        for (int i = 0; i < effects.length; i++) {
            if (effects[i].isActive()) {
                return true;
            }
        }
        for (int i = 0; i < heroes.length; i++) {
            if (heroes[i].isActive() && heroes[i].state != 0 && heroes[i].state != 17 && !heroes[i].isDead()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when target is among the first enemyCount - Sprite.spawnCount entries of targetOrder,
     * the ones still standing.
     */
    static boolean isInTeam(int target) {
        int alive = enemyCount - Sprite.spawnCount;
        for (int i = 0; i < alive; i++) {
            if (target == GameState.targetOrder[i]) {
                return true;
            }
        }
        return false;
    }

    static void setDrawOrder(int index, int kind, int slot, int depth) {
        drawOrder[index][0] = kind;
        drawOrder[index][1] = slot;
        drawOrder[index][2] = depth;
    }

    // bubble sort by depth, swapping rows with XOR
    private static void sortDrawOrder(int count) {
        drawListCount = count;
        int pass = count;
        while (--pass >= 0) {
            for (int j = 0; j < pass; j++) {
                // Ascending depth, so lower y is drawn first and covered by what stands below it.
                // A row of kind 0 is never moved forward. The XOR swaps are valid because j and j
                // + 1 are always different rows.
                if (drawOrder[j][0] != 0 && drawOrder[j][2] > drawOrder[j + 1][2]) {
                    drawOrder[j][0] = drawOrder[j][0] ^ drawOrder[j + 1][0];
                    drawOrder[j + 1][0] = drawOrder[j + 1][0] ^ drawOrder[j][0];
                    drawOrder[j][0] = drawOrder[j][0] ^ drawOrder[j + 1][0];
                    drawOrder[j][1] = drawOrder[j][1] ^ drawOrder[j + 1][1];
                    drawOrder[j + 1][1] = drawOrder[j + 1][1] ^ drawOrder[j][1];
                    drawOrder[j][1] = drawOrder[j][1] ^ drawOrder[j + 1][1];
                    drawOrder[j][2] = drawOrder[j][2] ^ drawOrder[j + 1][2];
                    drawOrder[j + 1][2] = drawOrder[j + 1][2] ^ drawOrder[j][2];
                    drawOrder[j][2] = drawOrder[j][2] ^ drawOrder[j + 1][2];
                }
            }
        }
    }

    /**
     * Builds the walking party from a team code: 1 gives hero 0, 2 gives 0 and 1, 3 gives 0 to 2,
     * 4 gives 0 and 2, 5 gives id 26 and 6 gives id 17.
     */
    static void setTeamCount(int teamCode) {
        int step = 0;
        try {
            switch (teamCode) {
                case 1:
                    teamIds = new int[1];
                    break;
                case 2: {
                    int[] ids = new int[2];
                    ids[1] = 1;
                    teamIds = ids;
                    break;
                }
                case 3: {
                    int[] ids = new int[3];
                    ids[1] = 1;
                    ids[2] = 2;
                    teamIds = ids;
                    break;
                }
                case 4: {
                    int[] ids = new int[2];
                    ids[1] = 2;
                    teamIds = ids;
                    break;
                }
                case 5:
                    step = 1;
                    teamIds = new int[]{26};
                    break;
                case 6:
                    teamIds = new int[]{17};
                    break;
                default:
                    break;
            }
            step = 2;
            // Codes 1 to 3 give that many actors, code 4 gives 2 and codes 5 and 6 give 1.
            if (teamCode > 3) {
                if (teamCode > 4) {
                    teamSize = 1;
                } else {
                    teamSize = 2;
                }
            } else {
                teamSize = teamCode;
            }
            step = 3;
            // The party array is replaced and the trail is reset to 20 empty points, so earlier
            // actor objects are dropped.
            playerActors = new Sound[teamSize];
            step = 4;
            Sound.trail = new int[20][4];
            step = 5;
            for (int i = 0; i < playerActors.length; i++) {
                playerActors[i] = new Sound(teamIds[i], teamSpacing * i);
                step = 6;
                // Fight heroes are only set up once Counters.progress is past 2.
                if (Counters.progress > 2 && teamIds[i] < heroes.length) {
                    heroes[teamIds[i]].setup(teamIds[i]);
                }
            }
        } catch (Exception e) {
            System.out.println(" setTeamNum er: " + e + " bug : " + step);
            e.printStackTrace();
        }
    }

    /**
     * World frame: background and tiles, every visible object sorted by depth, then overlays,
     * prompts and HUD. It also moves state forward: actors tick in cutscene modes, Geometry.frame
     * counts up, and the end of bossEffect starts the fight. It therefore has to run every world
     * frame.
     */
    private static void drawGameWorld(Graphics g) {
        try {
            Geometry.drawBackground(g);
            Geometry.drawTiles(g);
            Geometry.drawDecor(g);
            try {
                int[] view = {Geometry.cameraX, Geometry.cameraY, 320, 240};
                int count = 0;
                // draw-order kinds: 1 player, 2 monster, 3 npc, 4 gate, 5 prop, 8 item, 9 box, 10 sign,
                // 12 scene object, 14 portal, 15 cell, 16 sequence gate
                for (int i = 0; i < teamSize; i++) {
                    // Depth is the y of the feet, so whatever stands lower on screen is drawn
                    // later.
                    setDrawOrder(count, 1, i, playerActors[i].y);
                    count++;
                }
                for (int i = 0; i < sceneMonsters.length; i++) {
                    if (sceneMonsters[i].isActive() && sceneMonsters[i].isInView(view)) {
                        switch (sceneMonsters[i].function) {
                            // Sources with function 6 or 7 use depth 0, so they are drawn beneath
                            // everything else.
                            case 6:
                            case 7:
                                setDrawOrder(count, 2, i, 0);
                                break;
                            default:
                                setDrawOrder(count, 2, i, sceneMonsters[i].y);
                                break;
                        }
                        count++;
                    }
                }
                for (int i = 0; i < sceneNpcs.length; i++) {
                    if (sceneNpcs[i].isActive() && sceneNpcs[i].isInView(view)) {
                        setDrawOrder(count, 3, i, sceneNpcs[i].y);
                        count++;
                    }
                }
                if (sceneGates != null) {
                    for (int i = 0; i < sceneGates.length; i++) {
                        if (sceneGates[i].isActive() && sceneGates[i].isInView(view[0], view[1], view[2], view[3])) {
                            setDrawOrder(count, 4, i, sceneGates[i].y);
                            count++;
                        }
                    }
                }
                if (sceneItems != null) {
                    // Cleared every frame before the items are handled.
                    playerActors[0].setBlocked(false);
                    for (int i = 0; i < sceneItems.length; i++) {
                        if (sceneItems[i].isActive() && sceneItems[i].isInView(view)) {
                            // Type 0 items sort by their top edge rather than their base. Box type
                            // 5 and signs still in place do the same.
                            if (sceneItems[i].type == 0) {
                                setDrawOrder(count, 8, i, sceneItems[i].y - sceneItems[i].height);
                            } else {
                                setDrawOrder(count, 8, i, sceneItems[i].y);
                            }
                            count++;
                        }
                    }
                }
                if (sceneBoxes != null) {
                    for (int i = 0; i < sceneBoxes.length; i++) {
                        if (sceneBoxes[i].isActive() && sceneBoxes[i].isInView(view)) {
                            if (sceneBoxes[i].type != 5) {
                                setDrawOrder(count, 9, i, sceneBoxes[i].y);
                                count++;
                            } else {
                                setDrawOrder(count, 9, i, sceneBoxes[i].y - sceneBoxes[i].height);
                                count++;
                            }
                        }
                    }
                }
                if (sceneSigns != null) {
                    for (int i = 0; i < sceneSigns.length; i++) {
                        if (sceneSigns[i].isActive() && sceneSigns[i].isInView(view)) {
                            if (sceneSigns[i].state == 0) {
                                setDrawOrder(count, 10, i, sceneSigns[i].y - sceneSigns[i].height);
                                count++;
                            } else {
                                setDrawOrder(count, 10, i, sceneSigns[i].y);
                                count++;
                            }
                        }
                    }
                }
                // Cell and SequenceGate append their own rows starting at count and return the new
                // count.
                int total = SequenceGate.activateInRange(Cell.addDrawOrder(count, view), view);
                if (sceneObjects != null) {
                    for (int i = 0; i < sceneObjects.length; i++) {
                        if (sceneObjects[i].isActive() && sceneObjects[i].isInView(view)) {
                            // Scene objects sort by y + height.
                            setDrawOrder(total, 12, i, sceneObjects[i].y + sceneObjects[i].height);
                            total++;
                        }
                    }
                }
                if (Geometry.props != null) {
                    // Props are (image kind, x, y) triples, all added without a view check. Listed
                    // kinds use depth 0 and lie under everything; the rest sort by y plus their
                    // image height.
                    for (int i = 0; i < Geometry.props.length / 3; i++) {
                        switch (Geometry.props[i * 3]) {
                            case 0:
                            case 15:
                            case 29:
                            case 35:
                            case 49:
                            case 50:
                            case 57:
                            case 59:
                            case 67:
                            case 71:
                            case 93:
                            case 97:
                            case 98:
                                setDrawOrder(total, 5, i, 0);
                                break;
                            default:
                                setDrawOrder(total, 5, i, Geometry.props[2 + i * 3]
                                        + Geometry.propImage(Geometry.props[i * 3]).getHeight());
                                break;
                        }
                        total++;
                    }
                }
                if (sceneTraps != null) {
                    for (int i = 0; i < sceneTraps.length; i++) {
                        if (sceneTraps[i].isOpen() && sceneTraps[i].hits(view)) {
                            setDrawOrder(total, 14, i, 0);
                            total++;
                        }
                    }
                }
                sortDrawOrder(total);
                for (int i = 0; i < drawListCount; i++) {
                    switch (drawOrder[i][0]) {
                        case 1:
                            // The party is hidden in scene mode 2 and while cursorActor stands in
                            // for it.
                            if (sceneMode != 2 && !cursorActor.isActive()) {
                                if (Sound.drawPlain) {
                                    playerActors[0].drawActor(g);
                                    break;
                                }
                                // In modes 10, 11 and 23 the actor is drawn plainly and ticked
                                // here, because updateFightActors does not tick it in mode 10.
                                if (sceneMode != 10 && sceneMode != 11 && sceneMode != 23) {
                                    playerActors[drawOrder[i][1]].drawInWorld(g);
                                    break;
                                }
                                playerActors[drawOrder[i][1]].drawActor(g);
                                playerActors[drawOrder[i][1]].tick();
                            }
                            break;
                        case 2:
                            sceneMonsters[drawOrder[i][1]].drawInWorld(g);
                            break;
                        case 3:
                            sceneNpcs[drawOrder[i][1]].drawInWorld(g);
                            break;
                        case 4:
                            sceneGates[drawOrder[i][1]].draw(g);
                            break;
                        case 5:
                            Geometry.drawProp(g, drawOrder[i][1]);
                            break;
                        case 8:
                            sceneItems[drawOrder[i][1]].draw(g);
                            break;
                        case 9:
                            sceneBoxes[drawOrder[i][1]].draw(g);
                            break;
                        case 10:
                            sceneSigns[drawOrder[i][1]].draw(g);
                            break;
                        case 12:
                            sceneObjects[drawOrder[i][1]].draw(g);
                            break;
                        case 14:
                            sceneTraps[drawOrder[i][1]].render(g);
                            break;
                        case 15:
                            Cell.instances[drawOrder[i][1]].draw(g);
                            break;
                        case 16:
                            SequenceGate.instances[drawOrder[i][1]].draw(g);
                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception e) {
                System.out.println("drawActor g   er:" + e);
                e.printStackTrace();
            }
            Geometry.drawOverlay(g);
            Counters.draw(g);
            if (bossEffect.isActive()) {
                inBossCutscene = true;
                bossEffect.nextFrame();
                bossEffect.render(g);
                // Once the intro effect ends, world input unlocks and the fight starts through the
                // loading screen.
                if (!bossEffect.isActive()) {
                    inBossCutscene = false;
                    Sound.stopMoving();
                    changeState(5);
                }
            }
            Geometry.drawForeground(g);
            if (cursorActor.isActive()) {
                g.setClip(0, 0, 320, 240);
                cursorActor.draw(g);
            }
            Geometry.frame++;
            // The bubble above the player shows when a Cell has a target, or when a monster is
            // near outside the cutscene modes and the collect mode. The first clause has already
            // proved nearbyIndex is not -1 before sceneMonsters is indexed with it in the second
            // clause.
            if ((Cell.hasTarget() || applyFacing(false) && sceneMode != 10 && sceneMode != 11 && sceneMode != 23)
                    && (Cell.hasTarget() || sceneMode != 17 && sceneMonsters[Sound.nearbyIndex].isActive())) {
                drawDialogAnim(g, ImageCache.get(5212), playerActors[0].x - Geometry.cameraX - 8,
                        playerActors[0].y - Geometry.cameraY - 55, 15, 14, 1);
            }
            Strings.drawBubbles(g);
            Strings.drawNotices(g);
            if (showDamage) {
                // The damage number rises 2 pixels per frame for 15 frames, alternating red and
                // white.
                if ((shakeOffset += 2) < 30) {
                    // Centred using about 9 pixels per character: 25 damage shows as "-25", so
                    // halfWidth is 13.
                    int halfWidth = String.valueOf(-damageValue).length() * 9 >> 1;
                    if (++shakeCounter % 2 == 0) {
                        g.setColor(16711680);
                    } else {
                        g.setColor(16777215);
                    }
                    g.drawString(String.valueOf(-damageValue), damageX - halfWidth, damageY - 50 - shakeOffset, Graphics.TOP | Graphics.LEFT);
                } else {
                    showDamage = false;
                    shakeCounter = 0;
                    shakeOffset = 0;
                    damageValue = 0;
                }
            }
            Levels.drawHints(g);
            // The menu label is hidden while a dialog mode owns the screen.
            if (sceneMode != 6 && sceneMode != 11 && sceneMode != 23) {
                g.setClip(0, 0, 320, 240);
                GameState.drawBorderedString(g, "\u83dc\u5355", 5, 215, 20, 4197388, 16775780);
            }
            Counters.drawTop(g);
            Strings.drawPopups(g);
            // Letterbox bars tickCounter pixels high at the top and bottom.
            if (sceneMode == 12) {
                g.setClip(0, 0, 320, 240);
                g.setColor(0);
                g.fillRect(0, 0, 320, tickCounter);
                g.fillRect(0, 240 - tickCounter, 320, tickCounter);
            }
            if (sceneMode == 24) {
                Slots.draw(g);
            }
            Transition.draw(g);
        } catch (Exception e) {
            System.out.println(" game world draw err: " + e);
        }
    }

    /**
     * The area is given by its bottom-centre (x, y) and its size, like the hero. Touching edges
     * count as inside.
     */
    static boolean isHeroInArea(int x, int y, int width, int height, boolean unused) {
        int heroLeft = playerActors[0].x - (playerActors[0].width >> 1);
        int heroTop = playerActors[0].y - playerActors[0].height;
        int heroWidth = playerActors[0].width;
        int heroHeight = playerActors[0].height;
        int areaLeft = x - (width >> 1);
        if (heroLeft <= areaLeft + width && heroLeft + heroWidth >= areaLeft && heroTop <= y
                && heroTop + heroHeight >= y - height) {
            return true;
        }
        return false;
    }

    /**
     * Strict overlap of the hero box, shifted by offsetX and offsetY, with a box given by its
     * top-left corner. Touching edges do not count: a 16-wide hero box at 0 and a 10-wide box at
     * 16 span 26, which is not below 16 + 10.
     */
    static boolean overlapsHero(int x, int y, int width, int height, boolean unused) {
        int heroLeft = playerActors[0].x - (playerActors[0].width >> 1);
        int heroTop = playerActors[0].y - playerActors[0].height;
        int heroWidth = playerActors[0].width;
        int heroHeight = playerActors[0].height;
        int boxLeft = heroLeft + playerActors[0].offsetX;
        int boxTop = heroTop + playerActors[0].offsetY;
        int minX;
        int maxX;
        if (boxLeft < x) {
            minX = boxLeft;
            maxX = x + width;
        } else {
            minX = x;
            maxX = boxLeft + heroWidth;
        }
        int minY;
        int maxY;
        if (boxTop < y) {
            minY = boxTop;
            maxY = y + height;
        } else {
            minY = y;
            maxY = boxTop + heroHeight;
        }
        if (maxX - minX < heroWidth + width && maxY - minY < heroHeight + height) {
            return true;
        }
        return false;
    }

    /**
     * World update for the free-roaming modes: the player, monsters, boxes, objects, items, signs,
     * npcs, gates and the camera. Nothing here runs while Transition.transitionTimer is 1.
     */
    private static void updateFightActors() {
        Transition.update();
        if (Transition.transitionTimer != 1) {
            if (!cursorActor.isActive() && sceneMode != 10 && playerActors[0] != null) {
                playerActors[0].tick();
                int px = playerActors[0].x;
                int py = playerActors[0].y - (playerActors[0].height >> 1);
                if (sceneMode != 6) {
                    for (int i = 0; i < sceneMonsters.length; i++) {
                        if (sceneMonsters[i].isActive() && !sceneMonsters[i].attackable) {
                            // Probes a point 20 pixels below the middle of the player. The first
                            // non-attackable monster in reach gets focus and becomes nearbyIndex,
                            // so the lowest index wins when two are close.
                            if (sceneMonsters[i].isNear(px, py + 20)) {
                                sceneMonsters[i].focused = true;
                                Sound.nearbyIndex = i;
                                break;
                            }
                            // Leaving the focused monster clears nearbyIndex.
                            if (sceneMonsters[i].focused) {
                                Sound.nearbyIndex = -1;
                            }
                            sceneMonsters[i].focused = false;
                        }
                    }
                }
            }
            for (int i = 0; i < sceneMonsters.length; i++) {
                if (sceneMonsters[i].isActive()) {
                    sceneMonsters[i].refresh();
                }
            }
            Cell.update();
            if (sceneBoxes != null) {
                for (int i = 0; i < sceneBoxes.length; i++) {
                    if (sceneBoxes[i].isActive()) {
                        sceneBoxes[i].update();
                    }
                }
            }
            if (sceneObjects != null) {
                for (int i = 0; i < sceneObjects.length; i++) {
                    if (sceneObjects[i].isActive()) {
                        sceneObjects[i].animate();
                    }
                }
            }
            if (sceneItems != null) {
                for (int i = 0; i < sceneItems.length; i++) {
                    if (sceneItems[i].isActive()) {
                        sceneItems[i].update();
                    }
                }
            }
            if (sceneSigns != null) {
                for (int i = 0; i < sceneSigns.length; i++) {
                    sceneSigns[i].update();
                }
            }
            if (sceneMode != 10) {
                for (int i = 0; i < sceneMonsters.length; i++) {
                    if (sceneMonsters[i].isActive()) {
                        sceneMonsters[i].refresh();
                    }
                }
            }
            if (sceneMode != 10) {
                for (int i = 0; i < sceneNpcs.length; i++) {
                    if (sceneNpcs[i].isActive()) {
                        sceneNpcs[i].refresh();
                    }
                }
            }
            SequenceGate.updateAll();
            markHitboxes();
            if (sceneMode == 10) {
                Counters.updateCutscene();
            }
            if (Sound.nearbyIndex != -1) {
                SceneObject nearby = sceneMonsters[Sound.nearbyIndex];
                // function 5 restores hp and mp while the player stands near it
                if (nearby.function == 5 && nearby.isActive()) {
                    for (int i = 0; i < heroes.length; i++) {
                        if (heroes[i].hp < heroes[i].maxHp) {
                            // freezeStats stays true while a hero is still being refilled, one
                            // point of HP and MP per frame.
                            freezeStats = true;
                            heroes[i].hp++;
                            if (heroes[i].hp >= heroes[i].maxHp) {
                                freezeStats = false;
                                heroes[i].hp = heroes[i].maxHp;
                            }
                        }
                        if (heroes[i].mp < heroes[i].maxMp) {
                            heroes[i].mp++;
                            freezeStats = true;
                            if (heroes[i].mp >= heroes[i].maxMp) {
                                freezeStats = false;
                                heroes[i].mp = heroes[i].maxMp;
                            }
                        }
                    }
                }
            } else {
                freezeStats = false;
            }
            // Contact-damage cooldown counts down once per world frame; 30 is about 1.5 s.
            if (cooldown > 0) {
                cooldown--;
            }
            Counters.update();
            Geometry.update();
        }
    }

    /**
     * Moves the party leader to where cursorActor ended and hands control back.
     */
    static void syncHeroPos() {
        if (cursorActor.isActive()) {
            playerActors[0].x = cursorActor.x;
            playerActors[0].y = cursorActor.y;
            cursorActor.setEnabled(false);
            Sound.stopMoving();
        }
    }

    /**
     * World input for scene modes 0 and 1, ignored while the battle intro effect plays.
     */
    private void handleInput(int key) {
        if (inBossCutscene) {
            return;
        }
        switch (key) {
            case 16:
                try {
                    if (Cell.instances != null && Cell.hasTarget()) {
                        Cell.interact();
                    }
                    if (Sound.nearbyIndex != -1) {
                        SceneObject target = sceneMonsters[Sound.nearbyIndex];
                        switch (target.function) {
                            // Function -1 shows the reward dialog for this monster's id in scene
                            // mode 6.
                            case -1:
                                setMapInfo(Slots.rewardIndex(target.id), 6);
                                break;
                            case 0:
                            case 8:
                                break;
                            case 1:
                                Levels.setShopType(0);
                                Levels.openShop();
                                setSceneMode(3);
                                break;
                            case 2:
                                Levels.setShopType(1);
                                Levels.openShop();
                                setSceneMode(3);
                                break;
                            case 3:
                                System.out.println(" \u836f\u54c1\u5408\u6210");
                                break;
                            case 4:
                                System.out.println("  FUNCTION_SMELT .........");
                                break;
                            // Function 5 only responds while the monster is active. It uses
                            // portrait 0.
                            case 5:
                                if (target.isActive()) {
                                    dialogPortrait = 0;
                                    setSceneMode(22);
                                }
                                break;
                            // Each source kind has its own item block: function 6 items start at
                            // 152 with sheet offset 7 and roll random(0, 7), function 7 items
                            // start at 145 with offset 0 and roll random(0, 6). The count grows
                            // every time a round starts.
                            case 6:
                                collectBase = 7;
                                collectItemOffset = 152;
                                randRoll = GameState.random(0, 7);
                                if (target.isActive()) {
                                    setSceneMode(17);
                                    failCountB++;
                                }
                                break;
                            case 7:
                                collectBase = 0;
                                collectItemOffset = 145;
                                randRoll = GameState.random(0, 6);
                                if (target.isActive()) {
                                    setSceneMode(17);
                                    failCountA++;
                                }
                                break;
                            case 9:
                                WorldMap.open();
                                setSceneMode(15);
                                Transition.start(0);
                                break;
                            case 15:
                                Levels.setShopType(2);
                                Levels.openShop();
                                setSceneMode(3);
                                break;
                            case 17:
                                setSceneMode(9);
                                break;
                            // A one-enemy fight with fixed stage 125, or 124 for id 37, so enemy
                            // type 25 or 24. The source monster is removed right away.
                            case 18: {
                                int stage = 125;
                                if (target.id == 37) {
                                    stage = 124;
                                }
                                enterBattle(1, stage, false);
                                target.setEnabled(false);
                                break;
                            }
                            default:
                                break;
                        }
                    }
                    return;
                } catch (Exception e) {
                    System.out.println(" inputGameWorld  : , er:" + e);
                    return;
                }
            case 32:
                Levels.showMiniMap = !Levels.showMiniMap;
                return;
            case 512:
                return;
            // When a menu key is not allowed, it is dropped rather than passed on to the player
            // actor.
            case 1024:
                if (canMenu) {
                    setSceneMode(16);
                    return;
                }
                break;
            case 2048:
                if (canExit) {
                    setSceneMode(7);
                    return;
                }
                break;
            case 4096:
                // The main menu opens only once Counters.progress reaches 3.
                if (Counters.progress >= 3) {
                    GameState.cursor = 0;
                    tickCounter = 1;
                    setSceneMode(2);
                    return;
                }
                break;
            // Any other key goes to the party leader's movement.
            default:
                playerActors[0].handleKey(key);
                break;
        }
    }

    /**
     * Marks occupied ground for the player, monsters and npcs from the last sorted draw list,
     * anchored at the feet: 16x26 boxes, or 16x16 for npcs.
     */
    private static void markHitboxes() {
        for (int i = 0; i < drawListCount; i++) {
            switch (drawOrder[i][0]) {
                case 1:
                    if (playerActors != null) {
                        Geometry.markOccupied(playerActors[0].x - 8, playerActors[0].y - 26, playerActors[0].x + 8,
                                playerActors[0].y);
                    }
                    break;
                case 2:
                    if (sceneMonsters != null) {
                        Geometry.markOccupied(sceneMonsters[drawOrder[i][1]].x - 8, sceneMonsters[drawOrder[i][1]].y - 26,
                                sceneMonsters[drawOrder[i][1]].x + 8, sceneMonsters[drawOrder[i][1]].y);
                    }
                    break;
                case 3:
                    if (sceneNpcs != null) {
                        Geometry.markOccupied(sceneNpcs[drawOrder[i][1]].x - 8, sceneNpcs[drawOrder[i][1]].y - 16,
                                sceneNpcs[drawOrder[i][1]].x + 8, sceneNpcs[drawOrder[i][1]].y);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Compacts active heroes into activeSlots and stores each hero's slot. If heroes 0 and 2 are
     * active, activeSlots is {0, 2} and hero 2 gets slot 1.
     */
    static void buildAliveIndex() {
        int count = 0;
        for (int i = 0; i < heroes.length; i++) {
            if (heroes[i].isActive()) {
                count++;
            }
        }
        activeSlots = new byte[count];
        int slot = 0;
        for (int i = 0; i < heroes.length; i++) {
            if (heroes[i].isActive()) {
                activeSlots[slot] = (byte) i;
                slot++;
            }
        }
        for (int i = 0; i < activeSlots.length; i++) {
            heroes[activeSlots[i]].slot = i;
        }
    }

    /**
     * Drops the previous scene's objects before loading pendingSceneData. The order matters:
     * objects are loaded before mapView.build, and resource group 12 after it.
     */
    static void loadScene() {
        System.out.println("Map.sceneId :" + Geometry.sceneId);
        sceneItems = null;
        sceneBoxes = null;
        sceneSigns = null;
        sceneObjects = null;
        Cell.instances = null;
        SequenceGate.instances = null;
        GateData.clear();
        Cell.clear();
        Strings.clear();
        // Scene 6 keeps the current fade across the load.
        if (Geometry.sceneId != 6) {
            resetFade();
        }
        // Scene 7, and scene 10 at progress 20, start darkened: state 4 from 135 holds at that
        // level after one step.
        if (Geometry.sceneId == 7 || Geometry.sceneId == 10 && Counters.progress == 20) {
            fadeAlpha = 135;
            fadeState = 4;
        }
        System.gc();
        Slots.setActive(-1);
        Effects.stop(4);
        loadSceneObjects();
        mapView.build();
        Effects.stop(0);
        Effects.stop(1);
        Effects.stop(2);
        GameState.loadGroup(12);
        Transition.start(0);
        Strings.reset();
    }

    /**
     * Counts heroes for which isDead() is true.
     */
    static int countActiveHeroes() {
        int count = 0;
        for (int i = 0; i < heroes.length; i++) {
            if (heroes[i].isDead()) {
                count++;
            }
        }
        return count;
    }

    private static void initGameObjects() {
        playerActors[0] = new Sound();
        gameUtil = new GameState();
        mapView = new Geometry();
        collectMenu = new MenuScreen();
        initArrays();
        for (int i = 0; i < tempBuf.length; i++) {
            tempBuf[i] = 0;
        }
        Effects.prepare(7);
        Effects.prepare(8);
        GameState.cursor = 0;
        GameState.reset();
    }

    /**
     * A single loop over Counters.flags fills every table, and each table is guarded by its own
     * length. Counters.flags must therefore be at least as long as the longest table filled here
     * (sceneMonsters, 25 entries), or the later entries are not replaced. heroes, enemies and all
     * effect pools get fresh objects on every call.
     */
    static void initArrays() {
        for (int i = 0; i < Counters.flags.length; i++) {
            if (i < heroes.length) {
                heroes[i] = new Scene();
                enemies[i] = new Enemy();
            }
            if (i < spriteList.length) {
                spriteList[i] = new SpriteEntry();
            }
            if (i < Portal.flags.length) {
                Portal.flags[i] = 0;
            }
            if (i < flagBuffer.length) {
                flagBuffer[i] = 0;
            }
            if (i < effects.length) {
                effects[i] = new SpriteAnim();
            }
            if (i < emyDeathEffects.length) {
                emyDeathEffects[i] = new SpriteAnim();
            }
            if (i < deathEffects.length) {
                deathEffects[i] = new SpriteAnim();
            }
            Counters.flags[i] = -1;
            if (i < sceneMonsters.length) {
                sceneMonsters[i] = new SceneObject();
            }
            if (i < Counters.effects.length) {
                Counters.effects[i] = new SpriteAnim();
            }
            if (i < Slots.flags.length) {
                Slots.flags[i] = 0;
            }
        }
    }

    /**
     * Prepares a fight: resets counters, rebuilds the hero slots, places heroes and enemies, then
     * loads resource group 5. Only 1 to 3 enemies are placed.
     */
    static void loadFightRes() {
        try {
            fightEnded = false;
            frameTick = 0;
            pendingCount = 0;
            GameState.expGain = 0;
            GameState.targetIndex = 0;
            GameState.cursor = 0;
            Strings.clear();
            buildAliveIndex();
            for (int i = 0; i < heroes.length; i++) {
                if (heroes[i].isActive()) {
                    deadFlags[i] = (byte) i;
                } else {
                    deadFlags[i] = -1;
                }
                GameState.targetOrder[i] = (byte) i;
            }
            int length;
            switch (length = activeSlots.length) {
                case 1:
                case 2:
                    for (int i = 0; i < length; i++) {
                        // Positions come from slotPosA by team size: one hero uses pair 0; two use
                        // pairs 1 and 2, (83, 104) and (89, 159); three use pairs 3 to 5.
                        heroes[activeSlots[i]].setPosition(slotPosA[(length - 1 << 1) + (i << 1)],
                                slotPosA[(length - 1 << 1) + (i << 1) + 1]);
                    }
                    break;
                case 3:
                    for (int i = 0; i < length; i++) {
                        heroes[activeSlots[i]].setPosition(slotPosA[6 + (i << 1)], slotPosA[6 + (i << 1) + 1]);
                    }
                    break;
                default:
                    break;
            }
            switch (enemyCount) {
                case 1:
                case 2:
                    for (int i = 0; i < enemyCount; i++) {
                        // A stageId above 99 fixes every enemy to type stageId - 100. Otherwise
                        // each enemy is drawn at random from the region's list.
                        if (stageId > 99) {
                            int type = stageId - 100;
                            enemies[i].init(GameState.enemyData[type], i, i, slotPosB[(enemyCount - 1 << 1) + (i << 1)],
                                    slotPosB[(enemyCount - 1 << 1) + (i << 1) + 1]);
                            GameState.preloadEnemy(GameState.enemyData[type][0]);
                        } else {
                            byte type = GameState.regionEnemies[mapRegion][GameState.random(0,
                                    GameState.regionEnemies[mapRegion].length - 1)];
                            enemies[i].init(GameState.enemyData[type], i, i, slotPosB[(enemyCount - 1 << 1) + (i << 1)],
                                    slotPosB[(enemyCount - 1 << 1) + (i << 1) + 1]);
                            GameState.preloadEnemy(GameState.enemyData[type][0]);
                        }
                    }
                    break;
                case 3:
                    for (int i = 0; i < enemyCount; i++) {
                        if (stageId > 99) {
                            int type = stageId - 100;
                            enemies[i].init(GameState.enemyData[type], i, i, slotPosB[6 + (i << 1)],
                                    slotPosB[6 + (i << 1) + 1]);
                            GameState.preloadEnemy(GameState.enemyData[type][0]);
                        } else {
                            byte type = GameState.regionEnemies[mapRegion][GameState.random(0,
                                    GameState.regionEnemies[mapRegion].length - 1)];
                            enemies[i].init(GameState.enemyData[type], i, i, slotPosB[6 + (i << 1)],
                                    slotPosB[6 + (i << 1) + 1]);
                            GameState.preloadEnemy(GameState.enemyData[type][0]);
                        }
                    }
                    break;
                default:
                    break;
            }
            GameState.loadGroup(5);
        } catch (Exception e) {
            System.out.println(" loadFightRes : " + e);
        }
    }

    private static void loadSceneObjects() {
        for (int i = 0; i < pendingSceneData.length; i++) {
            short[] info = pendingSceneData[i];
            // Each record has its own try, so one bad record does not stop the rest.
            try {
                switch (info[0]) {
                    case 0: {
                        int slot;
                        // Monsters only appear in scene 19 for quest steps 25 to 30, in scene 44
                        // in chapter 12, and elsewhere unless the quest step is 21.
                        if (Geometry.sceneId == 19) {
                            if (Counters.questStep > 24 && Counters.questStep < 31 && (slot = findFreeSlot(0)) >= 0) {
                                sceneMonsters[slot].loadMonster(info);
                            }
                            break;
                        }
                        if (Geometry.sceneId == 44) {
                            if (Slots.chapter() == 12 && (slot = findFreeSlot(0)) >= 0) {
                                sceneMonsters[slot].loadMonster(info);
                            }
                            break;
                        }
                        if (Counters.questStep != 21 && (slot = findFreeSlot(0)) >= 0) {
                            sceneMonsters[slot].loadMonster(info);
                        }
                        break;
                    }
                    case 1: {
                        int slot;
                        if ((slot = findFreeSlot(1)) >= 0) {
                            sceneNpcs[slot].loadNpc(info);
                        }
                        break;
                    }
                    case 2: {
                        int slot;
                        if ((slot = findFreeTrap()) >= 0) {
                            sceneTraps[slot].load(info);
                        }
                        break;
                    }
                    // Types 3, 4 and 7 replace a whole table with the record minus its type value.
                    case 3:
                        Geometry.props = new short[info.length - 1];
                        System.arraycopy(info, 1, Geometry.props, 0, info.length - 1);
                        break;
                    case 4:
                        Geometry.tileData = new short[info.length - 1];
                        System.arraycopy(info, 1, Geometry.tileData, 0, info.length - 1);
                        break;
                    case 5: {
                        int slot;
                        // Event records are skipped in scene mode 10.
                        if (sceneMode != 10 && (slot = findFreeTrap()) >= 0) {
                            sceneTraps[slot].loadEvent(info);
                        }
                        break;
                    }
                    case 6: {
                        int slot = -1;
                        for (int j = 0; j < sceneGates.length; j++) {
                            if (!sceneGates[j].isActive()) {
                                slot = j;
                                break;
                            }
                        }
                        if (slot != -1) {
                            sceneGates[slot].configure(info);
                        }
                        break;
                    }
                    case 7:
                        Geometry.zoneData = new short[info.length - 1];
                        System.arraycopy(info, 1, Geometry.zoneData, 0, info.length - 1);
                        break;
                    case 10: {
                        if (sceneItems == null) {
                            sceneItems = new GateData[16];
                            for (int j = 0; j < sceneItems.length; j++) {
                                sceneItems[j] = new GateData();
                            }
                        }
                        int slot = -1;
                        for (int j = 0; j < sceneItems.length; j++) {
                            if (!sceneItems[j].isActive()) {
                                slot = j;
                                break;
                            }
                        }
                        if (slot >= 0) {
                            sceneItems[slot].load(info);
                        }
                        break;
                    }
                    case 11: {
                        // Box type 5 always takes slot 0; other boxes only use slots 1 to 4.
                        if (sceneBoxes == null) {
                            sceneBoxes = new SceneBox[5];
                            for (int j = 0; j < sceneBoxes.length; j++) {
                                sceneBoxes[j] = new SceneBox();
                            }
                        }
                        // type 5 always goes into the first slot
                        if (info[1] == 5) {
                            sceneBoxes[0].load(info);
                            break;
                        }
                        int slot = -1;
                        for (int j = 1; j < sceneBoxes.length; j++) {
                            if (!sceneBoxes[j].isActive()) {
                                slot = j;
                                break;
                            }
                        }
                        if (slot >= 0) {
                            sceneBoxes[slot].load(info);
                        }
                        break;
                    }
                    case 12:
                        Cell.spawn(info);
                        break;
                    case 13: {
                        if (sceneSigns == null) {
                            sceneSigns = new SceneSign[4];
                            for (int j = 0; j < sceneSigns.length; j++) {
                                sceneSigns[j] = new SceneSign();
                            }
                        }
                        int slot = -1;
                        for (int j = 0; j < sceneSigns.length; j++) {
                            if (!sceneSigns[j].isActive()) {
                                slot = j;
                                break;
                            }
                        }
                        if (slot != -1) {
                            sceneSigns[slot].load(info);
                        }
                        break;
                    }
                    case 14: {
                        // Object data is (kind, x, y) triples, and the table is sized to their
                        // count.
                        short[] data = new short[info.length - 1];
                        System.arraycopy(info, 1, data, 0, info.length - 1);
                        sceneObjects = new SceneObject[data.length / 3];
                        for (int j = 0; j < data.length / 3; j++) {
                            sceneObjects[j] = new SceneObject();
                        }
                        for (int j = 0; j < data.length / 3; j++) {
                            int slot = -1;
                            if (sceneObjects != null) {
                                for (int k = 0; k < sceneObjects.length; k++) {
                                    if (!sceneObjects[k].isActive()) {
                                        slot = k;
                                        break;
                                    }
                                }
                            }
                            if (slot != -1) {
                                sceneObjects[slot].place(data[j * 3 + 1], data[j * 3 + 2], data[j * 3]);
                            }
                        }
                        System.gc();
                        break;
                    }
                    case 16:
                        SequenceGate.spawn(info);
                        break;
                    case 17:
                        // Values 45 and 46 set the quest step to themselves. Scene 3 then turns
                        // step 45 into step 4.
                        Counters.load(info);
                        if (info[1] == 45) {
                            Counters.setStep(45);
                        } else if (info[1] == 46) {
                            Counters.setStep(46);
                        }
                        if (Geometry.sceneId == 3 && Counters.questStep == 45) {
                            Counters.setStep(4);
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                System.out.println("loadSceneObj    er:" + e + " info[0]=" + info[0]);
            }
        }
        // Consumed: the next loadScene needs new data.
        pendingSceneData = null;
    }

    /**
     * First free monster slot for kind 0, otherwise the first free npc slot, or -1 when the pool
     * is full.
     */
    static int findFreeSlot(int kind) {
        if (kind == 0) {
            for (int i = 0; i < sceneMonsters.length; i++) {
                if (!sceneMonsters[i].isActive()) {
                    return i;
                }
            }
            return -1;
        }
        for (int i = 0; i < sceneNpcs.length; i++) {
            if (!sceneNpcs[i].isActive()) {
                return i;
            }
        }
        return -1;
    }

    private static int findFreeTrap() {
        for (int i = 0; i < sceneTraps.length; i++) {
            if (!sceneTraps[i].isOpen()) {
                return i;
            }
        }
        return -1;
    }

    static SpriteAnim findFreeEffect() {
        // The last effect slot is never handed out here.
        for (int i = 0; i < effects.length - 1; i++) {
            if (!effects[i].isActive()) {
                return effects[i];
            }
        }
        return null;
    }

    /**
     * Advances fight effects. An effect aimed at an enemy that is gone stops and releases that
     * enemy's lockCount, and any finished effect frees its target the same way.
     */
    private static void updateEffects() {
        try {
            if (effects != null) {
                for (int i = 0; i < effects.length; i++) {
                    if (effects[i] != null) {
                        if (effects[i].isActive()) {
                            effects[i].advance();
                            if (effects[i].getTarget() != -1 && !enemies[effects[i].getTarget()].isActive()) {
                                effects[i].setEnabled(false);
                                enemies[effects[i].getTarget()].lockCount = 0;
                                effects[i].clearTarget(-1);
                            }
                        } else if (effects[i].getTarget() != -1) {
                            enemies[effects[i].getTarget()].lockCount = 0;
                            effects[i].clearTarget(-1);
                        }
                    }
                }
            }
        } catch (Exception e) {
            System.out.println(" updateEffect e : " + e);
            e.printStackTrace();
        }
    }

    private static void updateEmyDeath() {
        // Only slots 0 to 2 are stepped here; slots 3 to 5 are the number effects.
        for (int i = 0; i < emyDeathEffects.length - 3; i++) {
            if (emyDeathEffects[i].isActive()) {
                emyDeathEffects[i].nextFrame();
            }
        }
    }

    private static void updateDeathEffects() {
        for (int i = 0; i < deathEffects.length; i++) {
            if (deathEffects[i].isActive()) {
                deathEffects[i].nextFrame();
            }
        }
    }

    private static void drawEffects(Graphics g) {
        for (int i = 0; i < effects.length; i++) {
            if (effects[i].isActive()) {
                effects[i].render(g);
            }
        }
    }

    static int findFreeDeathEffect() {
        for (int i = 0; i < emyDeathEffects.length - 3; i++) {
            if (!emyDeathEffects[i].isActive()) {
                return i;
            }
        }
        return -1;
    }

    private static void drawDeathEffects(Graphics g) {
        try {
            for (int i = 0; i < emyDeathEffects.length - 3; i++) {
                if (emyDeathEffects[i].isActive()) {
                    g.setClip(0, 0, 320, 240);
                    emyDeathEffects[i].render(g);
                }
                if (deathEffects[i].isActive()) {
                    deathEffects[i].render(g);
                }
                // Number effect slots 3 to 5 are drawn alongside slots 0 to 2.
                emyDeathEffects[i + 3].drawEffect(g);
            }
        } catch (Exception e) {
            System.out.println(" drawEmyDeathEffect e : " + e);
            e.printStackTrace();
        }
    }

    /**
     * Starts a number pop-up at (x, y) showing value. The item code uses kind 2 for HP, 3 for MP
     * and 4 for rage.
     */
    static void spawnDeathEffect(int x, int y, int value, int kind, int unused) {
        // slots from 3 on hold the number effects
        int slot = -1;
        for (int i = 3; i < emyDeathEffects.length; i++) {
            if (!emyDeathEffects[i].isActive()) {
                slot = i;
                break;
            }
        }
        if (slot != -1) {
            emyDeathEffects[slot].startEffect(x, y, value, kind, 0);
        }
    }

    private static boolean allDeathEffectsDone() {
        // Checks all six slots, number pop-ups included.
        for (int i = 0; i < emyDeathEffects.length; i++) {
            if (emyDeathEffects[i].isActive()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the first hit among active monsters (kind 0) or npcs, or -1. Monsters with function
     * 16 and npcs in state 2 are skipped, and only attackable monsters can be hit. Each entry
     * passed before the hit loses its focus; later entries keep theirs.
     */
    static int findHitMonster(int[] box, int kind) {
        if (kind == 0) {
            for (int i = 0; i < sceneMonsters.length; i++) {
                if (sceneMonsters[i].isActive() && sceneMonsters[i].function != 16) {
                    if (sceneMonsters[i].attackable && sceneMonsters[i].hits(box)) {
                        return i;
                    }
                    sceneMonsters[i].focused = false;
                }
            }
            return -1;
        }
        for (int i = 0; i < sceneNpcs.length; i++) {
            if (sceneNpcs[i].isActive() && sceneNpcs[i].state != 2) {
                if (sceneNpcs[i].hits(box)) {
                    return i;
                }
                sceneNpcs[i].focused = false;
            }
        }
        return -1;
    }

    static int findHitTrap(int[] box) {
        for (int i = 0; i < sceneTraps.length; i++) {
            if (sceneTraps[i].isOpen() && sceneTraps[i].hits(box)) {
                return i;
            }
        }
        return -1;
    }

    static int findHitGate(int[] box) {
        if (sceneGates != null) {
            for (int i = 0; i < sceneGates.length; i++) {
                if (sceneGates[i].isActive() && sceneGates[i].isInView(box[0], box[1], box[2], box[3])) {
                    return i;
                }
            }
            return -1;
        }
        return -1;
    }

    /**
     * Applies contact damage from signs, items and boxes that overlap box. Each hit sets
     * damageValue, starts action 6 on the player and blocks further hits for 30 frames.
     */
    static void handleHitItem(int[] box) {
        if (sceneSigns != null) {
            for (int i = 0; i < sceneSigns.length; i++) {
                if (sceneSigns[i].isActive() && sceneSigns[i].hits(box)) {
                    if (sceneSigns[i].state == 0) {
                        Geometry.shake(4, 4, 10);
                        // A sign still in place (state 0) is knocked loose: the screen shakes, the
                        // sign moves 160 up and restarts at frame 0 as state 1. A sign in state 2
                        // hurts on contact.
                        sceneSigns[i].y = sceneSigns[i].y - 160;
                        sceneSigns[i].frame = 0;
                        sceneSigns[i].state = (byte) 1;
                    } else if (sceneSigns[i].state == 2 && cooldown == 0) {
                        cooldown = 30;
                        damageValue = sceneSigns[i].damage;
                        playerActors[0].setAction((byte) 6);
                    }
                }
            }
        }
        if (sceneItems != null) {
            for (int i = 0; i < sceneItems.length; i++) {
                if (sceneItems[i].isActive() && sceneItems[i].hits(box)) {
                    switch (sceneItems[i].type) {
                        case 0:
                        case 1:
                        case 2:
                            if (sceneItems[i].isArmed() && cooldown == 0) {
                                cooldown = 30;
                                damageValue = sceneItems[i].damage;
                                playerActors[0].setAction((byte) 6);
                            }
                            break;
                        // Type 3 stops the player on the spot. Movement halts and both the pending
                        // press and the held keys are cleared, so a held direction does not carry
                        // on. Its cooldown is only 3 frames.
                        case 3:
                            if (cooldown == 0) {
                                sceneItems[i].state = 1;
                                cooldown = 3;
                                playerActors[0].halt();
                                Sound.stopMoving();
                                keyBuffer[3] = 0;
                                keyBuffer[2] = 0;
                                damageValue = sceneItems[i].damage;
                                playerActors[0].setAction((byte) 6);
                            }
                            break;
                        default:
                            if (cooldown == 0) {
                                cooldown = 30;
                                damageValue = sceneItems[i].damage;
                                playerActors[0].setAction((byte) 6);
                            }
                            break;
                    }
                }
            }
        }
        if (sceneBoxes != null) {
            for (int i = 0; i < sceneBoxes.length; i++) {
                // Box type 5 always sits in slot 0, so its touch state is tracked on
                // sceneBoxes[0], and it never deals damage.
                if (sceneBoxes[i].type == 5) {
                    sceneBoxes[0].setTouching(isHeroInArea(sceneBoxes[0].x, sceneBoxes[0].y, sceneBoxes[0].width,
                            sceneBoxes[0].height, false));
                } else if (sceneBoxes[i].isActive() && sceneBoxes[i].hits(box) && cooldown == 0) {
                    cooldown = 30;
                    damageValue = sceneBoxes[i].damage;
                    playerActors[0].setAction((byte) 6);
                }
            }
        }
    }

    /**
     * Returns whether a monster is near the player. With turn set, that monster faces back toward
     * the player: 0 and 1, and 2 and 3, are opposite directions.
     */
    public static boolean applyFacing(boolean turn) {
        if (Sound.nearbyIndex != -1) {
            SceneObject target = sceneMonsters[Sound.nearbyIndex];
            if (turn) {
                // face the player
                switch (playerActors[0].dir) {
                    case 0:
                        target.faceDir = 1;
                        target.dir = 1;
                        break;
                    case 1:
                        target.faceDir = 0;
                        target.dir = 0;
                        break;
                    case 2:
                        target.faceDir = 3;
                        target.dir = 3;
                        break;
                    case 3:
                        target.faceDir = 2;
                        target.dir = 2;
                        break;
                    default:
                        break;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * textTable[id] holds lines that each start with the 3-character header read by
     * nextDialogLine.
     */
    public static void startDialog(int id) {
        dialogActive = true;
        dialogId = id;
        dialogText = textTable[dialogId];
        dialogLine = nextDialogLine();
    }

    /**
     * Confirm while typing shows the rest of the page at once. Confirm at a page end turns the
     * page, and on the last line it loads the next dialog line or closes the dialog.
     */
    private static void advanceDialog(int key, boolean inFight) {
        if ((key == 16 || key == 4096) && dialogActive) {
            if (!pageEnd) {
                // Jumps to the last line of the current page, or to the last line overall on the
                // final page, fully typed.
                if (lineCount <= linesPerPage * (pageIndex + 1)) {
                    lineIndex = lineCount - 1;
                } else {
                    lineIndex = (pageIndex + 1) * linesPerPage - 1;
                }
                charIndex = dialogLines[lineIndex].length();
                return;
            }
            // With 5 lines at 2 per page, 5 / 2 = 2, so pages 1 and 2 can follow page 0.
            if (lineCount != -1 && pageIndex < lineCount / linesPerPage) {
                pageIndex++;
                pageEnd = false;
                lineTyping = 0;
            }
            if (lineIndex == lineCount - 1) {
                if (dialogText.equals("")) {
                    // In modes 11 and 23 the dialog is not closed here; the scene moves on to mode
                    // 10 instead.
                    if (sceneMode != 11 && sceneMode != 23) {
                        dialogActive = false;
                        if (inFight) {
                            fightPhase = 1;
                        } else {
                            sceneMode = 0;
                            // Closing at a function 8 monster shows a notice for its id. A pending
                            // hint shows notice 121 and queues dialog 122 for the fight.
                            if (Sound.nearbyIndex != -1 && sceneMonsters[Sound.nearbyIndex].function == 8) {
                                Strings.showNotice(sceneMonsters[Sound.nearbyIndex].id, 30, 0, 200, 50, 63, 75);
                            }
                            if (Strings.pendingHint) {
                                pendingDialogNext = true;
                                Strings.showNotice(121, 60, 2, 200, 75, 28, 75);
                            }
                        }
                    } else {
                        setSceneMode(10);
                    }
                } else {
                    // More text remains: the next line is parsed, and resetDialog below makes
                    // drawDialog wrap it afresh.
                    dialogLine = nextDialogLine();
                }
                resetDialog();
            }
        }
    }

    private static void drawDialogFrame(Graphics g, int mode) {
        if (dialogActive) {
            g.setClip(0, 0, 320, 240);
            Image frame = ImageCache.get(5187);
            try {
                // A portrait is drawn only in mode 0 and for a portrait value set by the header.
                // It appears on the left or the right as the header said.
                if (mode == 0 && dialogPortrait >= 0 && dialogPortrait < 9) {
                    byte[] offsets = {9, 2, 8, 9, 2};
                    Image portrait = ImageCache.get(dialogPortrait + 5204);
                    // Counts 0 to 61 and wraps.
                    dialogAnimTick = dialogAnimTick > 60 ? 0 : ++dialogAnimTick;
                    if (portraitLeft) {
                        drawDialogLine(g, portrait, 0, 0, frame.getHeight(), offsets[dialogPortrait]);
                    } else {
                        drawDialogLine(g, portrait, 320 - portrait.getWidth(), 2, frame.getHeight(),
                                offsets[dialogPortrait]);
                    }
                }
                switch (mode) {
                    case 0:
                        drawDialogBg(g, 240 - frame.getHeight());
                        g.setClip(0, 0, 320, 240);
                        break;
                    case 1:
                        drawDialogBg(g, 120 - (ImageCache.get(5187).getHeight() >> 1) - 10);
                        break;
                    case 2:
                        drawDialogBg(g, 0);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                System.out.println(" drawDialogFrame : " + e);
                e.printStackTrace();
            }
            int textY = 190;
            switch (mode) {
                case 1:
                    textY = 120 - (ImageCache.get(5187).getHeight() >> 1);
                    break;
                case 2:
                    textY = 15;
                    break;
                default:
                    break;
            }
            drawDialog(g, dialogLine, 10, textY, 2, 290, 0, 0, 16777215);
            drawDialogAnim(g, ImageCache.get(5212), 160, textY - 15, 15, 14, 1);
        }
    }

    static void drawDialogAnim(Graphics g, Image image, int x, int y, int width, int height, int unused) {
        // Toggles frames 0 and 1 every 5 calls. The counter is shared by every caller, and
        // loadFightRes also resets it.
        if (++frameTick >= 5) {
            blinkPhase = blinkPhase > 0 ? 0 : ++blinkPhase;
            frameTick = 0;
        }
        GameState.drawFrame(g, x, y, 15, 14, blinkPhase, image);
    }

    // reveals the portrait in 10-pixel strips that grow each frame
    private static void drawDialogLine(Graphics g, Image image, int x, int transform, int frameHeight, int offset) {
        int height = image.getHeight();
        int strips = height / 10;
        int width = image.getWidth();
        // Each strip grows one pixel per call up to 10, so the portrait is fully shown after 10
        // frames. resetDialog and page turns start it over.
        if (++lineTyping >= 10) {
            lineTyping = 10;
        }
        for (int i = 0; i < strips; i++) {
            GameState.drawRegion(g, image, 0, i * 10, width, lineTyping, transform, x, 240 - height + i * 10 + offset,
                    Graphics.TOP | Graphics.LEFT);
        }
    }

    private static void drawDialogBg(Graphics g, int y) {
        g.setClip(0, 0, 320, 240);
        g.drawImage(ImageCache.get(5187), 0, y, Graphics.TOP | Graphics.LEFT);
    }

    // each line starts with a 3-char header: side digit, portrait letter, digit
    public static String nextDialogLine() {
        for (int i = 0; i < dialogText.length(); i++) {
            // The header is read from the start of the remaining text on every pass, so the text
            // must have at least three characters whenever any remains. '0' places the portrait
            // left, any other digit right.
            if (dialogText.charAt(0) <= '9') {
                if (dialogText.charAt(0) == '0') {
                    portraitLeft = true;
                } else {
                    portraitLeft = false;
                }
            }
            // Letters 'a' to 'f' give portraits 0 to 5; anything else means no portrait.
            if (dialogText.charAt(1) >= 'a' && dialogText.charAt(1) <= 'f') {
                dialogPortrait = dialogText.charAt(1) - 97;
            } else {
                dialogPortrait = -1;
            }
            if (dialogText.charAt(2) <= '9' && dialogText.charAt(2) >= '0') {
                dialogText.charAt(2);
            }
            // A newline ends the line. Its header is cut off, and the rest of the text is kept for
            // the next call.
            if (dialogText.charAt(i) == '\n') {
                String line = dialogText.substring(3, i);
                dialogText = dialogText.substring(i + 1);
                return line;
            }
            if (i == dialogText.length() - 1) {
                String line = dialogText.substring(3);
                // Empty dialogText after the last line is what advanceDialog takes as the end of
                // the dialog.
                dialogText = "";
                return line;
            }
        }
        return dialogText;
    }

    /**
     * Wraps text into dialogLines once per line of dialog, whenever lineCount is 0. Each later
     * call types one more character and draws the current page of linesPerPage rows.
     */
    public static final void drawDialog(Graphics g, String text, int x, int y, int perPage, int maxWidth, int unusedA,
            int unusedB, int color) {
        linesPerPage = perPage;
        if (lineCount == 0) {
            String rest = text;
            int lastBreak = 1;
            try {
                while (!rest.equals("")) {
                    int end;
                    // A newline is used as the break only when the text before it fits in
                    // maxWidth; otherwise the width search below decides.
                    if ((end = rest.indexOf("\n")) > 0 && measureText(rest.substring(0, end - 1)) >= maxWidth) {
                        end = -1;
                    }
                    if (end == -1) {
                        if (lastBreak > rest.length()) {
                            end = rest.length();
                        } else {
                            end = lastBreak;
                            // Grows from one character until one more would no longer fit or the
                            // text ends, giving the longest prefix within maxWidth.
                            int direction = measureText(rest.substring(0, end)) > maxWidth ? -1 : 1;
                            if (end < rest.length()) {
                                while ((measureText(rest.substring(0, end)) > maxWidth
                                        || measureText(rest.substring(0, end + 1)) <= maxWidth)
                                        && (end += direction) != rest.length()) {
                                }
                            }
                        }
                    }
                    lastBreak = end;
                    lineCount++;
                    dialogLines[lineCount - 1] = rest.substring(0, end);
                    boolean openAngle = false;
                    boolean openBracket = false;
                    // Tracks whether this line ends inside a '<' or '[' colour run. An opener in
                    // the first position does not count.
                    for (int i = 0; i < dialogLines[lineCount - 1].length(); i++) {
                        if (dialogLines[lineCount - 1].charAt(i) == '<' && i != 0) {
                            openAngle = true;
                        }
                        if (dialogLines[lineCount - 1].charAt(i) == '>' && openAngle) {
                            openAngle = false;
                        }
                        if (dialogLines[lineCount - 1].charAt(i) == '[' && i != 0) {
                            openBracket = true;
                        }
                        if (dialogLines[lineCount - 1].charAt(i) == ']' && openBracket) {
                            openBracket = false;
                        }
                    }
                    if (end == rest.length()) {
                        rest = "";
                    } else {
                        rest = rest.substring(end);
                        lastBreak = 1;
                        // carry an unclosed colour tag over to the next line
                        if (openAngle) {
                            rest = "<" + rest;
                        }
                        if (openBracket) {
                            rest = "[" + rest;
                        }
                        // A newline left at the start of the next line is dropped.
                        if (rest.substring(0, 1).equals("\n")) {
                            rest = rest.substring(1);
                        }
                    }
                }
            } catch (Exception e) {
                System.out.println(" getSubsection er : " + e + " subLength :" + lineCount);
            }
        }
        // At the end of a line, typing moves to the next line of the same page, or marks the page
        // end. It never runs past the last line.
        if (charIndex >= dialogLines[lineIndex].length()) {
            if (lineIndex < linesPerPage - 1 + pageIndex * linesPerPage) {
                lineIndex++;
                charIndex = 0;
            } else {
                pageEnd = true;
            }
            if (lineIndex >= lineCount) {
                lineIndex = lineCount - 1;
                charIndex = dialogLines[lineIndex].length();
                pageEnd = true;
            }
        } else {
            charIndex++;
        }
        g.setClip(0, 0, 320, 240);
        String typed = dialogLines[lineIndex].substring(0, charIndex);
        // Earlier rows of the current page are drawn in full; the current row shows only the typed
        // part.
        int row = lineIndex % linesPerPage;
        for (int i = 0; i < row; i++) {
            drawDialogText(g, dialogLines[i + pageIndex * linesPerPage], x, y + i * Region.font.getHeight(), color,
                    16711680, false);
        }
        int lineY = y + row * Region.font.getHeight();
        drawDialogText(g, typed, x, lineY, color, 16711680, true);
        char next;
        // Previews the next character in grey where typing stopped. cursorX is the position
        // drawDialogText reached.
        if (charIndex != 0 && charIndex != dialogLines[lineIndex].length()
                && (next = dialogLines[lineIndex].charAt(charIndex)) != '}') {
            int nextX = cursorX;
            g.setColor(8421504);
            g.drawChar(next, nextX, lineY + 1, Graphics.TOP | Graphics.LEFT);
        }
    }

    // '<' red, '{' yellow, '[' blue; '>', '}' and ']' restore the base colour
    private static void drawDialogText(Graphics g, String text, int x, int y, int color, int unused, boolean typing) {
        g.setColor(color);
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '<') {
                // A red base colour keeps tags from changing the colour.
                if (color == 16711680) {
                    g.setColor(color);
                } else {
                    g.setColor(16711680);
                }
            } else if (text.charAt(i) == '{') {
                if (color == 16711680) {
                    g.setColor(color);
                } else {
                    g.setColor(16580352);
                }
            } else {
                char ch;
                if ((ch = text.charAt(i)) == '[') {
                    if (color == 16711680) {
                        g.setColor(color);
                    } else {
                        g.setColor(255);
                    }
                } else if (text.charAt(i) == ']') {
                    g.setColor(color);
                } else if (text.charAt(i) == '>') {
                    g.setColor(color);
                } else if (text.charAt(i) == '}') {
                    g.setColor(color);
                } else {
                    // The newest typed character is drawn one pixel higher while the line is still
                    // typing.
                    if (typing) {
                        if (charIndex - 1 == i && charIndex != dialogLines[lineIndex].length()) {
                            g.drawChar(ch, x, y - 1, Graphics.TOP | Graphics.LEFT);
                        } else {
                            g.drawChar(ch, x, y, Graphics.TOP | Graphics.LEFT);
                        }
                    } else {
                        g.drawChar(ch, x, y, Graphics.TOP | Graphics.LEFT);
                    }
                    // Advances by the real character width and records the end for the preview.
                    cursorX = x += Region.font.charWidth(ch);
                }
            }
        }
    }

    /**
     * Width in pixels of text as drawDialogText paints it. The six colour-tag characters are
     * skipped here exactly as drawDialogText skips them, so the two lists must stay the same or
     * lines wrap at the wrong place.
     */
    private static int measureText(String text) {
        int width = 0;
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] != '{' && chars[i] != '}' && chars[i] != '<' && chars[i] != '>' && chars[i] != '['
                    && chars[i] != ']') {
                width += Region.font.charWidth(chars[i]);
            }
        }
        return width;
    }

    /**
     * Clears the typing state so the next drawDialog wraps anew. The nearby monster turns back to
     * its initial direction.
     */
    static void resetDialog() {
        lineTyping = 0;
        pageIndex = 0;
        lineIndex = 0;
        charIndex = 0;
        pageEnd = false;
        lineCount = 0;
        dialogLines = null;
        dialogLines = null;
        dialogLines = new String[20];
        if (Sound.nearbyIndex != -1) {
            sceneMonsters[Sound.nearbyIndex].faceDir = sceneMonsters[Sound.nearbyIndex].initialDir;
        }
    }

    private static int[] createFadeBuffer(int width, int height, int alpha, int unused) {
        // Always 320 * 240 = 76800 black pixels carrying the given alpha.
        int[] pixels = new int[76800];
        for (int i = 0; i < 76800; i++) {
            pixels[i] = alpha << 24;
        }
        return pixels;
    }

    /**
     * The fight does not start here. drawGameWorld switches to state 5 once bossEffect finishes,
     * and world input is blocked in the meantime.
     */
    static void enterBattle(int count, int stage, boolean unused) {
        resetDialog();
        dialogActive = false;
        enemyCount = count;
        stageId = stage;
        SpriteAnim.launch(bossEffect, 6, playerActors[0].x, playerActors[0].y);
    }

    static void handleTriggers() {
        if (Transition.transitionTimer == -1) {
            return;
        }
        // Acts when the transition reaches an odd state and reports finished. A pending portal
        // wins over a world-map destination.
        if (Transition.transitionTimer % 2 == 1 && Transition.activatePending) {
            if (Sound.portalIndex != -1) {
                if (spriteListPortal().getFlagIndex() >= 0) {
                    byte flag = Portal.flags[spriteListPortal().getFlagIndex()];
                }
                changeMap(spriteListPortal().getTargetScene(), spriteListPortal().getTargetX(),
                        spriteListPortal().getTargetY(), spriteListPortal().getTargetDir());
                Sound.portalIndex = -1;
                return;
            }
            if (WorldMap.getDestination() != null) {
                changeMap(WorldMap.getDestination()[0], WorldMap.getDestination()[1], WorldMap.getDestination()[2],
                        WorldMap.getDestination()[3]);
            }
        }
    }

    private static Portal spriteListPortal() {
        return sceneTraps[Sound.portalIndex];
    }

    /**
     * Moves the party leader to (x, y). Within the same scene only the camera and facing change.
     * Scene -1 opens the world map with x as the selected entry.
     */
    static void changeMap(int scene, int x, int y, int dir) {
        Strings.clear();
        playerActors[0].x = x;
        playerActors[0].y = y;
        if (Geometry.sceneId != scene) {
            Geometry.sceneId = scene;
            if (scene == -1) {
                WorldMap.open();
                WorldMap.select(x);
                setSceneMode(15);
                Transition.start(0);
            } else {
                playerActors[0].dir = dir;
                playerActors[0].faceDir = dir;
                // From the world, changeState(4) goes through the loading screen before the new
                // scene shows.
                changeState(4);
                setSceneMode(0);
                Transition.reset();
            }
        } else {
            playerActors[0].dir = dir;
            playerActors[0].faceDir = dir;
            playerActors[0].setAction((byte) 1);
            Geometry.cameraX = x - 160;
            Geometry.cameraY = y - 120;
            Geometry.clampCamera();
            Transition.start(0);
        }
        Sound.stopMoving();
    }

    static void setMapInfo(int dialog, int mode) {
        startDialog(dialog);
        setSceneMode(mode);
    }

    /**
     * Entity.canvas is set first so other classes can reach this canvas. The device key table from
     * /res/device fills KeyMap.codes for mapKeyCode.
     */
    public GameCanvas() {
        Entity.canvas = this;
        setFullScreenMode(true);
        changeState(0);
        GameState.init();
        gameThread.start();
        initGameObjects();
        try {
            DataInputStream stream;
            KeyMap.codes = DataReader.readTable(
                    stream = new DataInputStream("".getClass().getResourceAsStream("/res/device")), (byte) 1,
                    (byte) 1);
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        System.gc();
    }

    /**
     * Chance value from fixed cases on enemyCount, Sprite.currentIndex, side and kind. One enemy
     * gives 20 only for the listed kinds at index 2. Two enemies give 20, 0, 20 on side 0 and 3,
     * 0, 5 otherwise. Three enemies give 15 or 20 at some indices unless kind is 15.
     */
    static int getHitChance(int kind, int side) {
        int chance = 0;
        if (enemyCount == 1) {
            if (Sprite.currentIndex == 2) {
                switch (kind) {
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                    case 16:
                    case 18:
                    case 19:
                    case 25:
                    case 26:
                    case 28:
                        chance = 20;
                        break;
                    default:
                        break;
                }
            }
        } else if (enemyCount == 2) {
            if (side == 0) {
                if (Sprite.currentIndex == 0) {
                    chance = 20;
                } else if (Sprite.currentIndex == 1) {
                    chance = 0;
                } else {
                    chance = 20;
                }
            } else if (Sprite.currentIndex == 0) {
                chance = 3;
            } else if (Sprite.currentIndex == 1) {
                chance = 0;
            } else {
                chance = 5;
            }
        } else if (side == 0) {
            if (Sprite.currentIndex == 2 && kind != 15) {
                chance = 15;
            }
        } else if (side == 1) {
            if (Sprite.currentIndex == 0) {
                if (kind != 15) {
                    chance = 20;
                }
            } else if (Sprite.currentIndex == 2 && kind != 15) {
                chance = 20;
            }
        }
        return chance;
    }

    /**
     * Result panel: rewards (fightResult 0), levels gained (1) or skills learned (2), one row per
     * hero, revealed over time.
     */
    private void drawFightWin(Graphics g) {
        try {
            handleInputPainting(g);
            g.setClip(0, 0, 320, 240);
            int top = 240 - ImageCache.get(13156).getHeight() >> 1;
            int row1 = top + 32;
            int row2 = row1 + 36;
            int row3 = row2 + 36;
            g.drawImage(ImageCache.get(13156), 160, top, Graphics.TOP | Graphics.HCENTER);
            g.setColor(16701813);
            g.drawString("\u6218\u6597\u80dc\u5229", 160, 6, Graphics.TOP | Graphics.HCENTER);
            g.setColor(29102);
            if (fightResult == 0) {
                if (resultTick > 6) {
                    g.drawString("\u7ecf\u9a8c+" + GameState.expGain, 160, row1, Graphics.BOTTOM | Graphics.HCENTER);
                }
                if (resultTick > 12) {
                    g.drawString("\u91d1\u5e01+" + GameState.goldGain, 160, row2, Graphics.BOTTOM | Graphics.HCENTER);
                }
                if (resultTick > 18) {
                    if (GameState.itemGain != -1) {
                        g.drawString(Levels.itemNames[GameState.itemGain], 160, row3, Graphics.BOTTOM | Graphics.HCENTER);
                        return;
                    }
                    g.drawString("\u7269\u54c1\u65e0", 160, row3, Graphics.BOTTOM | Graphics.HCENTER);
                }
                return;
            }
            if (fightResult == 1) {
                if (heroes[0].prevLevel() < heroes[0].level && heroes[0].isActive()) {
                    g.drawString("\u6c88\u60c5\u8f69\u81f3" + heroes[0].level + "\u7ea7", 160, row1, Graphics.BOTTOM | Graphics.HCENTER);
                }
                if (heroes[1].prevLevel() < heroes[1].level && heroes[1].isActive()) {
                    g.drawString("\u5f20\u5a49\u5347\u81f3" + heroes[1].level + "\u7ea7", 160, row2, Graphics.BOTTOM | Graphics.HCENTER);
                }
                if (heroes[2].prevLevel() < heroes[2].level && heroes[2].isActive()) {
                    g.drawString("\u97e9\u6b46\u513f\u5347\u81f3" + heroes[2].level + "\u7ea7", 160, row3, Graphics.BOTTOM | Graphics.HCENTER);
                }
                return;
            }
            if (fightResult != 2) {
                return;
            }
            if (heroes[0].learnedSkill && heroes[0].isActive()) {
                // The newest skill is skillCount - 1 in the hero's block of six names: +0, +6 or
                // +12.
                g.drawString("\u60c5\u8f69\u5b66\u4f1a" + Levels.skillNames[heroes[0].skillCount - 1], 160, row1, Graphics.BOTTOM | Graphics.HCENTER);
            }
            if (heroes[1].learnedSkill && heroes[1].isActive()) {
                g.drawString("\u5a49\u513f\u5b66\u4f1a" + Levels.skillNames[6 + (heroes[1].skillCount - 1)], 160, row2,
                        Graphics.BOTTOM | Graphics.HCENTER);
            }
            if (!heroes[2].learnedSkill || !heroes[2].isActive()) {
                return;
            }
            g.drawString("\u6b46\u513f\u5b66\u4f1a" + Levels.skillNames[12 + (heroes[2].skillCount - 1)], 160, row3, Graphics.BOTTOM | Graphics.HCENTER);
        } catch (Exception e) {
            System.out.println(" drawFightWin er : " + e);
            e.printStackTrace();
        }
    }

    private static void updateHeroesAndEnemies() {
        for (int i = 0; i < heroes.length; i++) {
            if (heroes[i].isActive()) {
                heroes[i].tick();
            }
        }
        for (int i = 0; i < enemyCount; i++) {
            if (enemies[i].isActive()) {
                enemies[i].fightTick(i);
            }
        }
    }

    /**
     * Clears the win flags and starts transition 88 from offset 0.
     */
    static void endFight() {
        winPending = false;
        fightEnded = false;
        Transition.offset = 0;
        tickCounter = 0;
        Transition.transitionType = 88;
    }

    /**
     * Fight background, actors and the three 120-pixel status columns. flashPhase flips on every
     * call, so full rage bars blink.
     */
    private void drawFightBackground(Graphics g) {
        try {
            g.setColor(0);
            g.fillRect(0, 0, 320, 240);
            g.drawImage(ImageCache.get(GameState.backgroundIds[0]), 0, 31, Graphics.TOP | Graphics.LEFT);
            handleInputPainting(g);
            flashPhase = flashPhase > 0 ? 0 : 1;
            try {
                g.setClip(0, 0, 320, 240);
                g.drawImage(ImageCache.get(13148), 0, 240 - ImageCache.get(13148).getHeight(), Graphics.TOP | Graphics.LEFT);
                for (int i = 0; i < heroes.length; i++) {
                    if (heroes[i].isActive()) {
                        g.setClip(0, 0, 320, 240);
                        // The bars are 47 pixels wide and the black part covers what is missing.
                        // 30 of 60 HP gives 47 * 30 / 60 = 23, so a gap of 24 from x 55 in the
                        // first column. maxHp, maxMp and maxRage must not be 0.
                        int hpGap = 47 - 47 * heroes[i].hp / heroes[i].maxHp;
                        int mpGap = 47 - 47 * heroes[i].mp / heroes[i].maxMp;
                        int rageGap = 47 - 47 * heroes[i].rage / heroes[i].maxRage;
                        g.setColor(0);
                        g.fillRect(32 + i * 120 + 47 - hpGap, 210, hpGap, 7);
                        g.fillRect(32 + i * 120 + 47 - mpGap, 220, mpGap, 7);
                        if (heroes[i].rage != heroes[i].maxRage) {
                            g.fillRect(32 + i * 120 + 47 - rageGap, 230, rageGap, 7);
                        } else {
                            g.setColor(flashPhase == 0 ? 100135 : 16777215);
                            // rageGap is 0 when rage is full, so the whole bar flashes.
                            g.fillRect(32 + i * 120 - rageGap, 230, 47, 7);
                        }
                        g.setClip(0, 0, 320, 240);
                        Image digits = ImageCache.get(13168);
                        // Current values are right-aligned at x 53 with 4 pixels per digit: 120
                        // starts at 41. Maximums start at x 60.
                        GameState.drawNumber(g, heroes[i].hp, 53 - (String.valueOf(heroes[i].hp).length() << 2) + i * 120,
                                211, 4, 5, digits);
                        GameState.drawNumber(g, heroes[i].maxHp, 60 + i * 120, 211, 4, 5, digits);
                        GameState.drawNumber(g, heroes[i].mp, 53 - (String.valueOf(heroes[i].mp).length() << 2) + i * 120,
                                221, 4, 5, digits);
                        GameState.drawNumber(g, heroes[i].maxMp, 60 + i * 120, 221, 4, 5, digits);
                        GameState.drawNumber(g, heroes[i].rage,
                                53 - (String.valueOf(heroes[i].rage).length() << 2) + i * 120, 231, 4, 5, digits);
                        GameState.drawNumber(g, heroes[i].maxRage, 60 + i * 120, 231, 4, 5, digits);
                        g.setClip(0, 0, 320, 240);
                        for (int j = 0; j < 3; j++) {
                            g.drawImage(ImageCache.get(13158), i * 120 + 54, 211 + j * 10, Graphics.TOP | Graphics.LEFT);
                        }
                    } else {
                        g.setColor(21885);
                        g.fillRect(i * 120 + 2, 209, 118, 33);
                    }
                }
                if (fightPhase == 1) {
                    if (!autoMode) {
                        GameState.drawText(g, "0\u952e\u5f00\u542f\u81ea\u52a8\u653b\u51fb", 160,
                                240 - ImageCache.get(13148).getHeight() - 20, 65280, 17);
                        return;
                    }
                    GameState.drawText(g, "0\u952e\u5f00\u542f\u624b\u52a8\u653b\u51fb", 160,
                            240 - ImageCache.get(13148).getHeight() - 20, 65280, 17);
                }
            } catch (Exception e) {
                System.out.println(" drawPkStatusBar e: " + e);
                e.printStackTrace();
            }
        } catch (Exception e) {
            System.out.println(" drawFightBackGround er : " + e);
            e.printStackTrace();
        }
    }

    private static void drawAttackBar(Graphics g) {
        try {
            g.setClip(0, 0, 320, 240);
            g.drawImage(ImageCache.get(13149), 0, 0, Graphics.TOP | Graphics.LEFT);
            if (fightPhase != 6) {
                for (int i = 0; i < enemyCount; i++) {
                    if (enemies[i].isActive()) {
                        // Icons run from x 317 at gauge 0 to x 3 at gauge 314. All enemies share
                        // icon 3.
                        Sprite.drawIcon(g, 314 - enemies[i].gauge + 3, 6, 3, ImageCache.get(13150));
                    }
                }
                for (int i = 0; i < heroes.length; i++) {
                    if (heroes[i].isActive() && !heroes[i].isDead()) {
                        Sprite.drawIcon(g, 314 - heroes[i].gauge + 3, 6, heroes[i].iconId, ImageCache.get(13150));
                    }
                }
            }
        } catch (Exception e) {
            System.out.println(" drawAttackBar er:" + e);
            e.printStackTrace();
        }
    }

    /**
     * Command menu centred above the status bar, cut into six cells for the cursor, with an arrow
     * beside the current hero.
     */
    private void drawBattle(Graphics g) {
        drawFightBackground(g);
        drawAttackBar(g);
        Image menu = ImageCache.get(13151);
        Image statusBar = ImageCache.get(13148);
        Image arrow = ImageCache.get(13157);
        Image icons = ImageCache.get(13152);
        g.setClip(0, 0, 320, 240);
        int menuX = 320 - menu.getWidth() >> 1;
        g.drawImage(menu, menuX, 240 - menu.getHeight() - statusBar.getHeight(), Graphics.TOP | Graphics.LEFT);
        int bobX = 0;
        int bobY = 0;
        GameState.frameCount++;
        // The cursor and arrow bob one pixel for half of every 10-frame cycle.
        if (GameState.cycle(10) < 5) {
            bobY = 1;
            bobX = 1;
        }
        GameState.drawFrame(g, menuX + GameState.cursor * (menu.getWidth() / 6),
                240 - menu.getHeight() - statusBar.getHeight() - bobY, icons.getWidth() / 6, icons.getHeight(),
                GameState.cursor, icons);
        GameState.drawFrame(g, heroes[Scene.current].x + (heroes[Scene.current].width >> 1) + arrow.getWidth() + bobX,
                heroes[Scene.current].y - (heroes[Scene.current].height >> 1) - 5, arrow.getWidth(), arrow.getHeight(), 0,
                arrow);
        if (fightPhase == 10) {
            g.setClip(0, 0, 320, 240);
            g.drawImage(ImageCache.get(8094), 160, 120, Graphics.VCENTER | Graphics.HCENTER);
            g.setColor(16711680);
            g.drawString("\u6012\u6c14\u4e0d\u8db3", 160, 60 + (240 - ImageCache.get(8091).getHeight() >> 1), Graphics.TOP | Graphics.HCENTER);
        }
    }

    private void drawSkillBase(Graphics g) {
        drawFightBackground(g);
        drawAttackBar(g);
    }

    private void drawSkillMenu(Graphics g) {
        drawBattle(g);
        Image panel = ImageCache.get(8091);
        g.setClip(0, 0, 320, 240);
        // The origin moves to the panel's top-left, centred and 12 pixels above the middle.
        // Coordinates below are relative to the panel.
        g.translate(320 - panel.getWidth() >> 1, (240 - panel.getHeight() >> 1) - 12);
        if (fightPhase == 11) {
            g.setClip(0, 0, 320, 240);
            g.drawImage(ImageCache.get(8094), panel.getWidth() >> 1, panel.getHeight() >> 1, Graphics.VCENTER | Graphics.HCENTER);
            g.setColor(16711680);
            g.drawString("\u6cd5\u529b\u4e0d\u8db3", panel.getWidth() >> 1, 60, Graphics.TOP | Graphics.HCENTER);
            return;
        }
        g.drawImage(panel, 0, 0, Graphics.TOP | Graphics.LEFT);
        Image tabLeft = ImageCache.get(13154);
        // The skill list shows the lower halves of both tab images, where drawGoods shows the
        // upper halves.
        GameState.drawClip(g, 0, tabLeft.getHeight() >> 1, tabLeft.getWidth(), tabLeft.getHeight() >> 1, 44, 5,
                tabLeft);
        Image tabRight = ImageCache.get(13155);
        GameState.drawClip(g, 0, tabRight.getHeight() >> 1, tabRight.getWidth(), tabRight.getHeight() >> 1, 131, 6,
                tabRight);
        Image highlight = ImageCache.get(13160);
        Image digits = ImageCache.get(13162);
        switch (Scene.current) {
            case 0:
                g.setClip(0, 0, 320, 240);
                g.drawImage(highlight, 0, 23 + selectedRow * 23, Graphics.TOP | Graphics.LEFT);
                for (int i = 0; i < 3; i++) {
                    if (i != selectedRow) {
                        g.setColor(1588824);
                    } else {
                        g.setColor(4595195);
                    }
                    g.setClip(0, 0, 320, 240);
                    // Shows three rows starting at selectedSkill - selectedRow. selectedSkill 4 on
                    // row 2 lists skills 2, 3 and 4; hero 1 adds 6 and hero 2 adds 12.
                    g.drawString(Levels.skillNames[i + (selectedSkill - selectedRow)], 54, 27 + i * 23, Graphics.TOP | Graphics.HCENTER);
                    GameState.drawNumber(g, skillCosts[i + (selectedSkill - selectedRow)], 134, 31 + i * 23, 6, 7,
                            digits);
                    g.setClip(0, 0, 320, 240);
                }
                drawSkillCursor(g, selectedSkill, attackRange);
                break;
            case 1:
                g.setClip(0, 0, 320, 240);
                g.drawImage(highlight, 0, 23 + selectedRow * 23, Graphics.TOP | Graphics.LEFT);
                for (int i = 6; i < 9; i++) {
                    if (i - 6 != selectedRow) {
                        g.setColor(1588824);
                    } else {
                        g.setColor(4595195);
                    }
                    g.setClip(0, 0, 320, 240);
                    g.drawString(Levels.skillNames[i + (selectedSkill - selectedRow)], 54, 27 + (i - 6) * 23, Graphics.TOP | Graphics.HCENTER);
                    GameState.drawNumber(g, skillCosts[i + (selectedSkill - selectedRow)], 134, 31 + (i - 6) * 23, 6, 7,
                            digits);
                    g.setClip(0, 0, 320, 240);
                }
                drawSkillCursor(g, selectedSkill, attackRange);
                break;
            case 2:
                g.setClip(0, 0, 320, 240);
                g.drawImage(highlight, 0, 23 + selectedRow * 23, Graphics.TOP | Graphics.LEFT);
                for (int i = 12; i < 15; i++) {
                    if (i - 12 != selectedRow) {
                        g.setColor(1588824);
                    } else {
                        g.setColor(4595195);
                    }
                    g.setClip(0, 0, 320, 240);
                    g.drawString(Levels.skillNames[i + (selectedSkill - selectedRow)], 54, 27 + (i - 12) * 23, Graphics.TOP | Graphics.HCENTER);
                    GameState.drawNumber(g, skillCosts[i + (selectedSkill - selectedRow)], 134, 31 + (i - 12) * 23, 6,
                            7, digits);
                    g.setClip(0, 0, 320, 240);
                }
                drawSkillCursor(g, selectedSkill, attackRange);
                break;
            default:
                break;
        }
        String[] lines = GameState.wrapText(Levels.skillDescs[selectedSkill + Scene.current * 6], Region.font, 154,
                '&');
        for (int i = 0; i < lines.length; i++) {
            GameState.drawText(g, lines[i], 5, 96 + i * 19, 16777215, 20);
        }
    }

    private static void drawSkillCursor(Graphics g, int index, int total) {
        g.setColor(16770180);
        int step = 0;
        int remainder = 0;
        if (attackRange != 0) {
            // A 64-pixel scroll track. With 5 entries each step is 12 with 4 left over; index 4
            // sits at 25 + 48 + 4 = 77 and ends at 89, the bottom of the track.
            step = 64 / total;
            remainder = 64 % total;
        }
        if (index == 0) {
            g.fillRect(159, 25 + step * index, 3, step);
            return;
        }
        g.fillRect(159, 25 + step * index + remainder, 3, step);
    }

    private void drawSelectEnemy(Graphics g) {
        int step = 0;
        try {
            drawFightBackground(g);
            step = 1;
            drawAttackBar(g);
            step = 2;
            Enemy target = enemies[GameState.targetIndex];
            step = 3;
            GameState.drawArrow(g, target.x - target.width - 15, target.y - (target.height >> 1) - 5, 3);
            step = 4;
            GameState.drawBar(g, target.x - 20, target.y - target.height - 10, 40, 4, 0, 16711680, target.hp,
                    target.maxHp);
        } catch (Exception e) {
            System.out.println(" drawSelectEnemy  er : " + e + " bug : " + step);
            e.printStackTrace();
        }
    }

    /**
     * Arrow beside the ally chosen through selectedSlot.
     */
    private void drawTargetBar(Graphics g) {
        drawFightBackground(g);
        drawAttackBar(g);
        Scene hero = heroes[activeSlots[GameState.selectedHero]];
        GameState.drawArrow(g, hero.x + hero.width + 8, hero.y - hero.height + 20, 6);
    }

    /**
     * Item list in the same panel as the skill list, windowed the same way, with the amount at the
     * right.
     */
    private void drawGoods(Graphics g) {
        try {
            drawBattle(g);
            g.setClip(0, 0, 320, 240);
            Image panel = ImageCache.get(8091);
            g.translate(320 - panel.getWidth() >> 1, (240 - panel.getHeight() >> 1) - 12);
            g.drawImage(panel, 0, 0, Graphics.TOP | Graphics.LEFT);
            Image tabLeft = ImageCache.get(13154);
            GameState.drawClip(g, 0, 0, tabLeft.getWidth(), tabLeft.getHeight() >> 1, 44, 5, tabLeft);
            Image tabRight = ImageCache.get(13155);
            GameState.drawClip(g, 0, 0, tabRight.getWidth(), tabRight.getHeight() >> 1, 131, 6, tabRight);
            if (shopCount > 0) {
                g.setClip(0, 0, 320, 240);
                g.drawImage(ImageCache.get(13160), 0, 23 + selectedRow * 23, Graphics.TOP | Graphics.LEFT);
                for (int i = 0; i < 3 && i + (selectedSkill - selectedRow) < shopCount; i++) {
                    if (i != selectedRow) {
                        g.setColor(1588824);
                    } else {
                        g.setColor(4595195);
                    }
                    g.setClip(0, 0, 320, 240);
                    g.drawString(Levels.itemNames[Sound.inventory[shopSlots[i + (selectedSkill - selectedRow)]][0]], 52,
                            27 + i * 23, Graphics.TOP | Graphics.HCENTER);
                    GameState.drawNumber(g, Sound.inventory[shopSlots[i + (selectedSkill - selectedRow)]][4], 134,
                            31 + i * 23, 6, 7, ImageCache.get(13162));
                    g.setClip(0, 0, 320, 240);
                }
                drawSkillCursor(g, selectedSkill, shopCount);
                String[] lines = GameState.wrapText(Levels.itemNames[Sound.inventory[shopSlots[selectedSkill]][3]],
                        Region.font, 154, '&');
                for (int i = 0; i < lines.length; i++) {
                    GameState.drawText(g, lines[i], 5, 95 + i * 20, 16777215, 20);
                }
            }
        } catch (Exception e) {
            System.out.println(" drawFightGoods er : " + e);
        }
    }

    static void refreshGoods() {
        for (int i = 0; i < shopSlots.length; i++) {
            shopSlots[i] = -1;
        }
        shopCount = 0;
        if (Sound.inventory != null) {
            for (int i = 0; i < shopSlots.length; i++) {
                shopSlots[i] = -1;
            }
            shopCount = 0;
            // shopSlots lists usable inventory indices in inventory order; -1 fills the rest.
            for (int i = 0; i < Sound.inventory.length; i++) {
                if (Sound.inventory[i][0] != -1) {
                    int slot = -1;
                    for (int j = 0; j < shopSlots.length; j++) {
                        if (shopSlots[j] == -1) {
                            slot = j;
                            break;
                        }
                    }
                    // kind 9 items are not usable in a fight
                    if (Sound.inventory[i][1] != 9) {
                        if (slot != -1) {
                            shopSlots[slot] = i;
                        }
                        shopCount++;
                    }
                }
            }
            return;
        }
        System.out.println(" shop null or goods null");
    }

    /**
     * Draws the fight actors by depth. Despite the name it handles no input.
     */
    private void handleInputPainting(Graphics g) {
        int count = 0;
        for (int i = 0; i < heroes.length; i++) {
            if (heroes[i].isActive()) {
                if (heroes[i].state != 2) {
                    // The 1000 bias draws every hero except those in state 2 before all enemies;
                    // heroes in state 2 come after them.
                    setDrawOrder(count, 1, i, heroes[i].y - 1000);
                } else {
                    setDrawOrder(count, 1, i, heroes[i].y + 1000);
                }
                count++;
            }
        }
        for (int i = 0; i < enemyCount; i++) {
            if (enemies[i].isActive()) {
                setDrawOrder(count, 2, i, enemies[i].y);
                count++;
            }
        }
        sortDrawOrder(count);
        Image statusIcons = ImageCache.get(13167);
        for (int i = 0; i < drawListCount; i++) {
            switch (drawOrder[i][0]) {
                case 1:
                    g.setClip(0, 0, 320, 240);
                    heroes[drawOrder[i][1]].drawActor(g);
                    if (heroes[drawOrder[i][1]].statusBuff) {
                        // Status icons are 12-pixel cells in one sheet: 0 slow, 12 seal, 24
                        // poison, 36 the hero's buff.
                        GameState.drawClip(g, 36, 0, 12, 12, heroes[drawOrder[i][1]].x - 6,
                                heroes[drawOrder[i][1]].y - heroes[drawOrder[i][1]].height - 6, statusIcons);
                    }
                    break;
                case 2:
                    g.setClip(0, 0, 320, 240);
                    enemies[drawOrder[i][1]].drawActor(g);
                    if (enemies[drawOrder[i][1]].statusSlow) {
                        GameState.drawClip(g, 0, 0, 12, 12, enemies[drawOrder[i][1]].x - 18,
                                enemies[drawOrder[i][1]].y - enemies[drawOrder[i][1]].height - 6, statusIcons);
                    }
                    if (enemies[drawOrder[i][1]].statusSeal) {
                        GameState.drawClip(g, 12, 0, 12, 12, enemies[drawOrder[i][1]].x - 6,
                                enemies[drawOrder[i][1]].y - enemies[drawOrder[i][1]].height - 6, statusIcons);
                    }
                    if (enemies[drawOrder[i][1]].statusPoison) {
                        GameState.drawClip(g, 24, 0, 12, 12, enemies[drawOrder[i][1]].x + 6,
                                enemies[drawOrder[i][1]].y - enemies[drawOrder[i][1]].height - 6, statusIcons);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
