package unnamed;

import com.zaldarel.AnimatedSprite;
import com.zaldarel.SpriteData;

import javax.microedition.lcdui.Graphics;

/**
 * One enemy of a level: a 20x20 box that walks its floor and turns at walls and edges. Its state
 * comes from LevelProgress.enemyTable: WALK, or FROZEN once the hero has jumped on it; a frozen
 * enemy stands still and can be stood on. Kind 26 is the horned enemy, which never freezes.
 */
public final class Enemy {
	public static final int WALK = 0, FROZEN = 1;
	public static final int HORNED = 26;
	public static final int SIZE = 20;
	private AnimatedSprite sprite;
	private int x, y, id, kind, state, direction = -1;

	public Enemy(SpriteData pack, int x, int y, int id, int kind) {
		this.x = x;
		this.y = y;
		this.id = id;
		this.kind = kind;
		sprite = new AnimatedSprite(pack, -100, -100);
		sprite.setAnimation(WALK);
		sprite.setLoopCount(0);
	}

	public final void setState(int state) {
		if (state != this.state) {
			sprite.setAnimation(state);
		}
		this.state = state;
	}

	public final void update(int cameraX, int cameraY) {
		if (state == WALK) {
			int ahead = direction < 0 ? x - 1 : x + SIZE;
			if (LevelProgress.isSolid(ahead, y + SIZE / 2) || !LevelProgress.isSolid(ahead, y + SIZE + 1)) {
				direction = -direction;
			} else {
				x += direction;
			}
		}
		sprite.setX(x - cameraX);
		sprite.setY(y - cameraY);
		sprite.update();
	}

	public final void paint(Graphics g) {
		sprite.draw(g);
	}

	public final void release() {
		sprite = null;
	}

	/** A walking enemy: it hurts the hero on contact. */
	public final boolean isAlive() {
		return state == WALK;
	}

	/** Frozen by a jump: a platform for the hero. */
	public final boolean isHit() {
		return state == FROZEN;
	}

	public final int getId() {
		return id;
	}

	public final int getKind() {
		return kind;
	}

	public final int getX() {
		return x;
	}

	public final int getY() {
		return y;
	}
}
