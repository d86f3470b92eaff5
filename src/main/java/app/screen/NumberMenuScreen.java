/*
 * Runs an in-game menu of four entries, drawn as animations of one sprite over a background.
 * update moves the selection without wrapping and acts on confirm. Entries 0 and 1 switch state,
 * entry 2 opens a yes/no prompt, and entry 3 saves progress and sets the static state to 4 so that
 * paint shows the save result. resetState returns that static state to 0.
 */
package app.screen;

import com.zaldarel.AnimatedSprite;
import com.evrarex.GameManager;
import com.evrarex.GameScreen;
import com.evrarex.GraphicsUtil;
import com.evrarex.Gun;
import com.evrarex.LevelSave;

import game.save.SaveStore;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class NumberMenuScreen implements Screen {
    private int selected;
    private boolean confirming = false;
    /**
     * Static and shared by instances: 0 shows the menu and 4 shows the save result. It keeps its
     * value into a new instance until resetState is called.
     */
    private static int state;
    private Vector items = new Vector();
    private AnimatedSprite sprite;
    private Image background;
    private LevelSave game;

    public NumberMenuScreen() {
        this.items.addElement("/game_mnum/mnum.anu");
        // Adds images 1.png to 10.png after the animation file, eleven paths in all.
        for (int i = 1; i < 11; i++) {
            this.items.addElement("/game_mnum/" + i + ".png");
        }

        this.sprite = new AnimatedSprite(GraphicsUtil.loadSprite(this.items), 0, 0);
        this.sprite.setX(GameScreen.screenWidth / 2 - 37);
        this.sprite.setY(GameScreen.screenHeight / 2 - 28);
        this.background = GraphicsUtil.loadImage("/game_mnum/back.png");
        this.game = LevelSave.getInstance();
    }

    public final void update() {
        if (((GameScreen.pressedKeys & 1024) != 0) || (GameScreen.pressedKeys & 4) != 0) {
            this.selected = this.selected - 1;
            // Movement clamps at 0 and 3 instead of wrapping.
            if (this.selected == -1) {
                this.selected = 0;
            }
        }
        if (((GameScreen.pressedKeys & 2048) != 0) || (GameScreen.pressedKeys & 256) != 0) {
            this.selected = this.selected + 1;
            if (this.selected == 4) {
                this.selected = 3;
            }
        }
        if (((GameScreen.pressedKeys & 16384) != 0) || (GameScreen.pressedKeys & 32) != 0) {
            switch (this.selected) {
                case 0:
                    GameManager.setState(7);
                    GameManager.lockScene();
                    break;
                case 1:
                    GameManager.setState(19);
                    GameManager.lockScene();
                    break;
                case 2:
                    this.confirming = true;
                    break;
                case 3:
                    // Saves the level, the coin count held by GameManager.dialog and the unlocked
                    // guns, then sets state 4 so that paint shows the save result.
                    this.game.saveLevel();
                    SaveStore.getInstance().saveCoin(GameManager.dialog.getCoins());
                    SaveStore.getInstance();
                    SaveStore.saveGuns(Gun.getUnlocked());
                    state = 4;
                    break;
                default:
                    break;
            }
        }
        // Key 32768 leaves for state 15 only when neither the prompt nor the save result is
        // showing.
        if ((GameScreen.pressedKeys & 32768) != 0 && !this.confirming && state == 0) {
            GameManager.setState(15);
            GameManager.unlockScene();
        }
        // In the prompt, key 32768 releases the game scene and goes to state 2 with the dialog
        // shown, while key 65536 just closes the prompt.
        if (this.confirming) {
            if ((GameScreen.pressedKeys & 32768) != 0) {
                GameManager.releaseGameScene(7);
                this.confirming = false;
                GameManager.setState(2);
                GameManager.showDialog();
                GameManager.lockScene();
            }
            if ((GameScreen.pressedKeys & 65536) != 0) {
                this.confirming = false;
            }
        }
    }

    public static void resetState() {
        state = 0;
    }

    public final void paint(Graphics g) {
        if (state == 0) {
            g.drawImage(this.background, 0, 0, Graphics.TOP | Graphics.LEFT);
            this.sprite.setAnimation(this.selected);
            this.sprite.draw(g);
        }
        // The prompt fills the screen black, which covers the menu drawn just before it.
        if (this.confirming) {
            g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
            g.setColor(0);
            g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
            GraphicsUtil.drawOutlinedText(g, "确认", GameScreen.screenWidth / 2, GameScreen.screenHeight / 2, 33, 16711680, 16776960);
            GraphicsUtil.drawOutlinedText(g, "返回主菜单", GameScreen.screenWidth / 2, (GameScreen.screenHeight / 2) + GraphicsUtil.getFontHeight(), 33, 16711680, 16776960);
            GraphicsUtil.drawOutlinedText(g, "是", 0, GameScreen.screenHeight, 36, 16711680, 16776960);
            GraphicsUtil.drawOutlinedText(g, "否", GameScreen.screenWidth, GameScreen.screenHeight, 40, 16711680, 16776960);
        }
        if (state == 4) {
            // game.update runs inside paint, so the save result advances once per paint call.
            this.game.update();
            this.game.drawSaveResult(g);
        }
    }

    public final void release() {
        this.confirming = false;
        this.items = null;
        this.background = null;
        System.out.println("clean resource in game_mnue");
        this.sprite.release();
        this.sprite = null;
    }
}
