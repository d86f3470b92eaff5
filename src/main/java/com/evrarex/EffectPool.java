/*
 * Keeps a fixed pool of sixty animated sprites, ten for each of six effect types, all cut from one
 * sprite set loaded from the effect resources. A per-slot state grid marks each sprite as free
 * (0), playing (1) or just finished (2). spawnEffect claims a free slot, updateEffects retires
 * slots whose animation has reached its last frame and advances the rest, and drawEffects paints
 * only playing slots. Each frame should call updateEffects before spawnEffect and drawEffects,
 * because spawnEffect converts positions with the camera offset that updateEffects stores. Effect
 * types are handed out in a fixed rotation, not chosen by the caller.
 */
package com.evrarex;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import com.zaldarel.AnimatedSprite;
import com.zaldarel.SpriteData;

public final class EffectPool {
	/**
	 * Cycles 0..5 and picks which of the six sprite arrays the next spawnEffect draws from.
	 */
	private int tick;//下一个要使用的效果编号
	/**
	 * Indexed as state[type][slot]; type selects one of the six sprite arrays below and slot its
	 * element.
	 */
	private int[][] state;//每种效果每个实例的显示状态
	private Vector v = new Vector();
	private SpriteData spr;
	private AnimatedSprite[] animatedSprite0;
	private AnimatedSprite[] animatedSprite1;
	private AnimatedSprite[] animatedSprite2;
	private AnimatedSprite[] animatedSprite3;
	private AnimatedSprite[] animatedSprite4;
	private AnimatedSprite[] animatedSprite5;
	/**
	 * Camera offset from the latest updateEffects call, subtracted from world positions when an
	 * effect is spawned.
	 */
	private int gx;
	private int gy;
	public EffectPool() {
		v.addElement("/effect/effect.anu");
		v.addElement("/effect/1.png");
		v.addElement("/effect/2.png");
		v.addElement("/effect/3.png");
		v.addElement("/effect/4.png");
		v.addElement("/effect/5.png");
		v.addElement("/effect/6.png");
		// Element 0 of the vector is the animation description and the rest are the image files it
		// refers to; if loading fails, spr is null.
		spr = GraphicsUtil.loadSprite(v);
		animatedSprite0 = new AnimatedSprite[10];//总共有6种效果，每种效果可以有10个同屏
		animatedSprite1 = new AnimatedSprite[10];
		animatedSprite2 = new AnimatedSprite[10];
		animatedSprite3 = new AnimatedSprite[10];
		animatedSprite4 = new AnimatedSprite[10];
		animatedSprite5 = new AnimatedSprite[10];
		for (int j = 0; j < animatedSprite0.length; j++) {
			// -100,-100 parks an idle sprite off screen; type j's sprites all play animation index
			// j of the shared set.
			animatedSprite0[j] = new AnimatedSprite(spr, -100, -100);
			animatedSprite0[j].setAnimation(0);
			animatedSprite0[j].setLoopCount(-1);
			animatedSprite1[j] = new AnimatedSprite(spr, -100, -100);
			animatedSprite1[j].setAnimation(1);
			animatedSprite1[j].setLoopCount(-1);
			animatedSprite2[j] = new AnimatedSprite(spr, -100, -100);
			animatedSprite2[j].setAnimation(2);
			animatedSprite2[j].setLoopCount(-1);
			animatedSprite3[j] = new AnimatedSprite(spr, -100, -100);
			animatedSprite3[j].setAnimation(3);
			animatedSprite3[j].setLoopCount(-1);
			animatedSprite4[j] = new AnimatedSprite(spr, -100, -100);
			animatedSprite4[j].setAnimation(4);
			animatedSprite4[j].setLoopCount(-1);
			animatedSprite5[j] = new AnimatedSprite(spr, -100, -100);
			animatedSprite5[j].setAnimation(5);
			animatedSprite5[j].setLoopCount(-1);
		}
		initState();//为每个效果的每个图片设置最开始的显示状态；
		//0表示最开始的未显示状态
		//1表示图片正在显示动画
		//2表示运行完毕的图片动画
	}
	private void initState() {
		state = new int[6][10];
		for (int i = 0; i < 6; i++) {	
			for (int j = 0; j < 10; j++)
				state[i][j] = 0;// 0未出现,1出现
		}
	}
	/**
	 * Runs in three passes so that finishing and freeing a slot happens before the advance step:
	 * first park free sprites and retire playing ones at their last frame, then turn every
	 * finished (2) slot back to free (0), then advance only slots still playing. A slot retired
	 * here is therefore not advanced in the same call and can be reused by spawnEffect right away.
	 */
	public final void updateEffects(int gx,int gy) {
		this.gx = gx;
		this.gy = gy;
		for (int i = 0; i < 6; i++) {
			for (int j = 0; j < 10; j++) {
				if (state[i][j] == 0) {
					switch (i) {
					case 0:
						animatedSprite0[j].setX(-100);
						animatedSprite0[j].setY(-100);
						break;
					case 1:
						animatedSprite1[j].setX(-100);
						animatedSprite1[j].setY(-100);
						break;
					case 2:
						animatedSprite2[j].setX(-100);
						animatedSprite2[j].setY(-100);
						break;
					case 3:
						animatedSprite3[j].setX(-100);
						animatedSprite3[j].setY(-100);
						break;
					case 4:
						animatedSprite4[j].setX(-100);
						animatedSprite4[j].setY(-100);
						break;
					case 5:
						animatedSprite5[j].setX(-100);
						animatedSprite5[j].setY(-100);
						break;
					}
				}
				// A sprite is advanced in pass three and drawn afterwards, so its last frame is
				// shown once before this check frees it on the next call.
				if (state[i][j] == 1) {
					switch (i) {
					case 0:
						if (animatedSprite0[j].getFrame() == (animatedSprite0[j]
								.getFrameCount() - 1)) {
							// Rewinds to frame 0 and parks off screen so the slot is ready for its
							// next spawn.
							state[i][j] = 2;
							animatedSprite0[j].setFrame(0);
							animatedSprite0[j].setX(-100);
							animatedSprite0[j].setY(-100);
						}
						break;
					case 1:
						if (animatedSprite1[j].getFrame() == (animatedSprite1[j]
								.getFrameCount() - 1)) {
							state[i][j] = 2;
							animatedSprite1[j].setFrame(0);
							animatedSprite1[j].setX(-100);
							animatedSprite1[j].setY(-100);
						}
						break;
					case 2:
						if (animatedSprite2[j].getFrame() == (animatedSprite2[j]
								.getFrameCount() - 1)) {
							state[i][j] = 2;
							animatedSprite2[j].setFrame(0);
							animatedSprite2[j].setX(-100);
							animatedSprite2[j].setY(-100);
						}
						break;
					case 3:
						if (animatedSprite3[j].getFrame() == (animatedSprite3[j]
								.getFrameCount() - 1)) {
							state[i][j] = 2;
							animatedSprite3[j].setFrame(0);
							animatedSprite3[j].setX(-100);
							animatedSprite3[j].setY(-100);
						}
						break;
					case 4:
						if (animatedSprite4[j].getFrame() == (animatedSprite4[j]
								.getFrameCount() - 1)) {
							state[i][j] = 2;
							animatedSprite4[j].setFrame(0);
							animatedSprite4[j].setX(-100);
							animatedSprite4[j].setY(-100);
						}
						break;
					case 5:
						if (animatedSprite5[j].getFrame() == (animatedSprite5[j]
								.getFrameCount() - 1)) {
							state[i][j] = 2;
							animatedSprite5[j].setFrame(0);
							animatedSprite5[j].setX(-100);
							animatedSprite5[j].setY(-100);
						}
						break;
					}
				}
			}
		}
		for (int i = 0; i < 6; i++) {
			for (int j = 0; j < 10; j++) {
				if (state[i][j] == 2) {
					state[i][j] = 0;
				}
			}
		}
		for (int i = 0; i < 6; i++) {
			for (int j = 0; j < 10; j++) {
				if (state[i][j] == 1) {
					switch (i) {
					case 0:
						animatedSprite0[j].update();
						break;
					case 1:
						animatedSprite1[j].update();
						break;
					case 2:
						animatedSprite2[j].update();
						break;
					case 3:
						animatedSprite3[j].update();
						break;
					case 4:
						animatedSprite4[j].update();
						break;
					case 5:
						animatedSprite5[j].update();
						break;
					}
				}
			}
		}
	}
	/**
	 * Draws only slots in state 1; free slots are skipped even though their sprites sit at
	 * -100,-100.
	 */
	public final void drawEffects(Graphics g) {
		for (int i = 0; i < 6; i++) {
			for (int j = 0; j < 10; j++) {
				if (state[i][j] == 1) {
					switch (i) {
					case 0:
						animatedSprite0[j].draw(g);
						break;
					case 1:
						animatedSprite1[j].draw(g);
						break;
					case 2:
						animatedSprite2[j].draw(g);
						break;
					case 3:
						animatedSprite3[j].draw(g);
						break;
					case 4:
						animatedSprite4[j].draw(g);
						break;
					case 5:
						animatedSprite5[j].draw(g);
						break;
					}
				}
			}
		}
	}
	/**
	 * Converts world coordinates to screen coordinates once, at spawn; later camera moves do not
	 * move the effect. Example: x=120 with gx=40 places the sprite at 80.
	 */
	public final void spawnEffect(int x, int y) {//增加新效果点，0,1,2,3,4,5六种效果轮流使用
		x = x-gx;
		y = y-gy;
		switch (tick) {
		case 0:
			// Takes the lowest-numbered free slot; if all ten slots of this type are playing, no
			// effect appears, yet tick still advances below.
			for (int j = 0; j < 10; j++) {
				if (state[0][j] == 0) {
						animatedSprite0[j].setFrame(0);
						animatedSprite0[j].setX(x);
						animatedSprite0[j].setY(y);
						state[0][j] = 1;
						break;
				}
			}
			break;
		case 1:
			for (int j = 0; j < 10; j++) {
				if (state[1][j] == 0) {
					animatedSprite1[j].setFrame(0);
					animatedSprite1[j].setX(x);
					animatedSprite1[j].setY(y);
					state[1][j] = 1;
					break;
				}
			}
			break;
		case 2:
			for (int j = 0; j < 10; j++) {
				if (state[2][j] == 0) {
					animatedSprite2[j].setFrame(0);
					animatedSprite2[j].setX(x);
					animatedSprite2[j].setY(y);
					state[2][j] = 1;
					break;
				}
			}
			break;
		case 3:
			for (int j = 0; j < 10; j++) {
				if (state[3][j] == 0) {
					animatedSprite3[j].setFrame(0);
					animatedSprite3[j].setX(x);
					animatedSprite3[j].setY(y);
					state[3][j] = 1;
					break;
				}
			}
			break;
		case 4:
			for (int j = 0; j < 10; j++) {
				if (state[4][j] == 0) {
					animatedSprite4[j].setFrame(0);
					animatedSprite4[j].setX(x);
					animatedSprite4[j].setY(y);
					state[4][j] = 1;
					break;
				}
			}
			break;
		case 5:
			for (int j = 0; j < 10; j++) {
				if (state[5][j] == 0) {
					animatedSprite5[j].setFrame(0);
					animatedSprite5[j].setX(x);
					animatedSprite5[j].setY(y);
					state[5][j] = 1;
					break;
				}
			}
			break;
		}
		// Wraps the rotation, so after type 5 the next spawn uses type 0.
		tick++;
		if (tick == 6)
			tick = 0;
	}
	/**
	 * Releases and nulls the sprites of the type-0 array, so the pool must not be updated or drawn
	 * after this call.
	 */
	public final void release() {
		for (int i = 0; i < animatedSprite0.length; i++) {
			animatedSprite0[i].release();
			animatedSprite0[i] = null;
		}
	}
}
