/*
 * Shows one full-screen picture after calling GameManager.dialogAction(100) at construction.
 * Either the 0x8000 or the 0x10000 key bit calls GameManager.showDialog and moves to state 12, so
 * both keys lead to the same place.
 */
package app.screen;

import com.evrarex.GameManager;
import com.evrarex.GameScreen;
import com.evrarex.GraphicsUtil;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MusicNoticeScreen implements Screen {
	// 是否开启音乐提示图片
	private Image musicImage;
	
	public MusicNoticeScreen(){
		GameManager.dialogAction(100);
		musicImage=GraphicsUtil.loadImage("/is_music.png");
	}// END OF MusicNoticeScreen constructor 
	
	public final void paint(Graphics g) {
		g.drawImage(musicImage,0,0,Graphics.TOP | Graphics.LEFT);
	}
	
	public final void update() {
		// If both bits are set in one frame, showDialog and setState each run twice.
		if((GameScreen.pressedKeys&0x8000)!=0){
			GameManager.showDialog();
			GameManager.setState(12);
		}
		if((GameScreen.pressedKeys&0x10000)!=0){
			GameManager.showDialog();			
			GameManager.setState(12);
		}
	}
	public final void release(){
		musicImage=null;	
		System.gc();
		System.out.println("clean resource in screen of is_music_screen");
	}

}
