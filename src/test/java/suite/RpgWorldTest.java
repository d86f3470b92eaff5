/*
 * Drives one emulator through the RPG's world in a fixed order, reading and setting game fields by
 * reflection to steer the game and check it. start boots the midlet at 320 by 240 and runs
 * intoWorld once, so each test starts where the one before it left the game. The leader's
 * position, money, items, saves and quest step all carry over between tests. Nearly every test
 * brings the scene mode back to 0 before it ends, because the next test's talk or menu press needs
 * it there. The helpers poll in loops because the game thread keeps running between the test's
 * reads and writes.
 */
package suite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The RPG's world, from a new game behind the purchase: walking, the NPCs and their screens, travel, menus. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RpgWorldTest {
    /**
     * Short aliases for the class names passed to emu.get, emu.set and emu.invoke; GC and GS come
     * from RpgTest. STAR, HASH and KEY0 are the character codes of '*', '#' and '0', which
     * pressUntil takes as raw key codes.
     */
    static final String GC = RpgTest.GC, GS = RpgTest.GS, CT = "com.evrarex.rpg.Counters", LV = "com.evrarex.rpg.Levels";
    static final int STAR = 42, HASH = 35, KEY0 = 48;
    /**
     * Set once in start and never restarted, so the tests' expectations hold only when they run in
     * name order.
     */
    private static Emulator emu;

    @BeforeClass
    public static void start() throws Exception {
        emu = Emulator.start(320, 240, "com.evrarex.rpg.Midlet");
        intoWorld(emu);
    }

    /** New game, story skipped, the opening dialog read and the tutorial watched. */
    static void intoWorld(Emulator emu) throws Exception {
        RpgTest.throughCover(emu);
        RpgTest.menu(emu, 0);
        // Each wait keys on the state the previous step reached. State 10 follows the new-game
        // menu entry and is left with right soft. Then state 4 with scene mode 11 is awaited, and
        // fire is pressed until mode 18. The tutorial is over once the mode is back to 0 and the
        // progress counter reads 3.
        Emulator.waitUntil(15000, () -> RpgTest.state(emu) == 10);
        RpgTest.pressUntil(emu, Emulator.RIGHT_SOFT, () -> RpgTest.state(emu) != 10);
        Emulator.waitUntil(15000, () -> RpgTest.state(emu) == 4 && mode(emu) == 11);
        RpgTest.pressUntil(emu, Emulator.FIRE, () -> mode(emu) == 18);
        Emulator.waitUntil(20000, () -> mode(emu) == 0 && (Integer) emu.get(CT, "progress") == 3);
    }

    static int mode(Emulator emu) throws Exception {
        // The tests treat 0 as walking freely. The other values they wait for are dialog, shop,
        // menu and screen modes.
        return (Integer) emu.get(GC, "sceneMode");
    }

    static Object leader(Emulator emu) throws Exception {
        // The leader is element 0 of playerActors; the array is read again on each call, so an
        // array replaced by a scene change is still seen.
        return ((Object[]) emu.get(GC, "playerActors"))[0];
    }

    static int leaderX(Emulator emu) throws Exception {
        return (Integer) emu.get(leader(emu), "x");
    }

    /** Puts the leader at (x, y) and waits until it stands there (the game thread may still be moving it). */
    static void place(Emulator emu, int x, int y) throws Exception {
        // place is called again on every poll because one call can be overridden while the game
        // thread is still moving the leader. The 120 ms sleep lets the game thread run before the
        // position is read back.
        Emulator.waitUntil(5000, () -> {
            emu.invoke(leader(emu), "place", x, y, 0);
            Thread.sleep(120);
            return leaderX(emu) == x && (Integer) emu.get(leader(emu), "y") == y;
        });
    }

    /** Stands below the NPC at (x, y) and presses fire until the scene mode is m. */
    static void talk(Emulator emu, int x, int y, int m) throws Exception {
        // Stands 22 pixels below the NPC, then waits until nearbyIndex leaves -1, so fire is
        // pressed only after the game has registered someone nearby.
        place(emu, x, y + 22);
        Emulator.waitUntil(5000, () -> (Integer) emu.get("com.evrarex.rpg.Sound", "nearbyIndex") != -1);
        RpgTest.pressUntil(emu, Emulator.FIRE, () -> mode(emu) == m);
    }

    private static int money() throws Exception {
        return (Integer) emu.get("com.evrarex.rpg.PlayerStats", "money");
    }

    private static int count(int item) throws Exception {
        // Item counts come from a static count method keyed by item id, for example 0 for the
        // potion used in j.
        return (Integer) emu.invoke("com.evrarex.rpg.Sound", "count", item);
    }

    @Test
    public void a_walkAndCollide() throws Exception {
        Emulator.waitUntil(3000, () -> (Boolean) emu.get(GC, "canMenu")); // the tutorial has shown the game menu
        // Starts away from the walls, so 600 ms of walking right must carry the leader from x 100
        // to beyond 110.
        place(emu, 100, 160);
        emu.press(Emulator.RIGHT, 600);
        assertTrue(leaderX(emu) > 110);
        emu.press(Emulator.LEFT, 3000);
        assertTrue(leaderX(emu) >= 24 && leaderX(emu) < 27); // the wall tiles end at x 16; the feet are 16 wide
        // emu.frame returns the current screen image; here and in most tests it is taken only to
        // have the screen drawn in this state.
        emu.frame();
    }

    @Test
    public void b_talkRewardAndTaskList() throws Exception {
        int before = money();
        // The NPC at (100, 100) opens dialog mode 6. Reading on leads to mode 19 and then back to
        // 0, and only this first visit pays 500.
        talk(emu, 100, 100, 6);
        assertEquals(2, emu.get(GC, "dialogPortrait")); // header "0c0": portrait c, on the left
        assertTrue((Boolean) emu.get(GC, "portraitLeft"));
        assertTrue(((String) emu.get(GC, "dialogLine")).contains("<狼王>"));
        emu.frame();
        RpgTest.pressUntil(emu, Emulator.FIRE, () -> mode(emu) == 19);
        emu.frame();
        RpgTest.pressUntil(emu, Emulator.FIRE, () -> mode(emu) == 0);
        assertEquals(before + 500, money());
        talk(emu, 100, 100, 6); // claimed: the other dialog, no second reward
        RpgTest.pressUntil(emu, Emulator.FIRE, () -> mode(emu) == 0);
        // The pause makes sure no further dialog has started before mode 0 and the unchanged money
        // are checked.
        Thread.sleep(300);
        assertEquals(0, mode(emu));
        assertEquals(before + 500, money());
        // Left soft opens game menu mode 2. Its entry 2 leads to mode 24, which fire closes again.
        RpgTest.pressUntil(emu, Emulator.LEFT_SOFT, () -> mode(emu) == 2);
        emu.select(GS, "cursor", 2);
        Emulator.waitUntil(5000, () -> mode(emu) == 24);
        emu.frame();
        RpgTest.pressUntil(emu, Emulator.FIRE, () -> mode(emu) == 0);
    }

    @Test
    public void c_lastDialogLineWithoutNewlineLosesItsHeader() throws Exception {
        // The first three characters are a header such as "0a0". For "0a0last" the header is
        // dropped, the call returns "last", and dialogText is left as "".
        emu.set(GC, "dialogText", "0a0last");
        assertEquals("last", emu.invoke(GC, "nextDialogLine"));
        assertEquals("", emu.get(GC, "dialogText"));
    }

    @Test
    public void d_shopsBuyAndRefuse() throws Exception {
        // Each row gives an NPC's x at y 100, the shopType expected there, and the item id the
        // first fire buys. For example, x 220 is shop 1, where fire adds one of item 3.
        int[][] shops = {{160, 0, 0}, {220, 1, 3}, {280, 2, 5}};
        for (int[] shop : shops) {
            talk(emu, shop[0], 100, 3);
            assertEquals(shop[1], emu.get(LV, "shopType"));
            int items = count(shop[2]), cash = money();
            emu.press(Emulator.FIRE);
            Emulator.waitUntil(3000, () -> count(shop[2]) == items + 1);
            assertTrue(money() < cash);
            // With money at 0 the second fire must neither add the item nor end the shop; instead
            // it sets the refusal message checked below.
            emu.set("com.evrarex.rpg.PlayerStats", "money", 0);
            emu.press(Emulator.FIRE);
            Thread.sleep(200);
            assertEquals(items + 1, count(shop[2]));
            assertEquals("金钱不足", emu.get(LV, "message"));
            emu.frame();
            // Money is set back to 2000 so the next shop in the loop can still afford its first
            // item.
            emu.set("com.evrarex.rpg.PlayerStats", "money", 2000);
            RpgTest.pressUntil(emu, Emulator.RIGHT_SOFT, () -> mode(emu) == 0);
        }
    }

    @Test
    public void e_healer() throws Exception {
        Object hero = ((Object[]) emu.get(GC, "heroes"))[0];
        // The first hero's hp is set to 1 so the healer at (100, 200), mode 22, has something to
        // restore. The test passes once hp equals maxHp within 20 s.
        emu.set(hero, "hp", 1);
        talk(emu, 100, 200, 22);
        emu.frame();
        RpgTest.pressUntil(emu, Emulator.FIRE, () -> mode(emu) == 0);
        Emulator.waitUntil(20000, () -> emu.get(hero, "hp").equals(emu.get(hero, "maxHp")));
    }

    @Test
    public void f_collectGame() throws Exception {
        int[] before = new int[7];
        for (int i = 0; i < 7; i++) {
            // Item ids 145 to 151 are the seven prizes of the collect game. Summing the change
            // over all seven shows exactly one was won, whichever it was.
            before[i] = count(145 + i);
        }
        talk(emu, 160, 200, 17);
        // Fire is pressed until collectSlot reaches 3; the game then returns to mode 0 by itself.
        RpgTest.pressUntil(emu, Emulator.FIRE, () -> (Integer) emu.get(GC, "collectSlot") == 3);
        emu.frame();
        Emulator.waitUntil(10000, () -> mode(emu) == 0);
        int gained = 0;
        for (int i = 0; i < 7; i++) {
            gained += count(145 + i) - before[i];
        }
        assertEquals(1, gained);
    }

    @Test
    public void g_panelScreen() throws Exception {
        // The NPC at (280, 200) opens the panel screen, mode 9.
        talk(emu, 280, 200, 9);
        emu.frame();
        RpgTest.pressUntil(emu, Emulator.FIRE, () -> mode(emu) == 0);
    }

    @Test
    public void h_minimapToggle() throws Exception {
        boolean shown = (Boolean) emu.get(LV, "showMiniMap");
        // The toggle is checked against whatever the flag held before, so the test passes from
        // either starting state.
        RpgTest.pressUntil(emu, KEY0, () -> (Boolean) emu.get(LV, "showMiniMap") != shown);
        emu.frame();
    }

    @Test
    public void i_portalThereAndBackThenWorldMapTravel() throws Exception {
        // Walking right from x 440 crosses the portal into scene 8, arriving at x 40. Walking left
        // there returns to scene 6 at x 440.
        place(emu, 440, 180);
        emu.press(Emulator.RIGHT, 600);
        Emulator.waitUntil(15000, () -> scene() == 8 && RpgTest.state(emu) == 4 && mode(emu) == 0);
        assertEquals(40, leaderX(emu));
        Emulator.waitUntil(5000, () -> (Integer) emu.get(GC, "teamSize") == 3); // the field's script: heroes 1 and 2 join
        emu.frame();
        emu.press(Emulator.LEFT, 600);
        Emulator.waitUntil(15000, () -> scene() == 6 && RpgTest.state(emu) == 4 && mode(emu) == 0);
        assertEquals(440, leaderX(emu));
        for (int trip = 0; trip < 2; trip++) { // the map takes keys on every opening
            if (trip == 1) {
                place(emu, 40, 180);
                emu.press(Emulator.LEFT, 600);
                Emulator.waitUntil(15000, () -> scene() == 6 && RpgTest.state(emu) == 4 && mode(emu) == 0);
            }
            // The NPC at (220, 200) opens the world map, mode 15. Right then fire travels to scene
            // 8, arriving at x 60. The second trip first walks back through the left edge at x 40.
            talk(emu, 220, 200, 15);
            emu.frame();
            emu.press(Emulator.RIGHT);
            RpgTest.pressUntil(emu, Emulator.FIRE, () -> scene() == 8);
            Emulator.waitUntil(15000, () -> RpgTest.state(emu) == 4 && mode(emu) == 0);
            assertEquals(60, leaderX(emu));
        }
    }

    private static int[] pixels(javax.microedition.lcdui.Image image) {
        // One int per pixel, read with the row stride equal to the width, so two frames can be
        // compared with Arrays.equals.
        int[] rgb = new int[image.getWidth() * image.getHeight()];
        image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        return rgb;
    }

    private static int scene() throws Exception {
        // Scene 6 is where the tests start; scene 8 lies beyond the portal.
        return (Integer) emu.get("com.evrarex.rpg.Geometry", "sceneId");
    }

    @Test
    public void j_gameMenuItemsStatusSave() throws Exception {
        Object hero = ((Object[]) emu.get(GC, "heroes"))[0];
        // From hp 10 the potion must raise hp to exactly 110. The potion count must drop by one;
        // it is above 0 because of the purchase in d.
        emu.set(hero, "hp", 10);
        int potions = count(0);
        assertTrue(potions > 0);
        RpgTest.pressUntil(emu, Emulator.LEFT_SOFT, () -> mode(emu) == 2);
        emu.select(GS, "cursor", 0);
        emu.press(Emulator.FIRE); // uses the first item: the potion bought in the shop
        Emulator.waitUntil(3000, () -> (Integer) emu.get(hero, "hp") == 110);
        assertEquals(potions - 1, count(0));
        emu.press(Emulator.RIGHT_SOFT);
        // Cursor 1 shows the status page; right soft leaves it before entry 3, the save, is
        // picked.
        emu.select(GS, "cursor", 1);
        emu.frame();
        emu.press(Emulator.RIGHT_SOFT);
        emu.select(GS, "cursor", 3);
        emu.press(Emulator.DOWN);
        emu.press(Emulator.FIRE);
        // After one DOWN press and fire, saveSlots[2] turning 1 marks the slot as written. l loads
        // this save later.
        Emulator.waitUntil(3000, () -> ((int[]) emu.get(GS, "saveSlots"))[2] == 1);
        emu.frame();
        RpgTest.pressUntil(emu, Emulator.RIGHT_SOFT, () -> (Integer) emu.get(LV, "page") == 0);
        RpgTest.pressUntil(emu, Emulator.RIGHT_SOFT, () -> mode(emu) == 0);
    }

    @Test
    public void k_starScreenWithTheRunningPlayTime() throws Exception {
        RpgTest.pressUntil(emu, STAR, () -> mode(emu) == 16);
        int[] before = pixels(emu.frame());
        // 1.1 s is enough for the running play time to change the drawn pixels.
        Thread.sleep(1100);
        assertFalse("the play time on it runs", java.util.Arrays.equals(before, pixels(emu.frame())));
        RpgTest.pressUntil(emu, Emulator.FIRE, () -> mode(emu) == 0);
    }

    @Test
    public void l_hashScreenToMenuThenContinue() throws Exception {
        int x = leaderX(emu);
        // questStep is set to 7 only in memory; the load below must bring back the step saved in
        // j, which is 4.
        emu.set(CT, "questStep", 7);
        RpgTest.pressUntil(emu, HASH, () -> mode(emu) == 7);
        emu.frame();
        emu.press(Emulator.FIRE); // back to the game
        Emulator.waitUntil(3000, () -> mode(emu) == 0);
        RpgTest.pressUntil(emu, HASH, () -> mode(emu) == 7);
        // UP wraps to the last entry, the one that leaves for the main menu, state 3.
        emu.press(Emulator.UP); // the last entry: main menu
        RpgTest.pressUntil(emu, Emulator.FIRE, () -> RpgTest.state(emu) == 3);
        // Entry 1 of the main menu leads to the load list on page 2. DOWN then fire loads the save
        // and returns to state 4 at the saved x.
        RpgTest.menu(emu, 1);
        Emulator.waitUntil(5000, () -> RpgTest.menuPage(emu) == 2);
        emu.press(Emulator.DOWN);
        RpgTest.pressUntil(emu, Emulator.FIRE, () -> RpgTest.state(emu) != 3);
        Emulator.waitUntil(15000, () -> RpgTest.state(emu) == 4);
        assertEquals(x, leaderX(emu));
        assertEquals("the step saved after the companions joined", 4, emu.get(CT, "questStep"));
        assertNotEquals(0, count(0) + count(3) + count(5));
    }

    @Test
    public void m_chapterEnd() throws Exception {
        // setStep 2 stands for the won fight. changeMap then enters scene 8 at (60, 180), where
        // the chapter end plays as mode 14 and finishes in mode 4.
        emu.invoke(CT, "setStep", 2); // what winning the fight against the wolf king does
        emu.invoke(GC, "changeMap", 8, 60, 180, 3);
        Emulator.waitUntil(15000, () -> mode(emu) == 14);
        // the narration moves on by itself; a key that comes once the chapter has ended leaves it
        Emulator.waitUntil(20000, () -> mode(emu) == 4);
        emu.frame();
        // The first byte of Slots.flags reads 2 once the chapter has ended. Fire then goes to the
        // main menu with no dialog left active.
        assertEquals(2, ((byte[]) emu.get("com.evrarex.rpg.Slots", "flags"))[0]);
        RpgTest.pressUntil(emu, Emulator.FIRE, () -> RpgTest.state(emu) == 3);
        assertFalse((Boolean) emu.get(GC, "dialogActive"));
    }
}
