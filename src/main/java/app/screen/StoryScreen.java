/*
 * Plays the opening story as a timed state machine, advanced in update and mirrored in paint. The
 * background scrolls into place, a bat animates, a second background flickers and a coffin drops
 * off the screen. A figure then rises from the bottom and text animates with white flashes until
 * the player may continue. Only in state 5 does the 0x4000 key bit leave for state 2 and call
 * GameManager.showDialog, pairing with the dialogAction(100) call made at construction.
 */
package app.screen;

import com.evrarex.GameManager;
import com.evrarex.GameScreen;
import com.evrarex.GraphicsUtil;
import com.zaldarel.AnimatedSprite;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 游戏第一段故事显示页面
public final class StoryScreen implements Screen {
	
	private int jsX; // js.png X坐标        
	private int jsY; // js.png Y坐标
	private int jsBounce; // js.png弹跳指数
	private Image coffinImage; // 棺材

	private AnimatedSprite batSprite;  // 蝙蝠动画
	private AnimatedSprite wordSprite; // 文字动画
	private Image backImage; // 背景图片1
	private Image back2Image; // 背景图片2
	/**
	 * Stages run -1, 0, 1, 3, 4, 5; 2 is never entered.
	 */
	private int state; // 状态
	private int coffinX;      // coffin.png X坐标
	private int coffinY;        //coffin.png Y坐标
	private int backY;

	private Image jsImage; // js.png 图片

	private Vector paths; // 图片资源队列	
	/**
	 * Zero on entering states 1 and 5, since the previous timed stage resets it and states 3 and 4
	 * leave it alone.
	 */
	private int counter;

	public StoryScreen(){
		GameManager.dialogAction(100);
		backImage=  GraphicsUtil.loadImage("/lg/back.png"); 		
		back2Image= GraphicsUtil.loadImage("/lg/back_2.png");
		coffinImage= GraphicsUtil.loadImage("/lg/coffin.png");
		jsImage= GraphicsUtil.loadImage("/lg/js.png");
		paths= new Vector();
		paths.removeAllElements();
		paths.addElement("/lg/bat.anu");       // 蝙蝠动画
		paths.addElement("/lg/bat.png"); 
		// 蝙蝠图片精灵
		batSprite= new AnimatedSprite(GraphicsUtil.loadSprite(paths),0,0);
		batSprite.setAnimation(0);
		batSprite.setLoopCount(0);

		paths.removeAllElements();	
		paths.addElement("/lg/word.anu");       // 文字动画
		paths.addElement("/lg/word.png"); 
		// 文字图片精灵
		wordSprite= new AnimatedSprite(GraphicsUtil.loadSprite(paths),0,0);
		wordSprite.setAnimation(0);
		wordSprite.setLoopCount(-1);
		
		
		coffinX= GameScreen.screenWidth/2-coffinImage.getWidth()/2;
		coffinY= -coffinImage.getHeight();
        jsX=0;
        jsY=GameScreen.screenHeight;
		state=-1;
		// Starts with the background's bottom edge on the screen's bottom; a 480-high image on a
		// 320 screen gives -160.
		backY=-backImage.getHeight()+GameScreen.screenHeight;
	}// END OF CONSTRUCTOR

	public final void update(){
		// Checked before the state blocks, so the key only counts once state 5 was reached on an
		// earlier update.
		if((GameScreen.pressedKeys&0x4000)!=0 && state==5){
			GameManager.setState(2);
			GameManager.lockScene();
			GameManager.showDialog();
		}
		if(state==-1){
			// At 5 pixels per update, -160 reaches 0 after 32 steps but only passes it on the
			// 33rd, which is clamped back to 0.
			backY+=5;
			if(backY>0){
				backY=0;
				state=0;
			}
		}
		
		// The blocks run in sequence within one update, so a block that changes state lets the
		// next one run in the same call; the bat's first step runs on the update the scroll ends.
		if(state==0){
			counter++;
			batSprite.setX(120);
			batSprite.setY(160);
			batSprite.update();
			// counter>20 first holds at 21, so the bat stage and the pause below each last 21
			// updates.
			if(counter>20){
				counter=0;
				state=1;
			}
		}
		
		if(state==1){
			counter++;
			if(counter>20){
				counter=0;
				state=3;
			}
		}
		
		
		if(state==3){
			coffinY+=10;
			// The coffin starts fully above the screen and falls 10 pixels per update until its
			// top passes the bottom edge.
			if(coffinY>GameScreen.screenHeight){
				state=4;
			}
		}// END OF if 
		
		if(state==4){
			// js.png 向上移动
			jsY-=3;
			// 完全露出后进入下一状态
			if(jsY<GameScreen.screenHeight-jsImage.getHeight()){		
				state=5;
					}

			jsBounce+=4;
			if(jsBounce>10){
				jsBounce=10;
			}

		}// END OF if 
		
		if(state==5){
			counter++;
			wordSprite.update();	
		}
		
			
	}// END OF void update()

	public final void paint(Graphics g){
		g.drawImage(backImage,0,backY,Graphics.LEFT | Graphics.TOP);
		if(state==0){
			batSprite.draw(g);
		}

		if(state==1 ){
			
			// The second background is drawn only when the clock reading is a multiple of 3,
			// giving an irregular flicker.
			if(Math.abs(System.currentTimeMillis())%3==0){
				g.drawImage(back2Image,0,0,Graphics.LEFT | Graphics.TOP);
			}
		}
		
		if(state==3){
			g.drawImage(back2Image,0,0,Graphics.LEFT | Graphics.TOP);
			g.drawImage(coffinImage,coffinX,coffinY,Graphics.LEFT | Graphics.TOP);
		}// END OF if(state==3) 


		if(state==4){
			g.drawImage(back2Image,0,0,0);
			g.drawImage(jsImage,0,jsY,0);
			wordSprite.draw(g);	
			
		}// END OF if(state==4) 

		if(state==5){
			g.drawImage(back2Image,0,0,0);
			g.drawImage(jsImage,0,jsY,0);
			wordSprite.draw(g);	
			
			// counter is already 1 on the first state-5 paint, so the white fill covers the scene
			// at counts 3, 6, …, 27.
			if(counter%3==0&&counter<30){
			g.setColor(255,255,255);		
			g.fillRect(0,0,GameScreen.screenWidth,GameScreen.screenHeight);
			}
			
			if(counter>30){
				// After 30 counts the word animation is advanced in paint as well as in update.
				wordSprite.update();
			}
			
			// The prompt appears after 73 counts and blinks on even clock readings.
			if(counter>73&&Math.abs(System.currentTimeMillis())%2==0){
				GraphicsUtil.drawOutlinedText(g,"按确定键继续",GameScreen.screenWidth/2,GameScreen.screenHeight,Graphics.HCENTER|Graphics.BOTTOM,-1,0xff0000);
			}

			
			
			
		}// END OF if(state==5) 
		
	}// END OF paint(Graphics g) 


	public final void release(){
		backImage=null;back2Image=null;coffinImage=null;jsImage=null;paths=null;batSprite.release();batSprite=null;
	}// END OF release()

}
