/*
 * Runs one enemy as a state machine that update steps once per frame. Each step it lands or starts
 * falling against the floor, times out run-to and attack animations, and switches to dying when
 * energy runs out. It then chases the target from setTarget or patrols, and turns the resulting
 * state into acceleration, velocity, position and a sprite action. Coordinates are level-space,
 * with y growing downward and posY at the feet. setFloors, setWalls and setCeilings must each
 * supply at least one row before the first update, because the limit lookups read index 0.
 */
package com.evrarex;

import com.zaldarel.AnimatedSprite;
import com.zaldarel.SpriteData;
import javax.microedition.lcdui.Graphics;

public final class Enemy {

    /**
     * These are the action indices passed to sprite.setAnimation. The patrol states reuse the two
     * idle actions rather than having their own.
     */
    private static final int ANIM_IDLE_LEFT    = 0,  // sprite action indices
    ANIM_IDLE_RIGHT   = 1,
    ANIM_RUN_LEFT     = 2,
    ANIM_RUN_RIGHT    = 3,
    ANIM_DEAD_LEFT    = 5,
    ANIM_DEAD_RIGHT   = 6,
    ANIM_RUN_TO_LEFT  = 4,
    ANIM_RUN_TO_RIGHT = 9,
    ANIM_ATTACK_LEFT  = 7,
    ANIM_ATTACK_RIGHT = 8;
    /**
     * State values are numbered separately from the action indices, and update maps each state to
     * an action only when the state changes. The left and right members of each pair differ only
     * in direction.
     */
    private static final int STATE_IDLE_LEFT    = 0;   // state 0 — movement state constants
    private static final int STATE_IDLE_RIGHT   = 1;
    private static final int STATE_RUN_LEFT     = 2;
    private static final int STATE_RUN_RIGHT    = 3;
    /**
     * Patrol states are entered from idle or run when the feet are more than 5 px off the floor
     * limit, and only gravity acts on them. steerTowardTarget keeps an enemy in these states but
     * still updates its facing.
     */
    private static final int STATE_PATROL_LEFT  = 6;   // state 6 — airborne until the floor is reached
    private static final int STATE_PATROL_RIGHT = 7;
    /**
     * Run-to states stop horizontal motion and fall back to idle after the sprite has shown its
     * last frame in cycleLimit updates.
     */
    private static final int STATE_RUN_TO_LEFT  = 8;   // state 8 — played when close to the target
    private static final int STATE_RUN_TO_RIGHT = 9;
    /**
     * Attack states are entered only through attack(). update skips steering while attacking, so
     * an attack ends only on its own timer.
     */
    private static final int STATE_ATTACK_LEFT  = 12;
    private static final int STATE_ATTACK_RIGHT = 13;
    /**
     * Dying states are final: no path in update or attack leaves them. isFinished reports when
     * their animation reaches its last frame.
     */
    private static final int STATE_DYING_LEFT   = 14;
    private static final int STATE_DYING_RIGHT  = 15;

    private AnimatedSprite sprite;
    /**
     * This is the card type from the constructor. A value of 1 gives a 40x40 box; any other value
     * gives 40x80.
     */
    private int mode;
    private int posX;
    private int posY;
    private int velX;
    private int velY;
    /**
     * The acceleration for each update is chosen by state and added to velocity before the speed
     * clamps.
     */
    private int accelX;
    private int accelY;
    // Collision box of the enemy.
    private int boundTop, boundBottom, boundLeft, boundRight;
    /**
     * The hit box is in level coordinates and is refreshed by draw from the sprite's first
     * rectangle. It is all zero until the first draw, and whenever the current frame has no
     * rectangles.
     */
    private int hitTop, hitBottom, hitLeft, hitRight;
    /**
     * Copied by setFloors; floorTops feeds getFloorLimit.
     */
    private int[] floorTops, floorLefts, floorRights, floorBottoms;
    private int floorCount;
    /**
     * These row counts are set by setWalls and setCeilings, and they bound the loops in
     * getRightLimit and getLeftLimit.
     */
    private int wallCount, ceilingCount;
    private int[] wallRights;
    private int[] leftEdges;
    private int facing;         // facing direction — 0 = left, 1 = right
    private int state;          // current movement/animation state
    /**
     * Raised by steerTowardTarget on each call made within 40 px of the target, on either side. It
     * is reset only when it reaches idleLimit.
     */
    private int idleCounter;    // frames spent close to the target
    private int idleLimit = 20;
    /**
     * Holds the state whose action was last applied to the sprite. update compares it with state
     * to decide whether to switch animations.
     */
    private int lastState;
    /**
     * Starts at 1000 and is lowered by attack. At zero or below, update moves the enemy into a
     * dying state.
     */
    private int energy;
    /**
     * Counts the updates spent in the current attack, and is reset to 0 when the attack ends.
     */
    private int attackTimer;			
    private int attackDuration = 3;	// duration of attack frames before recovering
    private int width, height;
    private int targetX, targetY;	// position of the target the enemy is chasing
    private int stage;		        // current stage difficulty level
    private int scrollX, scrollY;
    private int cycleCount = 0;	// counter tracking number of animation cycles
    private int cycleLimit = 2;		// number of cycles before triggering a state change

    /**
     * startY is the feet line, so the box spans from startY - height to startY. The bounds are
     * filled in here so getBounds is valid before the first update, and the enemy starts airborne.
     */
    public Enemy(SpriteData spriteData, int startX, int startY, int cardType,
            int difficultyLevel) {
        this.stage = difficultyLevel;
        this.mode = cardType;
        this.posX = startX;
        this.posY = startY;
        sprite = new AnimatedSprite(spriteData, startX, startY);
        state = STATE_PATROL_LEFT;  // start in the air
        sprite.setAnimation(ANIM_IDLE_LEFT);
        sprite.setLoopCount(0);
        // Set width and height based on card type design
        if (mode == 1) {
            width = 40;
            height = 40;
        } else {
            width = 40;
            height = 80;
        }
        this.boundLeft = posX;
        this.boundRight = posX + width;
        this.boundTop = posY - height;
        this.boundBottom = posY;
        energy = 1000;
    }

    /**
     * Must run once per frame before draw. The camera values are only cached here and are used at
     * the end to place the sprite in screen space.
     */
    public final void update(int cameraX, int cameraY) {
        this.scrollX = cameraX;	// store scroll position
        this.scrollY = cameraY;

        switch (state) {
            // If the enemy's feet are 5+ pixels away from the floor limit, start falling;
            // snap to floor and stop movement if below it.
            case STATE_IDLE_LEFT:
            case STATE_IDLE_RIGHT:
            case STATE_RUN_LEFT:
            case STATE_RUN_RIGHT:
                // getFloorLimit already includes a 5 px margin, and a feet line more than 5 px off
                // it, with a positive limit, counts as airborne. Example: a floor top of 300 gives
                // a limit of 305, so posY 299 starts a fall while posY 300 to 305 stays grounded.
                if (Math.abs(posY - getFloorLimit()) > 5
                        && getFloorLimit() > 0) {
                    if (facing == 0) {
                        state = STATE_PATROL_LEFT;
                    } else {
                        state = STATE_PATROL_RIGHT;
                    }
                }
                // When the enemy has sunk below the limit, this snaps the feet back onto it and
                // stops all motion. A limit of 0 or less means no floor and disables both checks.
                if ((posY > getFloorLimit()) && (getFloorLimit() > 0)) {
                    posY = getFloorLimit();
                    velX = 0;
                    velY = 0;
                    accelX = 0;
                    accelY = 0;
                }
                break;
            case STATE_PATROL_LEFT:
            case STATE_PATROL_RIGHT:
                // Both directions use the same floor-clamp logic.
                if ((posY > getFloorLimit()) && (getFloorLimit() > 0)) {
                    if (facing == 0) {
                        state = STATE_IDLE_LEFT;
                    } else {
                        state = STATE_IDLE_RIGHT;
                    }
                    posY = getFloorLimit();
                    velX = 0;
                    velY = 0;
                    accelX = 0;
                    accelY = 0;
                }
                break;
            case STATE_RUN_TO_LEFT:
                // Wait for the animation to reach its last frame, then revert.
                if (sprite.getFrame() == (sprite.getFrameCount() - 1)) {
                    // This counts updates in which the sprite shows its last frame, not whole
                    // loops. So two updates spent on that frame end the state, and the counter is
                    // shared with run-to-right.
                    cycleCount++;
                    if (cycleCount == cycleLimit) {	// loop finished
                        state = STATE_IDLE_LEFT;
                        cycleCount = 0;
                        sprite.setFrame(0);
                    }
                }
                // Same floor-clamp logic as RUN_TO_RIGHT.
                if ((posY > getFloorLimit()) && (getFloorLimit() > 0)) {
                    posY = getFloorLimit();
                }
                break;
            case STATE_RUN_TO_RIGHT:
                if (sprite.getFrame() == (sprite.getFrameCount() - 1)) {
                    cycleCount++;
                    if (cycleCount == cycleLimit) {
                        cycleCount = 0;
                        state = STATE_IDLE_RIGHT;
                        sprite.setFrame(0);
                    }
                }
                if ((posY > getFloorLimit()) && (getFloorLimit() > 0)) {
                    posY = getFloorLimit();
                }
                break;
            case STATE_ATTACK_LEFT:
                // Counts every update of the attack. The attack ends only once the sprite is on
                // its last frame and at least attackDuration (3) updates have passed, whichever
                // comes later.
                attackTimer++;
                if (sprite.getFrame() == (sprite.getFrameCount() - 1)) {
                    if (attackTimer >= attackDuration) {
                        attackTimer = 0;
                        state = STATE_IDLE_LEFT;
                        facing = 0;
                        sprite.setFrame(0);
                    }
                }
                // Same floor-clamp logic as other states.
                if ((posY > getFloorLimit()) && (getFloorLimit() > 0)) {
                    posY = getFloorLimit();
                }
                break;
            case STATE_ATTACK_RIGHT:
                attackTimer++;
                if (sprite.getFrame() == (sprite.getFrameCount() - 1)) {
                    if (attackTimer >= attackDuration) {
                        attackTimer = 0;
                        sprite.setFrame(0);
                        facing = 1;
                        state = STATE_IDLE_RIGHT; 
                    }
                }
                if ((posY > getFloorLimit()) && (getFloorLimit() > 0)) {
                    posY = getFloorLimit();
                }
                break;
            default:
                break;
        }
        // This runs after the state handling above, so a spent enemy switches to dying in the same
        // update, even in the middle of an attack. A facing value other than 0 or 1 leaves the
        // state unchanged.
        if (energy <= 0) {
            // If the enemy is facing left when HP reaches 0, play ANIM_DEAD_LEFT.
            if (facing == 0) {
                state = STATE_DYING_LEFT;
                velX = 0;
                velY = 0;
                accelX = 0;
                accelY = 0;
            }
            // If the enemy is facing right when HP reaches 0, play ANIM_DEAD_RIGHT.
            if (facing == 1) {
                state = STATE_DYING_RIGHT;
                velX = 0;
                velY = 0;
                accelX = 0;
                accelY = 0;
            }
        }

        // Exactly one of this block and the next runs, because neither path changes posX. When the
        // enemy is more than 100 px from the target horizontally, or within 100 px but 50 px or
        // more apart vertically, it patrols through handleTransitions; otherwise it steers.
        // Example: posX 500 and targetX 380 are 120 apart, so it patrols.
        if ((posX >= targetX)) {
            // (the player is within 100px), just run to player.
            if ((posX - targetX > 100)
                    && (state != STATE_ATTACK_LEFT)
                    && (state != STATE_ATTACK_RIGHT)
                    && (state != STATE_DYING_LEFT)
                    && (state != STATE_DYING_RIGHT)) {
                // Player is far away — patrol until player is within 100px.
                handleTransitions();
            }// if player and enemy are on the same level,
            //the enemy just chases the player. 
            else if ((state != STATE_ATTACK_LEFT)
                    && (state != STATE_ATTACK_RIGHT)
                    && (state != STATE_DYING_LEFT)
                    && (state != STATE_DYING_RIGHT)) {
                if (Math.abs(posY - targetY) < 50) {	// on same level
                    steerTowardTarget();
                } else {
                    handleTransitions();
                }
            }
        }
        // Mirror of the block above, for a target to the right.
        if ((posX < targetX)) {
            if ((targetX - posX > 100)
                    && (state != STATE_ATTACK_LEFT)
                    && (state != STATE_ATTACK_RIGHT)
                    && (state != STATE_DYING_LEFT)
                    && (state != STATE_DYING_RIGHT)) {
                handleTransitions();
            } else if ((state != STATE_ATTACK_LEFT)
                    && (state != STATE_ATTACK_RIGHT)
                    && (state != STATE_DYING_LEFT)
                    && (state != STATE_DYING_RIGHT)) {
                if (Math.abs(posY - targetY) < 50) {
                    steerTowardTarget();
                } else {
                    handleTransitions();
                }
            }
        }

        // Each listed state sets a fixed acceleration: running pushes 2 px per update toward its
        // side, and every listed state applies a gravity of 1 downward.
        switch (state) {
            case STATE_IDLE_LEFT:
                accelX = 0;
                accelY = 1;	// constant gravity
                break;
            case STATE_IDLE_RIGHT:
                accelX = 0;
                accelY = 1;	// constant gravity
                break;
            case STATE_RUN_LEFT:
                accelX = -2;
                accelY = 1;
                break;
            case STATE_RUN_RIGHT:
                accelX = 2;
                accelY = 1;
                break;
            case STATE_PATROL_LEFT:
                accelX = 0;
                accelY = 1;	// constant gravity only
                break;
            case STATE_PATROL_RIGHT:
                accelX = 0;
                accelY = 1;	// constant gravity only
                break;
            case STATE_RUN_TO_LEFT:
                accelX = 0;	// without movement
                accelY = 1;
                break;
            case STATE_RUN_TO_RIGHT:
                accelX = 0;	// without movement
                accelY = 1;
                break;
            case STATE_ATTACK_LEFT:
                accelX = 0;
                accelY = 1;	// keep gravity during attack
                break;
            case STATE_ATTACK_RIGHT:
                accelX = 0;
                accelY = 1;	// keep gravity during attack
                break;
            case STATE_DYING_LEFT:
                accelX = 0;
                accelY = 1;
                break;
            case STATE_DYING_RIGHT:
                accelX = 0;
                accelY = 1;
                break;
            default:
                break;
        }
        if ((accelX > 0) && (accelX >= 2)) {
            accelX = 2;
        }
        if ((accelX < 0) && (accelX < -2)) {
            accelX = -2;
        }
        // Clamp downward accel to 3.
        if ((accelY > 0) && (accelY > 3)) {
            accelY = 3;
        }
        // Clamp upward accel to -3.
        if ((accelY < 0) && (accelY < -3)) {
            accelY = -3;
        }
        // With acceleration ±2 and the ±2 cap, a running enemy reaches full speed in one update.
        // Falling from rest, velY grows 1, 2, and so on, and holds at 10 from the tenth update.
        velX += accelX;
        velY += accelY;
        // Max X speed 2 px/frame; max Y speed 10 px/frame.
        if (Math.abs(velX) > 2) {
            if (velX > 0) {
                velX = 2;
            }
            if (velX < 0) {
                velX = -2;
            }
        }
        if (Math.abs(velY) > 10) {
            if (velY > 0) {
                velY = 10;
            }
            if (velY < 0) {
                velY = -10;
            }
        }

        // The action is set only when the state differs from the last one applied, so a state that
        // persists keeps its frame position. lastState starts at 0 (IDLE_LEFT), so the initial
        // airborne state is applied on the first update. Entering idle also zeroes velocity, and
        // entering run-to or attack zeroes velX, so the enemy stands still there.
        if (lastState != state) {
            switch (this.state) {
                case STATE_IDLE_LEFT:
                    sprite.setAnimation(ANIM_IDLE_LEFT);
                    sprite.setLoopCount(0);
                    velX = 0;
                    velY = 0;
                    break;
                case STATE_IDLE_RIGHT:
                    sprite.setAnimation(ANIM_IDLE_RIGHT);
                    sprite.setLoopCount(0);
                    velX = 0;
                    velY = 0;
                    break;
                case STATE_RUN_LEFT:
                    sprite.setAnimation(ANIM_RUN_LEFT);
                    sprite.setLoopCount(0);
                    break;
                case STATE_RUN_RIGHT:
                    sprite.setAnimation(ANIM_RUN_RIGHT);
                    sprite.setLoopCount(0);
                    break;
                case STATE_PATROL_LEFT:
                    sprite.setAnimation(ANIM_IDLE_LEFT);
                    sprite.setLoopCount(-1);
                    break;
                case STATE_PATROL_RIGHT:
                    sprite.setAnimation(ANIM_IDLE_RIGHT);
                    sprite.setLoopCount(-1);
                    break;
                case STATE_RUN_TO_LEFT:
                    sprite.setAnimation(ANIM_RUN_TO_LEFT);
                    sprite.setLoopCount(-1);
                    velX = 0;
                    break;
                case STATE_RUN_TO_RIGHT:
                    sprite.setAnimation(ANIM_RUN_TO_RIGHT);
                    sprite.setLoopCount(-1);
                    velX = 0;
                    break;
                case STATE_ATTACK_LEFT:
                    sprite.setAnimation(ANIM_ATTACK_LEFT);
                    sprite.setLoopCount(-1);
                    velX = 0;
                    break;
                case STATE_ATTACK_RIGHT:
                    sprite.setAnimation(ANIM_ATTACK_RIGHT);
                    sprite.setLoopCount(-1);
                    velX = 0;
                    break;
                case STATE_DYING_LEFT:
                    sprite.setAnimation(ANIM_DEAD_LEFT);
                    sprite.setLoopCount(-1);
                    break;
                case STATE_DYING_RIGHT:
                    sprite.setAnimation(ANIM_DEAD_RIGHT);
                    sprite.setLoopCount(-1);
                    break;
                default:
                    break;
            }
            lastState = state;
        }
        // Moves by the clamped velocity, then keeps the enemy inside the level. x stays between 0
        // and levelWidth - width, and the feet stay between 0 and levelHeight and no lower than
        // the floor limit.
        posX += velX;
        posY += velY;
        if (posX > PlayScreen.levelWidth - this.width) {
            posX = PlayScreen.levelWidth - this.width;
        }
        if (posX < 0) {
            posX = 0;
        }
        if (posY < 0) {
            posY = 0;
        }
        if (posY > PlayScreen.levelHeight) {
            posY = PlayScreen.levelHeight;
        }
        if ((posY > getFloorLimit()) && (getFloorLimit() > 0)) {
            posY = getFloorLimit();
            velY = 0;
        }
        // The wall checks use the box from the previous update, because the bounds are rebuilt
        // only below. Hitting the left limit puts the left edge on it, and hitting the right limit
        // puts the right edge on it.
        if ((boundLeft < getLeftLimit()) && (getLeftLimit() > 0)) {
            posX = getLeftLimit();
            velX = 0;
        }
        if ((boundRight > getRightLimit()) && (getRightLimit() > 0)) {
            posX = getRightLimit() - (boundRight - boundLeft);
            velX = 0;
        }
        // The bounds are rebuilt from the final position and reported as event 1, in top, bottom,
        // left, right order.
        this.boundLeft = posX;
        this.boundRight = posX + width;
        this.boundTop = posY - height;
        this.boundBottom = posY;
        PlayScreen.handleEvent(1, getBounds());
        // The sprite is placed in screen space by subtracting the camera offset. sprite.update
        // runs last, after the sprite's position and action are set.
        sprite.setX(posX - scrollX);
        sprite.setY(posY - scrollY);
        sprite.update();
    }

    /**
     * Draws the sprite, then rebuilds the hit box from the sprite's first rectangle, whose four
     * values are used as x, y, width and height offsets from posX and posY.
     */
    public final void draw(Graphics g) {
        sprite.draw(g);
        if (0 != sprite.getRectCount()) {
            int[] hitBoxBounds = sprite.getRect(0);
            hitTop = hitBoxBounds[1] + posY;
            hitBottom = hitBoxBounds[1] + hitBoxBounds[3] + posY;
            hitLeft = hitBoxBounds[0] + posX;
            hitRight = hitBoxBounds[0] + hitBoxBounds[2] + posX;
        } else {
            hitTop = 0;
            hitBottom = 0;
            hitLeft = 0;
            hitRight = 0;
        }
    }

    /**
     * Steers the enemy toward its current target and picks the matching run or turn state.
     */
    private void steerTowardTarget() {
        // If the target is to the RIGHT of the enemy:
        if (this.targetX > this.posX) {
            // If the enemy is far from the target (distance > 40)
            if (targetX - posX > 40) {
                // When the target is more than 40 px away, a grounded enemy runs toward it. Patrol
                // states keep their state but still take the new facing.
                if ((state != STATE_PATROL_LEFT)
                        && (state != STATE_PATROL_RIGHT)) {
                    state = STATE_RUN_RIGHT;
                }
                facing = 1;
                if (targetX - posX < 30
                        && (state != STATE_PATROL_LEFT)
                        && (state != STATE_PATROL_RIGHT)) {
                    state = STATE_IDLE_RIGHT;
                }
            } else {
                // Within 40 px, idleCounter rises on every call. When it reaches idleLimit (20),
                // the enemy switches to run-to; before that, it keeps running each time the sprite
                // shows its last frame. Close calls are counted across both sides.
                idleCounter++;
                if (idleCounter == idleLimit) {
                    idleCounter = 0;
                    if ((state != STATE_PATROL_LEFT)
                            && (state != STATE_PATROL_RIGHT)) {
                        state = STATE_RUN_TO_RIGHT;
                    }
                    facing = 1;
                } else {
                    if (sprite.getFrame() == sprite.getFrameCount() - 1) {
                        if ((state != STATE_PATROL_LEFT)
                                && (state != STATE_PATROL_RIGHT)) {
                            this.state = STATE_RUN_RIGHT;
                        }
                        facing = 1;
                    }
                }
            }
        }
        // Mirror for a target to the left. When targetX equals posX, neither branch runs and
        // nothing changes.
        if (this.targetX < this.posX) {
            if (posX - targetX > 40) {
                if ((state != STATE_PATROL_LEFT)
                        && (state != STATE_PATROL_RIGHT)) {
                    this.state = STATE_RUN_LEFT;
                }
                facing = 0;
                if (posX - targetX < 30) {
                    state = STATE_IDLE_LEFT;
                }
            } else {
                idleCounter++;
                if (idleCounter == idleLimit) {
                    idleCounter = 0;
                    if ((state != STATE_PATROL_LEFT)
                            && (state != STATE_PATROL_RIGHT)) {
                        state = STATE_RUN_TO_LEFT;
                    }
                    facing = 0;
                } else {
                    // Only transition to RUN_LEFT if the animation has finished its cycle.
                    if (sprite.getFrame() == sprite.getFrameCount() - 1) {
                        if ((state != STATE_PATROL_LEFT)
                                && (state != STATE_PATROL_RIGHT)) {
                            state = STATE_RUN_LEFT;
                        }
                        facing = 0;
                    }
                }
            }
        }
    }

    /**
     * Handles patrol behaviour when the target is far away or on another level. It changes state,
     * facing, velocity and, when landing, posY, but never posX. Idle picks its run direction from
     * the idle state itself, not from facing.
     */
    private void handleTransitions() {
        int[] playerBounds;
        boolean isPlayerOnFloor = false;
        switch (state) {
            // An idle enemy starts running in the direction it faces.
            case STATE_IDLE_LEFT:
                state = STATE_RUN_LEFT;
                return;
            case STATE_IDLE_RIGHT:
                state = STATE_RUN_RIGHT;
                return;
            case STATE_RUN_LEFT:
                // Turn around when the enemy hits the left boundary.
                if ((boundLeft <= getLeftLimit()) && getLeftLimit() > 0) {
                    state = STATE_RUN_RIGHT;
                    facing = 1;
                }
                // The progress bounds are fetched on every call. When element 3 is within 30 px of
                // posX and element 1 is within 50 px of posY, the enemy stops and switches to
                // run-to, which overrides any turn made just above.
                playerBounds = PlayScreen.getProgressBounds();
                // Check if the player is close to this enemy.
                if (Math.abs(playerBounds[3] - posX) < 30
                        && Math.abs(playerBounds[1] - posY) < 50) {
                    velX = 0;
                    velY = 0;
                    isPlayerOnFloor = true;
                }
                if (isPlayerOnFloor) {
                    state = STATE_RUN_TO_LEFT;
                    facing = 0;
                    return;
                }
                break;
            case STATE_RUN_RIGHT:
                // Mirror of run-left, using the right limit and element 2 of the progress bounds.
                if ((boundRight >= getRightLimit()) && getRightLimit() > 0) {
                    state = STATE_RUN_LEFT;
                    facing = 0;
                }
                playerBounds = PlayScreen.getProgressBounds();
                if (Math.abs(playerBounds[2] - posX) < 30
                        && Math.abs(playerBounds[1] - posY) < 50) {
                    velX = 0;
                    velY = 0;
                    isPlayerOnFloor = true;
                }
                if (isPlayerOnFloor) {
                    state = STATE_RUN_TO_RIGHT;
                    facing = 1;
                    return;
                }
                break;
            case STATE_PATROL_LEFT:
            case STATE_PATROL_RIGHT:
                // Same landing check as the first switch in update.
                if ((posY > getFloorLimit()) && (getFloorLimit() > 0)) {
                    if (facing == 0) {
                        state = STATE_IDLE_LEFT;
                    } else {
                        state = STATE_IDLE_RIGHT;
                    }
                    posY = getFloorLimit();
                    velX = 0;
                    velY = 0;
                    accelX = 0;
                    accelY = 0;
                }
                break;
            default:
                break;
        }
    }

    public final int getX() {
        return posX;
    }

    public final int getY() {
        return posY;
    }

    public final void setTarget(int x, int y) {
        targetX = x;
        targetY = y;
    }

    /**
     * Takes the largest floor top, which is the lowest floor because y grows downward, and adds a
     * 5 px margin when it is positive. A value of 0 or less is returned unchanged, and callers
     * treat it as no floor. The enemy's x position is ignored. Example: tops of 200 and 320 give
     * 325.
     */
    private int getFloorLimit() {
        int lowestFloor = floorTops[0];

        for (int i = 0; i < floorCount; i++) {
            if (floorTops[i] > lowestFloor) {
                lowestFloor = floorTops[i];
            }
        }
        if (lowestFloor > 0) {
            lowestFloor += 5;
        }
        return lowestFloor;
    }

    /**
     * Copies the first four columns of each row into parallel arrays, replacing any earlier list.
     * Column 0 is the floor top.
     */
    public final void setFloors(int[][] floorList) {
        floorCount = floorList.length;
        floorTops = new int[floorCount];
        floorLefts = new int[floorCount];
        floorRights = new int[floorCount];
        floorBottoms = new int[floorCount];
        for (int i = 0; i < floorCount; i++) {
            floorTops[i] = floorList[i][0];
            floorLefts[i] = floorList[i][1];
            floorRights[i] = floorList[i][2];
            floorBottoms[i] = floorList[i][3];
        }
    }

    /**
     * Returns a new array on each call, in top, bottom, left, right order, as last computed by the
     * constructor or update.
     */
    public final int[] getBounds() {
        int[] bounds = new int[4];
        bounds[0] = this.boundTop;
        bounds[1] = this.boundBottom;
        bounds[2] = this.boundLeft;
        bounds[3] = this.boundRight;

        return bounds;

    }

    /**
     * Returns the smallest of the column-3 values stored from the ceiling list, which update and
     * handleTransitions use as the left wall.
     */
    private int getLeftLimit() {
        int leftBound = leftEdges[0];

        for (int i = 0; i < ceilingCount; i++) {
            if (leftBound > leftEdges[i]) {
                leftBound = leftEdges[i];
            }
        }
        return leftBound;
    }

    /**
     * Returns the smallest of the column-2 values stored from the wall list, which is used as the
     * right wall.
     */
    private int getRightLimit() {
        int rightBound = wallRights[0];

        for (int i = 0; i < wallCount; i++) {
            if (wallRights[i] < rightBound) {
                rightBound = wallRights[i];
            }
        }
        return rightBound;
    }

    /**
     * Keeps only column 2 of each row.
     */
    public final void setWalls(int[][] wallList) {
        wallCount = wallList.length;
        wallRights = new int[wallCount];
        for (int i = 0; i < wallCount; i++) {
            wallRights[i] = wallList[i][2];
        }
    }

    /**
     * Keeps only column 3 of each row.
     */
    public final void setCeilings(int[][] ceilingList) {
        ceilingCount = ceilingList.length;
        leftEdges = new int[ceilingCount];
        for (int i = 0; i < ceilingCount; i++) {
            leftEdges[i] = ceilingList[i][3];
        }
    }

    /**
     * Ignored once the enemy is dying. Otherwise it enters the attack state on the facing side and
     * subtracts energyCost. Repeating the call mid-attack does not restart the animation, because
     * update sets the action only when the state changes. Example: three calls with 400 take
     * energy from 1000 to -200, and the next update starts dying.
     */
    public final void attack(int energyCost) {
        if (state != STATE_DYING_LEFT
                && state != STATE_DYING_RIGHT) {
            if (facing == 0) {
                this.state = STATE_ATTACK_LEFT;
            } else {
                this.state = STATE_ATTACK_RIGHT;
            }
            energy -= energyCost;
        }
    }

    /**
     * Returns a new array, in top, bottom, left, right order, holding the values computed by the
     * last draw.
     */
    public final int[] getHitBox() {
        int[] hitBounds = new int[4];
        hitBounds[0] = this.hitTop;
        hitBounds[1] = this.hitBottom;
        hitBounds[2] = this.hitLeft;
        hitBounds[3] = this.hitRight;

        return hitBounds;
    }

    /**
     * True only while dying with the sprite on its last frame.
     */
    public final boolean isFinished() {
        if ((state == STATE_DYING_LEFT || state == STATE_DYING_RIGHT)
                && sprite.getFrame() == sprite.getFrameCount() - 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Bounds and sprite placement catch up with a direct position change on the next update.
     */
    public final void setX(int x) {
        posX = x;
    }

    public final void setY(int y) {
        posY = y;
    }

    public final int getEnergy() {
        return energy;
    }

    public final int getHeight() {
        return height;
    }

    /**
     * update and steering read facing as 0 for left and 1 for right.
     */
    public final void setFacing(int direction) {
        facing = direction;
    }

    /**
     * Drops the sprite reference, so update, draw and isFinished must not be called afterwards.
     */
    public final void release() {
        try {
            if (sprite != null) {
                sprite = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("clean resource in enmey error");
        }
    }
    
}
