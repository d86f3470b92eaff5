/*
 * Moves and animates the player hero through a numbered state machine. Each game tick,
 * updateWithCamera reads the key bitmasks in GameScreen and switches state. It then turns the
 * state into acceleration, clamps speed and runs entry actions and animation changes when the
 * state is new. Next come per-state landing and attack-finish checks, the move itself, and
 * clamping against the collider, floor, wall and level limits from PlayScreen. setColliders,
 * setFloors and setWalls must each be given a non-empty array before the first update, because the
 * limit getters read index 0. The AnimatedSprite frame counter tells the state machine when
 * attacks and defeat have finished.
 */
package com.evrarex;

import java.util.Vector;

import com.zaldarel.AnimatedSprite;
import javax.microedition.lcdui.Graphics;

public final class HeroActor {
    //角色当前所在位置
	private int posX,posY;
	//角色的图片和尺寸
	private int width,height;
	//角色的速度
	private int speedX,speedY;
	//角色所作的动作加速度
	private int accelX,accelY;
	//是否闪避
	private boolean boostActive;
	//体力槽
	private int stamina,maxStamina=1*1000;
	//势力槽
	private int bonus,maxBonus=1*1000;
	//角色的速度限制
	private int speedLimitY;
	//图片的矩形边缘四周象素
	private int left,right,top,bottom;
	private Vector resourcePaths;
	//控制动画类实例
	private AnimatedSprite animator;
	/**
	 * Even states face left (facing 0) and odd states face right (facing 1), as the facing switch
	 * at the end of updateWithCamera enforces. comboStep cycles 0, 1, 2 and back to 0 across
	 * ground attacks.
	 */
	private int state, prevState, prevPrevState, facing, comboStep;
	//存储墙、地板、天花板和腰横位置之Y坐标的数组
	private int[] colX,colY,colW,colH,floorY,wallY,ceilY=new int[1];
	//地板、墙、天花板和腰横的数目
	private boolean attackStarted;
	/**
	 * attackStarted allows one air attack per jump; only landing in state 38 or 39 clears it.
	 */
	private int wallCount,floorCount,ceilCount,colCount;
	//游戏窗口X坐标
	private int cameraX,cameraY;
	//角色精灵显示的图片索引
	private int animIndex;

	/**
	 * resetPosition must run before the sprite is built, because the sprite is created at
	 * posX,posY. resetAnimation must run after, because it calls into the sprite.
	 */
	public HeroActor() {
		//如果是第一次执行该方法,即资源文件为空,初始化资源文件数组
		if (resourcePaths==null) {
			resourcePaths=new Vector();
			resourcePaths.addElement("/hero/Actor.anu");
			resourcePaths.addElement("/hero/1.png");
			resourcePaths.addElement("/hero/2.png");
			resourcePaths.addElement("/hero/3.png");
			resourcePaths.addElement("/4.png");
			resourcePaths.addElement("/5.png");
			resourcePaths.addElement("/6.png");
			resourcePaths.addElement("/7.png");
			resourcePaths.addElement("/8.png");
			resourcePaths.addElement("/9.png");
			resourcePaths.addElement("/10.png");
			resourcePaths.addElement("/11.png");
		}
		//初始化角色所在位置、状态、速度、距离等等
		resetPosition();
		resetStats();
		this.width=40;
                this.height=40;
		updateBounds();
		stamina=maxStamina;
		bonus=maxBonus;
		//创建动画精灵
		if (animator==null) animator=new AnimatedSprite(GraphicsUtil.loadSprite(resourcePaths),posX,posY);
		//设置动画
		resetAnimation();
        }
	
	//初始化角色所在位置
	public final void resetPosition() {
		this.posX=120;
		this.posY=360;
	}
	//初始化角色的状态、速度、距离
	public final void resetStats() {
		// Starting in state 39, a falling state, makes the first updates drop the hero onto the
		// collider limit.
		this.state=39;
		this.prevState=state;
		this.facing=1;
	}
	//初始化动画
	public final void resetAnimation() {
		this.animIndex=1;
		this.animator.setAnimation(animIndex);
		this.animator.setLoopCount(0);
	}
	/**
	 * Anchors the box at the bottom-left: with posY 360 and height 40, top is 320 and bottom is
	 * 360.
	 */
	public final void updateBounds() {
		this.left=posX;
		this.right=posX+width;
		this.top=posY-height;
		this.bottom=posY;
	}
	/**
	 * Draws at the screen position that the last updateWithCamera set, which is world position
	 * minus camera.
	 */
	public final void render(Graphics g) {
		this.animator.draw(g);
		int collisionCount=this.animator.getRectCount();
		if (collisionCount>0) {
			this.animator.getRect(0);
		}
	}

	/**
	 * Runs one tick in a fixed order: keys, then acceleration, speed clamp, the bounds report,
	 * entry actions, state checks, the stamina override, facing, and finally the move and
	 * collision. Later steps read the speeds and states that earlier steps wrote.
	 */
	public final void updateWithCamera(int camX,int camY) {
		this.cameraX=camX;
		this.cameraY=camY;
		refreshBounds();
		//按键处理:向左
		if ((GameScreen.pressedKeys & 0x1000) != 0 || (GameScreen.heldKeys & 0x1000) != 0 || (GameScreen.heldKeys & 0x10) != 0 || (GameScreen.pressedKeys & 0x10) != 0) {
			// Left input walks from any ground state (0-3), steps down through 29 to 28 to 0, and
			// in the jump and fall states only nudges speedX by -1 per tick.
			switch (this.state) {
				case 0:
				case 1:
				case 2:
				case 3:
					this.state=2;
					break;
				case 28:
					this.state=0;
					break;
				case 29:
					this.state=28;
					break;
				case 36:
					this.speedX--;
					break;
				case 37:
					this.speedX--;
					break;
				case 38:
					this.speedX--;
					break;
				case 39:
					this.state=38;
					this.speedX--;
					break;
			}
			this.facing=0;
		}
		//向右
		if ((GameScreen.pressedKeys & 0x2000) != 0 || (GameScreen.heldKeys & 0x2000) != 0 || (GameScreen.heldKeys & 0x40) != 0 || (GameScreen.pressedKeys & 0x40) != 0) {
			// The 38 case falls through into 39, so a left-facing fall turns right and also gains
			// +1 speedX.
			switch (this.state) {
				case 0:
				case 1:
				case 2:
				case 3:
					this.state=3;
					break;
				case 28:
					this.state=29;
					break;
				case 29:
					this.state=1;
					break;
				case 36:
					this.speedX++;
					break;
				case 37:
					this.speedX++;
					break;
				case 38:
					this.state=39;
					//继续执行下一分支
				case 39:
					this.speedX++;
					break;
			}
			this.facing=1;
		}
		if ((GameScreen.pressedKeys & 0x80) != 0) {
			switch (this.state) {
				case 0:
				case 1:
				case 2:
				case 3:
					if (this.facing==1) {
						this.state=19;
						break;
					}
					this.state=18;
					break;
			}
		}
		if ((GameScreen.pressedKeys & 0x200) != 0) {
			switch (this.state) {
				case 0:
				case 1:
				case 2:
				case 3:
					if (this.facing==1) {
						this.state=21;
						break;
					}
					this.state=20;
					break;
			}
		}
		//攻击键:地面连击或空中攻击
		if ((GameScreen.pressedKeys & 0x4000) != 0 || (GameScreen.heldKeys & 0x4000) != 0 || (GameScreen.heldKeys & 0x20) != 0 || (GameScreen.pressedKeys & 0x20) != 0) {
			// Held attack keys count as well as fresh presses, so holding attack keeps restarting
			// the combo each time an attack ends. In the air, only the first attack of a jump
			// takes effect.
			switch (this.state) {
				case 0:
				case 1:
				case 2:
				case 3:
					switch (this.comboStep) {
						case 0:
							if (this.facing==1) {
								this.state=13;
							} else {
								this.state=12;
							}
							this.comboStep=1;
							break;
						case 1:
							if (this.facing==1) {
								this.state=15;
							} else {
								this.state=14;
							}
							this.comboStep=2;
							break;
						case 2:
							if (this.facing==0) {
								this.state=17;
							} else {
								this.state=16;
							}
							this.comboStep=0;
							break;
					}
					break;
				case 36:
				case 38:
					if (!this.attackStarted) {
						this.state=32;
						this.attackStarted=true;
					}
					break;
				case 37:
				case 39:
					if (!this.attackStarted) {
						this.attackStarted=true;
						this.state=33;
					}
					break;
			}
		}
		if ((GameScreen.pressedKeys & 0x800) != 0 || (GameScreen.heldKeys & 0x800) != 0 || (GameScreen.heldKeys & 0x100) != 0 || (GameScreen.pressedKeys & 0x100) != 0) {
			switch (this.state) {
				case 0:
				case 1:
				case 2:
				case 3:
					if (this.facing==1) {
						this.state=29;
						break;
					}
					this.state=28;
					break;
			}
		}
		// Jump reacts only to a fresh press. It sets the boost flag, which a second press during
		// the rise clears.
		if ((GameScreen.pressedKeys & 0x400) != 0 || (GameScreen.pressedKeys & 4) != 0) {
			switch (this.state) {
				case 0:
				case 1:
				case 2:
				case 3:
					if (this.facing==1) {
						this.state=37;
					} else {
						this.state=36;
					}
					this.boostActive=true;
					break;
				case 28:
					this.state=0;
					break;
				case 29:
					this.state=1;
					break;
				case 36:
				case 38:
					if (this.boostActive) {
						this.boostActive=false;
					}
					break;
				case 37:
					if (this.boostActive) {
						this.boostActive=false;
					}
					break;
			}
		}
		//松开方向键后停止移动
		if ((GameScreen.releasedKeys & 0x1000) != 0 || (GameScreen.releasedKeys & 0x2000) != 0 || (GameScreen.releasedKeys & 0x10) != 0 || (GameScreen.releasedKeys & 0x40) != 0) {
			// Only walking returns to standing on release; other states keep going until they end
			// by themselves.
			if (this.state==2) this.state=0;
			if (this.state==3) this.state=1;
		}
		// States not listed keep last tick's acceleration. Jump states get accelY 3 as gravity.
		switch (this.state) {
			case 0:				
				this.accelX=0;
                this.accelY=0;
				break;
			case 1:				
				this.accelX=0;
                this.accelY=0;
				break;
			case 2://向左移动
				this.accelX=-2;
				break;
			case 3://向右移动
				this.accelX=2;
                break;
			case 12:
				this.accelX=0;
                this.accelY=0;
				break;
			case 13:
				this.accelX=0;
                this.accelY=0;
				break;
			case 14:
				this.accelX=0;
                this.accelY=0;
				break;
			case 15:
				this.accelX=0;
                this.accelY=0;
				break;
			case 18:
				this.accelX=0;
                this.accelY=0;
				break;
			case 19:
				this.accelX=0;
                this.accelY=0;
				break;
			case 28:
				if(this.speedX!=0){
					this.speedX=0;
					this.accelX=0;
				}
				break;
			case 29:
				if(this.speedX!=0){
					this.speedX=0;
					this.accelX=0;
				}
				break;
			case 36:
				this.accelX=-2;
                this.accelY=3;
				break;
			case 37:
				this.accelX=2;
                this.accelY=3;
				break;
			case 38:
				this.accelX=0;
                this.accelY=3;
				break;
			case 39:
				this.accelX=0;
                this.accelY=3;
				break;
			
		}
		//动作加速度和速度限制
		this.speedX+=this.accelX;
        // Example: speedX 8 plus accelX 2 gives 10; another tick gives 12, which is clamped back
        // to 10. speedY is capped at 20 while falling or air-attacking, and at 30 otherwise.
        this.speedY+=this.accelY;
		if(Math.abs(this.speedX)>10){
			if(this.speedX>0)
				this.speedX=10;
			if(this.speedX<0)
				this.speedX=-10;
		}
		if(this.state==38 || this.state==39 || this.state==32 || this.state==33){
			this.speedLimitY=20;
		}else{
			this.speedLimitY=30;
		}
		if(Math.abs(this.speedY)>this.speedLimitY){
			if(this.speedY>0)
				this.speedY=this.speedLimitY;
			if(this.speedY<0)
				this.speedY=-this.speedLimitY;
		}		
		
		// Reports the bounds from the start of this call, before this tick's move.
		PlayScreen.handleEvent(0,getBounds());
		// Entry actions run once per state change and overwrite the speed built up above. For
		// example, entering 3 sets speedX straight to the cap of 10, and entering 36 or 37 sets
		// speedY to -25.
		if (prevState!=this.state) {
			switch (this.state) {
				case 0: //站立
                    this.animIndex = 0;
                    this.speedX = 0;
                    this.speedY = 0;
					break;
                case 1://站立
                    this.animIndex = 1;
                    this.speedX = 0;
                    this.speedY = 0;
					break;
                case 2://向左移动
                    this.animIndex = 2;
                    this.speedX = -10;
                    this.speedY = 0;
                    this.accelY = 3;
					break;
                case 3://向右移动
                    this.animIndex = 3;
                    this.speedX = 10;
                    this.speedY = 0;
                    this.accelY = 3;
					break;
				case 12://站立轻攻击
					this.animIndex=4;
                    this.speedX=0;
                    this.speedY=0;
					break;
				case 13://站立轻攻击
					this.animIndex=5;
                    this.speedX=0;
                    this.speedY=0;
					break;
				case 14:
					this.animIndex=6;
                    this.speedX=0;
                    this.speedY=0;
					break;
				case 15:
					this.animIndex=7;
                    this.speedX=0;
                    this.speedY=0;
					break;
				case 16:
                    this.speedX=0;
                    this.speedY=0;
					this.animIndex=9;
					break;
				case 17:
                    this.speedX=0;
                    this.speedY=0;
					this.animIndex=8;
					break;
				case 18:
                    this.animIndex = 24;
                    this.speedX = 0;
                    this.speedY = 0;
					break;
				case 19:
                    this.animIndex = 25;
                    this.speedX = 0;
                    this.speedY = 0;
					break;
				case 20:
					this.animIndex=10;
                    this.speedX=0;
                    this.speedY=0;
					break;
				case 21:
					this.animIndex=11;
                    this.speedX=0;
                    this.speedY=0;
					break;
				case 22:
					this.animIndex=12;
					break;
				case 23:
					this.animIndex=13;
					break;
				case 28:
					this.animIndex=14;
					break;
				case 29:
					this.animIndex=15;
					break;
				case 32:
					this.animIndex=18;
					break;
				case 33:
					this.animIndex=19;
					break;
				case 36:
					this.animIndex=26;
                    this.speedX=0;
                    this.speedY=-25;
					break;
				case 37:
                    this.animIndex = 27;
                    this.speedX = 0;
                    this.speedY = -25;
					break;
				case 38:
					this.animIndex=28;
                    this.speedX=0;
                    this.speedY=0;
					break;
				case 39:
					this.animIndex=29;
                    this.speedX=0;
                    this.speedY=0;
					break;
				case 40:
					this.animIndex=22;
					break;
				case 41:
					this.animIndex=23;
					break;
			}
			// Recording the state here is what keeps the entry actions from running again next
			// tick.
			this.prevPrevState=prevState;
			this.prevState=this.state;
			// Stand and walk animations (0-3) get loop count 0; every other animation gets -1. The
			// attack and defeat checks wait for getFrame to reach getFrameCount()-1.
			switch(this.animIndex){
			case 0:
			case 1:
			case 2:
			case 3:
				this.animator.setAnimation(this.animIndex);
				this.animator.setLoopCount(0);
				break;
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 24:
			case 25:
				this.animator.setAnimation(this.animIndex);
				this.animator.setLoopCount(-1);
				break;
			case 16:
				this.animator.setAnimation(animIndex);
				this.animator.setLoopCount(-1);
				this.animator.setAnimation(animIndex);
				this.animator.setLoopCount(-1);
				break;
			case 17:
				this.animator.setAnimation(animIndex);
				this.animator.setLoopCount(-1);
				break;
			case 18:
                this.animator.setAnimation(this.animIndex);
                this.animator.setLoopCount(-1);
				break;
			case 19:
                this.animator.setAnimation(this.animIndex);
                this.animator.setLoopCount(-1);
				break;
			case 22:
				this.animator.setAnimation(this.animIndex);
				this.animator.setLoopCount(-1);
				break;
			case 23:
				this.animator.setAnimation(this.animIndex);
				this.animator.setLoopCount(-1);
				break;
			case 26:
				this.animator.setAnimation(this.animIndex);
				this.animator.setLoopCount(-1);
				break;
			case 27:
				this.animator.setAnimation(this.animIndex);
				this.animator.setLoopCount(-1);
				break;
			case 28:
				this.animator.setAnimation(this.animIndex);
				this.animator.setLoopCount(-1);
				break;
			case 29:
				this.animator.setAnimation(this.animIndex);
				this.animator.setLoopCount(-1);
				break;
			}
		}	
		while (true) {
			switch (this.state) {
				case 0:
				case 1:
				case 2:
				case 3:
				case 28:
				case 29:
					// A ground state more than 5 px from the collider limit becomes a fall. For
					// example, posY 360 with limit 245 differs by 115, so the hero starts falling.
					if(Math.abs(this.posY-getColLimit())>5){
						if(this.facing==0){
							this.state=38;
                        }else{
							this.state=39;
						}
					}
					//判断PosY
					if (this.posY>this.getColLimit()&&this.getColLimit()>0) {
                        // Snaps onto the collider limit when the hero is below it. The check is
                        // skipped when the limit is 0 or less.
                        this.posY=this.getColLimit();
                        this.speedY=0;
                        this.accelY=0;
					}
					break;
				case 12:
				case 13:
				case 14:
				case 15:
				case 16:
				case 17:
				case 18:
				case 19:
				case 20:
				case 21:
				case 22:
				case 23:
					if(this.speedY>20){
						this.speedY=20;
					}
					if (this.posY>this.getColLimit()&&this.getColLimit()>0) {//判断PosY
                        this.posY=this.getColLimit();
                        this.speedY=0;
                        this.accelY=0;
					}
					// An attack or hit state ends on its last animation frame and returns to
					// standing on the side it faces.
					if(this.facing==1&&(this.animator.getFrameCount()-1)==this.animator.getFrame()) {//判断攻击动作完成
						this.state=1;
					}
					if(this.facing==0&&(this.animator.getFrameCount()-1)==this.animator.getFrame()) {//判断攻击动作完成
						this.state=0;
					}
					break;
				case 32:
					//判断PosY
					if (this.posY>this.getColLimit()&&this.getColLimit()>0) {//判断PosY
                        this.posY=this.getColLimit();
                        this.speedY=0;
                        this.accelY=0;
					}
					// The air attack ends on its last frame and falls back to the falling state on
					// the same side.
					if((this.animator.getFrameCount()-1)==this.animator.getFrame()) {//判断攻击动作完成
						this.state=38;
						this.facing=0;
                    }
					break;
				case 33:
					//判断PosY
					if (this.posY>this.getColLimit()&&this.getColLimit()>0) {//判断PosY
                        this.posY=this.getColLimit();
                        this.speedY=0;
                        this.accelY=0;
					}
					if((this.animator.getFrameCount()-1)==this.animator.getFrame()) {//判断攻击动作完成
						this.state=39;
						this.facing=1;
                    }
					break;
				case 36:
					// Rising starts at -25 and gains 3 each tick: -22, -19 … -1, then 2. That
					// happens after nine ticks, when speedY is no longer negative and the state
					// turns into a fall.
					if(this.speedY>=0){
						this.state=38;
						if(this.accelY<0)this.accelY=-this.accelY;
					}
					if(this.posY-this.height<0){
					}
					break;
				case 37:
					if(this.speedY>=0){
						this.state=39;
						if(this.accelY<0)this.accelY=-this.accelY;
					}
					if(this.posY-this.height<0){
					}
					break;
				case 38:
					// A falling state never moves upward: any negative speedY is replaced by 20.
					if(this.speedY<0) this.speedY=20;
					if(this.accelY<0)this.accelY=-this.accelY;
					//判断PosY
					if (this.posY>this.getColLimit()&&this.getColLimit()>0) {
                        this.posY=this.getColLimit();
                        this.speedY=0;
                        this.accelY=0;
						this.state=0;
                        this.attackStarted=false;
					}
					break;
				case 39:
					if(this.speedY<0) this.speedY=20;
					if(this.accelY<0)this.accelY=-this.accelY;
					//判断PosY
					if (this.posY>this.getColLimit()&&this.getColLimit()>0) {
                        this.posY=this.getColLimit();
                        this.speedY=0;
                        this.accelY=0;
						this.state=1;
                        this.attackStarted=false;
					}
					break;
			}
			break;
		}
		// Zero stamina overrides every state chosen above with the defeat states 40 and 41.
		if (this.stamina<=0) {
			if (this.facing==0) this.state=40;
			if (this.facing==1) this.state=41;
		}
		//面向判断
		while (true) {
			switch (this.state) {
				case 0:
					this.facing=0;
					break;
				case 1:
					this.facing=1;
					break;
				case 2:
					this.facing=0;
					break;
				case 3:
					this.facing=1;
					break;
				case 12:
					this.facing=0;
					break;
				case 13:
					this.facing=1;
					break;
				case 14:
					this.facing=0;
					break;
				case 15:
					this.facing=1;
					break;
				case 18:
					this.facing=0;
					break;
				case 19:
					this.facing=1;
					break;
				case 20:
					this.facing=0;
					break;
				case 21:
					this.facing=1;
					break;
				case 22:
					this.facing=0;
					break;
				case 23:
					this.facing=1;
					break;
				case 28:
					this.facing=0;
					break;
				case 29:
					this.facing=1;
					break;
				case 36:
					this.facing=0;
					break;
				case 37:
					this.facing=1;
					break;
				case 38:
					this.facing=0;
					break;
				case 39:
					this.facing=1;
					break;
			}
			break;
		}

		// The side checks below read the left and right edges after this move; the top and bottom
		// checks read the bounds set at the start of this call, before this move, so a landing
		// hero passes the floor limit for one frame and the falling states see it.
		this.posX+=this.speedX;
        this.posY+=this.speedY;
        this.left=this.posX;
        this.right=this.posX+this.width;
		// 碰撞检测
		if (this.right>this.getFloorLimit()&&this.getFloorLimit()>0) {//右侧地板
            // getFloorLimit acts as a right-hand x bound. Example: limit 300, width 40 and right
            // 310 give posX 260.
            this.posX=this.getFloorLimit()-(this.right-this.left);
            this.speedX=0;
		}
		// getWallLimit acts as a left-hand x bound with a 10 px margin, so a limit of 50 keeps
		// posX at 60 or more.
		if ((this.left-10)<this.getWallLimit()&&this.getWallLimit()>0) {//左侧墙
            this.posX=this.getWallLimit()+10;
            this.speedX=0;
		}
		// Compares the bottom from before the move with the collider limit, and pulls posY back to
		// that limit.
		if (this.bottom>this.getColLimit()&&this.getColLimit()>0) {//底部腰横
            this.posY=this.getColLimit();
            this.speedY=0;
			}
		if (this.left<0) {//最左侧
            this.posX=0;
			
            this.speedX=0;
		}
		// Keeps the box inside the level width: posX becomes levelWidth minus width.
		if (this.right>PlayScreen.levelWidth) {
            this.posX=PlayScreen.levelWidth-(this.right-this.left);
            this.speedX=0;
		}
		if(this.top < 0){//顶部
			//回弹
                this.posY=this.bottom-this.top;
                // bottom minus top here equals height (40), so posY becomes 40 and the top sits at
                // 0. A speedY of 20 then sends the hero back down.
                this.speedY=20;
		}
		if (this.bottom>PlayScreen.levelHeight) {//底部
            this.posY=PlayScreen.levelHeight;
            this.speedY=0;
		}
		refreshBounds();
		
		// The sprite gets world position minus camera, so the camera offset stays out of posX and
		// posY.
		this.animator.setX(this.posX-this.cameraX);
        this.animator.setY(this.posY-this.cameraY);//修正锚点的移动
		this.animator.update();
	}

	/**
	 * Recomputes the box from the current position. It runs at the start of each update, so the
	 * checks see the pre-move box, and again at the end, so getBounds reflects the move.
	 */
	private void refreshBounds(){
		this.left=posX;
		this.right=posX+width;
		this.bottom=posY;
		this.top=posY-height;
	}
	/**
	 设置腰横
	 */
	public final void setColliders(int[][] colliders) {
		// Keeps four columns per row. Only the first column, colX, feeds getColLimit.
		this.colCount=colliders.length;
		this.colX=new int[this.colCount];
		this.colY=new int[this.colCount];
		this.colW=new int[this.colCount];
		this.colH=new int[this.colCount];
		for(int i=0;i<this.colCount;i++){
			this.colX[i]=colliders[i][0];
			this.colY[i]=colliders[i][1];
			this.colW[i]=colliders[i][2];
			this.colH[i]=colliders[i][3];
		}
	}
	/**
	 获取腰横限制
	 */
	private int getColLimit(){
		// Returns the largest nonzero first-column value plus 5. Example: {100, 240, 0} gives 245.
		// If every value is 0 or less, the result is not positive and callers skip their clamps.
		int maxLimit=colX[0];
		for(int i=0;i<this.colCount;i++){
			if(colX[i]>maxLimit && colX[i]!=0)
				maxLimit=colX[i];
		}
		if(maxLimit>0)
			maxLimit+=5;//腰横的高度修正
		return maxLimit;
	}

	/**
	 设置地板
	 */
	public final void setFloors(int[][] floors) {
		// Keeps column 2 of each row as the value that getFloorLimit takes the minimum of.
		this.floorCount=floors.length;
		this.floorY=new int[this.floorCount];
		for(int i=0;i<floorCount;i++){
			this.floorY[i]=floors[i][2];
		}
	}
	/**
	 设置墙
	 */
	public final void setWalls(int[][] walls) {
		// Keeps column 3 of each row as the value that getWallLimit takes the minimum of.
		this.wallCount=walls.length;
		this.wallY=new int[this.wallCount];
		for(int i=0;i<wallCount;i++){
			this.wallY[i]=walls[i][3];
		}
	}
	
	/**
	 获取墙限制
	 */
	private int getWallLimit(){
		// Returns the smallest stored wall value; the 10 px margin is applied by the caller.
		int minLimit=wallY[0];
		for(int i=0;i<this.wallCount;i++){
			if(minLimit>wallY[i])
                minLimit=wallY[i];
		}
		return minLimit;
	}

	/**
	 设置天花板
	 */
	public final void setCeilings(int[][] ceilings) {
		// Keeps column 1 of each row in ceilY.
		this.ceilCount=ceilings.length;
		this.ceilY=new int[this.ceilCount];
		for(int i=0;i<ceilCount;i++){
			this.ceilY[i]=ceilings[i][1];
		}
	}
	/**
	 获取地板限制
	 */
	private int getFloorLimit(){
		// Returns the smallest stored floor value, which is compared with the box's right edge.
		int minLimit=floorY[0];
		for(int i=0;i<floorCount;i++){
			if(floorY[i]<minLimit)
                minLimit=floorY[i];
		}
		return minLimit;
	}

	/**
	 * Returns the layout {top, bottom, left, right}, the same order that getSpriteRect uses.
	 */
	public final int[] getBounds() {
		int[] r=new int[4];
		r[0]=top;
		r[1]=bottom;
		r[2]=left;
		r[3]=right;
		return r;
	}
	//精灵碰撞矩形换算到世界坐标
        public final int[] getSpriteRect() {
                // Treats the sprite's first rectangle as {x, y, w, h} relative to the hero and
                // rewrites it as world {top, bottom, left, right}. Example: {5,-30,20,30} at
                // position (120,360) gives {330,360,125,145}. With no rectangles it returns all
                // zeros.
                int[] r=new int[4];
                if (this.animator.getRectCount()==0) return r;
                r=this.animator.getRect(0);
                int t1=r[1]+this.posY;
                int t2=r[1]+this.posY+r[3];
                int t3=r[0]+this.posX;
                int t4=r[0]+r[2]+this.posX;
                r[0]=t1;
                r[1]=t2;
                r[2]=t3;
                r[3]=t4;
                return r;
        }

	public final int getSpeedX() {
		return this.speedX;
	}
        public final int getSpeedY() {
		return this.speedY;
	}

	/**
	 * True only on the last frame of states 18 or 19; isAttackHighDone does the same for 20 or 21.
	 */
	public final boolean isAttackLowDone() {
		if (!(this.state==18||this.state==19)) return false;
		if (this.animator.getFrame()!=(this.animator.getFrameCount()-1)) return false;
		return true;
	}
	public final boolean isAttackHighDone() {
		if (!(this.state==20||this.state==21)) return false;
		if (this.animator.getFrame()!=(this.animator.getFrameCount()-1)) return false;
		return true;
	}

	public final int getFacing() {
		return this.facing;
	}

	/**
	 * Each call takes away 50, so the starting 1000 lasts 20 calls. The hero also enters the hit
	 * state for its facing, unless it is already defeated or in 28 or 29 on that side.
	 */
	public final void consumeStamina(int i) {
		this.stamina -= 50;
		if (this.facing==0) if (!(this.state==40||this.state==41||this.state==28)) this.state=22;
		if (this.facing==1) if (!(this.state==40||this.state==41||this.state==29)) this.state=23;
	}

	public final int getStamina() {
		return this.stamina;
	}

	public final int getBonus() {
		return this.bonus;
	}

	/**
	 * Caps stamina at maxStamina. There is no lower bound, so a value of 0 or less triggers defeat
	 * on the next update.
	 */
	public final void setStamina(int i) {
		if (i>this.maxStamina) i=this.maxStamina;
		this.stamina=i;
	}

	public final void setBonus(int i) {
		this.bonus=i;
	}

	/**
	 * True only on the last frame of the defeat states. The timing comes from the animation, not
	 * from a counter.
	 */
	public final boolean isDefeatDone() {
		if (!(this.state==40||this.state==41)) return false;
		if ((this.animator.getFrameCount()-1)!=this.animator.getFrame()) return false;
		return true;
	}

	public final int getPosX() {
		return this.posX;
	}

	public final int getPosY() {
		return this.posY;
	}

	/**
	 * Turns standing into falling, so the next update re-runs the landing check at the new spot.
	 */
	public final void setPosition(int i, int y) {
		this.posX=i;
        this.posY=y;
		if (this.state==0) this.state=38;
		if (this.state==1) this.state=39;
	}

}
