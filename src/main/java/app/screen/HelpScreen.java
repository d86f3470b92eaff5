/*
 * Shows the same help page as GameHelpScreen, but the 0x10000 key bit switches to state 2 instead
 * of 14. The InfoScreen box is built once in the constructor and draws itself in paint over a dark
 * grey fill. In update it reads the frame's keys before the exit check.
 */
package app.screen;

import app.ui.InfoScreen;

import com.evrarex.GameManager;
import com.evrarex.GameScreen;
import com.evrarex.GraphicsUtil;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// 游戏帮助界面
public final class HelpScreen implements Screen {
	
	private Font f;
	private InfoScreen helpView;
	
	public HelpScreen() {
		f= javax.microedition.lcdui.Font.getFont(javax.microedition.lcdui.Font.FACE_SYSTEM,
                                                 javax.microedition.lcdui.Font.STYLE_PLAIN,
                                                 javax.microedition.lcdui.Font.SIZE_SMALL);
		int offSetY =20;
		// The box has 20 pixels above it and 10 below it, for any screen height above 30.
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
		helpView.handleKeys();
		if((GameScreen.pressedKeys&0x10000)!=0){
			GameManager.setState(2);
			GameManager.lockScene();
		}	// END OF if 
	}	// END OF void update()
	
	/**
	 * After release helpView is null, so paint and update must not run again on this instance.
	 */
	public final void release(){
	  helpView=null;
	  System.out.println("clean resource in game_help_screen");
	  System.gc();
	}
}
