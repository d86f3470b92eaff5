/*
 * Plays a looping animation built from an .anu description and four PNG frames. Once the sprite
 * reaches its last frame, it blinks a prompt under it. A press of key bit 0x4000 then rewinds the
 * sprite and calls PlayScreen.requestEnd().
 */
package app.game;

import com.evrarex.GameScreen;
import com.evrarex.PlayScreen;
import com.evrarex.GraphicsUtil;
import com.zaldarel.AnimatedSprite;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ContinueScreen
{
    private AnimatedSprite sprites;
    private Vector frames = new Vector();

    public ContinueScreen()
    {
        frames.addElement("/game_pass/game_pass.anu");

        // Adds 1.png through 4.png after the .anu path, so GraphicsUtil.loadSprite gets five paths
        // with the description first.
        for(int i = 1; i < 5; i++)
            frames.addElement("/game_pass/" + i + ".png");

        sprites = new AnimatedSprite(GraphicsUtil.loadSprite(frames), 0, 0);
        sprites.setAnimation(0);
        sprites.setLoopCount(-1);
    }

    public final void update()
    {
        // Acts only on the last frame: with a frame count of 5, getFrame() must be 4 before the
        // key is honoured. The rewind repeats reset() before requestEnd is called.
        if(sprites.getFrameCount() - 1 == sprites.getFrame() && (GameScreen.pressedKeys & 0x4000) != 0)
        {
            sprites.setAnimation(0);
            sprites.setFrame(0);
            sprites.setLoopCount(-1);
            PlayScreen.requestEnd();
        }
        sprites.update();
        System.out.println("frame is" + sprites.getFrame());
    }

    /**
     * Restores the state the constructor sets, so the screen can start from frame 0 when shown
     * again.
     */
    public final void reset()
    {
        sprites.setAnimation(0);
        sprites.setFrame(0);
        sprites.setLoopCount(-1);
    }

    public final void render(Graphics g)
    {
        sprites.draw(g);
        // The prompt blinks because it is drawn only when the current millisecond count is even,
        // and only while the last frame is showing.
        if(sprites.getFrame() == sprites.getFrameCount() - 1 && Math.abs(System.currentTimeMillis()) % 2L == 0L)
            GraphicsUtil.drawOutlinedText(g, "\u786E\u5B9A\u952e\u7EE7\u7EED", GameScreen.screenWidth / 2, GameScreen.screenHeight, 33, 0xff0000, 0xffff);
    }
}
