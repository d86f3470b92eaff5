/*
 * Shows a closing screen: a black box with a white border over the whole screen, a centred image,
 * three lines of text and two soft-key labels. update checks two key bits. Key 32768 asks the
 * platform to open the stored page and then quits. Key 65536 quits at once.
 */
package app.screen;

import com.evrarex.GameScreen;
import com.evrarex.GraphicsUtil;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ExitAdScreen implements Screen {
    private Image image;
    /**
     * Screen size captured in the constructor and used only to centre the image. The box and text
     * read the current GameScreen size at each paint.
     */
    private int screenWidth;

    private int screenHeight;
    private String gameUrl = "http://games.portal.example/gamecms/go/jpgd";
    private static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    public ExitAdScreen() {
        this.screenWidth = GameScreen.screenWidth;
        this.screenHeight = GameScreen.screenHeight;
        this.image = GraphicsUtil.loadImage("/last.png");
    }

    public final void paint(Graphics g) {
        int vWidth = GameScreen.screenWidth;
        int vHeight = GameScreen.screenHeight;
        int screenWidth = GameScreen.screenWidth;
        int screenHeight = GameScreen.screenHeight;
        // The box is exactly the screen size, so both origins come out as 0. For example, (240 -
        // 240) / 2 = 0.
        int vOriginX = (screenWidth - vWidth) / 2;
        int vOriginY = (screenHeight - vHeight) / 2;
        String[] menuItems = new String[]{"更多精彩游戏", "尽在游戏频道", "wap.portal.example"};
        g.getFont();
        g.setFont(font);
        g.setColor(0);
        g.fillRect(vOriginX, vOriginY, vWidth, vHeight);
        g.setColor(16777215);
        // The border is drawn one pixel inside the width and height so that its right and bottom
        // edges stay on screen.
        g.drawRect(vOriginX, vOriginY, vWidth - 1, vHeight - 1);
        g.setColor(16777215);

        g.drawImage(this.image, this.screenWidth >> 1, this.screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);

        int i = 0;
        // Text starts a third of the way down the box, and each line is one font height plus 4
        // pixels below the previous one.
        while (i < menuItems.length) {
            g.drawString(menuItems[i], screenWidth >> 1, vOriginY + (vHeight / 3) + i * (font.getHeight() + 4
            ), Graphics.HCENTER | Graphics.TOP);
            i++;
        }
        g.setColor(16777215);
        // The two labels sit 3 pixels in from the bottom corners and 2 pixels above the bottom
        // edge.
        g.drawString("确定", vOriginX + 3, (vOriginY + vHeight) - 2, Graphics.LEFT | Graphics.BOTTOM);
        g.drawString("退出", (vOriginX + vWidth) - 3, (vOriginY + vHeight) - 2, Graphics.RIGHT | Graphics.BOTTOM);
    }

    public final void update() {
        // One key opens the page and quits. The other key only quits.
        if ((GameScreen.pressedKeys & 32768) != 0) {
            openGamePage();
        }
        if ((GameScreen.pressedKeys & 65536) != 0) {
            GameScreen.midlet.quit();
        }
    }

    /**
     * Clears the image reference so that the image can be collected.
     */
    public final void releaseImage() {
        this.image = null;
    }

    private void openGamePage() {
        try {
            // platformRequest may throw. The error is only printed, and the game quits either way.
            GameScreen.midlet.platformRequest(this.gameUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        GameScreen.midlet.quit();
    }
}
