package suite;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

public class ShooterTest {
    private static Emulator emu;

    @BeforeClass
    public static void start() throws Exception {
        emu = Emulator.start(240, 320, "com.evrarex.MainMIDlet");
    }

    private String scene() throws Exception {
        Object s = emu.get("com.evrarex.GameManager", "currentScene");
        return s == null ? null : s.getClass().getSimpleName();
    }

    private void waitScene(String name, long ms) throws Exception {
        Emulator.waitUntil(ms, () -> name.equals(scene()));
    }

    @Test
    public void startRunsLogoThenIntroThenMenu() throws Exception {
        assertEquals("LogoScreen", scene());
        waitScene("IntroScreen2", 10000);
        // the intro accepts fire only once its whole sequence has played
        Emulator.waitUntil(20000, () -> {
            emu.press(Emulator.FIRE, 60);
            return "ContinueMenuScreen".equals(scene());
        });
        emu.frame();
    }
}
