/*
 * Walks the shooter's exit paths from the continue menu in name order. b relies on a having left
 * the ExitAdScreen current. menuEntry sets menuIndex on the current scene and selects that entry.
 */
package suite;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The exit screen, the quit confirm and its "more games" page, whose link ends the game. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ShooterExitTest extends ShooterSupport {
    private static void menuEntry(int entry) throws Exception {
        emu.select(emu.get(GM, "currentScene"), "menuIndex", entry);
    }

    @Test
    public void a_exitScreenAndQuitConfirmLeadToTheMoreGamesPage() throws Exception {
        menuEntry(3);
        waitScene("ExitScreen", 5000);
        emu.press(Emulator.RIGHT_SOFT);
        waitScene("ContinueMenuScreen", 5000);
        menuEntry(4);
        waitScene("QuitScreen", 5000);
        emu.press(Emulator.LEFT_SOFT);
        waitScene("ContinueMenuScreen", 5000);
        menuEntry(4);
        waitScene("QuitScreen", 5000);
        emu.press(Emulator.RIGHT_SOFT);
        waitScene("ExitAdScreen", 5000);
    }

    @Test
    public void b_moreGamesOpensTheChannelAndQuits() throws Exception {
        emu.press(Emulator.LEFT_SOFT);
        Emulator.waitUntil(5000, () -> emu.destroyed());
    }
}
