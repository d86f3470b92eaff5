/*
 * Runs the main menu in two layers held in screenState: state 1 shows five entries as animations
 * of one sprite over a background, and state 2 is a sub-menu that chooses between a new game and
 * continuing a saved level. While loading, the constructor passes the values 0, 30, 50 and 100 to
 * GameManager.dialogAction. It then reads the saved level to set hasRecord. update changes the
 * state and indices from GameScreen.pressedKeys, and paint draws whichever state is current.
 * Leaving the screen always goes through GameManager.setState, followed by lockScene or
 * unlockScene.
 */
package app.screen;

import com.zaldarel.AnimatedSprite;
import com.evrarex.GameManager;
import com.evrarex.GameScreen;
import com.evrarex.PlayScreen;
import com.evrarex.GraphicsUtil;
import com.evrarex.Gun;
import com.evrarex.LevelSave;

import game.save.SaveStore;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ContinueMenuScreen implements Screen {
    /**
     * Resource paths for the menu sprite, in the order loadSprite is given them: the animation
     * file first, then its two images.
     */
    private Vector items = new Vector();
    private AnimatedSprite sprite;
    private Image background;
    private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /**
     * Selects what update and paint handle: 1 is the main menu, 2 the sub-menu, and 0 waits for
     * any key. The constructor starts at 1.
     */
    private int screenState;
    /**
     * Sub-menu choice: 0 for a new game and 1 for continue. It wraps between the two in update.
     */
    private int selectedOption;
    // Set when no saved level exists.
    private boolean hasRecord = false;
    /**
     * Main menu entry, from 0 to 4. It is also the animation index given to the sprite.
     */
    private int menuIndex;
    /**
     * Last entry given to the sprite, so that update restarts the animation only when menuIndex
     * actually changes.
     */
    private int  lastMenuIndex;
    /**
     * Horizontal shift of the scrolling hint. drawScrollingText moves it 2 pixels on each call.
     */
    private int scrollOffset;

    public ContinueMenuScreen() {
        this.screenState = 1;
        GameManager.dialogAction(0);
        this.background = GraphicsUtil.loadImage("/mnum/back.png");
        this.items.addElement("/mnum/mnum.anu");
        this.items.addElement("/mnum/1.png");
        this.items.addElement("/mnum/2.png");
        GameManager.dialogAction(30);
        this.sprite = new AnimatedSprite(GraphicsUtil.loadSprite(this.items), 0, 0);
        this.sprite.setFrame(0);
        this.sprite.setAnimation(0);
        // Puts the sprite near the screen centre. For example, a 240 by 320 screen gives x = 120 -
        // 49 = 71 and y = 160 - 74 + 30 = 116.
        this.sprite.setY((GameScreen.screenHeight / 2 - 74) + 30);
        this.sprite.setX((GameScreen.screenWidth / 2) - 49);
        GameManager.dialogAction(50);
        this.menuIndex = 0;
        this.lastMenuIndex = this.menuIndex;
        GameManager.dialogAction(100);
        // loadLevel must run before the level field is read. A level of 0 sets hasRecord to true
        // and any other level sets it to false, and paint and update read the flag that way round.
        LevelSave.getInstance().loadLevel();
        if (LevelSave.getInstance().level == 0) {
            this.hasRecord = true;
            return;
        }
        this.hasRecord = false;
    }

    public final void paint(Graphics g) {
        // Main menu: a black fill, then the background, then the sprite, whose current animation
        // marks the chosen entry.
        if (this.screenState == 1) {
            g.setColor(0);
            g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
            g.drawImage(this.background, 0, 0, Graphics.TOP | Graphics.LEFT);
            this.sprite.draw(g);
        }
        if (this.screenState == 0) {
            g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
            g.setColor(0);
            System.currentTimeMillis();
        }
        if (this.screenState == 2 && this.screenState == 2) {
            g.setColor(0);
            g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
            g.drawImage(this.background, 0, 0, Graphics.TOP | Graphics.LEFT);
            // The chosen option gets the first colour pair and the other option gets the second,
            // so the two pairs swap between options 0 and 1.
            if (this.selectedOption == 0) {
                GraphicsUtil.drawOutlinedText(g, "新游戏", GameScreen.screenWidth / 2, GameScreen.screenHeight / 2, 33, 16776960, 16711680);
                GraphicsUtil.drawOutlinedText(g, "继续游戏", GameScreen.screenWidth / 2, (GameScreen.screenHeight / 2) + this.font.getHeight(), 33, 65535, 255);
                // When a saved level exists, choosing a new game also scrolls a hint two font
                // heights below the middle.
                if (!this.hasRecord) {
                    drawScrollingText(g, "提示:新游戏将会清除记录!", GameScreen.screenWidth / 2, (GameScreen.screenHeight / 2) + (this.font.getHeight() << 1), 33, -1, 16711680);
                }
            }
            if (this.selectedOption == 1) {
                GraphicsUtil.drawOutlinedText(g, "新游戏", GameScreen.screenWidth / 2, GameScreen.screenHeight / 2, 33, 65535, 255);
                GraphicsUtil.drawOutlinedText(g, "继续游戏", GameScreen.screenWidth / 2, (GameScreen.screenHeight / 2) + this.font.getHeight(), 33, 16776960, 16711680);
                // With no saved level, the continue option scrolls a hint instead, and update
                // ignores confirm for it.
                if (this.hasRecord) {
                    drawScrollingText(g, "提示:没有记录！", GameScreen.screenWidth / 2, (GameScreen.screenHeight / 2) + (this.font.getHeight() << 1), 33, -1, 16711680);
                }
            }
            GraphicsUtil.drawOutlinedText(g, "返回", 5, GameScreen.screenHeight - this.font.getHeight(), 20, 16776960, 16711680);
        }
    }

    /**
     * Shifts the text by scrollOffset, which drops by 2 on each call and jumps to +screenWidth
     * once it passes -screenWidth. With width 240 it runs 0, -2, ... -242, then 240, so the text
     * crosses the screen again and again at a speed tied to the paint rate. Four draws in
     * outlineColor at one-pixel offsets sit under a final draw in colour -1.
     */
    private void drawScrollingText(Graphics graphics, String text, int x, int y, int anchor, int fillColor, int outlineColor) {
        this.scrollOffset -= 2;
        if (this.scrollOffset < (-GameScreen.screenWidth)) {
            this.scrollOffset = GameScreen.screenWidth;
        }
        graphics.setFont(this.font);
        graphics.setColor(outlineColor);
        // The four one-pixel offsets in outlineColor form an outline under the final white draw.
        graphics.drawString(text, (x - 1) + this.scrollOffset, y, Graphics.BOTTOM | Graphics.HCENTER);
        graphics.drawString(text, (x + 1) + this.scrollOffset, y, Graphics.BOTTOM | Graphics.HCENTER);
        graphics.drawString(text, x + this.scrollOffset, y - 1, Graphics.BOTTOM | Graphics.HCENTER);
        graphics.drawString(text, x + this.scrollOffset, y + 1, Graphics.BOTTOM | Graphics.HCENTER);
        graphics.setColor(-1);
        graphics.drawString(text, x + this.scrollOffset, y, Graphics.BOTTOM | Graphics.HCENTER);
    }

    public final void update() {
        // In the sub-menu, key 32768 goes back to the main menu. Keys 1024 or 4 move up and keys
        // 2048 or 256 move down.
        if (this.screenState == 2) {
            if ((GameScreen.pressedKeys & 32768) != 0) {
                this.screenState = 1;
            }
            if (((GameScreen.pressedKeys & 1024) != 0) || (GameScreen.pressedKeys & 4) != 0) {
                this.selectedOption = this.selectedOption - 1;
                // Moving up from 0 wraps to 1, and moving down from 1 wraps to 0.
                if (this.selectedOption == -1) {
                    this.selectedOption = 1;
                }
            }
            if (((GameScreen.pressedKeys & 2048) != 0) || (GameScreen.pressedKeys & 256) != 0) {
                this.selectedOption = this.selectedOption + 1;
                if (this.selectedOption == 2) {
                    this.selectedOption = 0;
                }
            }
            // Confirm is key 16384 or key 32.
            if (((GameScreen.pressedKeys & 16384) != 0) || (GameScreen.pressedKeys & 32) != 0) {
                if (this.selectedOption == 0) {
                    // A new game clears the stored progress: it saves 0 coins and five false gun
                    // flags and resets the saved level before switching to state 11.
                    boolean[] unlocked = new boolean[5];
                    for (int i = 0; i < 5; i++) {
                        unlocked[i] = false;
                    }
                    SaveStore.getInstance().saveCoin(0);
                    // The returned instance is discarded, because saveGuns is called statically.
                    SaveStore.getInstance();
                    SaveStore.saveGuns(unlocked);
                    LevelSave.getInstance().resetSavedLevel();
                    GameManager.setState(11);
                    GameManager.lockScene();
                }
                // Continue acts only when a saved level exists (hasRecord false). It starts
                // PlayScreen at that level and switches to state 16.
                if (this.selectedOption == 1 && !this.hasRecord) {
                    PlayScreen.setStage(LevelSave.getInstance().level);
                    GameManager.setState(16);
                    GameManager.lockScene();
                }
            }
        }
        if (this.screenState == 1) {
            // Key 65536 leaves the main menu for state 3 before any movement is handled.
            if ((GameScreen.pressedKeys & 0x10000) != 0) {
                GameManager.setState(3);
                GameManager.unlockScene();
            }
            if (((GameScreen.pressedKeys & 1024) != 0) || (GameScreen.pressedKeys & 4) != 0) {
                this.menuIndex = this.menuIndex - 1;
                // The entries wrap: up from 0 gives 4, and down from 4 gives 0.
                if (this.menuIndex == -1) {
                    this.menuIndex = 4;
                }
            }
            if (((GameScreen.pressedKeys & 2048) != 0) || (GameScreen.pressedKeys & 256) != 0) {
                this.menuIndex = this.menuIndex + 1;
                if (this.menuIndex == 5) {
                    this.menuIndex = 0;
                }
            }
            if (((GameScreen.pressedKeys & 16384) != 0) || (GameScreen.pressedKeys & 32) != 0) {
                // Entry 0 stays on this screen and opens the sub-menu. Entries 1 to 4 switch the
                // manager to states 4, 8, 18 and 10.
                switch (this.menuIndex) {
                    case 0:
                        this.screenState = 2;
                        break;
                    case 1:
                        GameManager.setState(4);
                        GameManager.unlockScene();
                        break;
                    case 2:
                        GameManager.setState(8);
                        GameManager.unlockScene();
                        break;
                    case 3:
                        GameManager.setState(18);
                        GameManager.unlockScene();
                        break;
                    case 4:
                        GameManager.setState(10);
                        GameManager.unlockScene();
                        break;
                    default:
                        break;
                }
            }
            // Resetting to frame 0 only when the entry changes lets the current animation keep
            // running while the selection stays put.
            if (this.lastMenuIndex != this.menuIndex) {
                this.sprite.setFrame(0);
                this.sprite.setAnimation(this.menuIndex);
                this.lastMenuIndex = this.menuIndex;
            }
        }
        // In state 0, any pressed key returns to the main menu.
        if (this.screenState == 0 && GameScreen.pressedKeys != 0) {
            this.screenState = 1;
        }
    }

    public final void release() {
        // items is cleared before sprite.release. If that call throws, the trace is printed and
        // background and sprite keep their references, because those assignments come after it.
        try {
            this.items = null;
            this.sprite.release();
            this.background = null;
            this.sprite = null;
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("error in clean resource in mnum_screen");
        }
        System.out.println("clean resource in mnum_screen");
    }
}
