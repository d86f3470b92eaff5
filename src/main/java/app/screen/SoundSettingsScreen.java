/*
 * Draws the same static page as MusicSettingsScreen: a black fill, a background, a picture in each
 * bottom corner and one in the middle. Its exit keys, 0x8000 or 0x10000, lock the scene and return
 * to state 2. release drops all four images, so the screen cannot be painted after it.
 */
package app.screen;

import com.evrarex.GameManager;
import com.evrarex.GameScreen;
import com.evrarex.GraphicsUtil;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 音乐设置画面
public final class SoundSettingsScreen implements Screen {
	
	private Font font; 
	private Image backImage;
	private Image openImage;
	private Image closeImage;
	private Image musicImage;
	
	public SoundSettingsScreen(){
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
		g.setColor(0xffffff);
		g.drawImage(backImage,0,0,Graphics.TOP|Graphics.LEFT);
		// With anchor 0 (top-left), the image's own width and height are subtracted so its far
		// corner meets the screen's bottom-right corner.
		g.drawImage(openImage,0,GameScreen.screenHeight-openImage.getHeight(),0);
		g.drawImage(closeImage,GameScreen.screenWidth-closeImage.getWidth(),
				                           GameScreen.screenHeight-closeImage.getHeight(),
                                           0);
		// On a 240x320 screen a 100x60 image lands at x 70, y 130.
		g.drawImage(musicImage,GameScreen.screenWidth/2-musicImage.getWidth()/2,GameScreen.screenHeight/2-musicImage.getHeight()/2,0);
	}
	
	
	public final void update() {
        if ((GameScreen.pressedKeys & 0x8000) != 0 || (GameScreen.pressedKeys & 0x10000) != 0)
        {
            GameManager.lockScene();
            GameManager.setState(2);
        }
	}
	
	/**
	 * After this, paint would dereference null images, so the screen must be discarded.
	 */
	public final void release(){
		backImage=null;
		openImage=null;
		closeImage=null;
		musicImage=null;
		System.gc();
        System.out.println("clean resource in screen of set_screen");
	}
	
}
