/*
 * Plays the logo animation in sequence 1 over a black screen. Once the sprite reaches its last
 * frame, update locks the scene, sets state 1 and shows the dialog. release drops the sprite.
 */
package app.screen;

import com.evrarex.GameManager;
import com.evrarex.GameScreen;
import com.evrarex.GraphicsUtil;
import com.zaldarel.AnimatedSprite;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// 游戏logo画面
public final class LogoScreen implements Screen {
	// 游戏标志图片精灵
	private AnimatedSprite sprite;
	private Vector paths; // logo 数组
	
	public LogoScreen(){
		paths= new Vector();
		paths.addElement("/logo/logo.anu");
		// Loads 19 images, 1.png to 19.png, after the animation file.
		for(int i=1;i<20;i++){
			paths.addElement("/logo/"+i+".png");
		}
		sprite= new AnimatedSprite(GraphicsUtil.loadSprite(paths),0,0);
		sprite.setAnimation(1);				

	}// END OF LogoScreen constructor
	
	
	public final void update() {
		// 动画播放到最后一帧时切换画面
		if((sprite.getFrameCount()-1)==sprite.getFrame()){
			GameManager.lockScene();
			GameManager.setState(1);
			GameManager.showDialog();
		}						
		// The frame check runs before this advance, so the last frame has been set before the
		// switch is requested.
		sprite.update();		
	}
	public final void paint(Graphics g) {
		//绘制游戏logo
		g.setColor(0x000000);
		g.fillRect(0,0,GameScreen.screenWidth,GameScreen.screenHeight);	    		        	    
		sprite.draw(g);		
	}
	
	public final void release(){
		sprite.release();
		sprite=null;
		System.gc();
		System.out.println("clean resource in screen of logo_screen");		
	}

}
