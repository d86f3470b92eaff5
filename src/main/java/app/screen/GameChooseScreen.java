/*
 * A level-select screen. The constructor reads a stored value into bestScore and loads one sprite.
 * update moves a selection cursor with the pressed-key bits. It starts the chosen stage only when
 * selection is below bestScore, and a separate key returns to state 2. paint takes the cursor's
 * frame from sequence 1 and the bestScore frame from sequence 2. release writes bestScore back to
 * SaveStore through raiseLock.
 */
package app.screen;

import com.evrarex.GameManager;
import com.evrarex.GameScreen;
import com.evrarex.PlayScreen;
import com.evrarex.GraphicsUtil;
import com.evrarex.LevelSave;
import com.zaldarel.AnimatedSprite;
import game.save.SaveStore;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class GameChooseScreen implements Screen {
	private AnimatedSprite sprite;
	private int selection;
	private int bestScore;
	private Vector paths;
	
	public GameChooseScreen(){
	  // 获得当前最佳成绩 这里是 当前关卡数
	  // 从SaveStore 获取等级信息
	  bestScore = SaveStore.getInstance().loadLock();
	
	  GraphicsUtil.loadImage("/game_choose/back.png");
	  paths=new Vector();
	  // The animation file comes first and the five images 1.png to 5.png follow it.
	  paths.addElement("/game_choose/game_choose.anu");
	  for(int i=1;i<6;i++){
		  paths.addElement("/game_choose/"+i+".png");
	  }
	  sprite= new AnimatedSprite(GraphicsUtil.loadSprite(paths),0,0);
	  sprite.setAnimation(0);	
	}
	
	public final void update() {
		if((GameScreen.pressedKeys&0x1000)!=0
		   ||(GameScreen.pressedKeys&0x10)!=0
		   || (GameScreen.pressedKeys & 4) != 0
           || (GameScreen.pressedKeys & 0x400) != 0)
		{			
			// Selection is clamped to 0 at the low end and 6 at the high end.
			selection--;
			if(selection==-1){
				selection=0;								
			}
		}
		if((GameScreen.pressedKeys&0x2000)!=0||(GameScreen.pressedKeys&0x40)!=0||
				(GameScreen.pressedKeys&0x100)!=0||
				(GameScreen.pressedKeys&0x800)!=0){
			selection++;
			if(selection==6+1){
				selection=6;
			}
	    }
		
		// Confirming is refused for locked entries. For example, bestScore 3 lets selections 0 to
		// 2 start stages 1 to 3.
		if(((GameScreen.pressedKeys&0x4000)!=0||(GameScreen.pressedKeys&0x20)!=0)&&selection<bestScore){
			PlayScreen.setStage(selection+1);
			LevelSave.getInstance().saveLevel();
			GameManager.showDialog();
			GameManager.lockScene();
			GameManager.setState(7);
		}
		if((GameScreen.pressedKeys&0x10000)!=0){
			GameManager.lockScene();
			GameManager.setState(2);
		}
		// bestScore is raised to the current stage on each update, so release never stores less
		// than PlayScreen's stage.
		int stage=PlayScreen.getStage();
		if(stage>bestScore){
			bestScore=stage;
		}
	}

	public final void paint(Graphics g)
	{
	 // 绘制当前最高成绩 这里是当前关数
	 sprite.setAnimation(1);
	 sprite.setFrame(selection);
	 sprite.draw(g);
	 sprite.setAnimation(2);
	 // bestScore is used directly as a frame index in sequence 2.
	 sprite.setFrame(bestScore);	 
	 sprite.draw(g);
	}

	public final void release()
	{
	 // Saves bestScore before the sprite is released.
	 SaveStore.getInstance().raiseLock(bestScore);
	 sprite.release();
	 sprite=null;
	 paths=null;

	 
	}


}
