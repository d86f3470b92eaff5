package suite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The RPG's fights, each entered from the world: the clock, the commands, the enemies, the endings. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RpgFightTest {
    static final String GC = RpgTest.GC, GS = RpgTest.GS;
    static final int KEY0 = 48;
    private static Emulator emu;
    private static Object hero;

    @BeforeClass
    public static void start() throws Exception {
        emu = Emulator.start(320, 240, "com.evrarex.rpg.Midlet");
        RpgWorldTest.intoWorld(emu);
        hero = ((Object[]) emu.get(GC, "heroes"))[0];
    }

    private static int phase() throws Exception {
        return (Integer) emu.get(GC, "fightPhase");
    }

    private static int get(Object o, String field) throws Exception {
        return (Integer) emu.get(o, field);
    }

    private static Object enemy(int i) throws Exception {
        return ((Object[]) emu.get(GC, "enemies"))[i];
    }

    /** Walks into the roaming wolf of the field (scene 8) until the fight runs. */
    private static void meetWolf() throws Exception {
        emu.invoke(GC, "changeMap", 6, 240, 240, 1);
        Emulator.waitUntil(15000, () -> RpgTest.state(emu) == 4);
        emu.invoke(GC, "changeMap", 8, 170, 180, 3);
        Emulator.waitUntil(15000, () -> RpgTest.state(emu) == 4 && (Integer) emu.get("com.evrarex.rpg.Geometry", "sceneId") == 8);
        Emulator.waitUntil(5000, () -> (Integer) emu.get(GC, "teamSize") == 3); // the field's script: heroes 1 and 2 join
        RpgWorldTest.place(emu, 170, 180);
        Emulator.waitUntil(20000, () -> {
            if (RpgTest.state(emu) == 4 && !(Boolean) emu.get(GC, "inBossCutscene")) {
                emu.press(Emulator.RIGHT, 300);
            }
            return RpgTest.state(emu) == 5;
        });
        Emulator.waitUntil(5000, () -> phase() == 1);
    }

    private static int current() throws Exception {
        return (Integer) emu.get("com.evrarex.rpg.Scene", "current");
    }

    /** Lets the clock run on past the turn that has come, without acting. */
    private static void skipTurn() throws Exception {
        emu.set(GC, "fightPhase", 1);
        emu.set(GC, "attackLock", false);
        emu.set(((Object[]) emu.get(GC, "heroes"))[current()], "gauge", 0);
    }

    /** Waits for hero id's turn: the command menu (phase 0); the others' turns are passed by. */
    private static void turn(int id) throws Exception {
        Emulator.waitUntil(30000, () -> {
            if (phase() == 0 && current() != id) {
                skipTurn();
            }
            return phase() == 0 && current() == id;
        });
    }

    private static void command(int cell) throws Exception {
        command(0, cell);
    }

    private static void command(int id, int cell) throws Exception {
        turn(id);
        for (int i = 0; i < 8 && (Integer) emu.get(GS, "cursor") != cell; i++) {
            emu.press(Emulator.RIGHT);
        }
        assertEquals(cell, emu.get(GS, "cursor"));
        emu.press(Emulator.FIRE);
    }

    @Test
    public void a_fightStartsAndGaugesFill() throws Exception {
        meetWolf();
        assertEquals(2, emu.get(GC, "enemyCount"));
        assertTrue((Boolean) emu.invoke(enemy(0), "isActive"));
        assertEquals("a new game's first fight has heroes 0, 1 and 2", 3, ((byte[]) emu.get(GC, "activeSlots")).length);
        int gauge = get(hero, "gauge");
        Emulator.waitUntil(5000, () -> get(hero, "gauge") > gauge || phase() == 0);
        emu.frame();
    }

    @Test
    public void b_enemiesActAndDamage() throws Exception {
        int hp = get(hero, "hp");
        Emulator.waitUntil(30000, () -> {
            if (phase() == 0) {
                emu.press(Emulator.RIGHT_SOFT); // nothing: wait on the menu while the enemies' gauges are held
                skipTurn();
            }
            return get(hero, "hp") < hp;
        });
    }

    @Test
    public void c_attack() throws Exception {
        command(0);
        Emulator.waitUntil(3000, () -> phase() == 4);
        int target = (Integer) emu.get(GS, "targetIndex");
        int hp = get(enemy(target), "hp");
        emu.frame();
        emu.press(Emulator.FIRE);
        Emulator.waitUntil(5000, () -> get(enemy(target), "hp") < hp);
    }

    @Test
    public void d_skillWithAllyPickAndMpShort() throws Exception {
        Object[] items = (Object[]) emu.get(GS, "items");
        emu.invoke("com.evrarex.rpg.Sound", "addItem", items[0]);
        emu.invoke("com.evrarex.rpg.Sound", "addItem", items[1]);
        emu.invoke(GC, "refreshGoods");
        command(3);
        Emulator.waitUntil(3000, () -> phase() == 5);
        RpgTest.pressUntil(emu, Emulator.DOWN, () -> (Integer) emu.get(GC, "selectedRow") == 1);
        emu.press(Emulator.RIGHT_SOFT);
        emu.set(hero, "hp", 50);
        int mp = get(hero, "mp");
        command(1);
        Emulator.waitUntil(3000, () -> phase() == 3);
        assertEquals("the skill list opens at its first row", 0, emu.get(GC, "selectedSkill"));
        assertEquals(0, emu.get(GC, "selectedRow"));
        assertTrue("skill 0 heals, and says so", ((String[]) emu.get("com.evrarex.rpg.Levels", "skillDescs"))[0].startsWith("恢复"));
        emu.frame();
        emu.press(Emulator.DOWN); // one skill known: the cursor stays on it
        assertEquals(0, emu.get(GC, "selectedRow"));
        emu.frame();
        emu.press(Emulator.FIRE);
        Emulator.waitUntil(3000, () -> phase() == 9);
        emu.frame();
        emu.press(Emulator.FIRE);
        Emulator.waitUntil(5000, () -> get(hero, "hp") > 50);
        assertEquals(mp - 10, get(hero, "mp"));
        emu.set(hero, "mp", 0);
        command(1);
        Emulator.waitUntil(3000, () -> phase() == 3);
        emu.press(Emulator.FIRE);
        Emulator.waitUntil(3000, () -> phase() == 11);
        emu.frame();
        emu.press(Emulator.FIRE);
        Emulator.waitUntil(3000, () -> phase() == 3);
        emu.press(Emulator.RIGHT_SOFT);
        Emulator.waitUntil(3000, () -> phase() == 0);
    }

    @Test
    public void e_itemWithAllyPick() throws Exception {
        emu.invoke("com.evrarex.rpg.Sound", "addItem", ((Object[]) emu.get(GS, "items"))[0]);
        emu.invoke(GC, "refreshGoods");
        int potions = (Integer) emu.invoke("com.evrarex.rpg.Sound", "count", 0);
        emu.set(hero, "hp", 20);
        command(3);
        Emulator.waitUntil(3000, () -> phase() == 5);
        emu.frame();
        emu.press(Emulator.FIRE);
        Emulator.waitUntil(3000, () -> phase() == 12);
        emu.frame();
        emu.press(Emulator.FIRE);
        Emulator.waitUntil(3000, () -> get(hero, "hp") == 120);
        assertEquals(potions - 1, emu.invoke("com.evrarex.rpg.Sound", "count", 0));
    }

    @Test
    public void e_theLastPotionLeavesTheItemList() throws Exception {
        command(3);
        Emulator.waitUntil(3000, () -> phase() == 5);
        RpgTest.pressUntil(emu, Emulator.FIRE, () -> phase() == 12);
        RpgTest.pressUntil(emu, Emulator.FIRE, () -> phase() != 12);
        Emulator.waitUntil(3000, () -> (Integer) emu.invoke("com.evrarex.rpg.Sound", "count", 0) == 0);
        command(3);
        Emulator.waitUntil(3000, () -> phase() == 5);
        int[] slots = (int[]) emu.get(GC, "shopSlots");
        short[][] bag = (short[][]) emu.get("com.evrarex.rpg.Sound", "inventory");
        for (int i = 0; i < (Integer) emu.get(GC, "shopCount"); i++) {
            assertTrue("entry " + i + " is an item in the bag", slots[i] != -1 && bag[slots[i]][0] != -1);
        }
        emu.frame();
        emu.press(Emulator.RIGHT_SOFT);
        Emulator.waitUntil(3000, () -> phase() == 0);
    }

    @Test
    public void f_shopInFight() throws Exception {
        emu.set("com.evrarex.rpg.PlayerStats", "money", 1000);
        command(4);
        Emulator.waitUntil(3000, () -> phase() == 23);
        emu.frame();
        emu.press(Emulator.FIRE);
        Emulator.waitUntil(3000, () -> (Integer) emu.get("com.evrarex.rpg.PlayerStats", "money") == 950);
        emu.press(Emulator.RIGHT_SOFT);
        Emulator.waitUntil(3000, () -> phase() == 0);
    }

    @Test
    public void g2_iceConeSlowsTheEnemyGaugeToHalfItsStep() throws Exception {
        Object mage = ((Object[]) emu.get(GC, "heroes"))[1];
        emu.set(mage, "level", 2); // two skills known: the heal and the ice cone
        emu.invoke(mage, "setup", 1);
        command(1, 1);
        Emulator.waitUntil(3000, () -> phase() == 3);
        emu.press(Emulator.DOWN);
        emu.press(Emulator.FIRE);
        Emulator.waitUntil(3000, () -> phase() == 4);
        Object target = enemy((Integer) emu.get(GS, "targetIndex"));
        int hp = get(target, "hp");
        emu.set(target, "hp", 500); // it must outlive the blow to be watched
        emu.press(Emulator.FIRE);
        Emulator.waitUntil(5000, () -> (Boolean) emu.get(target, "statusSlow"));
        int step = ((short[]) emu.get(target, "data"))[4], least = 314;
        for (int i = 0, last = get(target, "gauge"); i < 1500; i++, Thread.sleep(2)) {
            if (phase() == 0) {
                skipTurn();
            }
            int gauge = get(target, "gauge");
            if (gauge > last && gauge < 314) {
                least = Math.min(least, gauge - last);
            }
            last = gauge;
        }
        assertEquals(step / 2, least);
        emu.set(target, "hp", Math.max(1, hp - 500 + get(target, "hp")));
    }

    @Test
    public void g_rageSpecialAndItsNoticeWinWithRewards() throws Exception {
        emu.set(hero, "rage", 0);
        command(2);
        Emulator.waitUntil(3000, () -> phase() == 10);
        emu.frame();
        emu.press(Emulator.FIRE);
        Emulator.waitUntil(3000, () -> phase() == 0);
        emu.set(hero, "rage", 100);
        int total = 0;
        for (int i = 0; i < 2; i++) {
            total += get(enemy(i), "hp");
        }
        assertTrue(total > 0);
        emu.set(hero, "exp", 95);
        int level = get(hero, "level");
        int money = (Integer) emu.get("com.evrarex.rpg.PlayerStats", "money");
        command(2); // three times the attack on every enemy: both wolves fall
        Emulator.waitUntil(5000, () -> get(hero, "rage") == 0);
        Emulator.waitUntil(20000, () -> phase() == 6);
        emu.frame();
        assertEquals(0, get(enemy(0), "hp") + get(enemy(1), "hp"));
        assertEquals(level + 1, get(hero, "level"));
        int gold = (Integer) emu.get(GS, "goldGain"), exp = (Integer) emu.get(GS, "expGain");
        assertTrue(gold >= 30 && exp >= 40); // two of wolf (20 gold, 30 exp) or slime (15, 20)
        assertEquals(money + gold, (int) (Integer) emu.get("com.evrarex.rpg.PlayerStats", "money"));
        RpgTest.pressUntil(emu, Emulator.FIRE, () -> RpgTest.state(emu) == 4);
        assertEquals(0, RpgWorldTest.mode(emu));
    }

    @Test
    public void h_autoModeWins() throws Exception {
        meetWolf();
        RpgTest.pressUntil(emu, KEY0, () -> (Boolean) emu.get(GC, "autoMode"));
        Emulator.waitUntil(90000, () -> {
            emu.set(hero, "hp", get(hero, "maxHp"));
            return phase() == 6;
        });
        RpgTest.pressUntil(emu, Emulator.FIRE, () -> RpgTest.state(emu) == 4);
    }

    @Test
    public void i_escape() throws Exception {
        meetWolf();
        Emulator.waitUntil(120000, () -> {
            if (RpgTest.state(emu) == 5) {
                emu.set(hero, "hp", get(hero, "maxHp"));
            }
            if (phase() == 0) {
                command(5);
            }
            return RpgTest.state(emu) == 4;
        });
        assertEquals(0, RpgWorldTest.mode(emu));
    }

    @Test
    public void j_wolfKingEndsTheChapter() throws Exception {
        emu.invoke(GS, "save", 0);
        emu.set(hero, "level", 9);
        emu.invoke(hero, "setup", 0);
        RpgWorldTest.place(emu, 380, 142);
        RpgTest.pressUntil(emu, Emulator.FIRE, () -> (Boolean) emu.get(GC, "inBossCutscene") || RpgTest.state(emu) != 4);
        Emulator.waitUntil(20000, () -> RpgTest.state(emu) == 5);
        assertEquals(124, emu.get(GC, "stageId"));
        Emulator.waitUntil(90000, () -> {
            if (phase() == 0) {
                command(0);
                Emulator.waitUntil(3000, () -> phase() == 4);
                emu.press(Emulator.FIRE);
            }
            return phase() == 6;
        });
        assertEquals(2, emu.get("com.evrarex.rpg.Counters", "questStep"));
        RpgTest.pressUntil(emu, Emulator.FIRE, () -> RpgTest.state(emu) == 4);
        Emulator.waitUntil(15000, () -> RpgWorldTest.mode(emu) == 14);
        // the narration moves on by itself; a key that comes once the chapter has ended leaves it
        Emulator.waitUntil(20000, () -> RpgWorldTest.mode(emu) == 4);
        RpgTest.pressUntil(emu, Emulator.FIRE, () -> RpgTest.state(emu) == 3);
    }

    @Test
    public void k_defeatToGameOver() throws Exception {
        RpgTest.menu(emu, 1);
        Emulator.waitUntil(5000, () -> RpgTest.menuPage(emu) == 2);
        RpgTest.pressUntil(emu, Emulator.FIRE, () -> RpgTest.state(emu) != 3);
        Emulator.waitUntil(15000, () -> RpgTest.state(emu) == 4);
        hero = ((Object[]) emu.get(GC, "heroes"))[0];
        meetWolf();
        Emulator.waitUntil(60000, () -> {
            for (Object h : (Object[]) emu.get(GC, "heroes")) {
                emu.set(h, "hp", Math.min(1, get(h, "hp")));
            }
            if (phase() == 0) {
                skipTurn();
            }
            return phase() == 7;
        });
        Emulator.waitUntil(10000, () -> RpgTest.state(emu) == 4 && RpgWorldTest.mode(emu) == 5);
        emu.frame();
        RpgTest.pressUntil(emu, Emulator.FIRE, () -> RpgTest.state(emu) == 3);
    }
}
