package suite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The RPG's start and main menu: the cover refuses without a purchase; the rest runs behind it. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RpgTest {
    static final String GC = "com.evrarex.rpg.GameCanvas", GS = "com.evrarex.rpg.GameState";
    private static Emulator emu;

    @BeforeClass
    public static void start() throws Exception {
        emu = Emulator.start(320, 240, "com.evrarex.rpg.Midlet");
    }

    static int state(Emulator emu) throws Exception {
        return (Integer) emu.get(GC, "gameState");
    }

    static int menuPage(Emulator emu) throws Exception {
        return (Integer) emu.get(GC, "pendingState");
    }

    /** Presses the key until the condition holds (keys pressed during a transition are dropped). */
    static void pressUntil(Emulator emu, int key, java.util.concurrent.Callable<Boolean> done) throws Exception {
        Emulator.waitUntil(20000, () -> {
            if (done.call()) {
                return true;
            }
            emu.press(key);
            return done.call();
        });
    }

    /** Start -> splash -> sound prompt -> cover, with the billing stand-in made to answer paid (tests only). */
    static void throughCover(Emulator emu) throws Exception {
        Emulator.waitUntil(10000, () -> state(emu) == 1);
        emu.frame();
        pressUntil(emu, Emulator.RIGHT_SOFT, () -> state(emu) == 11);
        Object paid = Proxy.newProxyInstance(emu.loader, new Class<?>[] {emu.type("unnamed.Billing")},
                (proxy, method, args) -> method.getName().equals("charge") ? Boolean.TRUE : null);
        emu.set("unnamed.BillingService", "service", paid);
        pressUntil(emu, Emulator.FIRE, () -> state(emu) == 3);
    }

    /** Moves the main menu cursor to the entry with left/right and picks it. */
    static void menu(Emulator emu, int entry) throws Exception {
        Emulator.waitUntil(10000, () -> (Integer) emu.get("com.evrarex.rpg.Transition", "transitionType") == 0
                && (Integer) emu.get(GC, "fadeState") == 0);
        for (int i = 0; i < 12 && (Integer) emu.get(GS, "cursor") != entry; i++) {
            emu.press(Emulator.RIGHT);
        }
        assertEquals(entry, emu.get(GS, "cursor"));
        emu.press(Emulator.FIRE);
    }

    @Test
    public void a_coverRefusesWithoutPurchase() throws Exception {
        Emulator.waitUntil(10000, () -> state(emu) == 1);
        pressUntil(emu, Emulator.LEFT_SOFT, () -> state(emu) == 11);
        assertTrue((Boolean) emu.get("com.evrarex.rpg.Screens", "soundEnabled"));
        emu.press(Emulator.FIRE);
        emu.press(Emulator.LEFT_SOFT);
        Thread.sleep(300);
        assertEquals(11, state(emu));
        assertFalse((Boolean) emu.get(GC, "purchased"));
        emu.frame();
    }

    @Test
    public void b_purchaseOpensMainMenu() throws Exception {
        Object paid = Proxy.newProxyInstance(emu.loader, new Class<?>[] {emu.type("unnamed.Billing")},
                (proxy, method, args) -> method.getName().equals("charge") ? Boolean.TRUE : null);
        emu.set("unnamed.BillingService", "service", paid);
        pressUntil(emu, Emulator.FIRE, () -> state(emu) == 3);
        assertTrue((Boolean) emu.get(GC, "purchased"));
        assertEquals(0, menuPage(emu));
        emu.frame();
        // the menu's particles drift up and left, each keeping its own x and y
        for (int i = 0; i < 30; i++) {
            emu.frame();
        }
        short[] p = (short[]) emu.get("com.evrarex.rpg.MenuScreen", "particles");
        for (int i = 0; i < p.length; i += 2) {
            assertTrue("particle " + (i >> 1) + " at " + p[i] + ", " + p[i + 1], p[i + 1] < 0 || p[i] - p[i + 1] >= -60 && p[i] - p[i + 1] <= 122);
        }
    }

    @Test
    public void c_soundToggle() throws Exception {
        boolean before = (Boolean) emu.get("com.evrarex.rpg.Screens", "soundEnabled");
        menu(emu, 2);
        Emulator.waitUntil(5000, () -> (Boolean) emu.get("com.evrarex.rpg.Screens", "soundEnabled") != before);
        emu.press(Emulator.FIRE);
        Emulator.waitUntil(5000, () -> (Boolean) emu.get("com.evrarex.rpg.Screens", "soundEnabled") == before);
    }

    @Test
    public void d_helpPagesAndBack() throws Exception {
        menu(emu, 3);
        Emulator.waitUntil(10000, () -> menuPage(emu) == 4);
        emu.frame();
        pressUntil(emu, Emulator.RIGHT, () -> (Integer) emu.get("com.evrarex.rpg.MenuScreen", "pageIndex") == 1);
        pressUntil(emu, Emulator.RIGHT_SOFT, () -> menuPage(emu) == 0);
        assertEquals(0, emu.get("com.evrarex.rpg.MenuScreen", "pageIndex"));
    }

    @Test
    public void e_about() throws Exception {
        menu(emu, 4);
        Emulator.waitUntil(10000, () -> menuPage(emu) == 5);
        emu.frame();
        pressUntil(emu, Emulator.RIGHT_SOFT, () -> menuPage(emu) == 0);
    }

    @Test
    public void f_pauseAndResume() throws Exception {
        emu.invoke(emu.canvas(), "hideNotify");
        assertEquals(6, state(emu));
        emu.frame();
        pressUntil(emu, Emulator.FIRE, () -> state(emu) == 3);
    }

    @Test
    public void g_newGameStory() throws Exception {
        menu(emu, 0);
        Emulator.waitUntil(15000, () -> state(emu) == 10);
        emu.frame();
        Emulator.waitUntil(15000, () -> (Integer) emu.get("com.evrarex.rpg.StoryScene", "sceneState") == 1);
        pressUntil(emu, Emulator.RIGHT_SOFT, () -> state(emu) != 10);
        Emulator.waitUntil(15000, () -> state(emu) == 4);
        assertEquals(6, emu.get("com.evrarex.rpg.Geometry", "sceneId"));
    }

    @Test
    public void h_continueLoadsSavedSlot() throws Exception {
        emu.set(GS, "playTime", 3725);
        emu.invoke(GC, "stopTimer");
        assertTrue((Boolean) emu.invoke(GS, "save", 1));
        toMenu();
        menu(emu, 1);
        Emulator.waitUntil(5000, () -> menuPage(emu) == 2);
        int[] slots = (int[]) emu.get(GS, "saveSlots");
        assertEquals(1, slots[2]);
        assertTrue(slots[3] >= 3725);
        assertEquals(0, slots[0]);
        emu.frame();
        emu.press(Emulator.FIRE); // slot 0 is empty: nothing happens
        emu.press(Emulator.DOWN);
        pressUntil(emu, Emulator.FIRE, () -> state(emu) != 3);
        Emulator.waitUntil(15000, () -> state(emu) == 4);
        assertEquals(slots[3], emu.get(GS, "playTime"));
    }

    @Test
    public void i_helpOpensAfterTheStory() throws Exception {
        toMenu();
        menu(emu, 3);
        Emulator.waitUntil(10000, () -> menuPage(emu) == 4);
        pressUntil(emu, Emulator.RIGHT_SOFT, () -> menuPage(emu) == 0);
    }

    private static void toMenu() throws Exception {
        emu.invoke(GC, "resetFade");
        emu.invoke(GC, "changeState", 3);
        emu.set(GC, "pendingState", 0);
        Emulator.waitUntil(10000, () -> state(emu) == 3);
    }

    @Test
    public void z_exit() throws Exception {
        toMenu();
        menu(emu, 5);
        Emulator.waitUntil(10000, emu::destroyed);
    }
}
