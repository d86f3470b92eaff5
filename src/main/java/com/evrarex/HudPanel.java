/*
 * Draws the heads-up overlay from values copied out of PlayScreen and Gun. refresh must run before
 * render so the cached numbers are current. refresh reads the bars, the counters and the selected
 * gun, and pushes the coin count to GameManager.dialog. render draws two clipped bars, two counter
 * texts, icons, an optional one-frame warning and the gun sprite.
 */
package com.evrarex;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.zaldarel.AnimatedSprite;

// HUD 面板：负责血量、弹药、金币与武器栏显示
public final class HudPanel {
    private Image topBar;
    private Image headBar;
    private Image frame;
    private Image topRightBar;
    private Image joystick;
    private Image coinIcon;
    private Image weaponIcon;
    private Vector gunPaths;
    /**
     * These hold copies of PlayScreen values set in refresh: hp from getPlayerGold, maxHp from
     * getProgress, ammo from getMonsterLevel and ammoMax from getMonsterCount.
     */
    private int hp;
    private int maxHp;
    private boolean bossWarning;
    private int ammoMax;
    private int ammo;
    private AnimatedSprite gunSprite;
    private int selectedGun;
    private Image bloodBar;
    private int coins;

    public HudPanel() {
        this.topBar = GraphicsUtil.loadImage("/ui/ui.png");
        this.headBar = GraphicsUtil.loadImage("/ui/head.png");
        this.frame = GraphicsUtil.loadImage("/ui/frame.png");
        this.coinIcon = GraphicsUtil.loadImage("/ui/coin.png");
        this.bloodBar = GraphicsUtil.loadImage("/ui/blood.png");
        this.bossWarning = false;
        this.joystick = GraphicsUtil.loadImage("/ui/js.png");
        this.weaponIcon = GraphicsUtil.loadImage("/ui/5.png");
        this.topRightBar = GraphicsUtil.loadImage("/ui/st.png");
        this.gunPaths = new Vector();
        this.gunPaths.addElement("/little_gun/little_gun.anu");
        int idx = 1;
        // Adds images 1 through 10 after the descriptor at index 0.
        while (idx < 11) {
            this.gunPaths.addElement("/little_gun/" + idx + ".png");
            ++idx;
        }
        this.gunSprite = new AnimatedSprite(GraphicsUtil.loadSprite(this.gunPaths), 0, GameScreen.screenHeight);
    }

    public final void render(Graphics g) {
        g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        g.drawImage(this.topBar, 0, GameScreen.screenHeight - this.topBar.getHeight(), 0);
        g.drawImage(this.headBar, 0, 0, 0x14);
        g.drawImage(this.frame, 0, this.headBar.getHeight(), 0x14);

        // The bar is revealed by clipping it to hp/10 pixels wide. For example, hp 650 shows 65
        // px.
        g.setClip(0, this.headBar.getHeight(), this.hp / 10, this.frame.getHeight());
        g.drawImage(this.bloodBar, 0, this.headBar.getHeight(), 0x14);
        g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);

        g.drawImage(this.topRightBar, GameScreen.screenWidth - this.topRightBar.getWidth(), 0, 0x14);
        g.drawImage(this.frame, GameScreen.screenWidth - this.frame.getWidth(),
                this.topRightBar.getHeight(), 0);
        // The right bar fills from its right end: the clip starts 100 - maxHp/10 px into the
        // frame. For example, maxHp 400 starts 60 px in and shows the last 40 px of a 100-pixel
        // bar.
        g.setClip(GameScreen.screenWidth - this.frame.getWidth() + (100 - this.maxHp / 10),
                this.topRightBar.getHeight(), 100, this.bloodBar.getHeight());
        g.drawImage(this.bloodBar, GameScreen.screenWidth - this.frame.getWidth(),
                this.topRightBar.getHeight(), 0x14);
        g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);

        g.drawImage(this.joystick, 0, this.headBar.getHeight() + this.topRightBar.getHeight(), 0x14);
        g.setColor(255, 255, 0);

        GraphicsUtil.drawOutlinedText(g, this.ammo + "/" + this.ammoMax,
                this.joystick.getWidth() + 5,
                this.headBar.getHeight() + this.topRightBar.getHeight(),
                20, -1, 0xFF);

        g.drawImage(this.weaponIcon, this.frame.getWidth() - 6, -30, 0);
        g.drawImage(this.coinIcon, 0,
                this.headBar.getHeight() + this.topRightBar.getHeight() + this.joystick.getHeight(), 0x14);

        GraphicsUtil.drawOutlinedText(g, " " + this.coins,
                this.headBar.getWidth(),
                this.headBar.getHeight() + this.topRightBar.getHeight() + this.joystick.getHeight() + 5,
                20, -1, 0xFF);

        // The warning is cleared right after it is drawn, so each showBossWarning call shows it
        // for one frame.
        if (this.bossWarning) {
            g.setColor(255, 0, 0);
            GraphicsUtil.drawOutlinedText(g, "圣坛正在遭受",
                    GameScreen.screenWidth / 2, GameScreen.screenHeight / 2,
                    33, -1, 0x0FF0000);
            GraphicsUtil.drawOutlinedText(g, "  攻击！",
                    GameScreen.screenWidth / 2,
                    GameScreen.screenHeight / 2 + GraphicsUtil.getFontHeight(),
                    33, -1, 0xFF);
            this.bossWarning = false;
        }

        // The gun sprite frame is set directly to the selected gun index.
        this.gunSprite.setFrame(this.selectedGun);
        this.gunSprite.draw(g);
    }

    public final void refresh() {
        if ((GameScreen.pressedKeys & 0x80) != 0) {
            --this.selectedGun;
        }
        if ((GameScreen.pressedKeys & 0x200) != 0) {
            ++this.selectedGun;
        }
        // The drawn gun frame is whatever Gun.getSelected() returns; the key steps above
        // are overwritten here.
        this.selectedGun = Gun.getSelected();
        this.hp = PlayScreen.getPlayerGold();
        this.maxHp = PlayScreen.getProgress();
        this.ammo = PlayScreen.getMonsterLevel();
        this.ammoMax = PlayScreen.getMonsterCount();
        this.coins = PlayScreen.getScore();
        GameManager.dialog.setCoins(this.coins);
    }

    public final void showBossWarning() {
        this.bossWarning = true;
    }
}
