/*
 * Counts calls to tick and calls PlayScreen.spawnAtPlayer once every 151 ticks, then restarts the
 * count.
 */
package app.game;

import com.evrarex.PlayScreen;

public final class FrameTimer
{
    private int ticks;

    public final void tick()
    {
        ticks++;

        if(ticks > 150)
        {
            PlayScreen.spawnAtPlayer();
            ticks = 0;
        }
    }
}
