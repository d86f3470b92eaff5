/*
 * Runs a state machine of full-screen views. Callers set an integer target state, and update
 * lazily creates that state's screen and makes it pending. The active screen swaps to the pending
 * one at once, or, while a dialog is showing, only once the dialog reports it has finished. render
 * paints the active screen with the dialog on top. All state is static, so the constructor must
 * run before update or the static helpers are used.
 */
package com.evrarex.action;

import app.screen.Screen;

import javax.microedition.lcdui.Graphics;

public final class ScreenManager {

    public static ResourceLoader imageUtil;
    private static Screen activeScreen;
    private static Screen pendingScreen;
    private static boolean resourceCleanup = false;
    private static boolean dialogVisible = false;
    public static Dialog dialog;
    public static int targetState;
    private static int currentState;
    private static int previousState;
    private static Placeholder startScreen;
    private static LogoScreen logoScreen;
    private static TickScreen musicScreen;
    private static MainMenuScreen mainMenuScreen;
    private static SettingsScreen settingsScreen;
    private static HelpScreen helpScreen;
    private static AboutScreen aboutScreen;
    public static GameScreen gameScreen;
    private static ExitScreen exitScreen;
    private static IntroScreen introScreen;
    private static GameLinkScreen gameLinkScreen;
    private static LoadingScreen loadingScreen;

    /**
     * Starts in state 0 with the logo screen both active and pending, so the first update has no
     * switch to make.
     */
    public ScreenManager() {
        imageUtil = new ResourceLoader();
        targetState = 0;
        currentState = 0;
        startScreen = new Placeholder();
        logoScreen = new LogoScreen();
        activeScreen = logoScreen;
        pendingScreen = logoScreen;
        dialog = new Dialog();
    }

    /**
     * Painted after the screen so the dialog overlays it.
     */
    public final void render(Graphics graphics) {
        if (activeScreen != null) {
            activeScreen.paint(graphics);
        }
        if (dialogVisible) {
            dialog.paint(graphics);
        }
    }

    public final void update() {
        // A changed target is handled once, because currentState catches up at the end of this
        // block. Later frames skip it until setTargetState changes the target again.
        if (currentState != targetState) {
            // State 0 and any value not listed fall to default and leave pendingScreen unchanged,
            // though currentState still advances.
            switch (targetState) {
                case 1:
                    if (musicScreen == null) {
                        musicScreen = new TickScreen();
                    }
                    pendingScreen = musicScreen;
                    break;
                case 2:
                    if (mainMenuScreen == null) {
                        mainMenuScreen = new MainMenuScreen();
                    }
                    pendingScreen = mainMenuScreen;
                    break;
                case 3:
                    if (settingsScreen == null) {
                        settingsScreen = new SettingsScreen();
                    }
                    pendingScreen = settingsScreen;
                    break;
                case 4:
                    if (helpScreen == null) {
                        helpScreen = new HelpScreen();
                    }
                    pendingScreen = helpScreen;
                    break;
                case 8:
                    if (aboutScreen == null) {
                        aboutScreen = new AboutScreen();
                    }
                    pendingScreen = aboutScreen;
                    break;
                case 7:
                    if (gameScreen == null) {
                        gameScreen = new GameScreen();
                    }
                    pendingScreen = gameScreen;
                    break;
                case 10:
                    if (exitScreen == null) {
                        exitScreen = new ExitScreen();
                    }
                    pendingScreen = exitScreen;
                    break;
                case 11:
                    if (introScreen == null) {
                        introScreen = new IntroScreen();
                    }
                    pendingScreen = introScreen;
                    break;
                case 12:
                    if (gameLinkScreen == null) {
                        gameLinkScreen = new GameLinkScreen();
                    }
                    pendingScreen = gameLinkScreen;
                    break;
                case 9:
                    if (loadingScreen == null) {
                        loadingScreen = new LoadingScreen();
                    }
                    pendingScreen = loadingScreen;
                    break;
                default:
                    break;
            }
            // previousState remembers the state being left, so its screen can be released when the
            // swap actually happens.
            previousState = currentState;
            currentState = targetState;
        }
        // A finished dialog completes a swap held back while it was visible, then is hidden and
        // reset for its next use.
        if (dialog.isFinished()) {
            activeScreen = pendingScreen;
            releaseScreen(previousState);
            activeScreen = pendingScreen;
            dialogVisible = false;
            dialog.reset();
        }
        // With no dialog showing, the swap happens in the same frame the target changed.
        if (!dialogVisible && activeScreen != pendingScreen) {
            releaseScreen(previousState);
            activeScreen = pendingScreen;
            System.gc();
        }
        // While a dialog is visible, both the screen and the dialog update each frame, so the
        // screen underneath keeps running.
        if (activeScreen != null) {
            activeScreen.update();
        }
        if (dialogVisible) {
            dialog.update();
        }
    }

    /**
     * Nulling a screen makes the next visit to its state build a new instance in update. With
     * cleanup disabled nothing is dropped, and the existing screens are reused.
     */
    private static void releaseScreen(int state) {
        if (resourceCleanup) {
            switch (state) {
                case 0:
                    System.gc();
                    System.out.println("clean resource in screen of logo_screen");
                    logoScreen = null;
                    break;
                case 1:
                    System.gc();
                    System.out.println("clean resource in screen of is_music_screen");
                    musicScreen = null;
                    break;
                case 2:
                    // Main menu and help call release before their reference is dropped; the logo,
                    // music, settings and about screens are only nulled.
                    mainMenuScreen.release();
                    mainMenuScreen = null;
                    break;
                case 3:
                    System.gc();
                    System.out.println("clean resource in screen of set_screen");
                    settingsScreen = null;
                    break;
                case 4:
                    helpScreen.release();
                    helpScreen = null;
                    break;
                case 8:
                    System.gc();
                    System.out.println("clean resource in screen of about_screen");
                    aboutScreen = null;
                    break;
                // Leaving the intro also reaches the game-screen case below through the
                // fall-through.
                case 11:
                    introScreen.dispose();
                    introScreen = null;
                    // falls through to release the game screen as well
                case 7:
                    // The game screen is kept when it is the screen being switched to, e.g. from
                    // state 11 to 7.
                    if (gameScreen != null && pendingScreen != gameScreen) {
                        gameScreen.release();
                        gameScreen = null;
                    }
                    break;
                // States 9, 10 and 12 have no case here, so their screens persist.
                default:
                    break;
            }
        }
        System.gc();
    }

    public static void setTargetState(int state) {
        targetState = state;
    }

    public static void showDialog() {
        dialogVisible = true;
    }

    public static void enableCleanup() {
        resourceCleanup = true;
    }

    public static void disableCleanup() {
        resourceCleanup = false;
    }

    public static void setDialogType(int type) {
        dialog.setFrameLimit(type);
    }

    /**
     * True while a switch to the game screen is pending but not yet applied, e.g. held back by a
     * visible dialog.
     */
    public static boolean isEnteringGame() {
        return pendingScreen == gameScreen && activeScreen != gameScreen;
    }

    public static boolean isInGame() {
        return pendingScreen == gameScreen && activeScreen == gameScreen;
    }
}
