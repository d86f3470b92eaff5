/*
 * Runs the level-select screen. Slot positions come from the frames of an AnimationData list.
 * paint draws an unlock tile and the level number on every slot, lays lock tiles over slots at or
 * beyond unlockedCount, and puts the arrow cursor on the selected slot. update moves selectedIndex
 * by key bits, keeping it within both the slot count and the unlocked range. It calls
 * LevelProgress.unlock with the 1-based level number, then reloads unlockedCount from
 * LevelProgress, held between 1 and 25.
 */
package unnamed;

import com.zaldarel.AnimatedSprite;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.evrarex.GraphicsUtil;

//选关界面
public final class GameChooseScreen {
    private int selectedIndex = 0;
    private AnimationData levelList;
    private Vector paths;
    private Image background;
    private Image lockImage;
    private Image unlockImage;
    /**
     * Number of selectable slots; selectedIndex is kept below it when stepping forward.
     */
    private int unlockedCount = 1;
    private AnimatedSprite cursor;
    private AnimatedSprite numberDigits;

    public GameChooseScreen() {
        paths = new Vector();
        paths.removeAllElements();
        paths.addElement("/game_choose/game_choose.anu");
        paths.addElement("/game_choose/1.png");

        levelList = new AnimationData("game_choose", paths, true);

        background = GraphicsUtil.loadImage("/game_choose/back.png");

        lockImage = GraphicsUtil.loadImage("/game_choose/lock.png");

        unlockImage = GraphicsUtil.loadImage("/game_choose/un_lock.png");

        paths.removeAllElements();
        paths.addElement("/game_choose/arrow.anu");
        paths.addElement("/game_choose/arrow.png");
        // Both sprites start off-screen at (-100,-100) until paint moves them onto a slot.
        cursor = new AnimatedSprite(GraphicsUtil.loadSprite(paths), -100, -100);
        cursor.setAnimation(0);
        cursor.setFrame(0);

        paths.removeAllElements();
        paths.addElement("/game_choose/num.anu");

        paths.addElement("/game_choose/num.png");
        numberDigits = new AnimatedSprite(GraphicsUtil.loadSprite(paths), -100, -100);

        numberDigits.setAnimation(0);
    }

    public final void update() {
        // Each of the four key blocks steps the index by one; the decrementing blocks stop at 0.
        if ((GameMidlet.keyState & 0x1000) != 0 || (GameMidlet.keyState & 0x10) != 0) {
            selectedIndex--;
            if (selectedIndex < 0) {
                selectedIndex = 0;
            }
        }

        if ((GameMidlet.keyState & 0x2000) != 0 || (GameMidlet.keyState & 0x40) != 0) {
            selectedIndex++;
            // Stepping forward is clamped twice: first to the last slot, then to the last unlocked
            // slot. For example, with 25 slots and unlockedCount 3, index 2 rises to 3, passes the
            // first check and is cut back to 2.
            if (selectedIndex >= levelList.count()) {
                selectedIndex = levelList.count() - 1;
            }
            if (selectedIndex > unlockedCount - 1) {
                selectedIndex = unlockedCount - 1;
            }
        }

        if ((GameMidlet.keyState & 0x400) != 0 || (GameMidlet.keyState & 0x4) != 0) {
            selectedIndex--;
            if (selectedIndex < 0) {
                selectedIndex = 0;
            }
        }

        if ((GameMidlet.keyState & 0x800) != 0 || (GameMidlet.keyState & 0x100) != 0) {
            selectedIndex++;
            if (selectedIndex >= levelList.count()) {
                selectedIndex = levelList.count() - 1;
            }
            if (selectedIndex > unlockedCount - 1) {
                selectedIndex = unlockedCount - 1;
            }
        }

        if ((GameMidlet.keyState & 0x4000) != 0 || (GameMidlet.keyState & 0x20) != 0) {
            // The level number is one more than the slot index, so slot 0 unlocks level 1.
            LevelProgress.unlock(selectedIndex + 1);
        }

        // The count is re-read every update and held in 1..25, so at least slot 0 is always
        // selectable.
        unlockedCount = LevelProgress.getUnlockedCount();

        if (unlockedCount <= 0) {
            unlockedCount = 1;
        }

        if (unlockedCount >= 25) {
            unlockedCount = 25;
        }
    }

    public final void paint(Graphics graphics) {
        graphics.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);

        for (int i = 0; i < levelList.count(); i++) {

            // Every slot gets the unlock tile; locked slots are covered later by the lock image.
            graphics.drawImage(unlockImage, levelList.getFrame(i)[0], levelList.getFrame(i)[1], Graphics.TOP | Graphics.LEFT);
        }

        for (int i = 0; i < levelList.count(); i++) {
            int x = levelList.getFrame(i)[0] + 5;
            int y = levelList.getFrame(i)[1] + 10;
            int number = i + 1;

            // The number is split into digits that double as frame indices. For example, 14 gives
            // tens 1 at x and ones 4 at x + 10, while 7 draws once at x + 5.
            int tens = 0;
            int ones = 0;
            if (number > 9) {
                tens = number / 10;
                ones = number - tens * 10;
            }
            if (number < 10) {
                ones = number;
            }
            if (number > 9) {
                numberDigits.setX(x);
                numberDigits.setY(y - 3);
                numberDigits.setFrame(tens);
                numberDigits.draw(graphics);

                numberDigits.setX(x + 10);
                numberDigits.setY(y - 3);
                numberDigits.setFrame(ones);
                numberDigits.draw(graphics);

            }
            if (number < 10) {
                numberDigits.setX(x + 5);
                numberDigits.setY(y - 3);
                numberDigits.setFrame(ones);
                numberDigits.draw(graphics);

            }

        }

        // Counts down from the last slot to unlockedCount; with unlockedCount 3, slots 3 onward
        // get the lock image.
        for (int i = levelList.count() - 1; i >= unlockedCount; i--) {

            graphics.drawImage(lockImage, levelList.getFrame(i)[0], levelList.getFrame(i)[1], Graphics.TOP | Graphics.LEFT);
        }


        // The cursor's animation advances once per paint call, not in update.
        cursor.update();

        // If the list is empty, getFrame returns zeros, so the cursor goes to (0,0).
        cursor.setX(levelList.getFrame(selectedIndex)[0]);

        cursor.setY(levelList.getFrame(selectedIndex)[1]);

        cursor.draw(graphics);

    }
}
