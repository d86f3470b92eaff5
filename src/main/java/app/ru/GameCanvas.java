package app.ru;

import app.screen.LoadingScreen;
import com.evrarex.GameManager;
import com.evrarex.GameScreen;
import com.evrarex.GraphicsUtil;
import com.evrarex.KeyMapper;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas implements Runnable {
	public static int pressed = 0, released = 0, held = 0;
	private static int pendingPressed = 0, pendingReleased = 0;
	 private GameManager game;
	  public static MainMIDlet midlet;
	 public static int screenWidth;
	     public static int screenHeight;
	     private static boolean paused;
         private int frameDelay = 50;
        
         
	  protected final void keyPressed(int code) {
	    int buttonCode = KeyMapper.mapKey( code );
	    synchronized (GameCanvas.class) { pendingPressed |= buttonCode; }
	  }

	  protected final void keyReleased(int code) {
	    int buttonCode = KeyMapper.mapKey( code );
	    synchronized (GameCanvas.class) { pendingReleased |= buttonCode; }
	  }

	  /**
	   * Copies the keys gathered by the event callbacks into a per-frame snapshot. held gains
	   * presses before losing releases, so a key pressed and released within one frame is not
	   * held, but it still shows in pressed for that frame.
	   */
	  private static synchronized void latchKeys() {
	    pressed = pendingPressed;
	    released = pendingReleased;
	    held |= pendingPressed;
	    held &= ~pendingReleased;
	    pendingPressed = 0;
	    pendingReleased = 0;
	    GameScreen.pressedKeys = pressed;
	    GameScreen.releasedKeys = released;
	    GameScreen.heldKeys = held;
	  }
	  public final void paint(Graphics g)
	    {

	      if (!paused) {
	    	  g.setColor(255, 255, 0);
	    	  g.fillRect(0, 0, getWidth(), getHeight());

	    	  game.draw(g);

	      }

	      if ( paused )
	      {
              int charw = GraphicsUtil.getFontSize()[0];
              int charh = GraphicsUtil.getFontSize()[1];

	        // Any key latched while paused resumes the game. Resetting the keys stops that same
	        // key from also reaching the game.
	        if ( pressed != 0 )
	        {
	          paused = false;
	          resetKeys();
	        }
	        g.setColor(0);
	    	g.fillRect(0, 0, screenWidth, screenHeight);
	        GraphicsUtil.drawText(g, "Пауза", screenWidth/2-2*charw+1, screenHeight/2, 20, 0xff);
	        GraphicsUtil.drawText(g, "Пауза", screenWidth/2-2*charw-1, screenHeight/2, 20, 0xff);
	        GraphicsUtil.drawText(g, "Пауза", screenWidth/2-2*charw, screenHeight/2+1, 20, 0xff);
	        GraphicsUtil.drawText(g, "Пауза", screenWidth/2-2*charw, screenHeight/2-1, 20, 0xff);
	        GraphicsUtil.drawText(g, "Пауза", screenWidth/2-2*charw, screenHeight/2, 20, 0xffff);
	        GraphicsUtil.drawText(g, "Любую клавишу для продолжения", screenWidth/2-3*charw-1, screenHeight/2+charh, 20, 0xff);
	        GraphicsUtil.drawText(g, "Любую клавишу для продолжения", screenWidth/2-3*charw+1, screenHeight/2+charh, 20, 0xff);
	        GraphicsUtil.drawText(g, "Любую клавишу для продолжения", screenWidth/2-3*charw, screenHeight/2+charh-1, 20, 0xff);
	        GraphicsUtil.drawText(g, "Любую клавишу для продолжения", screenWidth/2-3*charw, screenHeight/2+charh+1, 20, 0xff);
	        GraphicsUtil.drawText(g, "Любую клавишу для продолжения", screenWidth/2-3*charw, screenHeight/2+charh, 20, 0xffff);
	      }

	    }
	    public GameCanvas() {
	    }
	    public GameCanvas(MainMIDlet midlet) {
	        // The size is read after switching to full-screen mode, so the static fields give the
	        // full-screen area used by the other screens.
	        this.midlet = midlet;
	        this.setFullScreenMode(true);
	        screenWidth = getWidth();
	        screenHeight = getHeight();
	        GameScreen.screenWidth = screenWidth;
	        GameScreen.screenHeight = screenHeight;

	        game=new GameManager();
	        new Thread(this).start();
	    }

	public final void hideNotify()
	{
	     // Fast mode skips the pause. Keys are reset in both cases.
	     if (!  LoadingScreen.isLoading())
	    paused = true;
	    resetKeys();
	}

	public final void showNotify()
	{
	}

	public static void resetKeys()
	{
	  pendingPressed = 0;
	  // A value of -1 sets every bit, so all buttons read as released, and the next latch clears
	  // held completely.
	  pendingReleased = -1;
	  pressed = 0;
	  released = -1;
	  held = 0;
	}
	public final void run() {
		while (true) {

			long startTime = System.currentTimeMillis(), sleepTime = 0;

			if ( paused )
			{
				latchKeys();
				repaint();
			}
			if (!paused) {
				latchKeys();

				// Each frame sleeps only for what is left of frameDelay: 50 ms caps the rate near
				// 20 frames/s, and 0 skips the sleep.
				frameDelay=  LoadingScreen.isLoading() ? 0 : 50;

				game.update();
				
				 repaint();
                    // Waits for paint to finish, so game.update never runs while the game is being
                    // drawn.
                    serviceRepaints();
			}
			
			// sleepTime holds the time spent on this frame so far
			if ((sleepTime = System.currentTimeMillis() - startTime) < frameDelay) {
				try {
					Thread.sleep(frameDelay - sleepTime);
				} catch (Exception e4) {
					e4.printStackTrace();
				}
			}

		}
	}	
}
