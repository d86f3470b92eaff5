/*
 * Tests the classic mahjong MIDlet in two ways. Tests a and b build RoundState objects directly
 * from the game's classes and ask its rule methods about chosen hands. The later tests drive the
 * running canvas from menu screen 13 through a whole hand, the pause paths, settings, skins,
 * records and exit. One static emulator with a 320x240 screen serves all the tests, which run in
 * name order and each go on from where the previous test left off. Every key is repeated until its
 * screen or field shows, with keyHeld as the canvas's held-key flag.
 */
package suite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Constructor;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The classic mahjong: its rules model, a whole hand against the computer, and its menus. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MahjongTest {
    private static final String RS = "com.evrarex.RoundState", MC = "com.evrarex.MahjongCanvas";
    private static Emulator emu;

    @BeforeClass
    public static void start() throws Exception {
        emu = Emulator.start(320, 240, "com.evrarex.Midlet");
        waitScreen(13, 15000);
    }

    private static int screen() throws Exception {
        return (Integer) emu.get(emu.canvas(), "screenState");
    }

    private static void waitScreen(int s, long ms) throws Exception {
        Emulator.waitUntil(ms, () -> screen() == s);
        emu.frame();
    }

    /** Keys reach the table only on the human's turn or offer; hands that end meanwhile are dealt anew. */
    private static void waitTurn() throws Exception {
        // Within 60 s, FIRE deals on through the result screens 37 and 2. The turn has come once
        // the table (1) is ready or shows an offer (actionMode is non-zero).
        Emulator.waitUntil(60000, () -> {
            if (screen() == 37 || screen() == 2) {
                emu.press(Emulator.FIRE);
            }
            return screen() == 1 && ((Boolean) emu.get(emu.canvas(), "ready")
                    || (Integer) emu.get(emu.canvas(), "actionMode") != 0);
        });
    }

    private static void menu(int item) throws Exception {
        // The main menu's cursor is the helpFrame field. The items used here are 0 play, 1
        // settings (15), 2 skins (21), 3, 5 and 7 text pages, 6 records (18) and 8 exit.
        emu.select(emu.canvas(), "helpFrame", item);
    }

    /** Presses the key until the canvas field holds the value. */
    private static void pressUntilField(int key, String field, int value) throws Exception {
        emu.pressUntil(key, "keyHeld", 10000, () -> (Integer) emu.get(emu.canvas(), field) == value);
    }

    /** A key that comes while the thread handles a frame is dropped: press until the screen shows. */
    private static void pressUntil(int key, int target) throws Exception {
        emu.pressUntil(key, "keyHeld", 15000, () -> screen() == target);
        emu.frame();
    }

    /** Tiles by face (0-8, 9-17, 18-26 suits; 27-30 winds; 31-33 dragons), copy 0-3 of each. */
    private static Object tile(int face, int copy) throws Exception {
        Constructor<?> c = emu.type("com.evrarex.Tile").getConstructor(int.class);
        // The id is face * 4 + copy + 1, so ids run from 1 to 136. For example, face 31 copy 1
        // gives 126.
        return c.newInstance(face * 4 + copy + 1);
    }

    private static Vector group(int... faces) throws Exception {
        Vector g = (Vector) emu.type("com.evrarex.TileGroup").getConstructor().newInstance();
        // used counts each face so that repeated faces take copies 0, 1, 2 in turn: 27, 27, 27
        // gives ids 109, 110 and 111. A face may appear at most four times for the ids to stay
        // distinct.
        int[] used = new int[34];
        for (int f : faces) {
            g.addElement(tile(f, used[f]++));
        }
        return g;
    }

    private static Object model(int... hand) throws Exception {
        // The rule methods below are asked about the group stored in the discards field of a
        // RoundState built with (1, 1).
        Object m = emu.type(RS).getConstructor(int.class, int.class).newInstance(1, 1);
        emu.set(m, "discards", group(hand));
        return m;
    }

    private static String name(Vector scored) {
        // The first element of the scored Vector is a Hashtable holding the hand's name and score.
        return (String) ((Hashtable<?, ?>) scored.elementAt(0)).get("name");
    }

    private static int score(Vector scored) {
        return (Integer) ((Hashtable<?, ?>) scored.elementAt(0)).get("score");
    }

    @Test
    public void a_winningHandsAndClaims() throws Exception {
        // The hand holds three runs, three copies of face 27 and one of face 31, so claiming
        // another 31 completes a pair while 32 does not.
        Object m = model(0, 1, 2, 9, 10, 11, 18, 19, 20, 27, 27, 27, 31);
        assertTrue("four sets and a pair", (Boolean) emu.invoke(m, "canClaim", tile(31, 1)));
        assertFalse((Boolean) emu.invoke(m, "canClaim", tile(32, 0)));
        assertTrue("thirteen orphans", (Boolean) emu.invoke(model(0, 8, 9, 17, 18, 26, 27, 28, 29, 30, 31, 32, 33), "canClaim", tile(0, 1)));
        // Three 27s held allow both pung and gang on the fourth copy. With a single face 0 held,
        // gang is refused.
        assertTrue((Boolean) emu.invoke(m, "canPung", tile(27, 3)));
        assertTrue((Boolean) emu.invoke(m, "canGang", tile(27, 3)));
        assertFalse((Boolean) emu.invoke(m, "canGang", tile(0, 1)));
        // With faces 0 to 2 held, face 3 can be joined with faces 1 and 2 (option 0). Option 1 is
        // null because face 4 is not held.
        Object[] chows = (Object[]) emu.invoke(m, "meldOptions", tile(3, 0));
        assertNotNull("2-3 with 4", chows[0]);
        assertNull(chows[1]);
        assertNull("honours never chow", ((Object[]) emu.invoke(m, "meldOptions", tile(31, 1)))[0]);
        // kindOf(2) is 1, kindOf(4) is 0 and nextSeat(1) is 4, so seat 1 is followed by seat 4.
        assertEquals("only the seat before seat 1 may chow its discard", 1, emu.invoke(RS, "kindOf", 2));
        assertEquals(0, emu.invoke(RS, "kindOf", 4));
        assertEquals(4, emu.invoke(RS, "nextSeat", 1));
    }

    @Test
    public void b_handsAreNamedAndScored() throws Exception {
        // Each 14-tile hand is scored with apply2(true, false). The pung hand scores 4, the
        // one-suit hand 16 and the thirteen orphans hand 64.
        assertEquals("鸡胡", name(scored(1, 0, 1, 2, 9, 10, 11, 18, 19, 20, 30, 30, 30, 31, 31)));
        assertEquals("平胡", name(scored(1, 0, 1, 2, 3, 4, 5, 10, 11, 12, 20, 21, 22, 8, 8)));
        Vector pongs = scored(1, 0, 0, 0, 12, 12, 12, 20, 20, 20, 33, 33, 33, 5, 5);
        assertEquals("碰碰胡", name(pongs));
        assertEquals(4, score(pongs));
        assertEquals("清一色", name(scored(1, 0, 1, 2, 3, 4, 5, 6, 7, 8, 1, 2, 3, 4, 4)));
        assertEquals(16, score(scored(1, 0, 1, 2, 3, 4, 5, 6, 7, 8, 1, 2, 3, 4, 4)));
        assertEquals("字一色", name(scored(1, 27, 27, 27, 28, 28, 28, 29, 29, 29, 31, 31, 31, 33, 33)));
        assertEquals("十三幺", name(scored(1, 0, 8, 9, 17, 18, 26, 27, 28, 29, 30, 31, 32, 33, 33)));
        assertEquals(64, score(scored(1, 0, 8, 9, 17, 18, 26, 27, 28, 29, 30, 31, 32, 33, 33)));
    }

    private static Vector scored(int seat, int... hand) throws Exception {
        Object m = model(hand);
        return (Vector) emu.invoke(m, "apply2", true, false);
    }

    @Test
    public void c_aWholeHandIsPlayedToItsResult() throws Exception {
        // The scores are cloned before play, since the live array changes once the hand is
        // settled.
        int[] before = ((int[]) emu.get(emu.midlet, "scores")).clone();
        menu(0);
        waitScreen(1, 20000);
        boolean[] offered = new boolean[5];
        long end = System.currentTimeMillis() + 240000;
        while (screen() != 37 && System.currentTimeMillis() < end) {
            // An offer (actionMode non-zero) is always taken with FIRE, and its enabled flags are
            // gathered into offered. A ready table with a selected tile is answered with FIRE as
            // well.
            if (screen() == 1 && (Integer) emu.get(emu.canvas(), "actionMode") != 0) {
                boolean[] enabled = (boolean[]) emu.get(emu.canvas(), "actionEnabled");
                for (int i = 0; i < 4; i++) {
                    offered[i] |= enabled[i];
                }
                emu.press(Emulator.FIRE);
            } else if (screen() == 1 && (Boolean) emu.get(emu.canvas(), "ready")
                    && emu.get(emu.canvas(), "selectedTile") != null) {
                emu.press(Emulator.FIRE);
            } else {
                Thread.sleep(50);
            }
        }
        assertEquals("the hand ends", 37, screen());
        emu.frame();
        // pendingDeltas holds each seat's change. Every score must equal its old value plus its
        // change, and the changes must sum to 0.
        int[] deltas = (int[]) emu.get(emu.midlet, "pendingDeltas");
        int sum = 0;
        for (int i = 0; i < 4; i++) {
            sum += deltas[i];
            assertEquals(before[i] + deltas[i], ((int[]) emu.get(emu.midlet, "scores"))[i]);
        }
        assertEquals("what one seat wins the others pay", 0, sum);
        emu.press(Emulator.FIRE);
        // After the result the game may show 2, 44 or the table. On 2 one more FIRE is needed to
        // reach the next hand.
        Emulator.waitUntil(10000, () -> screen() == 2 || screen() == 44 || screen() == 1);
        emu.frame();
        if (screen() == 2) {
            emu.press(Emulator.FIRE);
        }
        waitScreen(1, 30000);
    }

    @Test
    public void d_tableViewMenuResumeHidePauseAndTheMaBonus() throws Exception {
        waitTurn();
        // '9' opens the table view (4) and closes it. Left soft then opens menu 13 with the cursor
        // on item 9, from which FIRE returns to the table.
        pressUntil('9', 4);
        pressUntil('9', 1);
        waitTurn();
        pressUntil(Emulator.LEFT_SOFT, 13);
        assertEquals(9, emu.get(emu.canvas(), "helpFrame"));
        pressUntil(Emulator.FIRE, 1);
        // The protected hideNotify pauses the game at 61, and right soft resumes it.
        java.lang.reflect.Method hide = javax.microedition.lcdui.Canvas.class.getDeclaredMethod("hideNotify");
        hide.setAccessible(true);
        hide.invoke(emu.canvas());
        waitScreen(61, 5000);
        pressUntil(Emulator.RIGHT_SOFT, 1);
        waitTurn();
        // scores is the live array, so a balance of 5000 must fall to 4900 once checkMaBonus takes
        // the 100 and shows the image. Both flags are then cleared by hand.
        int[] scores = (int[]) emu.get(emu.midlet, "scores");
        scores[0] = 5000;
        emu.invoke(emu.canvas(), "checkMaBonus");
        assertTrue((Boolean) emu.get(emu.canvas(), "showMaImage"));
        assertEquals("the ma costs 100", 4900, scores[0]);
        emu.set(emu.canvas(), "showMaImage", false);
        emu.set(emu.canvas(), "drawnFlag", false);
        pressUntil(Emulator.LEFT_SOFT, 13);
    }

    @Test
    public void e_settingsSkinsAndTextPages() throws Exception {
        menu(1);
        waitScreen(15, 5000);
        int music = (Integer) emu.get("com.evrarex.Midlet", "musicOn");
        // Left flips menuSelection between 0 and 1, which switches the music. On row 1, left
        // lowers barCount by one, and after FIRE the computer speed must read 4.
        pressUntilField(Emulator.LEFT, "menuSelection", 1 - (Integer) emu.get(emu.canvas(), "menuSelection"));
        pressUntilField(Emulator.DOWN, "highlightRow", 1);
        pressUntilField(Emulator.LEFT, "barCount", (Integer) emu.get(emu.canvas(), "barCount") - 1);
        pressUntil(Emulator.FIRE, 13);
        assertEquals("music switched", 1 - music, emu.get("com.evrarex.Midlet", "musicOn"));
        assertEquals("computer speed lowered", 4, emu.get(emu.canvas(), "initialCount"));
        menu(2);
        waitScreen(21, 5000);
        int skin = (Integer) emu.get(emu.canvas(), "skinIndex");
        // The skin cycles through 1 to 3: skin % 3 + 1 turns 3 into 1 and 1 into 2.
        pressUntilField(Emulator.RIGHT, "previewSkin", skin % 3 + 1);
        pressUntil(Emulator.FIRE, 13);
        assertEquals(skin % 3 + 1, emu.get(emu.canvas(), "skinIndex"));
        // The values come in pairs of menu item and the screen it opens.
        int[] pages = {3, 16, 5, 17, 7, 19};
        for (int i = 0; i < pages.length; i += 2) {
            menu(pages[i]);
            waitScreen(pages[i + 1], 5000);
            emu.frame();
            if (pages[i + 1] == 17) {
                // down turns the rules' page and up turns it back
                pressUntilField(Emulator.DOWN, "pageIndex", 1);
                pressUntilField(Emulator.UP, "pageIndex", 0);
            }
            pressUntil(Emulator.RIGHT_SOFT, 13);
        }
    }

    @Test
    public void f_recordsAreResetAfterAConfirm() throws Exception {
        ((int[]) emu.get(emu.midlet, "scores"))[2] = 777;
        // The records screen (18) asks at 20. Left sets toggleIndex to 1 and FIRE confirms, which
        // puts seat 2 back to 1000 and writes "1000" as text to record 1 of "score2".
        menu(6);
        waitScreen(18, 5000);
        pressUntil(Emulator.LEFT_SOFT, 20);
        pressUntilField(Emulator.LEFT, "toggleIndex", 1);
        pressUntil(Emulator.FIRE, 18);
        assertEquals(1000, ((int[]) emu.get(emu.midlet, "scores"))[2]);
        RecordStore rs = RecordStore.openRecordStore("score2", false);
        assertEquals("1000", new String(rs.getRecord(1)));
        rs.closeRecordStore();
        pressUntil(Emulator.RIGHT_SOFT, 13);
    }

    @Test
    public void g_exitQuits() throws Exception {
        // Item 8 ends the MIDlet, and the wait passes once the MIDlet has no context.
        menu(8);
        Emulator.waitUntil(5000, () -> emu.destroyed());
    }
}
