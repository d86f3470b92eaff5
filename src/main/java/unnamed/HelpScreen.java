/*
 * Shows the help page. A Panel grows from 50x50 by 20 px per update until it fills the 240x320
 * screen; only then is the text drawn, clipped inside the panel and shifted by scrollY. Bits 0x400
 * and 0x800 of GameMidlet.keyState scroll one line at a time, and bit 0x10000 switches to scene 2
 * and resets SceneManager. paint also draws a 9 px wide clipped part of an arrow image whose
 * visible part depends on whether scrollY is at a limit.
 */
package unnamed;

import app.screen.Screen;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.evrarex.GraphicsUtil;

//帮助界面
public final class HelpScreen implements Screen {
    private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private Panel panel;
    /**
     * Set to 1 only when the height cap is reached; until then paint skips the text.
     */
    private int panelOpened;
    private String[] lines = {
            "波卡村被一群怪",
            "物占据了，寒冰",
            "超人！对，就是",
            "你！一定要要拯",
            "救村子，净化这",
            "些怪物占据了的地",
            "方！！",
            "游戏说明：",
            "把地图的每个角落",
            "冻成冰就可以进入",
            "下一个关卡。",
            "在梯子下方可按方向",
            "键上或2号键往上爬。",
            "当敌人接近的时候，",
            "可以跳起来踩敌人，", "并把它们冻住。",
            "当地图距离太大的", "时候，可以利用把",
            "敌人冻成冰，站,", "在敌人身上进行跳跃。",
            "千万当心了，游戏",
            "游戏中有带角的敌人",
            "不能踩哦，它们是不",
            "会被冻住的。地面", "很滑，上下梯子的",
            "时候注意把握时机", "友情提示",
            "多吃雪花有益身心", "健康~", "操作说明：",
            "导航键和2,8,4,6键", "分别对应上下左右",
            "左软键：暂停", "右软键:菜单/开始"};
    private Image arrowImage;
    private static Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /**
     * Kept between -(lines.length * lineHeight) / 6 and lines.length * lineHeight, where
     * lineHeight is the font height plus 2. For example, 34 lines of 14 px give -79 to 476.
     */
    private int scrollY;
    private int panelWidth;
    private int panelHeight;

    public HelpScreen() {
        panelWidth = 50;
        panelHeight = 50;
        panel = new Panel();
        if (arrowImage == null) {
            arrowImage = GraphicsUtil.loadImage("/biao.png");
        }
    }

    public final void paint(Graphics graphics) {
        graphics.setFont(font);
        graphics.setColor(43, 43, 138);
        graphics.fillRect(0, 0, 240, 320);
        panel.draw(graphics, 0, 0, panelWidth, panelHeight);
        // At the lower scroll limit the clip shows a 9x5 area starting 5 px lower. At the upper
        // limit it shows the top 9x5, and otherwise the full 9x10.
        if (scrollY <= -lines.length * (font.getHeight() + 2) / 6) {
            graphics.setClip((240 - arrowImage.getWidth()) / 2, 320
                    - arrowImage.getHeight() - 10 + 5, 9, 5);
            graphics.drawImage(arrowImage,
                    (240 - arrowImage.getWidth()) / 2, 320
                            - arrowImage.getHeight() - 10, Graphics.TOP | Graphics.LEFT);
        } else if (scrollY >= lines.length * (font.getHeight() + 2)) {
            graphics.setClip((240 - arrowImage.getWidth()) / 2, 320
                    - arrowImage.getHeight() - 10, 9, 5);
            graphics.drawImage(arrowImage,
                    (240 - arrowImage.getWidth()) / 2, 320
                            - arrowImage.getHeight() - 10, Graphics.TOP | Graphics.LEFT);
        } else {
            graphics.setClip((240 - arrowImage.getWidth()) / 2, 320
                    - arrowImage.getHeight() - 10, 9, 10);
            graphics.drawImage(arrowImage,
                    (240 - arrowImage.getWidth()) / 2, 320
                            - arrowImage.getHeight() - 10, Graphics.TOP | Graphics.LEFT);
        }
        graphics.setColor(255, 255, 255);
        if (panelOpened == 1) {
            // The text clip begins 5 px inside the panel and ends 30 px above its bottom, leaving
            // room for the back label.
            graphics.setClip(panel.getX() + 5, panel.getY() + 5,
                    panel.getWidth(), panel.getHeight() - 35);
            for (int i = 0; i < lines.length; i++) {
                int y = 30 + (font.getHeight() + 2) * i
                        - scrollY;
                graphics.setColor(16777215);
                graphics.setFont(smallFont);
                graphics.drawString(lines[i], 5, y, Graphics.TOP | Graphics.LEFT);
            }
        }
        // The full clip is restored before the back label; the text clip would otherwise cut it
        // off.
        graphics.setClip(0, 0, 240, 320);
        graphics.drawString("返回", 240 - 2
                * font.charWidth('饭') - 10, 320
                - font.getHeight() - 10, Graphics.TOP | Graphics.LEFT);
    }

    public final void update() {
        panelWidth += 20;
        panelHeight += 20;
        // Starting at 50, the width reaches the cap on the 10th update, while the height first
        // exceeds 320 on the 14th (50 + 14 * 20 = 330). Only the height cap opens the panel.
        if (panelWidth >= 240) {
            panelWidth = 240;
        }
        if (panelHeight > 320) {
            panelHeight = 320;
            panelOpened = 1;
        }
        if ((GameMidlet.keyState & 0x10000) != 0) {
            SceneManager.setScene(2);
            SceneManager.reset();
        }

        if ((GameMidlet.keyState & 0x400) != 0) {
            // Each press moves one line height, then snaps to the limit shared with paint's arrow
            // test.
            scrollY -= font.getHeight() + 2;
            if (scrollY < -lines.length
                    * (font.getHeight() + 2) / 6) {
                scrollY = -lines.length
                        * (font.getHeight() + 2) / 6;
            }
        }
        if ((GameMidlet.keyState & 0x800) != 0) {
            scrollY += font.getHeight() + 2;
            if (scrollY > lines.length
                    * (font.getHeight() + 2)) {
                scrollY = lines.length
                        * (font.getHeight() + 2);
            }
        }
    }

    public final void release() {
        font = null;
        panel = null;
        arrowImage = null;

        System.out.println("clean resource in game_help_screen");

        System.gc();
    }
}
