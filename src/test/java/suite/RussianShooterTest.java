/*
 * Runs the Russian entry point through ShooterSupport and checks the app.ru screens in name order;
 * each test starts on the screen the one before it left. current reads the scene manager's
 * currentScene, and pick moves a named cursor field on it to an entry and selects it. waitRu waits
 * for a given app.ru screen and draws it. c saves stage 2 and 77 coins, which d then expects
 * Continue to load.
 */
package suite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Array;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The Russian edition: its own screens on the shooter's scenes and gameplay. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RussianShooterTest extends ShooterSupport {
    @BeforeClass
    public static void startToMenu() throws Exception {
        // Boots the Russian midlet and waits until the save menu is the current scene.
        reachMenu("app.ru.MainMIDlet", "SaveMenuScreen", "stage");
    }

    private static Object current() throws Exception {
        return emu.get(GM, "currentScene");
    }

    private static void pick(String cursor, int entry) throws Exception {
        emu.select(current(), cursor, entry);
    }

    private static void waitRu(String name) throws Exception {
        // The full class name is compared, so a screen with the same simple name in another
        // package does not count. The null check lets the wait go on while no scene is set.
        Emulator.waitUntil(10000, () -> current() != null && current().getClass().getName().equals("app.ru." + name));
        emu.frame();
    }

    @Test
    public void a_startShowsTheRussianIntroThenTheRussianMenu() throws Exception {
        assertEquals("app.ru.SaveMenuScreen", current().getClass().getName());
        assertTrue((Boolean) emu.get(GM, "russian"));
    }

    @Test
    public void b_helpAndAboutReturnToTheMenu() throws Exception {
        pick("selectedIndex", 1);
        waitRu("HelpScreen");
        emu.press(Emulator.RIGHT_SOFT);
        waitRu("SaveMenuScreen");
        pick("selectedIndex", 2);
        waitRu("AboutScreen");
        emu.press(Emulator.RIGHT_SOFT);
        waitRu("SaveMenuScreen");
    }

    @Test
    public void c_newGamePlaysWithTheRussianHudAndMenu() throws Exception {
        // Entry 0 of the save menu and then cursor 0 start a new game.
        pick("selectedIndex", 0);
        pick("cursor", 0);
        waitScene("PlayScreen", 20000);
        waitPlay();
        assertNotNull(emu.get(GS2, "ruHud"));
        int x = (Integer) emu.get(hero(), "posX");
        emu.press(Emulator.RIGHT, 400);
        // Moving right shows that the key presses reach the gameplay through the Russian canvas.
        assertTrue("the gameplay reads the Russian canvas's keys", (Integer) emu.get(hero(), "posX") > x);
        emu.press(Emulator.LEFT_SOFT);
        waitRu("MainMenuScreen");
        pick("selectedIndex", 0);
        waitScene("PlayScreen", 5000);
        emu.press(Emulator.LEFT_SOFT);
        waitRu("MainMenuScreen");
        pick("selectedIndex", 1);
        waitScene("GameHelpScreen", 5000);
        emu.press(Emulator.RIGHT_SOFT);
        waitRu("MainMenuScreen");
        // Stage 2 and 77 coins are set just before the save entry, number 3. screenState 4
        // confirms the save ran, and d later reads the values back.
        emu.invoke(GS2, "setStage", 2);
        emu.invoke(emu.get(GM, "dialog"), "setCoins", 77);
        pick("selectedIndex", 3);
        Emulator.waitUntil(3000, () -> (Integer) emu.get("app.ru.MainMenuScreen", "screenState") == 4);
        emu.frame();
        emu.press(Emulator.RIGHT_SOFT);
        // Entry 2 only raises returnToMenu; left soft then confirms, back to the save menu.
        pick("selectedIndex", 2);
        assertTrue((Boolean) emu.get(current(), "returnToMenu"));
        emu.frame();
        emu.press(Emulator.LEFT_SOFT);
        waitRu("SaveMenuScreen");
    }

    @Test
    public void d_continuePlaysTheSavedStageThroughPauseGameOverAndClear() throws Exception {
        assertEquals(false, emu.get(current(), "hasSave"));
        pick("selectedIndex", 0);
        pick("cursor", 1);
        waitScene("PlayScreen", 20000);
        waitPlay();
        assertEquals(2, emu.get(GS2, "stage"));
        assertEquals(77, emu.invoke(GS2, "getScore"));
        // '0' brings up the pause overlay, state 10, and fire resumes play in state 1. Stamina 0
        // then leads to game over, state 9, where left soft retries.
        emu.press('0');
        waitState(10);
        emu.frame();
        emu.press(Emulator.FIRE);
        waitState(1);
        emu.invoke(hero(), "setStamina", 0);
        waitState(9);
        emu.frame();
        emu.press(Emulator.LEFT_SOFT);
        waitPlay();
        // At stage 7, moving every enemy to (650, 300) with no energy clears the stage, state 11.
        // Fire is pressed until the all-clear, state 3.
        emu.invoke(GS2, "setStage", 7);
        Object list = emu.get(emu.get(GS2, "monsters"), "enemies");
        for (int i = 0; i < Array.getLength(list); i++) {
            Object e = Array.get(list, i);
            emu.invoke(e, "setX", 650);
            emu.invoke(e, "setY", 300);
            emu.set(e, "energy", 0);
        }
        waitState(11);
        Emulator.waitUntil(10000, () -> {
            emu.press(Emulator.FIRE, 60);
            return gameState() == 3;
        });
        emu.frame();
        emu.press(Emulator.LEFT_SOFT);
        waitRu("SaveMenuScreen");
    }

    @Test
    public void e_systemPauseWaitsForAKey() throws Exception {
        // hideNotify is protected on Canvas, so reflection with setAccessible calls it the way the
        // platform does when the app is hidden. paused must then stay set until a key such as '5'
        // arrives.
        java.lang.reflect.Method hide = javax.microedition.lcdui.Canvas.class.getDeclaredMethod("hideNotify");
        hide.setAccessible(true);
        hide.invoke(emu.canvas());
        assertTrue((Boolean) emu.get("app.ru.GameCanvas", "paused"));
        emu.frame();
        emu.press('5');
        Emulator.waitUntil(3000, () -> !(Boolean) emu.get("app.ru.GameCanvas", "paused"));
    }

    @Test
    public void f_exitConfirmAndMoreGamesQuit() throws Exception {
        // Entry 4 opens the quit screen. Left soft cancels it; right soft goes to the ad screen,
        // whose left soft ends the midlet.
        pick("selectedIndex", 4);
        waitScene("QuitScreen", 5000);
        emu.press(Emulator.LEFT_SOFT);
        waitRu("SaveMenuScreen");
        pick("selectedIndex", 4);
        waitScene("QuitScreen", 5000);
        emu.press(Emulator.RIGHT_SOFT);
        waitRu("AdScreen");
        emu.press(Emulator.LEFT_SOFT);
        Emulator.waitUntil(5000, () -> emu.destroyed());
    }
}
