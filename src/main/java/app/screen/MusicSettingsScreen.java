/*
 * Draws a static settings page: a black fill, a background at the top-left, one picture in each
 * bottom corner and one in the middle. No choice is stored. update only leaves for state 14 when
 * either the 0x8000 or the 0x10000 key bit is set, locking the scene before changing state.
 */
package app.screen;

import com.evrarex.GameManager;
import com.evrarex.GameScreen;
import com.evrarex.GraphicsUtil;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 音乐设置画面
public final class MusicSettingsScreen implements Screen {
	
	private Font font; 
	private Image backImage;
	private Image openImage;
	private Image closeImage;
	private Image musicImage;
	
	public MusicSettingsScreen(){
		font= Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_LARGE);
		// 获得一个汉字的宽度
		font.charWidth('游');
		font.getHeight();
        backImage=GraphicsUtil.loadImage("/back_img/back.png");   
		openImage= GraphicsUtil.loadImage("/music/open.png");       
		closeImage=GraphicsUtil.loadImage("/music/close.png");    
		musicImage=GraphicsUtil.loadImage("/music/music.png");     
	}
	
		
	public final void paint(Graphics g) {
		g.setFont(font);
		g.setColor(0x000000);
		g.fillRect(0,0,GameScreen.screenWidth,GameScreen.screenHeight);
		g.setColor(255,255,255);
		g.drawImage(backImage,0,0,Graphics.TOP|Graphics.LEFT);
		// Anchor 0 is treated as top-left, so subtracting the image height puts its bottom edge on
		// the screen's bottom edge.
		g.drawImage(openImage,0,GameScreen.screenHeight-openImage.getHeight(),0);
		g.drawImage(closeImage,GameScreen.screenWidth-closeImage.getWidth(),GameScreen.screenHeight-closeImage.getHeight(),0);
		// Centred by halves: a 240-wide screen and a 100-wide image give x = 120 - 50 = 70.
		g.drawImage(musicImage,GameScreen.screenWidth/2-musicImage.getWidth()/2,GameScreen.screenHeight/2-musicImage.getHeight()/2,0);
	}
	
	
	public final void update() {
		if((GameScreen.pressedKeys&0x8000)!=0||(GameScreen.pressedKeys&0x10000)!=0){
			GameManager.lockScene();
			GameManager.setState(14);
		}// END OF if 
	}// END OF update()
	
	public final void release(){
			backImage=null;	
			System.gc();
			System.out.println("clean resource in screen of set_screen");
	}
	
}
