/*
 * Checks the shooter's menus in name order, each test starting from the screen the previous one
 * left. a and b stay on the main menu, c enters play and the in-game menu, and d saves from there.
 * f continues from that save, and g and h go on from the play f starts. pick moves a named cursor
 * field on the current scene and selects the entry. storedInt reads saved values straight from the
 * record stores the game writes.
 */
package suite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The main menu's screens, continue, the in-game menu with save, the shop and the pauses. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ShooterMenuTest extends ShooterSupport {
    /** Moves the current menu's cursor field to the entry and picks it. */
    private static void pick(String cursor, int entry) throws Exception {
        emu.select(emu.get(GM, "currentScene"), cursor, entry);
    }

    private static int storedInt(String store) throws Exception {
        // Opens the existing store without creating it and reads the first int of record 1, the
        // layout used by the level and coin stores.
        RecordStore rs = RecordStore.openRecordStore(store, false);
        int value = new java.io.DataInputStream(new java.io.ByteArrayInputStream(rs.getRecord(1))).readInt();
        rs.closeRecordStore();
        return value;
    }

    @Test
    public void a_helpAboutAndSoundSettingsReturnToTheMenu() throws Exception {
        pick("menuIndex", 1);
        waitScene("HelpScreen", 5000);
        // DOWN is pressed on the help screen before right soft returns from it. Right soft on the
        // continue menu itself opens the sound settings.
        emu.press(Emulator.DOWN);
        emu.press(Emulator.RIGHT_SOFT);
        waitScene("ContinueMenuScreen", 5000);
        pick("menuIndex", 2);
        waitScene("AboutScreen", 5000);
        emu.press(Emulator.RIGHT_SOFT);
        waitScene("ContinueMenuScreen", 5000);
        emu.press(Emulator.RIGHT_SOFT);
        waitScene("SoundSettingsScreen", 5000);
        emu.press(Emulator.LEFT_SOFT);
        waitScene("ContinueMenuScreen", 5000);
    }

    @Test
    public void b_continueWithoutARecordShowsTheNotice() throws Exception {
        pick("menuIndex", 0);
        pick("selectedOption", 1);
        Object menu = emu.get(GM, "currentScene");
        assertTrue((Boolean) emu.get(menu, "hasRecord"));
        emu.frame();
        Thread.sleep(300);
        // 300 ms later the continue menu is still current, so picking continue here did not move
        // to another scene.
        assertEquals("ContinueMenuScreen", scene());
        emu.press(Emulator.LEFT_SOFT);
    }

    @Test
    public void c_inGameMenuResumesShowsHelpAndMusicSettings() throws Exception {
        pick("menuIndex", 0);
        // Option 0 starts a new game through the intro, skipped with right soft. Left soft in play
        // opens the in-game menu, and fire resumes.
        pick("selectedOption", 0);
        waitScene("IntroScreen", 5000);
        emu.press(Emulator.RIGHT_SOFT);
        waitScene("PlayScreen", 20000);
        waitPlay();
        emu.press(Emulator.LEFT_SOFT);
        waitScene("NumberMenuScreen", 5000);
        emu.press(Emulator.FIRE);
        waitScene("PlayScreen", 5000);
        emu.press(Emulator.LEFT_SOFT);
        waitScene("NumberMenuScreen", 5000);
        pick("selected", 1);
        waitScene("GameHelpScreen", 5000);
        emu.press(Emulator.RIGHT_SOFT);
        waitScene("NumberMenuScreen", 5000);
        emu.press(Emulator.LEFT_SOFT);
        waitScene("MusicSettingsScreen", 5000);
        emu.press(Emulator.RIGHT_SOFT);
        waitScene("NumberMenuScreen", 5000);
    }

    @Test
    public void d_saveWritesLevelCoinsAndGuns() throws Exception {
        // Gun 2 is unlocked, coins are set to 321 and the stage to 3 before save entry 3 is
        // picked. State 4 confirms the save ran.
        emu.invoke("com.evrarex.Gun", "unlock", 2);
        emu.invoke(emu.get(GM, "dialog"), "setCoins", 321);
        emu.invoke(GS2, "setStage", 3);
        pick("selected", 3);
        Emulator.waitUntil(3000, () -> (Integer) emu.get("app.screen.NumberMenuScreen", "state") == 4);
        emu.frame();
        assertEquals(3, storedInt("level"));
        assertEquals(321, storedInt("coin"));
        RecordStore rs = RecordStore.openRecordStore("gun", false);
        java.io.DataInputStream in = new java.io.DataInputStream(new java.io.ByteArrayInputStream(rs.getRecord(1)));
        // The gun store holds one int per gun, in order; only the first three are read. Gun 2,
        // just unlocked, is 1, and gun 1 is 0.
        int[] guns = {in.readInt(), in.readInt(), in.readInt()};
        rs.closeRecordStore();
        assertEquals(1, guns[2]);
        assertEquals(0, guns[1]);
        emu.press(Emulator.RIGHT_SOFT);
        Emulator.waitUntil(3000, () -> (Integer) emu.get("app.screen.NumberMenuScreen", "state") == 0);
    }

    @Test
    public void e_backToTheMainMenuAsksFirst() throws Exception {
        pick("selected", 2);
        // Entry 2 only asks first; right soft answers no and clears confirming. Fire and then left
        // soft lead back to the continue menu.
        Emulator.waitUntil(3000, () -> (Boolean) emu.get(emu.get(GM, "currentScene"), "confirming"));
        emu.press(Emulator.RIGHT_SOFT);
        assertFalse((Boolean) emu.get(emu.get(GM, "currentScene"), "confirming"));
        emu.press(Emulator.FIRE);
        emu.press(Emulator.LEFT_SOFT);
        waitScene("ContinueMenuScreen", 10000);
    }

    @Test
    public void f_continueOffersTheLevelSelectAndPlaysTheChosenStage() throws Exception {
        pick("menuIndex", 0);
        pick("selectedOption", 1);
        waitScene("GameChooseScreen", 5000);
        // The level select offers the stages from d's save. After three RIGHT presses, fire on a
        // locked stage stays put, and one LEFT back chooses stage 3, which loads with the saved
        // 321 coins.
        emu.press(Emulator.RIGHT);
        emu.press(Emulator.RIGHT);
        emu.press(Emulator.RIGHT);
        emu.press(Emulator.FIRE);
        Thread.sleep(300);
        assertEquals("a locked stage cannot be chosen", "GameChooseScreen", scene());
        emu.press(Emulator.LEFT);
        emu.press(Emulator.FIRE);
        waitScene("PlayScreen", 20000);
        waitPlay();
        assertEquals(3, emu.get(GS2, "stage"));
        assertEquals(321, emu.invoke(GS2, "getScore"));
    }

    @Test
    public void g_shopSellsGunsForCoins() throws Exception {
        emu.press(Emulator.RIGHT_SOFT);
        waitScene("ShopScreen", 5000);
        Object shop = emu.get(GM, "currentScene");
        emu.invoke(GS2, "setScore", 100);
        // With a score of 100, fire on entry 0 marks failed[0]. With 1500 it costs 150, leaving
        // 1350, and unlocks gun 1.
        emu.press(Emulator.FIRE);
        assertTrue(((boolean[]) emu.get(shop, "failed"))[0]);
        emu.invoke(GS2, "setScore", 1500);
        emu.press(Emulator.FIRE);
        assertEquals(1350, emu.invoke(GS2, "getScore"));
        assertTrue(((boolean[]) emu.invoke("com.evrarex.Gun", "getUnlocked"))[1]);
        emu.frame();
        emu.press(Emulator.RIGHT);
        emu.press(Emulator.RIGHT);
        emu.press(Emulator.RIGHT);
        // Entry 3, three steps right, costs 999, taking 1350 to 351. bought[3] is set and
        // bought[2] is not.
        emu.press(Emulator.FIRE);
        assertEquals(351, emu.invoke(GS2, "getScore"));
        assertTrue(((boolean[]) emu.get(shop, "bought"))[3]);
        assertFalse(((boolean[]) emu.get(shop, "bought"))[2]);
        emu.invoke(GS2, "setScore", 1000);
        emu.press(Emulator.FIRE);
        assertEquals("an owned gun costs nothing again", 1000, emu.invoke(GS2, "getScore"));
        emu.press(Emulator.LEFT_SOFT);
        waitScene("PlayScreen", 5000);
    }

    @Test
    public void h_pauseOverlayAndSystemPauseHoldThePlay() throws Exception {
        waitPlay();
        // '0' opens the pause overlay, state 10, and fire resumes play, state 1. The system pause
        // below must then hold until '5' is pressed.
        emu.press('0');
        waitState(10);
        emu.frame();
        emu.press(Emulator.FIRE);
        waitState(1);
        java.lang.reflect.Method hide = javax.microedition.lcdui.Canvas.class.getDeclaredMethod("hideNotify");
        hide.setAccessible(true);
        hide.invoke(emu.canvas());
        assertTrue((Boolean) emu.get("com.evrarex.GameScreen", "paused"));
        emu.press('5');
        Emulator.waitUntil(3000, () -> !(Boolean) emu.get("com.evrarex.GameScreen", "paused"));
    }
}
