/*
 * Draws the in-game HUD over the play field and keeps the values it shows up to date. The
 * constructor loads every image and builds an animated gun sprite once. update copies the player's
 * numbers from PlayScreen and Gun into fields, and render reads only those fields. So update
 * should run before render in each frame. showAltarWarning sets a flag that the next render shows
 * once and then clears.
 */
package app.ru;

import com.evrarex.GameManager;
import com.evrarex.PlayScreen;
import com.evrarex.GraphicsUtil;
import com.evrarex.Gun;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.zaldarel.AnimatedSprite;

public final class Hud {
    private Image uiBar;
    private Image headImage;
    private Image frameImage;
    private Image bloodImage;
    private Image statusBar;
    private Image jsImage;
    private Image coinImage;
    private Image gunIcon;
    /**
     * Resource paths for the gun sprite: the .anu file first, then frames 1 to 10 in order.
     */
    private Vector<String> gunFiles;
    private AnimatedSprite gunLoader;

    private int coins;
    /**
     * Sets the width of the left bar's clip: one pixel for every 10 units, so 1000 gives 100
     * pixels.
     */
    private int bloodLevel;
    /**
     * Sets how far the right bar's clip starts past the right frame's left edge (100 - bloodTarget
     * / 10), so the bar is cut from its left side.
     */
    private int bloodTarget;
    private int ammo;
    private int maxAmmo;
    private int gunIndex;

    private boolean altarWarning;

    public Hud() {
        uiBar = GraphicsUtil.loadImage("/ui/ui.png");
        headImage = GraphicsUtil.loadImage("/ui/head.png");
        frameImage = GraphicsUtil.loadImage("/ui/frame.png");
        coinImage = GraphicsUtil.loadImage("/ui/coin.png");
        bloodImage = GraphicsUtil.loadImage("/ui/blood.png");
        altarWarning = false;
        statusBar=GraphicsUtil.loadImage("/ui/st.png");
        jsImage = GraphicsUtil.loadImage("/ui/js.png");
        gunIcon = GraphicsUtil.loadImage("/ui/5.png");

        gunFiles = new Vector<String>();
        gunFiles.addElement("/little_gun/little_gun.anu");
        for (int i = 1; i < 11; i++) {
            gunFiles.addElement("/little_gun/" + i + ".png");
        }
        // The sprite is placed at the left edge at screen height, and render picks its frame from
        // gunIndex.
        gunLoader = new AnimatedSprite(GraphicsUtil.loadSprite(gunFiles), 0, GameCanvas.screenHeight);
    }

    public final void render(Graphics g) {
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        
        // An anchor of 0 is taken as TOP|LEFT, so the bar's top sits uiBar.getHeight() above the
        // bottom edge.
        g.drawImage(uiBar, 0, GameCanvas.screenHeight - uiBar.getHeight(), 0);

       
        g.drawImage(headImage, 0, 0,Graphics.TOP | Graphics.LEFT);
        g.drawImage(frameImage, 0, headImage.getHeight(),Graphics.TOP | Graphics.LEFT);

        // Narrows the clip so only the first bloodLevel / 10 pixels of the blood image appear
        // inside the left frame.
        g.setClip(0, headImage.getHeight(),bloodLevel / 10,  frameImage.getHeight());
        g.drawImage(bloodImage, 0, headImage.getHeight(), Graphics.TOP | Graphics.LEFT);
        // Restores the full-screen clip; without this the later draws would be cut to the bar's
        // area.
        g.setClip(0, 0,  GameCanvas.screenWidth, GameCanvas.screenHeight);
        g.drawImage(statusBar, GameCanvas.screenWidth-statusBar.getWidth(), 0,Graphics.TOP | Graphics.LEFT);
        g.drawImage(frameImage,  GameCanvas.screenWidth- frameImage.getWidth(), statusBar.getHeight(), 0);

        // With bloodTarget 600 the clip starts 40 pixels into the frame, so those first 40 pixels
        // of the blood image are hidden.
        g.setClip(GameCanvas.screenWidth- frameImage.getWidth()+(100 - bloodTarget / 10),statusBar.getHeight() ,100, bloodImage.getHeight());
        g.drawImage(bloodImage, GameCanvas.screenWidth- frameImage.getWidth(),statusBar.getHeight(), Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 0,  GameCanvas.screenWidth, GameCanvas.screenHeight);
      //  аММО
        g.drawImage(jsImage, 0,headImage.getHeight()+statusBar.getHeight(),Graphics.TOP | Graphics.LEFT);
        g.setColor(255,255,0);
        // Shows the two values as "ammo/maxAmmo", for example "3/10", just right of the js icon.
        GraphicsUtil.drawOutlinedText(g,""+ammo+"/"+maxAmmo, jsImage.getWidth()+5,headImage.getHeight()+statusBar.getHeight(),20,-1,0xff);
        g.drawImage(gunIcon,  frameImage.getWidth()-6,-30, 0);
       // монеты
        g.drawImage(coinImage, 0, headImage.getHeight()+statusBar.getHeight()+jsImage.getHeight(), Graphics.TOP | Graphics.LEFT);
        GraphicsUtil.drawOutlinedText(g," "+ coins, headImage.getWidth(), headImage.getHeight()+statusBar.getHeight()+jsImage.getHeight()+5,20,-1,0xff);

        // The warning is drawn on two lines centred on the screen: "Altar in danger" and then
        // "Attack!".
        if (altarWarning) {
            g.setColor(0xFF0000);
            GraphicsUtil.drawOutlinedText(g, "Алтарь в опасности", GameCanvas.screenWidth / 2,  GameCanvas.screenHeight / 2, Graphics.HCENTER | Graphics.BOTTOM, -1,0xff0000);
            GraphicsUtil.drawOutlinedText(g, " Атака!", GameCanvas.screenWidth / 2,  GameCanvas.screenHeight / 2 + GraphicsUtil.getFontHeight(), Graphics.HCENTER | Graphics.BOTTOM, -1,0xff);
            
            // Clearing the flag here means the warning stays up only for frames in which
            // showAltarWarning was called again.
            altarWarning = false;
        }
        gunLoader.setFrame(gunIndex);
        gunLoader.draw(g);
    }

    public final void update() {
    	
    	if((GameCanvas.pressed&128)!=0) {
    		gunIndex--;
    	}if((GameCanvas.pressed&512)!=0) {
    		gunIndex++;
    	}
    	
        // Copies the player values every frame. render reads only these copies, and the coin count
        // is also pushed to GameManager.dialog.
        gunIndex = Gun.getSelected();
        bloodLevel = PlayScreen.getPlayerGold();
        bloodTarget = PlayScreen.getProgress();
        ammo = PlayScreen.getMonsterLevel();
        maxAmmo = PlayScreen.getMonsterCount();
        coins = PlayScreen.getScore();
        // Sends the same coin count to the dialog so the HUD and the dialog agree.
        GameManager.dialog.setCoins(coins);
    }
    
    /**
     * Can be called at any time; the flag is only read and cleared by render.
     */
    public final void showAltarWarning() {
        altarWarning = true;
    }
    
}
