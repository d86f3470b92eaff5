/*
 * Shows a scrollable help screen. update() grows a panel from 50x50 by 20 pixels a step up to
 * 240x320, and once it is full it turns the text on. It also reads GameMidlet.keyState bits to go
 * back or to scroll. paint() draws the background, the panel, a scroll icon clipped by scroll
 * position, the shifted help lines and a back label, all from the state the last update left.
 */
package unnamed;

import com.evrarex.GraphicsUtil;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameHelpScreen {
    private Panel playField;
    private int animX;
    private int animY;
    /**
     * Set only once animY passes 320, and cleared again by the back key.
     */
    private int textVisible; // 1 表示文本框已全屏，显示文本

    // 帮助文本内容
    private String[] helpLines ={
        "波卡村被一群怪","物占据了，寒冰","超人！对，就是","你！一定要要拯",
        "救村子，净化这","些怪物占据了的地","方！！",
        "游戏说明：",
        "把地图的每个角落","冻成冰就可以进入","下一个关卡。",
        "在梯子下方可按方向","键上或2号键往上爬。",
        "当敌人接近的时候，","可以跳起来踩敌人，","并把它们冻住。",
        "当地图距离太大的","时候，可以利用把","敌人冻成冰，站,",
        "在敌人身上进行跳跃。","千万当心了，游戏",
        "游戏中有带角的敌人","不能踩哦，它们是不","会被冻住的。地面",
        "很滑，上下梯子的","时候注意把握时机",
        "友情提示",
        "多吃雪花有益身心","健康~",
        "操作说明：",
        "导航键和2,8,4,6键","分别对应上下左右",
                                                "左软键：暂停",
                                                "右软键:菜单/开始"
    };
    private Image scrollIcon;      // 滚动图标
    /**
     * Kept between -helpLines.length*(h+2)/6 and helpLines.length*(h+2), where h is the font
     * height. With the 34 lines and h=12 this range is -79 to 476, since integer division
     * truncates -476/6.
     */
    private int scrollOffset = 0;  // 当前滚动的偏移量
    private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public GameHelpScreen() {
        animX = 50; // 初始宽度
        animY = 50; // 初始高度
        playField = new Panel();
        // 加载滚动图标
        if (scrollIcon == null) {
            scrollIcon = GraphicsUtil.loadImage("/biao.png");
        }
    }

      public final void paint(Graphics g) {
        g.setFont(font);
        g.setColor(43, 43, 138); // 背景颜色
        g.fillRect(0, 0, 240, 320); // 填充整个背景

        // 逐渐变大的文本框
        playField.draw(g, 0, 0, animX, animY);

        // 绘制滚动图标
        int iconWidth = scrollIcon.getWidth();
        int iconHeight = scrollIcon.getHeight();
        int iconAreaHeight = 10; // 定义一个固定区域高度，用于显示滚动图标
        // At the lower limit the clip starts 5 pixels lower and is 5 high, so only the icon's
        // bottom half shows. At the upper limit only the top half shows, and otherwise the full 10
        // pixel band does.
        if(scrollOffset <= -helpLines.length * (font.getHeight() + 2) / 6){
            g.setClip((240 - iconWidth) / 2, 320 - iconHeight - iconAreaHeight + 5, 9, iconAreaHeight / 2); // 设置中心下区域的裁剪区域
            g.drawImage(scrollIcon, (240 - iconWidth) / 2, 320 - iconHeight - iconAreaHeight, Graphics.TOP | Graphics.LEFT); // 只显示图标的下半部分
        }else if(scrollOffset >= helpLines.length * (font.getHeight() + 2)){
            g.setClip((240 - iconWidth) / 2, 320 - iconHeight - iconAreaHeight, 9, iconAreaHeight / 2); // 设置中心下区域的裁剪区域
            g.drawImage(scrollIcon, (240 - iconWidth) / 2, 320 - iconHeight - iconAreaHeight, Graphics.TOP | Graphics.LEFT); // 只显示图标的上半部分

        }else{
            g.setClip((240 - iconWidth) / 2, 320 - iconHeight - iconAreaHeight, 9, iconAreaHeight); // 设置中心下区域的裁剪区域
            g.drawImage(scrollIcon, (240 - iconWidth) / 2, 320 - iconHeight - iconAreaHeight, Graphics.TOP | Graphics.LEFT); // 显示完整图标
        }

        // 绘制帮助文字
        g.setColor(0xffffff); // 白色字体

        if (textVisible == 1) {
            // 设置文字显示区域
            g.setClip(playField.getX() + 5, playField.getY() + 5, playField.getWidth(), playField.getHeight() - 35);
            for (int i = 0; i < helpLines.length; i++) {
                g.setColor(0xffffff);

                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                g.drawString(helpLines[i], 5, 30 + (font.getHeight() + 2) * i - scrollOffset, Graphics.LEFT | Graphics.TOP);
            }
        }

        // 绘制按键提示
        g.setClip(0, 0, 240, 320);
        // Leaves room for two glyph widths plus a 10 pixel margin at the right edge.
        g.drawString("返回", 240 - 2 * font.charWidth('饭') - 10 , 320 - font.getHeight() - 10, Graphics.LEFT | Graphics.TOP);
    }

    public final void update() {
        // 逐渐变大动画
        animX += 20;
        animY += 20;
        if (animX >= 240) {
            animX = 240; // 固定宽度
        }
        // Height uses > rather than >=, so from 50 it takes 14 updates (50 + 14*20 = 330, clamped
        // to 320) before text appears.
        if (animY > 320) {
            animY = 320; // 固定高度
            textVisible = 1; // 文本框全屏后显示文本
        }

        // 检测按键
        if ((GameMidlet.keyState & 0x10000) != 0) {
            // Size and the text flag are reset, but scrollOffset keeps its value for the next
            // visit.
            GameScreen.resetState(); // 返回主界面
            animX = 50; // 重置大小
            animY = 50;
            textVisible = 0;
        }
        // 滚动文本
        if ((GameMidlet.keyState & 0x400) != 0) {
            // Each press moves the text by one line height plus 2 pixel spacing, then the offset
            // is clamped to the range.
            scrollOffset -= font.getHeight() + 2;
            if (scrollOffset < -helpLines.length * (font.getHeight() + 2) / 6) {
                scrollOffset = -helpLines.length * (font.getHeight() + 2) / 6;
            }
        }
        if ((GameMidlet.keyState & 0x800) != 0) {
            scrollOffset += font.getHeight() + 2;
            if (scrollOffset > helpLines.length * (font.getHeight() + 2)) {
                scrollOffset = helpLines.length * (font.getHeight() + 2);
            }
        }
    }
}
