package suite;

import org.junit.BeforeClass;

/** Starts the shooter and brings it to its main menu the way a player does. */
public abstract class ShooterSupport {
    protected static Emulator emu;
    protected static final String GM = "com.evrarex.GameManager", GS2 = "com.evrarex.PlayScreen";

    @BeforeClass
    public static void startToMenu() throws Exception {
        reachMenu("com.evrarex.MainMIDlet", "ContinueMenuScreen", "screenState");
    }

    /** Starts an edition and walks logo, music notice and intro to its main menu, out of its sub-menu. */
    protected static void reachMenu(String midlet, String menu, String stateField) throws Exception {
        emu = Emulator.start(240, 320, midlet);
        waitScene("MusicNoticeScreen", 10000);
        emu.press(Emulator.LEFT_SOFT);
        Emulator.waitUntil(20000, () -> {
            emu.press(Emulator.FIRE, 60);
            return menu.equals(scene());
        });
        Thread.sleep(200);
        if ((Integer) emu.get(emu.get(GM, "currentScene"), stateField) == 2) {
            emu.press(Emulator.LEFT_SOFT);
        }
    }

    protected static String scene() throws Exception {
        Object s = emu.get(GM, "currentScene");
        return s == null ? null : s.getClass().getSimpleName();
    }

    protected static void waitScene(String name, long ms) throws Exception {
        Emulator.waitUntil(ms, () -> name.equals(scene()));
        emu.frame();
    }

    protected static int gameState() throws Exception {
        return (Integer) emu.get(GS2, "state");
    }

    protected static void waitState(int state) throws Exception {
        Emulator.waitUntil(15000, () -> gameState() == state);
    }

    /** Play (state 1) with no loading dialog left. */
    protected static void waitPlay() throws Exception {
        Emulator.waitUntil(20000, () -> gameState() == 1 && !(Boolean) emu.get(GM, "dialogShown"));
    }

    protected static Object hero() throws Exception {
        return emu.get(GS2, "player");
    }

    /** From the main menu: start, new game, skip the story picture, wait for play. */
    protected static void newGame() throws Exception {
        emu.press(Emulator.FIRE);
        emu.press(Emulator.FIRE);
        waitScene("IntroScreen", 5000);
        emu.press(Emulator.RIGHT_SOFT);
        waitScene("PlayScreen", 20000);
        waitPlay();
    }
}
