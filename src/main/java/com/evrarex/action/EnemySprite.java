package com.evrarex.action;

import com.zaldarel.AnimatedSprite;
import com.zaldarel.SpriteData;

import javax.microedition.lcdui.Graphics;

/**
 * One enemy. It walks toward the heroine once she is near, strikes when she is close, reels for a
 * moment when hit and falls when its hp are gone. Its position is its feet: x the left edge, y
 * the bottom. Each frame that it can take a blow it sends its body to GameScreen as event 1, where
 * her blow is tested.
 * The animations follow the shooter's enemy files, which serve both games: 2/3 walk, 4/9 strike,
 * 5/6 fall, 7/8 hit, each pair left/right.
 */
public final class EnemySprite {
    private static final int WIDTH = 30, HEIGHT = 50;
    private static final int WALK = 0, STRIKE = 1, HIT = 2, FALL = 3;
    private static final int[][] ANIMATIONS = {{2, 3}, {4, 9}, {7, 8}, {5, 6}};

    private AnimatedSprite sprite;
    private final int index;
    private int x, y, hp, state = WALK, timer, cooldown, facing;
    private int targetX, targetY;
    private int floorTop, rightWall, leftWall;

    public EnemySprite(SpriteData frames, int x, int y, int type, int index) {
        this.x = x;
        this.y = y;
        this.index = index;
        hp = 200 + 50 * type;
        sprite = new AnimatedSprite(frames, -100, -100);
        sprite.setAnimation(ANIMATIONS[WALK][0]);
        sprite.setLoopCount(0);
    }

    public final void setTarget(int x, int y) {
        targetX = x;
        targetY = y;
    }

    /** One frame of the enemy, drawn relative to the camera. */
    public final void followView(int cameraX, int cameraY) {
        int dx = targetX - x;
        if (state == WALK) {
            facing = dx > 0 ? 1 : 0;
            if (Math.abs(dx) < 45 && Math.abs(targetY - y) < 40 && cooldown == 0) {
                setState(STRIKE);
            } else if (Math.abs(dx) < 200) {
                x += facing == 1 ? 1 : -1;
            }
        } else if (++timer >= 12 && state != FALL) {
            cooldown = state == STRIKE ? 20 : 0;
            setState(WALK);
        }
        if (cooldown > 0) {
            cooldown--;
        }
        if (rightWall != 0 && x + WIDTH > rightWall) {
            x = rightWall - WIDTH;
        }
        if (leftWall != 0 && x < leftWall) {
            x = leftWall;
        }
        if (floorTop != 0 && y < floorTop) {
            y = Math.min(y + 4, floorTop);
        }
        // One blow, one hit: while it reels or falls her blow is not tested again.
        if (state != HIT && state != FALL) {
            GameScreen.handleEvent(1, index, getBounds());
        }
        sprite.setX(x - cameraX);
        sprite.setY(y - cameraY);
        sprite.update();
    }

    private void setState(int next) {
        state = next;
        timer = 0;
        sprite.setAnimation(ANIMATIONS[next][facing]);
        sprite.setLoopCount(next == WALK ? 0 : -1);
    }

    /** A blow of the given damage: it reels, and falls once its hp are gone. */
    public final void setX(int damage) {
        if (state == HIT || state == FALL) {
            return;
        }
        hp -= damage;
        setState(hp <= 0 ? FALL : HIT);
    }

    public final void setY(int y) {
        this.y = y;
    }

    public final void setZ(int x) {
        this.x = x;
    }

    /** The floor rects under its feet (TileMap direction 0). */
    public final void setX(int[][] rects) {
        floorTop = Heroine.floorTop(rects);
    }

    /** The wall rects at its right edge (direction 1). */
    public final void setY(int[][] rects) {
        rightWall = Heroine.wall(rects, 2);
    }

    /** The wall rects at its left edge (direction 2). */
    public final void setZ(int[][] rects) {
        leftWall = Heroine.wall(rects, 3);
    }

    public final int getX() {
        return x;
    }

    public final int getY() {
        return y;
    }

    /** Fallen, once its fall has played. */
    public final boolean isDead() {
        return state == FALL && timer >= 10;
    }

    /** {left, right, top, bottom} of its body. */
    public final int[] getBounds() {
        return new int[] {x, x + WIDTH, y - HEIGHT, y};
    }

    /** Its blow while it strikes, {left, right, top, bottom}; empty (far away) otherwise. */
    public final int[] getHitBox() {
        if (state != STRIKE || timer < 4) {
            return new int[] {-1000, -1000, -1000, -1000};
        }
        int left = facing == 1 ? x + WIDTH : x - 20;
        return new int[] {left, left + 20, y - HEIGHT, y};
    }

    public final void draw(Graphics g) {
        sprite.draw(g);
    }

    public final void release() {
        sprite = null;
    }
}
