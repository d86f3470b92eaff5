/*
 * Shows a confirmation page over a centred picture asking whether to open the game channel and
 * leave. Each frame, paint draws the picture, a two-line prompt and two corner labels. Meanwhile
 * update polls GameScreen.pressedKeys: the 0x10000 bit returns to state 2, and the 0x8000 bit
 * hands the stored address to the platform and then quits the MIDlet.
 */
package app.screen;

import com.evrarex.GameManager;
import com.evrarex.GameScreen;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//游戏频道访问界面
public final class ExitScreen implements Screen{
	private static Font scoresFont = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL);
	private Image image;
	private String url="http://portal.example/gamecms/go/jpgd";
	
	public ExitScreen(){
		 if ((image == null))
	        {
	        	try
				{
					image = Image.createImage("/last.png");
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
	        }
	}
	
	public final void paint(Graphics g)
	{
		String msg[]={"访问游戏频道","并退出游戏?",""};
		g.getFont();
	    g.setFont(scoresFont);
		int bottom = GameScreen.screenHeight;

		g.setColor(0x000000);
		g.fillRect(0,0,GameScreen.screenWidth,GameScreen.screenHeight);
	    g.setColor(0xffffff);
	    
	    g.drawImage(image, GameScreen.screenWidth>>1, GameScreen.screenHeight>>1,Graphics.VCENTER|Graphics.HCENTER);
		for (int i = 0; i < msg.length; i++) {
			// Lines start a third of the way down, one font height plus 4 pixels apart; with a
			// 320-pixel screen and a 14-pixel font they sit at y 106, 124 and 142.
			g.drawString(msg[i], GameScreen.screenWidth>>1, (GameScreen.screenHeight/3)+i*(scoresFont.getHeight()+4), Graphics.TOP|Graphics.HCENTER);
		}
	    g.setColor(0xffffff);		
	    // 0x24 is Graphics.BOTTOM|LEFT and 0x28 below is BOTTOM|RIGHT, so both labels sit 2 pixels
	    // above the bottom edge, 3 pixels in from each side.
	    g.drawString("确定", 3, (bottom + 0 - 2), 0x24);
	    
	    g.drawString("返回", GameScreen.screenWidth - 3, (bottom + 0 - 2), 0x28);
	}
	
	
	public final void update()
	{
		if((GameScreen.pressedKeys&0x10000)!=0){
			GameManager.setState(2);
			GameManager.lockScene();
		}
		if((GameScreen.pressedKeys&0x8000)!=0){
			try
			{
				GameScreen.midlet.platformRequest(url);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			// quit runs even when platformRequest throws, so the game exits whether or not the
			// address opened.
			GameScreen.midlet.quit();
		}
		
	}

	public final void release()
	{
		image = null;
	}

	
}
