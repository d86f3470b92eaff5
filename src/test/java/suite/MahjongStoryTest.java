/*
 * Plays the story edition's MIDlet through one static emulator, with the tests run in name order
 * so that each one goes on from the screen the previous test left. Screens are identified by the
 * canvas's screenState number. The setup waits for 50 and presses FIRE until 52, the main menu
 * that the later tests return to. Each step goes through pressUntil, which repeats a key until the
 * expected screen or field value shows, with keyActive as the canvas's held-key flag.
 */
package suite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The mahjong story edition: its start, menus, story and character, a hand, the pauses and the exit. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MahjongStoryTest {
    private static Emulator emu;

    @BeforeClass
    public static void start() throws Exception {
        emu = Emulator.start(240, 320, "com.evrarex.story.Midlet");
        waitScreen(50, 15000);
        pressUntil(Emulator.FIRE, 52);
    }

    private static int screen() throws Exception {
        return (Integer) emu.get(emu.canvas(), "screenState");
    }

    private static void waitScreen(int s, long ms) throws Exception {
        Emulator.waitUntil(ms, () -> screen() == s);
        emu.frame();
    }

    /**
     * This edition drops a key that comes while a frame is being handled, so a key is pressed
     * again until the screen it leads to shows.
     */
    private static void pressUntil(int key, int target) throws Exception {
        emu.pressUntil(key, "keyActive", 15000, () -> screen() == target);
        emu.frame();
    }

    private static void menu(int item, int target) throws Exception {
        // The menu moves with the right key through menuIndex. The items reached here are 0 story
        // (56), 2 volume (53), 3 (54), 4 (55) and 5 exit (60).
        emu.pressUntil(Emulator.RIGHT, "keyActive", 10000, () -> (Integer) emu.get(emu.canvas(), "menuIndex") == item);
        pressUntil(Emulator.FIRE, target);
    }

    /**
     * On the table (screen 1), a key counts only when turnStarted is set or selectStage is
     * non-zero.
     */
    private static boolean myTurn() throws Exception {
        return screen() == 1 && ((Boolean) emu.get(emu.canvas(), "turnStarted")
                || (Integer) emu.get(emu.canvas(), "selectStage") != 0);
    }

    /** Plays the human seat: takes every offer and discards the drawn tile, until the hand ends. */
    private static void playHand() throws Exception {
        // The four-minute bound keeps a hand that never ends from hanging the run. On her turn,
        // FIRE takes each offer or discards the drawn tile.
        long end = System.currentTimeMillis() + 240000;
        while (screen() != 37 && System.currentTimeMillis() < end) {
            if (myTurn()) {
                emu.press(Emulator.FIRE);
            } else {
                Thread.sleep(50);
            }
        }
        assertEquals("the hand ends", 37, screen());
    }

    @Test
    public void a_helpAboutAndVolume() throws Exception {
        menu(3, 54);
        pressUntil(Emulator.RIGHT_SOFT, 52);
        menu(4, 55);
        pressUntil(Emulator.RIGHT_SOFT, 52);
        menu(2, 53);
        int volume = (Integer) emu.get(emu.canvas(), "volume");
        // Right is pressed unless the volume is already at 90 or above, so that the step stays
        // within range. Either direction must change the volume by exactly 15.
        emu.press(volume < 90 ? Emulator.RIGHT : Emulator.LEFT);
        // a key that comes while the music is being reopened is dropped; press until it is taken
        Emulator.waitUntil(20000, () -> {
            emu.press(Emulator.FIRE, 60);
            return screen() == 52;
        });
        assertTrue("the volume moved by a step", Math.abs((Integer) emu.get(emu.canvas(), "volume") - volume) == 15);
    }

    @Test
    public void b_storyThenCharacterThenAWholeHand() throws Exception {
        menu(0, 56);
        // FIRE moves through the story screens (56) to the character screen (57), where right
        // changes the choice before FIRE starts the table.
        Emulator.waitUntil(30000, () -> {
            if (screen() == 56) {
                emu.press(Emulator.FIRE, 60);
            }
            return screen() == 57;
        });
        emu.frame();
        emu.press(Emulator.RIGHT);
        Emulator.waitUntil(30000, () -> {
            if (screen() == 57) {
                emu.press(Emulator.FIRE, 60);
            }
            return screen() == 1;
        });
        // The totals are cloned because the array itself is live and changes when the hand is
        // scored.
        int[] before = ((int[]) emu.get(emu.midlet, "totals")).clone();
        playHand();
        emu.frame();
        int[] deltas = (int[]) emu.get(emu.midlet, "scores");
        int sum = 0;
        for (int i = 0; i < 4; i++) {
            sum += deltas[i];
            assertEquals(before[i] + deltas[i], ((int[]) emu.get(emu.midlet, "totals"))[i]);
        }
        // The score changes of the four seats must sum to 0, and each total must equal its old
        // value plus its change.
        assertEquals(0, sum);
        // FIRE is pressed on the result screens (37 and 2) until the next hand reaches the table.
        Emulator.waitUntil(30000, () -> {
            if (screen() == 37 || screen() == 2) {
                emu.press(Emulator.FIRE, 60);
            }
            return screen() == 1;
        });
    }

    @Test
    public void c_tableViewPausesAndThePauseMenu() throws Exception {
        Emulator.waitUntil(60000, () -> {
            if (screen() == 37 || screen() == 2) {
                emu.press(Emulator.FIRE, 60);
            }
            return myTurn();
        });
        // '9' opens the table view (4) and closes it again. Right soft opens 62 and returns to the
        // table in the same way.
        pressUntil('9', 4);
        pressUntil('9', 1);
        pressUntil(Emulator.RIGHT_SOFT, 62);
        pressUntil(Emulator.RIGHT_SOFT, 1);
        // Calling the protected hideNotify pauses the game at 61, and right soft resumes it.
        java.lang.reflect.Method hide = javax.microedition.lcdui.Canvas.class.getDeclaredMethod("hideNotify");
        hide.setAccessible(true);
        hide.invoke(emu.canvas());
        waitScreen(61, 5000);
        pressUntil(Emulator.RIGHT_SOFT, 1);
        // Left soft opens the pause menu (58), and FIRE closes it. Its item 3 leads to 59, and
        // left soft goes on from there to the main menu (52).
        pressUntil(Emulator.LEFT_SOFT, 58);
        pressUntil(Emulator.FIRE, 1);
        pressUntil(Emulator.LEFT_SOFT, 58);
        emu.pressUntil(Emulator.UP, "keyActive", 10000, () -> (Integer) emu.get(emu.canvas(), "menuCursor") == 3);
        pressUntil(Emulator.FIRE, 59);
        pressUntil(Emulator.LEFT_SOFT, 52);
    }

    @Test
    public void d_exitAsksFirst() throws Exception {
        // Exit asks at 60. Right soft cancels back to 52, and left soft confirms until the MIDlet
        // is destroyed.
        menu(5, 60);
        pressUntil(Emulator.RIGHT_SOFT, 52);
        menu(5, 60);
        Emulator.waitUntil(15000, () -> {
            emu.press(Emulator.LEFT_SOFT, 60);
            return emu.destroyed();
        });
    }
}
