package suite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The platformer from its start: menus, level select, play, overlays, music and the link. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlatformerTest {
    private static final String SM = "unnamed.SceneManager", LP = "unnamed.LevelProgress", GS = "unnamed.GameScreen";
    private static Emulator emu;

    @BeforeClass
    public static void start() throws Exception {
        emu = Emulator.start(240, 320, "unnamed.MainMIDlet");
        waitScene(2);
    }

    private static int scene() throws Exception {
        return (Integer) emu.get(SM, "current");
    }

    private static void waitScene(int id) throws Exception {
        Emulator.waitUntil(10000, () -> scene() == id && emu.get(SM, "scenes") != null
                && ((Object[]) emu.get(SM, "scenes"))[id] != null);
        emu.frame();
    }

    private static int lp(String field) throws Exception {
        return (Integer) emu.get(LP, field);
    }

    private static void waitMode(int mode) throws Exception {
        Emulator.waitUntil(10000, () -> lp("mode") == mode);
        emu.frame();
    }

    private static void menu(int entry) throws Exception {
        emu.select(((Object[]) emu.get(SM, "scenes"))[2], "selected", entry);
    }

    /** Puts the hero at a place of the map, standing still. */
    private static void place(int x, int y) throws Exception {
        emu.set(LP, "heroX", x);
        emu.set(LP, "heroY", y);
        emu.set(LP, "speedX", 0);
        emu.set(LP, "speedY", 0);
    }

    private static Object enemy(int i) throws Exception {
        return emu.invoke(emu.get(LP, "enemies"), "getEnemy", i);
    }

    /** Loads level n while the world is paused, so the game's own step does not run beside it. */
    private static void startLevel(int n) throws Exception {
        emu.set(LP, "mode", 2);
        Thread.sleep(150);
        emu.invoke(LP, "loadLevel", n);
        waitMode(0);
    }

    @Test
    public void a_bootPageLeadsToTheMainMenuWithMusicOn() throws Exception {
        assertEquals(2, scene());
        assertTrue((Boolean) emu.get("unnamed.GameCanvas", "musicOn"));
    }

    @Test
    public void a2_theCameraFollowsDownAtItsOwnVerticalSpeed() throws Exception {
        emu.set(LP, "mapWidth", 480);
        emu.set(LP, "mapHeight", 800);
        Object camera = emu.type("unnamed.Camera").getConstructor(int.class, int.class).newInstance(0, 0);
        emu.invoke(camera, "setShakeSpeedY", 4);
        emu.invoke(camera, "update", 100, 700);
        assertEquals(4, emu.invoke(camera, "getY"));
    }

    @Test
    public void b_helpAboutLinkAndExitConfirmReturnToTheMenu() throws Exception {
        menu(1);
        waitScene(4);
        emu.press(Emulator.DOWN);
        emu.press(Emulator.RIGHT_SOFT);
        waitScene(2);
        menu(2);
        waitScene(8);
        emu.press(Emulator.FIRE);
        waitScene(2);
        menu(3);
        waitScene(12);
        emu.press(Emulator.RIGHT_SOFT);
        waitScene(2);
        menu(4);
        waitScene(10);
        emu.press(Emulator.LEFT_SOFT);
        waitScene(2);
        menu(4);
        waitScene(10);
        emu.press(Emulator.RIGHT_SOFT);
        waitScene(12);
        emu.press(Emulator.RIGHT_SOFT);
        waitScene(2);
    }

    @Test
    public void c_levelSelectStartsOnlyUnlockedLevels() throws Exception {
        menu(0);
        waitScene(7);
        assertEquals(4, emu.get(GS, "state"));
        emu.press(Emulator.RIGHT);
        emu.press(Emulator.RIGHT);
        emu.press('5');
        waitMode(0);
        assertEquals("only level 1 is unlocked", 1, lp("level"));
    }

    @Test
    public void d_heroWalksClimbsAndFreezesEnemiesByJumpingOnThem() throws Exception {
        int x = lp("heroX");
        emu.press(Emulator.RIGHT, 400);
        assertTrue(lp("heroX") > x);
        place(173, 340);
        Thread.sleep(200);
        emu.press(Emulator.UP, 4000);
        assertEquals("climbs the ladder from off its centre onto the platform", 220, lp("heroY"));
        // the enemy walks while the hero falls onto it: drop him above it again until it is caught
        Emulator.waitUntil(15000, () -> {
            if (lp("mode") != 0) {
                startLevel(1);
            }
            if (!(Boolean) emu.invoke(enemy(0), "isHit") && lp("speedY") == 0) {
                place((Integer) emu.invoke(enemy(0), "getX"), 200);
            }
            Thread.sleep(400);
            return (Boolean) emu.invoke(enemy(0), "isHit");
        });
        assertEquals(0, lp("mode"));
        int ex = (Integer) emu.invoke(enemy(0), "getX");
        Thread.sleep(500);
        assertEquals("a frozen enemy stays put", ex, emu.invoke(enemy(0), "getX"));
    }

    @Test
    public void e_touchingAWalkingEnemyFailsTheLevel() throws Exception {
        startLevel(1);
        Object e = enemy(0);
        place((Integer) emu.invoke(e, "getX") - 10, 340);
        waitMode(1);
        Emulator.waitUntil(10000, () -> (Boolean) emu.get(emu.get(LP, "overlay"), "showFail"));
        emu.frame();
        emu.press(Emulator.RIGHT_SOFT);
        waitMode(0);
        assertEquals(1, lp("level"));
    }

    @Test
    public void f_aHornedEnemyCannotBeFrozen() throws Exception {
        startLevel(6);
        Object horned = enemy(0);
        assertEquals(26, emu.invoke(horned, "getKind"));
        place((Integer) emu.invoke(horned, "getX"), 200);
        waitMode(1);
        assertFalse((Boolean) emu.invoke(horned, "isHit"));
    }

    @Test
    public void g_freezingEveryMarkerPassesAndUnlocksTheNextLevel() throws Exception {
        startLevel(1);
        emu.invoke(emu.invoke(emu.get(LP, "enemies"), "getEnemy", 0), "setState", 1);
        int[][] marks = {{20, 340}, {440, 340}, {260, 220}};
        // the game's own step may move the hero before he touches a marker: place him again
        Emulator.waitUntil(15000, () -> {
            for (int[] m : marks) {
                place(m[0], m[1]);
                Thread.sleep(150);
            }
            return lp("mode") == 5;
        });
        Emulator.waitUntil(10000, () -> (Boolean) emu.get(emu.get(LP, "overlay"), "showPass"));
        emu.frame();
        RecordStore rs = RecordStore.openRecordStore("unlocked", false);
        assertEquals(2, new java.io.DataInputStream(new java.io.ByteArrayInputStream(rs.getRecord(1))).readInt());
        rs.closeRecordStore();
        emu.press(Emulator.RIGHT_SOFT);
        waitMode(0);
        assertEquals(2, lp("level"));
    }

    @Test
    public void h_pauseAndTheInGameMenu() throws Exception {
        emu.press(Emulator.LEFT_SOFT);
        waitMode(2);
        emu.press(Emulator.RIGHT_SOFT);
        waitMode(0);
        emu.press(Emulator.RIGHT_SOFT);
        waitMode(3);
        emu.press(Emulator.DOWN);
        emu.press(Emulator.FIRE);
        waitMode(0);
        emu.press(Emulator.RIGHT_SOFT);
        waitMode(3);
        emu.press(Emulator.DOWN);
        emu.press(Emulator.FIRE);
        Emulator.waitUntil(3000, () -> (Integer) emu.get(GS, "state") == 8);
        emu.frame();
        emu.press(Emulator.RIGHT_SOFT);
        Emulator.waitUntil(3000, () -> (Integer) emu.get(GS, "state") == 3);
        emu.press(Emulator.DOWN);
        emu.press(Emulator.FIRE);
        Emulator.waitUntil(3000, () -> (Integer) emu.get(GS, "state") == 9);
        emu.frame();
        emu.press(Emulator.RIGHT_SOFT);
        Emulator.waitUntil(3000, () -> (Integer) emu.get(GS, "state") == 3);
        emu.press(Emulator.UP);
        emu.press(Emulator.UP);
        emu.press(Emulator.UP);
        place(200, 200);
        emu.press(Emulator.FIRE);
        waitMode(0);
        assertEquals("replay puts the hero back at the start", 40, lp("heroX"));
    }

    @Test
    public void i_musicSwitchesOffAndOn() throws Exception {
        emu.press('0');
        waitMode(7);
        emu.press(Emulator.RIGHT_SOFT);
        waitMode(0);
        assertFalse((Boolean) emu.get("unnamed.GameCanvas", "musicOn"));
        assertEquals(null, emu.get(SM, "music"));
        emu.press('0');
        waitMode(7);
        emu.press(Emulator.LEFT_SOFT);
        waitMode(0);
        assertTrue((Boolean) emu.get("unnamed.GameCanvas", "musicOn"));
    }

    @Test
    public void j_afterLevel25TheCompleteScreenLeadsToTheMenu() throws Exception {
        startLevel(25);
        for (int i = 0; i < 2; i++) {
            emu.invoke(enemy(i), "setState", 1);
        }
        emu.set(LP, "frozenMarkers", 3);
        Emulator.waitUntil(10000, () -> (Integer) emu.get(GS, "state") == 6);
        Emulator.waitUntil(10000, () -> (Boolean) emu.get(emu.get(LP, "overlay"), "showPass"));
        emu.frame();
        emu.press(Emulator.LEFT_SOFT);
        waitScene(2);
    }

    @Test
    public void k_failedLevelLeadsToTheMenuAndTheLinkQuits() throws Exception {
        menu(0);
        waitScene(7);
        emu.press(Emulator.FIRE);
        waitMode(0);
        Emulator.waitUntil(10000, () -> {
            place(0, 500);
            Thread.sleep(100);
            return lp("mode") == 1;
        });
        emu.press(Emulator.LEFT_SOFT);
        waitScene(2);
        menu(3);
        waitScene(12);
        emu.press(Emulator.LEFT_SOFT);
        Emulator.waitUntil(5000, () -> emu.destroyed());
    }
}
