/*
 * Shows the help text inside an InfoScreen box and leaves for state 14 when the 0x10000 key bit is
 * set. The constructor sizes the box once. paint fills a dark grey background, lets the box draw
 * itself and adds a red back label in the bottom-right corner. update passes every frame to the
 * box before checking the exit key.
 */
package app.screen;

import app.ui.InfoScreen;

import com.evrarex.GameManager;
import com.evrarex.GameScreen;
import com.evrarex.GraphicsUtil;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// 游戏帮助界面
public final class GameHelpScreen implements Screen {
	
	private Font f;
	private InfoScreen helpView;
	
	public GameHelpScreen() {
		f= javax.microedition.lcdui.Font.getFont(javax.microedition.lcdui.Font.FACE_SYSTEM,
                                                 javax.microedition.lcdui.Font.STYLE_PLAIN,
                                                 javax.microedition.lcdui.Font.SIZE_SMALL);
		int offSetY =20;
		// The box starts 20 pixels down and is 30 pixels shorter than the screen, so on a
		// 320-pixel screen it spans y 20 to 310, leaving 10 pixels for the label.
		int smsBoxHeight=GameScreen.screenHeight-30;
		helpView =new InfoScreen("help",0,offSetY,GameScreen.screenWidth,smsBoxHeight);

	}// END OF CONSTRUCTOR
	
	public final void paint(Graphics g) {
		
		g.setFont(f);
		g.setColor(40,40,40);		
		g.fillRect(0,0,GameScreen.screenWidth,GameScreen.screenHeight);
		
		helpView.paint(g);
		GraphicsUtil.drawText(g,"返回",GameScreen.screenWidth,GameScreen.screenHeight,javax.microedition.lcdui.Graphics.BOTTOM|javax.microedition.lcdui.Graphics.RIGHT,0xff0000);
		GraphicsUtil.drawText(g,"",GameScreen.screenWidth,GameScreen.screenHeight,javax.microedition.lcdui.Graphics.BOTTOM|javax.microedition.lcdui.Graphics.HCENTER,0xff0000);
	}// END OF paint(Graphics g)
	
	public final void update() {
		// The box handles input before the exit check, so it still sees the keys on the frame the
		// screen is left.
		helpView.handleKeys();
		if((GameScreen.pressedKeys&0x10000)!=0){
			GameManager.setState(14);
			GameManager.lockScene();
		}	// END OF if 
	}	// END OF void update()
	
	public final void release(){
	  helpView=null;
	  System.out.println("clean resource in game_help_screen");
	  System.gc();
	}
	
}
