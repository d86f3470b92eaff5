/*
 * Runs the weapon shop, where the player steps a highlight over four weapons and buys one with
 * score. update keeps selected within 0 to 3 and clears pending messages on every move. On the buy
 * keys it checks the score against a fixed price, calls Gun.unlock and raises a bought or failed
 * flag. paint draws the sprite frame for the selection and the current score. It also shows at
 * most one message per flag array, timing it out with the shared messageTimer.
 */
package app.screen;

import com.evrarex.GameManager;
import com.evrarex.GameScreen;
import com.evrarex.PlayScreen;
import com.evrarex.GraphicsUtil;
import com.evrarex.Gun;
import com.zaldarel.AnimatedSprite;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 杂货店画面
public final class ShopScreen implements Screen {
	
	private int selected;
	private AnimatedSprite shopSprite;
	private Vector paths;
	private Image background;
	private Image coinImage;	
	
	private boolean[] bought; // 表示对应商品是否已经购买
	private boolean[] failed; // 表示对应商品购买失败 金钱不足 
	/**
	 * Refreshed from Gun.getUnlocked() at the start of each update; shop slot i is checked at
	 * owned[i+1], the same number passed to Gun.unlock.
	 */
	private boolean[] owned;
	/**
	 * Frames the current message has been shown; it is shared by both message loops in paint and
	 * reset to 0 when a message times out.
	 */
	private int messageTimer;
	
		
	public ShopScreen(){
		paths= new Vector();
		paths.addElement("/shop/shop.anu");
		for(int i=1;i<=10;i++){
			paths.addElement("/shop/"+i+".png");
		}// END OF for
		// paint picks the frame of this sprite by selected, so only frames 0 to 3 are shown.
		shopSprite= new AnimatedSprite(GraphicsUtil.loadSprite(paths),0,0);
		background= GraphicsUtil.loadImage("/shop/back.png");
		bought= new boolean[10];
		coinImage= GraphicsUtil.loadImage("/ui/coin.png");		
		for(int i=0;i<bought.length;i++){
			bought[i]=false;
		}
		failed=new boolean[10];
		for(int i=0;i<failed.length;i++){
			failed[i]=false;
		}
		owned= new boolean[5];
	}// END OF constructor	
	
	public final void update() {
		owned=Gun.getUnlocked();
		// 向左移动
		if((GameScreen.pressedKeys&0x1000)!=0||(GameScreen.pressedKeys&0x10)!=0){
			selected--;
			// Clamps at the first weapon rather than wrapping round.
			if(selected==-1){
				selected=0;								
			}// END OF if selected=-1			
			// Any move dismisses the pending message at once, so a notice for one weapon never
			// stays up over another.
			for(int i=0;i<failed.length;i++)
			   if(failed[i])
				   failed[i]=false;
			for(int i=0;i<bought.length;i++)
				if(bought[i])
				   bought[i]=false;
	    }
		
		// 向右移动
		if((GameScreen.pressedKeys&0x2000)!=0||(GameScreen.pressedKeys&0x40)!=0){			
			selected++;
			// Only four weapons are for sale, so index 3 is the last.
			if(selected==4){
				selected=3;
			}// END OF if selected=4			
			for(int i=0;i<failed.length;i++)
				   if(failed[i])
					   failed[i]=false;
			for(int i=0;i<bought.length;i++)
				if(bought[i])
					bought[i]=false;
	    }// END OF if 
		
		if((GameScreen.pressedKeys&0x8000)!=0){
			GameScreen.resetInput();			
			GameManager.setState(7);
			GameManager.lockScene();
		} // END OF 
				
		if((GameScreen.pressedKeys&0x4000)!=0||(GameScreen.pressedKeys&0x20)!=0){
			// 根据选中的武器来做购买处理
			switch(selected){
			
				case 0:
					// Prices are 150, 350, 600 and 999 for slots 0 to 3. With a score of 400,
					// buying slot 1 while weapon 2 is locked leaves 50 and unlocks it; pressing
					// again fails the 350 check and sets failed[1]. An owner with enough score is
					// charged nothing but still gets the bought flag.
					if(PlayScreen.getScore()>=150){
						bought[0]=true;
						//只有当没有解锁时才扣取金钱
						if(!owned[1]){
							PlayScreen.addScore(-150);
						}
						Gun.unlock(1);
					}
					else{
						failed[0]=true;
					}// END OF else
					break;
				case 1:
					if(PlayScreen.getScore()>=350){
						bought[1]=true;
						//只有当没有解锁时才扣取金钱
						if(!owned[2]){
							PlayScreen.addScore(-350);
						}
						Gun.unlock(2);
					}
					else{
						failed[1]=true;
					}// END OF else
                    break;
				case 2:
					if(PlayScreen.getScore()>=600){
						bought[2]=true;
						//只有当没有解锁时才扣取金钱
						if(!owned[3]){
							PlayScreen.addScore(-600);
						}
						Gun.unlock(3)	;
					}
					else{
						failed[2]=true;
					}// END OF else
					break;
					 
				case 3:
					if(PlayScreen.getScore()>=999){
						bought[3]=true;
						//只有当没有解锁时才扣取金钱
						if(!owned[4]){
							PlayScreen.addScore(-999);
						}
						Gun.unlock(4);
					}
					else{
						failed[3]=true;
					}// END OF else
					break;


			}// END OF switch (selected) 
			
			
		}// END OF if 
		
		
		
	}
	public final void paint(Graphics g) {

		g.drawImage(background,0,0,0);
	    // 当前选择武器光圈
	    shopSprite.setFrame(selected);
		shopSprite.draw(g);
		// 绘制左上角金钱
		g.drawImage(coinImage,0,20,Graphics.LEFT|Graphics.TOP);
		GraphicsUtil.drawOutlinedText(g,""+" "+PlayScreen.getScore(),coinImage.getWidth(),25,Graphics.LEFT|Graphics.TOP,-1,0x0000ff);
		
		// Only the first raised failed flag is shown per frame; when its weapon is already owned
		// the text reads as already bought, as in the second press of the example above.
		for(int i=0;i<failed.length;i++){
			if(failed[i]){
				messageTimer++;
				if(owned[i+1])
					GraphicsUtil.drawOutlinedText(g,"已经购买!",GameScreen.screenWidth/2,GameScreen.screenHeight/2,Graphics.HCENTER|Graphics.BOTTOM,0xffff00,0xff0000);
				else
					GraphicsUtil.drawOutlinedText(g,"金钱不足!",GameScreen.screenWidth/2,GameScreen.screenHeight/2,Graphics.HCENTER|Graphics.BOTTOM,0x0000ff,0x00ffff);
				// 12*3+2 = 38 counts of display before the flag clears.
				if(messageTimer>=12*3+2){
					messageTimer=0;
					failed[i]=false;
				}
				break;
			}
		}

		for(int i=0;i<bought.length;i++){
			if(bought[i]){
				// Uses the same counter as the failed loop, so when both kinds of flag are up it
				// advances twice per frame.
				messageTimer++;
				boolean is_owned=owned[i];
				GraphicsUtil.drawOutlinedText(g,"已经购买!",GameScreen.screenWidth/2,GameScreen.screenHeight/2,Graphics.HCENTER|Graphics.BOTTOM,0xffff00,0xff0000);
				if(messageTimer>=12*3+2){
					messageTimer=0;
					bought[i]=false;					
				}
				break;
			}
			
		}
	}// END OF paint(Graphics g) 
	
	public final void release(){
		shopSprite.release();
		shopSprite= null;
		background= null;
		coinImage= null;
		
		
	}// END OF release()
	
	
}// END OF class
