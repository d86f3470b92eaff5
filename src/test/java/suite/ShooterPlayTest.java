/*
 * Plays the shooter from a new game in name order: each test relies on the stage, stamina and
 * screen the previous one left. enemies copies the game's enemy array through
 * java.lang.reflect.Array, whatever its element type. killAll moves each enemy to (650, 300) and
 * zeroes its energy, which ends the stage. clearStage adds the wait for the clear screen, state
 * 11, and presses fire there until the stage number rises or the all-clear, state 3, appears.
 */
package suite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Array;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** New game, the loading bar, play, stage clear through stage 7, game over and retry. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ShooterPlayTest extends ShooterSupport {
    private static int heroInt(String field) throws Exception {
        return (Integer) emu.get(hero(), field);
    }

    private static Object[] enemies() throws Exception {
        Object list = emu.get(emu.get(GS2, "monsters"), "enemies");
        Object[] out = new Object[Array.getLength(list)];
        for (int i = 0; i < out.length; i++) {
            out[i] = Array.get(list, i);
        }
        return out;
    }

    private static void killAll() throws Exception {
        for (Object e : enemies()) {
            emu.invoke(e, "setX", 650);
            emu.invoke(e, "setY", 300);
            emu.set(e, "energy", 0);
        }
    }

    private static void clearStage() throws Exception {
        int stage = (Integer) emu.get(GS2, "stage");
        killAll();
        waitState(11);
        Emulator.waitUntil(10000, () -> {
            // Fire is pressed only while the clear screen is up; the loop stops once the next
            // stage has begun or the all-clear is shown.
            if ((Integer) emu.get(GS2, "stage") == stage + 1 || gameState() == 3) {
                return true;
            }
            if (gameState() == 11) {
                emu.press(Emulator.FIRE, 60);
            }
            return false;
        });
    }

    @Test
    public void a_newGameClearsTheSaveAndLoadsWithItsBar() throws Exception {
        // Two fire presses on the menu start a new game. Right soft skips the intro, and the
        // static isLoading confirms the loading bar is up.
        emu.press(Emulator.FIRE);
        emu.press(Emulator.FIRE);
        waitScene("IntroScreen", 5000);
        emu.press(Emulator.RIGHT_SOFT);
        Class<?> loading = emu.type("app.screen.LoadingScreen");
        Emulator.waitUntil(5000, () -> (Boolean) loading.getMethod("isLoading").invoke(null));
        emu.frame();
        waitScene("PlayScreen", 20000);
        waitPlay();
        assertEquals(1, emu.get(GS2, "stage"));
        assertEquals(0, emu.invoke(GS2, "getScore"));
        boolean[] guns = (boolean[]) emu.invoke("com.evrarex.Gun", "getUnlocked");
        // A new game starts on stage 1 with 0 coins, only gun 0 unlocked, and 10 monsters to beat.
        assertTrue(guns[0] && !guns[1] && !guns[4]);
        assertEquals(10, emu.invoke(GS2, "getMonsterCount"));
    }

    @Test
    public void b_heroWalksJumpsCrouchesAttacksAndShoots() throws Exception {
        // The test treats a hero state of 0 or 1 as standing ready for input.
        Emulator.waitUntil(5000, () -> heroInt("state") <= 1);
        int x = heroInt("posX");
        emu.press(Emulator.RIGHT, 500);
        assertTrue(heroInt("posX") > x);
        // walking into the level's left edge, he stops at 0 on every frame
        Thread walk = emu.pressInBackground(Emulator.LEFT, 2500);
        // least starts at 0, so the assertion fails only if some sample, even after the re-read,
        // stayed below 0.
        int least = 0;
        while (walk.isAlive()) {
            int posX = heroInt("posX");
            if (posX < 0) { // read again past the frame's own clamp
                Thread.sleep(2);
                posX = heroInt("posX");
            }
            least = Math.min(least, posX);
            Thread.sleep(5);
        }
        assertEquals(0, least);
        assertEquals(0, heroInt("posX"));
        // A short UP press is a jump, seen as posY going under 350. DOWN crouches, states 28 or
        // 29, and UP stands him up again.
        emu.press(Emulator.UP, 60);
        Emulator.waitUntil(3000, () -> heroInt("posY") < 350);
        Emulator.waitUntil(5000, () -> heroInt("state") <= 1);
        emu.press(Emulator.DOWN, 60);
        Emulator.waitUntil(3000, () -> heroInt("state") == 28 || heroInt("state") == 29);
        emu.press(Emulator.UP, 60);
        Emulator.waitUntil(3000, () -> heroInt("state") <= 1);
        // Fire is pressed until at least one slot in the projectile alive array is non-zero.
        Emulator.waitUntil(5000, () -> {
            emu.press(Emulator.FIRE, 60);
            int shots = 0;
            for (int a : (int[]) emu.get(emu.get(GS2, "projectiles"), "alive")) {
                shots += a;
            }
            return shots > 0;
        });
        // a fireball arcs: its height changes from frame to frame
        Object fire = emu.get(GS2, "projectiles");
        int slot = 0;
        // The first live slot is followed, and its y must change within 2 s.
        while (((int[]) emu.get(fire, "alive"))[slot] == 0) {
            slot++;
        }
        int shot = slot, y = ((int[]) emu.get(fire, "ys"))[shot];
        Emulator.waitUntil(2000, () -> ((int[]) emu.get(fire, "ys"))[shot] != y);
        Emulator.waitUntil(3000, () -> heroInt("comboStep") != 0);
        // 9 on the ground: the high special costs 200 of the bonus
        Emulator.waitUntil(3000, () -> heroInt("state") <= 1);
        int bonus = heroInt("bonus");
        emu.press('9');
        // The bonus must drop by more than 100 after one press of 9.
        Emulator.waitUntil(3000, () -> heroInt("bonus") < bonus - 100);
        // specials until the bonus is spent, then one more: it stops at -100
        Emulator.waitUntil(20000, () -> {
            if (heroInt("state") <= 1) {
                emu.press('9');
            }
            return heroInt("bonus") < 100;
        });
        // Once the bonus is below 100, one more 9 must still start a special, states 20 or 21.
        Emulator.waitUntil(5000, () -> {
            int state = heroInt("state");
            if (state <= 1) {
                emu.press('9');
            }
            return state == 20 || state == 21;
        });
        Emulator.waitUntil(3000, () -> heroInt("state") <= 1);
        assertTrue(heroInt("bonus") + " >= -100", heroInt("bonus") >= -100);
        // 9 also selects the next unlocked gun
        emu.invoke("com.evrarex.Gun", "unlock", 1);
        emu.press('9');
        Emulator.waitUntil(2000, () -> (Integer) emu.invoke("com.evrarex.Gun", "getSelected") == 1);
        emu.press('7');
        Emulator.waitUntil(2000, () -> (Integer) emu.invoke("com.evrarex.Gun", "getSelected") == 0);
    }

    @Test
    public void c_enemiesLeaveTheDoorOnTheTimerAndDieToShotsLeavingDrops() throws Exception {
        // Setting the spawn timer to 150 ticks makes the first enemy leave the door, seen when its
        // x is no longer -1000.
        emu.set(emu.get(GS2, "spawnTimer"), "ticks", 150);
        Emulator.waitUntil(3000, () -> (Integer) emu.invoke(enemies()[0], "getX") != -1000);
        Object enemy = enemies()[0];
        emu.set(enemy, "energy", 60);
        boolean[] slides = {false};
        Emulator.waitUntil(10000, () -> {
            // Every poll puts the hero 60 pixels left of the enemy at y 360, facing it, and fires
            // until the enemy is finished.
            emu.invoke(emu.get(GS2, "player"), "setPosition", (Integer) emu.invoke(enemy, "getX") - 60, 360);
            emu.set(hero(), "facing", 1);
            emu.press(Emulator.FIRE, 60);
            int state = (Integer) emu.get(enemy, "state");
            // close to the hero (run-to states 8 and 9) or hit (attack states 12 and 13) it stands still
            slides[0] |= (state == 8 || state == 9 || state == 12 || state == 13)
                    && (Integer) emu.get(enemy, "lastState") == state && (Integer) emu.get(enemy, "velX") != 0;
            return (Boolean) emu.invoke(enemy, "isFinished");
        });
        assertTrue("a close or hit enemy slides on", !slides[0]);
        assertEquals(1, emu.invoke(GS2, "getMonsterLevel"));
        int[] types = (int[]) emu.get(emu.get(GS2, "props"), "types");
        boolean dropped = false;
        // A type of 0 or more marks a drop.
        for (int t : types) {
            dropped |= t >= 0;
        }
        assertTrue(dropped);
        // drops are of the three kinds that are drawn and collected
        Object props = emu.get(GS2, "props");
        // Sixteen props are spawned far off-screen, and every type they get must be 0, 1 or 2.
        for (int i = 0; i < 16; i++) {
            emu.invoke(props, "spawn", -5000, -5000);
            Thread.sleep(3);
        }
        for (int t : (int[]) emu.get(props, "types")) {
            assertTrue("prop type " + t, t <= 2);
        }
        emu.invoke(props, "clearAll");
        emu.frame();
    }

    @Test
    public void d_stageClearLeadsToTheNextStageHoweverOftenFireIsPressed() throws Exception {
        killAll();
        waitState(11);
        // Fire is pressed every 10 ms for 3 s over the clear screen, yet play must resume on stage
        // 2, not later, with 20 monsters.
        for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end;) {
            emu.press(Emulator.FIRE, 10);
        }
        waitPlay();
        assertEquals(2, emu.get(GS2, "stage"));
        assertEquals(20, emu.invoke(GS2, "getMonsterCount"));
        // Left soft opens the in-game menu and fire resumes, leaving play running for e.
        emu.press(Emulator.LEFT_SOFT);
        waitScene("NumberMenuScreen", 5000);
        emu.press(Emulator.FIRE);
        waitScene("PlayScreen", 5000);
        waitPlay();
    }

    @Test
    public void e_heroDefeatRetriesTheSameStage() throws Exception {
        // Stamina 0 means game over, state 9. Left soft retries with stamina 1000 on the same
        // stage 2.
        emu.invoke(hero(), "setStamina", 0);
        waitState(9);
        emu.frame();
        emu.press(Emulator.LEFT_SOFT);
        waitPlay();
        assertEquals(1000, emu.invoke(hero(), "getStamina"));
        assertEquals(2, emu.get(GS2, "stage"));
    }

    @Test
    public void f_altarDefeatRetriesWithOneKey() throws Exception {
        // Draining the altar's health also ends in state 9. One left soft retries with progress
        // back at 1000.
        emu.set(emu.get(GS2, "progress"), "health", 0);
        waitState(9);
        emu.press(Emulator.LEFT_SOFT);
        waitPlay();
        assertEquals(1000, emu.invoke(GS2, "getProgress"));
    }

    @Test
    public void g_afterStageSevenTheAllClearScreenLeadsToTheMenu() throws Exception {
        // From stage 7, a clear leads to the all-clear, state 3, instead of a next stage. Left
        // soft there returns to the continue menu.
        emu.invoke(GS2, "setStage", 7);
        clearStage();
        waitState(3);
        emu.frame();
        emu.press(Emulator.LEFT_SOFT);
        waitScene("ContinueMenuScreen", 10000);
    }

    @Test
    public void h_gameOverRightSoftGoesToTheMenu() throws Exception {
        // newGame comes from ShooterSupport. Right soft on the game over screen goes to the menu,
        // where left soft retries in e.
        newGame();
        assertEquals("a new game after the all-clear starts on stage 1", 1, emu.get(GS2, "stage"));
        emu.invoke(hero(), "setStamina", 0);
        waitState(9);
        emu.press(Emulator.RIGHT_SOFT);
        waitScene("ContinueMenuScreen", 10000);
    }
}
