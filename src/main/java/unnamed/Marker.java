/*
 * Keeps a marker's world position, kind and visibility, and turns a scroll offset into the screen
 * position of an animated sprite. Each setScroll call reports a 20-pixel box around the marker to
 * LevelProgress while the marker is visible, then moves and advances the sprite; paint draws it
 * only while visible.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import com.zaldarel.AnimatedSprite;
import com.zaldarel.SpriteData;

public class Marker {
	private int visible;
	private int scrollX;
	private int scrollY;
	private int kind;
	private int posY,posX;
	private AnimatedSprite sprite;	
	public Marker() {		
	}
	// Maps a key code to its bit in the key state mask.
	public static int  keyToBit(int key){
		int bit=0x0000;
		// Keys without a case keep bit 0 and so add nothing to a mask; KEY_NUM5, for example,
		// gives 0x20.
		switch(key){
		case -7:
			bit=0x10000;
			break;
		case -6:
			bit=0x8000;
			break;
		case -5:
			bit=0x4000;
			break;
		case -4:
			bit=0x2000;
			break;
		case -3:
			bit=0x1000;
			break;
		case -2:
			bit=0x800;
			break;
		case -1:
			bit=0x400;
			break;
		case 10:
			bit=0x100000;
			break;
		case 11:
			bit=0x200000;
			break;
		case Canvas.KEY_POUND:
			bit=0x80000;
			break;
		case  Canvas.KEY_STAR:
			bit=0x40000;
			break;
		case Canvas.KEY_NUM0:
			bit=0x1;
			break;
		case Canvas.KEY_NUM1:
			bit=0x2;
			break;
		case Canvas.KEY_NUM2:
			bit=0x4;
			break;
		case Canvas.KEY_NUM3:
			bit=0x8;
			break;
		case Canvas.KEY_NUM4:
			bit=0x10;
			break;
		case Canvas.KEY_NUM5:
			bit=0x20;
			break;
		case Canvas.KEY_NUM6:
			bit=0x40;
			break;
		case Canvas.KEY_NUM7:
			bit=0x80;
			break;
		case Canvas.KEY_NUM8:
			bit=0x100;
			break;
		case Canvas.KEY_NUM9:
			bit=0x200;
			break;
		}				
		return bit;
	}
	public Marker(SpriteData pack,int x,int y,int k){
		posX=x;
		posY=y;
		visible=1;
		this.kind=k;
		// Starts off-screen at -100,-100 until the first setScroll places it.
		sprite=new AnimatedSprite(pack,-100,-100);
		sprite.setAnimation(0);
		sprite.setFrame(0);	
	}
	public void setScroll(int x,int y){
		scrollX=x;
		scrollY=y;
		sendPosition();
		updateSprite();		
	}
	public void paint(Graphics g){
		if(visible==1){
			sprite.draw(g);
		}
	}

	public void sendPosition() {
		int []data=new int[5];
		// Vertical span comes first, then horizontal span, then kind; x=40, y=60 sends
		// {60,80,40,60,kind}.
		data[0]=posY;
		data[1]=posY+20;
		data[2]=posX;
		data[3]=posX+20;
		data[4]=kind;
		if(visible==1){
			LevelProgress.sendData(2,data);
		}
	}
	public void updateSprite(){
		// World position minus scroll, e.g. posX 150 with scrollX 100 draws at x 50.
		sprite.setX(posX-scrollX);
		sprite.setY(posY-scrollY);
		sprite.update();		
	}
	public void hide(){
		// After this, sendPosition stops reporting and paint stops drawing, but updateSprite keeps
		// moving the sprite.
		visible=0;
	}
	public void releaseSprite(){
		sprite=null;
	}

}
