/*
 * Drives the action game from start to end through one static emulator that all the tests share.
 * The class setup boots the MIDlet and brings the menu to screenState 1. The tests then run in
 * name order, and each one starts from the screen, level and player state that the previous test
 * left. The helpers read the game's static fields through Emulator reflection (the active screen,
 * GameScreen's screenState, the player and the monsters) and poll with waitUntil rather than
 * sleeping for a fixed time. Running one test alone therefore starts it from the wrong place, and
 * renaming a test can move it out of the order it relies on.
 */
package suite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Array;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The action game from its start: menus, play, talk, doors, the win, saves and the way out. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ActionTest {
    /**
     * The class names are plain strings, so Emulator.get and invoke load them through the MIDlet's
     * own class loader and read their static fields.
     */
    private static final String SM = "com.evrarex.action.ScreenManager", GS = "com.evrarex.action.GameScreen";
    private static Emulator emu;

    @BeforeClass
    public static void start() throws Exception {
        emu = Emulator.start(240, 320, "com.evrarex.action.MainMIDlet");
        waitScreen("MainMenuScreen", 15000);
        // No key is pressed until the start dialog is gone. The menu is then painted once before
        // the '1' key brings it to state 1, which test a's menu selection relies on.
        Emulator.waitUntil(10000, () -> !(Boolean) emu.get(SM, "dialogVisible"));
        emu.frame();
        emu.press('1');
        Emulator.waitUntil(3000, () -> (Integer) emu.get(active(), "screenState") == 1);
    }

    private static Object active() throws Exception {
        return emu.get(SM, "activeScreen");
    }

    /**
     * The null check lets the wait keep polling while activeScreen is momentarily null, instead of
     * throwing.
     */
    private static void waitScreen(String name, long ms) throws Exception {
        Emulator.waitUntil(ms, () -> active() != null && active().getClass().getSimpleName().equals(name));
        emu.frame();
    }

    /**
     * This reads GameScreen's static screenState. The tests treat 1 as play. They wait for 7 after
     * talking, 10 after the left soft key, 6 after the right soft key, 3 after the level-17 win
     * and 9 once hp is 0.
     */
    private static int state() throws Exception {
        return (Integer) emu.get(GS, "screenState");
    }

    private static void waitState(int s) throws Exception {
        Emulator.waitUntil(15000, () -> state() == s);
        emu.frame();
    }

    private static Object player() throws Exception {
        return emu.get(GS, "player");
    }

    /**
     * The tests read index 2 as the horizontal place, index 1 as the height on screen (280 when
     * standing, smaller in the air) and index 3 as the depth that an enemy's z is compared with.
     */
    private static int[] position() throws Exception {
        return (int[]) emu.invoke(player(), "getPosition");
    }

    /**
     * Only the first count entries of the monsters' enemies array are copied. Array.get reads them
     * whatever the element type is.
     */
    private static Object[] enemies() throws Exception {
        Object list = emu.get(emu.get(GS, "monsters"), "enemies");
        Object[] out = new Object[(Integer) emu.get(emu.get(GS, "monsters"), "count")];
        for (int i = 0; i < out.length; i++) {
            out[i] = Array.get(list, i);
        }
        return out;
    }

    private static void menu(int entry) throws Exception {
        emu.select(active(), "menuCursor", entry);
    }

    /**
     * Play counts only once GameScreen is active, no dialog is shown and the state is 1, so a key
     * sent earlier could fall on a loading screen.
     */
    private static void play() throws Exception {
        Emulator.waitUntil(20000, () -> "GameScreen".equals(active().getClass().getSimpleName())
                && !(Boolean) emu.get(SM, "dialogVisible") && state() == 1);
    }

    @Test
    public void a_helpAboutAndTheChannelScreenReturnToTheMenu() throws Exception {
        menu(1);
        waitScreen("HelpScreen", 5000);
        emu.press(Emulator.RIGHT_SOFT);
        waitScreen("MainMenuScreen", 5000);
        menu(2);
        waitScreen("AboutScreen", 5000);
        emu.press(Emulator.RIGHT_SOFT);
        waitScreen("MainMenuScreen", 5000);
        menu(3);
        waitScreen("LoadingScreen", 5000);
        emu.press(Emulator.RIGHT_SOFT);
        waitScreen("MainMenuScreen", 5000);
        menu(4);
        waitScreen("ExitScreen", 5000);
        emu.press(Emulator.LEFT_SOFT);
        waitScreen("MainMenuScreen", 5000);
        // From the menu itself the right soft key opens settings, and the left soft key comes
        // back.
        emu.press(Emulator.RIGHT_SOFT);
        waitScreen("SettingsScreen", 5000);
        emu.press(Emulator.LEFT_SOFT);
        waitScreen("MainMenuScreen", 5000);
    }

    @Test
    public void b_newGameShowsTheStoryAndStartsLevelOneWithTheTutorialTalk() throws Exception {
        // Picking entry 0 opens a choice where FIRE takes its first item, a new game. Test h
        // presses DOWN first to take continue.
        menu(0);
        emu.press(Emulator.FIRE);
        waitScreen("IntroScreen", 5000);
        emu.press(Emulator.RIGHT_SOFT);
        play();
        assertEquals(1, emu.get(GS, "level"));
        talk();
    }

    /** Walks to the level-1 NPC, talks with her and reads the talk to its end. */
    private static void talk() throws Exception {
        // An hp of 1000 lets her survive enemy blows during the walk, so the talk is always
        // reached.
        emu.invoke(player(), "setHp", 1000);
        // Holding right for 1.5 s brings her to the NPC. FIRE then opens the talk, which is state
        // 7.
        emu.press(Emulator.RIGHT, 1500);
        emu.press(Emulator.FIRE);
        waitState(7);
        // Each short FIRE moves the talk on. The loop keeps pressing until the state is back to 1.
        Emulator.waitUntil(10000, () -> {
            emu.press(Emulator.FIRE, 60);
            return state() == 1;
        });
    }

    @Test
    public void c_heroineMovesJumpsFightsAndThrowsSkills() throws Exception {
        // the talk's last key may have started a blow: walk once she stands
        Emulator.waitUntil(3000, () -> (Integer) emu.get(player(), "state") <= 1);
        // Only a gain in x is checked. The loop presses right in 200 ms holds until x passes its
        // starting value.
        int x = position()[2];
        Emulator.waitUntil(5000, () -> {
            emu.press(Emulator.RIGHT, 200);
            return position()[2] > x;
        });
        // One short up press is a jump: the height must drop below 270 from the 280 of standing,
        // then come back to exactly 280.
        emu.press(Emulator.UP, 60);
        Emulator.waitUntil(2000, () -> position()[1] < 270);
        Emulator.waitUntil(3000, () -> position()[1] == 280);
        // The second press comes 150, 200, 250 and then 300 ms after the first. A height above 340
        // also ends the wait, so a fall through the floor fails the assert instead of timing out.
        for (int delay = 150; delay <= 300; delay += 50) {
            // Waiting for state 0 makes sure the previous landing has finished before the next
            // jump.
            Emulator.waitUntil(2000, () -> (Integer) emu.get(player(), "state") == 0);
            emu.press(Emulator.UP, 60);
            Thread.sleep(delay);
            emu.press(Emulator.UP, 60);
            Emulator.waitUntil(2000, () -> position()[1] < 250);
            Emulator.waitUntil(3000, () -> position()[1] == 280 || position()[1] > 340);
            assertEquals("a double jump " + delay + " ms apart lands", 280, position()[1]);
        }
        Object enemy = enemies()[0];
        assertEquals(300, emu.get(enemy, "hp"));
        emu.invoke(player(), "setHp", 1000);
        emu.invoke(player(), "setMp", 1000);
        // Each pass puts the enemy 5 beyond her depth so that it stays within reach, strikes once
        // and allows 400 ms for the blow to land, until the enemy is dead.
        Emulator.waitUntil(8000, () -> {
            emu.invoke(enemy, "setZ", position()[3] + 5);
            emu.press(Emulator.FIRE, 60);
            Thread.sleep(400);
            return (Boolean) emu.invoke(enemy, "isDead");
        });
        assertEquals("three blows kill it, three hits", 3, emu.get(emu.get(GS, "comboCounter"), "maxValue"));
        emu.frame();
        Emulator.waitUntil(2000, () -> (Integer) emu.get(player(), "state") == 0);
        // With mp at 1000, the '9' skill must bring mp below 900.
        emu.press('9', 60);
        Emulator.waitUntil(2000, () -> (Integer) emu.invoke(player(), "getMp") < 900);
    }

    @Test
    public void d_anEnemyBlowCostsHpUnlessSheDefends() throws Exception {
        emu.invoke(player(), "setHp", 1000);
        Object enemy = enemies()[1];
        // Enemy 1 is put 10 beyond her depth and at height 280, on her ground, so that its blows
        // reach her.
        emu.invoke(enemy, "setZ", position()[3] + 10);
        emu.invoke(enemy, "setY", 280);
        Emulator.waitUntil(5000, () -> (Integer) emu.invoke(player(), "getHp") < 1000);
        // The key is held on another thread so that hp can be read while down is still held. The
        // join makes sure the key is released before the next test.
        Thread thread = emu.pressInBackground(Emulator.DOWN, 2500);
        Emulator.waitUntil(3000, () -> (Integer) emu.get(player(), "state") == 3);
        int hp = (Integer) emu.invoke(player(), "getHp");
        Thread.sleep(1500);
        assertEquals("defending takes no blow", hp, emu.invoke(player(), "getHp"));
        thread.join();
        // A depth of 700 keeps this enemy from striking during the later tests.
        emu.invoke(enemy, "setZ", 700);
    }

    @Test
    public void e_pauseAndTheInGameMenuWithSave() throws Exception {
        // Left soft pauses (state 10) and FIRE resumes. Right soft opens the in-game menu (state
        // 6), where down then FIRE brings MenuScreen to state 2.
        emu.press(Emulator.LEFT_SOFT);
        waitState(10);
        emu.press(Emulator.FIRE);
        waitState(1);
        emu.press(Emulator.RIGHT_SOFT);
        waitState(6);
        emu.press(Emulator.DOWN);
        emu.press(Emulator.FIRE);
        Emulator.waitUntil(3000, () -> (Integer) emu.get("com.evrarex.action.MenuScreen", "state") == 2);
        emu.frame();
        emu.press(Emulator.RIGHT_SOFT);
        // Two downs and FIRE bring MenuScreen to state 4, after which the save must already be in
        // the record store.
        emu.press(Emulator.DOWN);
        emu.press(Emulator.DOWN);
        emu.press(Emulator.FIRE);
        Emulator.waitUntil(3000, () -> (Integer) emu.get("com.evrarex.action.MenuScreen", "state") == 4);
        emu.frame();
        RecordStore rs = RecordStore.openRecordStore("action_level", false);
        // Record 1 of "action_level" must start with an int equal to the current level, 1.
        assertEquals(1, new java.io.DataInputStream(new java.io.ByteArrayInputStream(rs.getRecord(1))).readInt());
        rs.closeRecordStore();
        emu.press(Emulator.RIGHT_SOFT);
        Emulator.waitUntil(3000, () -> (Integer) emu.get("com.evrarex.action.MenuScreen", "state") == 0);
        emu.press(Emulator.FIRE);
        waitState(1);
    }

    @Test
    public void f_theDoorLeadsToTheNextLevel() throws Exception {
        // The camera and the player's x are set by hand to place her at the door. The 300 ms pause
        // lets the game take up the new position before down is pressed to enter.
        emu.invoke(emu.get(GS, "camera"), "reset", 560, 0);
        emu.set(player(), "x", 735);
        Thread.sleep(300);
        emu.press(Emulator.DOWN, 60);
        Emulator.waitUntil(20000, () -> (Integer) emu.get(GS, "level") == 2 && state() == 1
                && !(Boolean) emu.get(SM, "dialogVisible"));
    }

    @Test
    public void g_afterLevel17TheWinScreenLeadsToTheMenu() throws Exception {
        // Setting the level to 17 and raising levelUp leads to the win state 3, and left soft goes
        // from there to the menu.
        emu.invoke(GS, "setLevel", 17);
        emu.set(GS, "levelUp", true);
        waitState(3);
        emu.press(Emulator.LEFT_SOFT);
        waitScreen("MainMenuScreen", 15000);
    }

    @Test
    public void h_continueStartsTheSavedLevelAndGameOverLeadsToTheMenu() throws Exception {
        Emulator.waitUntil(10000, () -> !(Boolean) emu.get(SM, "dialogVisible"));
        Object m = active();
        // After the win the menu may be back at state 0, in which case '1' brings it to 1 again.
        if ((Integer) emu.get(m, "screenState") == 0) {
            emu.press('1');
        }
        menu(0);
        emu.press(Emulator.DOWN);
        emu.press(Emulator.FIRE);
        waitScreen("IntroScreen", 5000);
        emu.press(Emulator.RIGHT_SOFT);
        play();
        // Level 1 comes from the save made in test e, and shows that the win at level 17 did not
        // raise the saved level.
        assertEquals("the saved level, and no skip after the win", 1, emu.get(GS, "level"));
        talk();
        // With hp set to 0 the game reaches state 9, from which left soft leads to the menu.
        emu.invoke(player(), "setHp", 0);
        emu.invoke(player(), "addMp", 50);
        waitState(9);
        emu.press(Emulator.LEFT_SOFT);
        waitScreen("MainMenuScreen", 15000);
    }

    @Test
    public void i_systemPauseAndTheWayOut() throws Exception {
        // hideNotify is protected in Canvas, so reflection calls it the way the system would on an
        // interruption. Afterwards the canvas's paused flag must be set.
        java.lang.reflect.Method hide = javax.microedition.lcdui.Canvas.class.getDeclaredMethod("hideNotify");
        hide.setAccessible(true);
        hide.invoke(emu.canvas());
        assertTrue((Boolean) emu.get(emu.canvas(), "paused"));
        emu.frame();
        // The '5' key clears paused.
        emu.press('5');
        Emulator.waitUntil(3000, () -> !(Boolean) emu.get(emu.canvas(), "paused"));
        if ((Integer) emu.get(active(), "screenState") == 0) {
            emu.press('1');
        }
        menu(4);
        waitScreen("ExitScreen", 5000);
        // On the exit screen right soft goes on to GameLinkScreen, where left soft ends the
        // MIDlet. destroyed() is true once the MIDlet has no context.
        emu.press(Emulator.RIGHT_SOFT);
        waitScreen("GameLinkScreen", 5000);
        emu.press(Emulator.LEFT_SOFT);
        Emulator.waitUntil(5000, () -> emu.destroyed());
    }
}
