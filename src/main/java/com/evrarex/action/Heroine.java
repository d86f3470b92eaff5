package com.evrarex.action;

import com.zaldarel.AnimatedSprite;
import com.zaldarel.SpriteData;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The heroine. Left/right (or 4/6) walk, up or 2 jumps (once more in the air), down or 8 defends, fire or 5 attacks,
 * 7 and 9 throw the two skills (GameScreen takes their 200 mp). Enemies that touch her box cost
 * her hp unless she defends; at 0 hp she falls and isDead turns true. Her position is her feet:
 * x is the left edge, y the bottom. Her start is the pair of ints after the NPC list in
 * /npc_data/npc&lt;level&gt;.data.
 */
public final class Heroine {
    private static final int WIDTH = 30, HEIGHT = 60;
    private static final int STAND = 0, WALK = 1, JUMP = 2, DEFEND = 3, ATTACK = 4, HURT = 5, DEAD = 6;
    private static final int ATTACK_FRAMES = 8, HURT_FRAMES = 15, DEAD_FRAMES = 20;

    private final AnimatedSprite sprite;
    private int startX = 40, startY = 280;
    private int x, y, speedX, speedY, facing = 1;
    private int hp, mp;
    private int state, timer;
    private boolean onGround, airJump, fireLeft, fireRight;
    private int floorTop, rightWall, leftWall;
    private boolean ceiling;

    public Heroine(int level) {
        Vector paths = new Vector();
        paths.addElement("/heroine.anu");
        paths.addElement("/1.png");
        SpriteData frames = ResourceLoader.loadSprite(paths);
        sprite = new AnimatedSprite(frames, -100, -100);
        setLevelId(level);
        reset();
        init();
    }

    /** Chooses the level whose start point reset uses. */
    public final void setLevelId(int level) {
        try {
            DataInputStream in = new DataInputStream(getClass().getResourceAsStream("/npc_data/npc" + level + ".data"));
            int npcs = in.readInt();
            for (int i = 0; i < npcs * 3; i++) {
                in.readInt();
            }
            startX = in.readInt();
            startY = in.readInt();
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Back to the level's start point. */
    public final void reset() {
        x = startX;
        y = startY;
        speedX = 0;
        speedY = 0;
    }

    /** A fresh heroine: standing, facing right, not attacking. */
    public final void init() {
        state = STAND;
        timer = 0;
        facing = 1;
        fireLeft = false;
        fireRight = false;
    }

    public final void start() {
        sprite.setAnimation(STAND);
        sprite.setLoopCount(0);
    }

    public final void setHp(int hp) {
        this.hp = hp;
    }

    public final int getHp() {
        return hp;
    }

    public final void setMp(int mp) {
        this.mp = mp;
    }

    public final int getMp() {
        return mp;
    }

    /** An enemy's blow reached her: it costs amount hp unless she defends or is still reeling. */
    public final void addMp(int amount) {
        if (state == DEFEND || state == HURT || state == DEAD) {
            return;
        }
        hp -= amount;
        setState(hp <= 0 ? DEAD : HURT);
        speedX = facing == 1 ? -3 : 3;
    }

    /** The floor rects under her feet (TileMap direction 0). */
    public final void setLevelId(int[][] rects) {
        floorTop = floorTop(rects);
    }

    /** The wall rects at her right edge (direction 1). */
    public final void addMp(int[][] rects) {
        rightWall = wall(rects, 2);
    }

    /** The wall rects at her left edge (direction 2). */
    public final void setHp(int[][] rects) {
        leftWall = wall(rects, 3);
    }

    /** The highest top among the floor rects of TileMap direction 0, or 0 for none. */
    static int floorTop(int[][] rects) {
        int top = 0;
        for (int i = 0; i < rects.length; i++) {
            if (rects[i][1] != 0 && (top == 0 || rects[i][0] < top)) {
                top = rects[i][0];
            }
        }
        return top;
    }

    /**
     * The given edge (2 left, 3 right) of the last wall rect of TileMap direction 1 or 2, or 0 for
     * none; rect 0 is the row at the feet, which is the floor.
     */
    static int wall(int[][] rects, int edge) {
        int x = 0;
        for (int i = 1; i < rects.length; i++) {
            if (rects[i][3] != 0) {
                x = rects[i][edge];
            }
        }
        return x;
    }

    /** The rects over her head (direction 3). */
    public final void setMp(int[][] rects) {
        ceiling = false;
        for (int i = 0; rects != null && i < rects.length; i++) {
            ceiling |= rects[i][1] != 0;
        }
    }

    /** One frame: keys, movement against the map, then her box goes to GameScreen as event 0. */
    public final void setPosition(int cameraX, int cameraY) {
        int pressed = GameCanvas.pressedKeys, held = GameCanvas.heldKeys;
        fireLeft = false;
        fireRight = false;
        if (state == ATTACK || state == HURT || state == DEAD) {
            if (++timer >= (state == DEAD ? DEAD_FRAMES : state == ATTACK ? ATTACK_FRAMES : HURT_FRAMES) && state != DEAD) {
                setState(STAND);
            }
        } else if ((held & 0x900) != 0 && onGround) {
            setState(DEFEND);
            speedX = 0;
        } else {
            if ((pressed & 0x4020) != 0) {
                setState(ATTACK);
                speedX = 0;
            } else if ((pressed & 0x80) != 0 && onGround) {
                fireLeft = true;
            } else if ((pressed & 0x200) != 0 && onGround) {
                fireRight = true;
            } else {
                if ((held & 0x1010) != 0) {
                    speedX = -3;
                    facing = 0;
                } else if ((held & 0x2040) != 0) {
                    speedX = 3;
                    facing = 1;
                } else {
                    speedX = 0;
                }
                if ((pressed & 0x404) != 0 && (onGround || airJump)) {
                    airJump = onGround;
                    speedY = -11;
                }
                setState(!onGround ? JUMP : speedX != 0 ? WALK : STAND);
            }
        }
        move();
        GameScreen.handleEvent(0, 0, new int[] {x, x + WIDTH, y - HEIGHT, y});
        sprite.setX(x - cameraX);
        sprite.setY(y - cameraY);
        sprite.update();
    }

    private void setState(int next) {
        if (next != state) {
            state = next;
            timer = 0;
            sprite.setAnimation(next);
            sprite.setLoopCount(next == ATTACK || next == DEAD ? -1 : 0);
        }
    }

    private void move() {
        x += speedX;
        if (speedX > 0 && rightWall != 0 && x + WIDTH > rightWall) {
            x = rightWall - WIDTH;
        }
        if (speedX < 0 && leftWall != 0 && x < leftWall) {
            x = leftWall;
        }
        x = Math.max(0, Math.min(x, GameScreen.mapWidth - WIDTH));
        if (speedY < 0 && ceiling) {
            speedY = 0;
        }
        speedY = Math.min(speedY + 1, 10);
        y += speedY;
        onGround = false;
        // floorTop comes from the row her feet were in before this move, so it is set only once
        // she is inside the floor: she lands there however deep the last frame took her.
        if (floorTop != 0 && speedY >= 0 && y >= floorTop) {
            y = floorTop;
            speedY = 0;
            onGround = true;
        }
    }

    public final void render(Graphics g) {
        sprite.draw(g);
    }

    /** {top, bottom, left, right} of her body. */
    public final int[] getPosition() {
        return new int[] {y - HEIGHT, y, x, x + WIDTH};
    }

    /** Her blow while she attacks, {left, right, top, bottom}; empty (far away) otherwise. */
    public final int[] getHitBox() {
        if (state != ATTACK) {
            return new int[] {-1000, -1000, -1000, -1000};
        }
        int left = facing == 1 ? x + WIDTH : x - 30;
        return new int[] {left, left + 30, y - HEIGHT, y};
    }

    public final boolean isDead() {
        return state == DEAD && timer >= DEAD_FRAMES;
    }

    public final boolean isFireLeft() {
        return fireLeft;
    }

    public final boolean isFireRight() {
        return fireRight;
    }

    /** Her facing: 0 left, 1 right. */
    public final int getScrollSpeed() {
        return facing;
    }

    public final int getState() {
        return speedX;
    }

    public final int getAction() {
        return speedY;
    }
}
