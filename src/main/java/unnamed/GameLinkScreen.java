/*
 * Asks the user to confirm opening the address in url and leaving the game, drawing a centred
 * background, message lines and two corner labels. update returns to scene 2 on bit 0x10000 of
 * GameMidlet.keyState. On bit 0x8000 it passes url to platformRequest and then quits the MIDlet.
 * collectGarbage just requests a garbage collection.
 */
package unnamed;

import app.screen.Screen;

import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;


//提示网络连接界面
public final class GameLinkScreen implements Screen {
    private static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private String url = "http://portal.example/go/channel";
    private Image background;

    public GameLinkScreen() {
        if (background == null)
            try {
                background = Image.createImage("/last.png");
            } catch (IOException e) {
                e.printStackTrace();
            }
    }

    public final void paint(Graphics graphics) {
        String[] messages = {"你确定要访问游戏频道", "并退出游戏", ""};

        graphics.getFont();

        graphics.setFont(font);

        graphics.setColor(0);

        graphics.fillRect(0, 0, 240, 320);

        graphics.setColor(16777215);

        // The image is centred on (120,160).
        graphics.drawImage(background, 120, 160, Graphics.VCENTER | Graphics.HCENTER);

        for (int i = 0; i < messages.length; i++) {
            // Lines are centred and spaced font height + 4 apart starting at y 106.
            graphics.drawString(messages[i], 120, 106 + i * (font.getHeight() + 4), Graphics.TOP | Graphics.HCENTER);
        }

        graphics.setColor(16777215);

        // The labels sit bottom-left and bottom-right, 3 px from the sides and 2 px from the bottom.
        graphics.drawString("确定", 3, 318, Graphics.BOTTOM | Graphics.LEFT);
        graphics.drawString("返回", 237, 318, Graphics.BOTTOM | Graphics.RIGHT);
    }

    public final void update() {
        if ((GameMidlet.keyState & 0x10000) != 0)
            SceneManager.setScene(2);
        if ((GameMidlet.keyState & 0x8000) != 0) {
            try {
                // The exception is only printed, and quit runs either way, so the game exits even
                // when the request fails.
                GameMidlet.midlet.platformRequest(url);
            } catch (ConnectionNotFoundException e) {
                e.printStackTrace();
            }
            GameMidlet.midlet.quit();
        }
    }

    public static void collectGarbage() {

        System.gc();
    }
}
