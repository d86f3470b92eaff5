package suite;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ShooterTest extends ShooterSupport {
    @Test
    public void startRunsLogoMusicNoticeIntroThenMenu() throws Exception {
        // the support has walked logo -> music notice -> intro -> main menu
        assertEquals("ContinueMenuScreen", scene());
    }
}
