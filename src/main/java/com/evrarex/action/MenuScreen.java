package com.evrarex.action;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// 游戏暂停后的菜单界面
// 可以返回主菜单/游戏帮助/保存游戏

public final class MenuScreen
{
    /**
     * state and selection are static, so every MenuScreen shares one menu position. resetState
     * puts both back to the main menu with the cursor on item 0.
     */
    private static int state = 0;
    private static final int MAIN_MENU = 0;
    private static final int SOUND_SETTING = 1;
    private static final int GAME_HELPER = 2;
    private static final int DELETE_RESULT = 3;
    private static final int SAVE_VIEW = 4; 
    private static final int ENTER_TITLE_MENU = 6; 
    
    private static int selection = 0;  // 表示光标
    private Font font;        // 字体
    private GameSaver saveView; // Saved View
    
    public MenuScreen()
    {
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        saveView = new GameSaver();
    }
    
    /**
     * Draws the screen for the current state. font is set first, so every branch draws with the
     * same small system font unless it sets another.
     */
    public final void paint(Graphics g)
    {
        g.setFont(font);
        switch (state)
        {
            case MAIN_MENU: 
            {
                clearScreen(g); // 清屏
                
                // Full-screen clip, so a narrower clip left by earlier painting cannot cut off the
                // menu text.
                g.setClip(0, 0, 240, 320);
                // 描边
                g.setColor(0, 0, 255);            
                // Each item is drawn four times in blue, shifted one pixel left, right, down and
                // up, to form an outline. The cyan copy drawn later fills it. x is one character
                // width left of centre, at the text's top-left. Items stack upward from y 160
                // in steps of the font height: 保存游戏 at three heights up, then 返回游戏, then 游戏帮助,
                // with 返回主菜单 at 160.
                g.drawString("保存游戏", 120 - font.charWidth('我') + 1, 160 - font.getHeight() * 3, Graphics.TOP | Graphics.LEFT);
                g.drawString("保存游戏", 120 - font.charWidth('我') - 1, 160 - font.getHeight() * 3, Graphics.TOP | Graphics.LEFT);
                g.drawString("保存游戏", 120 - font.charWidth('我'), 160 - font.getHeight() * 3 + 1, Graphics.TOP | Graphics.LEFT);
                g.drawString("保存游戏", 120 - font.charWidth('我'), 160 - font.getHeight() * 3 - 1, Graphics.TOP | Graphics.LEFT);
                g.drawString("返回游戏", 120 - font.charWidth('我') + 1, 160 - (font.getHeight() << 1), Graphics.TOP | Graphics.LEFT);
                g.drawString("返回游戏", 120 - font.charWidth('我') - 1, 160 - (font.getHeight() << 1), Graphics.TOP | Graphics.LEFT);
                g.drawString("返回游戏", 120 - font.charWidth('我'), 160 - (font.getHeight() << 1) + 1, Graphics.TOP | Graphics.LEFT);
                g.drawString("返回游戏", 120 - font.charWidth('我'), 160 - (font.getHeight() << 1) - 1, Graphics.TOP | Graphics.LEFT);                
                g.drawString("游戏帮助", 120 - font.charWidth('我') + 1, 160 - font.getHeight(), Graphics.TOP | Graphics.LEFT);
                g.drawString("游戏帮助", 120 - font.charWidth('我') - 1, 160 - font.getHeight(), Graphics.TOP | Graphics.LEFT);
                g.drawString("游戏帮助", 120 - font.charWidth('我'), 160 - font.getHeight() + 1, Graphics.TOP | Graphics.LEFT);
                g.drawString("游戏帮助", 120 - font.charWidth('我'), 160 - font.getHeight() - 1, Graphics.TOP | Graphics.LEFT);                              
                g.drawString("返回主菜单", 120 - font.charWidth('我') + 1, 160, Graphics.TOP | Graphics.LEFT);
                g.drawString("返回主菜单", 120 - font.charWidth('我') - 1, 160, Graphics.TOP | Graphics.LEFT);
                g.drawString("返回主菜单", 120 - font.charWidth('我'), 160 + 1, Graphics.TOP | Graphics.LEFT);
                g.drawString("返回主菜单", 120 - font.charWidth('我'), 160 - 1, Graphics.TOP | Graphics.LEFT);

                // The fill colour is drawn after all the outlines, so no outline pass covers it.
                g.setColor(0, 250, 250);
                g.drawString("返回游戏", 120 - font.charWidth('我'), 160 - (font.getHeight() << 1), Graphics.TOP | Graphics.LEFT);
                g.drawString("游戏帮助", 120 - font.charWidth('我'), 160 - font.getHeight(), Graphics.TOP | Graphics.LEFT);
                g.drawString("返回主菜单", 120 - font.charWidth('我'), 160, Graphics.TOP | Graphics.LEFT);
                g.drawString("保存游戏", 120 - font.charWidth('我'), 160 - font.getHeight() * 3, Graphics.TOP | Graphics.LEFT);                
                // 选定光标
                if (selection == 0) 
                {
                    // The selected item is redrawn over the normal pass: red outline first, then
                    // yellow fill. Selection indices do not follow screen order: 0 is 返回游戏, 1 is
                    // 游戏帮助, 2 is 返回主菜单, and 3 is 保存游戏, which sits on top.
                    g.setColor(255, 0, 0);
                    g.drawString("返回游戏", 120 - font.charWidth('我') + 1, 160 - (font.getHeight() << 1), Graphics.TOP | Graphics.LEFT);
                    g.drawString("返回游戏", 120 - font.charWidth('我') - 1, 160 - (font.getHeight() << 1), Graphics.TOP | Graphics.LEFT);
                    g.drawString("返回游戏", 120 - font.charWidth('我'), 160 - (font.getHeight() << 1) + 1, Graphics.TOP | Graphics.LEFT);
                    g.drawString("返回游戏", 120 - font.charWidth('我'), 160 - (font.getHeight() << 1) - 1, Graphics.TOP | Graphics.LEFT);  
                    g.setColor(255, 255, 0);
                    g.drawString("返回游戏", 120 - font.charWidth('我'), 160 - (font.getHeight() << 1), Graphics.TOP | Graphics.LEFT);
                }
                if (selection == 1) 
                {
                    g.setColor(255, 0, 0);
                    g.drawString("游戏帮助", 120 - font.charWidth('我') + 1, 160 - font.getHeight(), Graphics.TOP | Graphics.LEFT);
                    g.drawString("游戏帮助", 120 - font.charWidth('我') - 1, 160 - font.getHeight(), Graphics.TOP | Graphics.LEFT);
                    g.drawString("游戏帮助", 120 - font.charWidth('我'), 160 - font.getHeight() + 1, Graphics.TOP | Graphics.LEFT);
                    g.drawString("游戏帮助", 120 - font.charWidth('我'), 160 - font.getHeight() - 1, Graphics.TOP | Graphics.LEFT);  
                    g.setColor(255, 255, 0);
                    g.drawString("游戏帮助", 120 - font.charWidth('我'), 160 - font.getHeight(), Graphics.TOP | Graphics.LEFT);
                }
                if (selection == 2) 
                {
                    g.setColor(255, 0, 0);
                    g.drawString("返回主菜单", 120 - font.charWidth('我') + 1, 160, Graphics.TOP | Graphics.LEFT);
                    g.drawString("返回主菜单", 120 - font.charWidth('我') - 1, 160, Graphics.TOP | Graphics.LEFT);
                    g.drawString("返回主菜单", 120 - font.charWidth('我'), 160 + 1, Graphics.TOP | Graphics.LEFT);
                    g.drawString("返回主菜单", 120 - font.charWidth('我'), 160 - 1, Graphics.TOP | Graphics.LEFT);  
                    g.setColor(255, 255, 0);
                    g.drawString("返回主菜单", 120 - font.charWidth('我'), 160, Graphics.TOP | Graphics.LEFT);                      
                }
                if (selection == 3) 
                {
                    g.setColor(255, 0, 0);
                    g.drawString("保存游戏", 120 - font.charWidth('我') + 1, 160 - font.getHeight() * 3, Graphics.TOP | Graphics.LEFT);
                    g.drawString("保存游戏", 120 - font.charWidth('我') - 1, 160 - font.getHeight() * 3, Graphics.TOP | Graphics.LEFT);
                    g.drawString("保存游戏", 120 - font.charWidth('我'), 160 - font.getHeight() * 3 + 1, Graphics.TOP | Graphics.LEFT);
                    g.drawString("保存游戏", 120 - font.charWidth('我'), 160 - font.getHeight() * 3 -1, Graphics.TOP | Graphics.LEFT);  
                    g.setColor(255, 255, 0);
                    // 画出字符
                    g.drawString("保存游戏", 120 - font.charWidth('我'), 160 - font.getHeight() * 3, Graphics.TOP | Graphics.LEFT);
                }            
            } break;
            case SOUND_SETTING:
            {
                // 声音开关
                clearScreen(g);
                g.setColor(0, 255, 255);
                g.drawString("声音", 120 - font.charWidth('我') + 1, 160 - (font.getHeight() << 1), Graphics.TOP | Graphics.LEFT);
                g.drawString("打开", 0, 320 - font.getHeight(), Graphics.TOP | Graphics.LEFT);
                g.drawString("关闭", 240 - (font.charWidth('日') << 1), 320 - font.getHeight(), Graphics.TOP | Graphics.LEFT);
            } break;
            
            case GAME_HELPER:
            {
                // 这个是游戏帮助
                clearScreen(g);
                // 显示帮助信息
                g.setFont(font);
                g.setColor(0x000000);
                g.fillRect(0, 0, 240, 320);
                g.setColor(0xffffff);
                g.setFont(font);
                g.setColor(0xffffff);
                // Help lines start at 1 to 8 font heights from the top. With a 16 px font, the
                // last line starts at y 128.
                g.drawString("导航键和2,8,4,6键",5,font.getHeight(), Graphics.TOP | Graphics.LEFT);
                g.drawString("分别对应上下左右",5, font.getHeight()<<1,Graphics.TOP | Graphics.LEFT);
                g.drawString("连续按上可以二段跳",5,font.getHeight()*3,Graphics.TOP | Graphics.LEFT);
                g.drawString("按下键防御",5,font.getHeight()<<2,Graphics.TOP | Graphics.LEFT);
                g.drawString("中间键/5键攻击",5,font.getHeight()*5,Graphics.TOP | Graphics.LEFT);
                g.drawString("7键9键释放技能",5,font.getHeight()*6,Graphics.TOP | Graphics.LEFT);
                g.drawString("左软键暂停",5,font.getHeight()*7,Graphics.TOP | Graphics.LEFT);
                g.drawString("右软键菜单/开始",5,font.getHeight()<<3,Graphics.TOP | Graphics.LEFT);
                g.setColor(0xffffff);
                g.drawString("返回", 240 - 2 * font.charWidth('饭'), 320 - font.getHeight(), Graphics.TOP | Graphics.LEFT);
            } break;

            // applyLock and drawSavedScreen run on every paint while in this state. update has no
            // SAVE_VIEW case, so no key changes state here.
            case SAVE_VIEW:
            {
                saveView.applyLock();
                saveView.drawSavedScreen(g);

            } break;

            case DELETE_RESULT:
            {
              	// update has no case for this state, so the 0x10000 key is checked here in paint.
              	// The result box is still drawn this frame after switching back.
              	if ((GameCanvas.pressedKeys & 0x10000) != 0) {
              		state = MAIN_MENU;
              	}
              	g.setColor(0x000000);
              	g.fillRect(0, 0, 240, 320);
              	saveView.drawSavedScreen(g);
              	g.setColor(0,0,0xfa);         //蓝色
              	g.fillRect(70, 135, 100, 50);
	              	g.setColor(0, 0xff, 0xff);  //青色
	              	// The label ends at the box's lower-right corner
	              	// (170, 185).
	              	g.drawString("返回", 170, 185, Graphics.BOTTOM | Graphics.RIGHT); 
	              // 画出字符
	              	g.drawString("删除成功!", 90, 150, Graphics.TOP | Graphics.LEFT);
            } break;
            case ENTER_TITLE_MENU:
            {
              	// The bottom labels are placed 5 px above the bottom edge using font2's height.
              	// Anchor 0 counts as TOP|LEFT.
              	Font font2 = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);;
          	  	g.setClip(0, 0, 240, 320);
            		g.setColor(0x000000);  //黑色
            		g.fillRect(0, 0, 240, 320);
            		g.setColor(0xffffff);  //白色
            // 画出字符
            		g.drawString("确认回菜单", 240/2, 320/2, Graphics.TOP | Graphics.HCENTER);   //Graphics.HCENTER | Graphics.TOP

            // 画底下的标题
            		g.drawString("是", 2, 320 - font2.getHeight() - 5, 0);
            	g.drawString("否", 240 - font2.stringWidth("否") - 5, 320 - font2.getHeight() - 5, 0);	
            } break;
            default:
                break;
        }
    }
    
    /**
     * Fills the whole 240x320 screen black and leaves the colour set to black for the caller.
     */
    private static void clearScreen(Graphics g)
    {
    	g.setColor(0x000000);
    	g.fillRect(0, 0, 240, 320);
    }
    
    public final void update()
    {
    	
        switch (state)
        {
            case MAIN_MENU:
            {
                // The 0x400 bit moves the cursor back and 0x800 moves it forward, wrapping within
                // 0..3. Item 3 is drawn above item 0, so stepping back from 0 to 3 also moves up
                // on screen.
                if ((GameCanvas.pressedKeys & 0x400) != 0) {
                    selection--;
                    if (selection == -1) selection = 3;
                }
                if ((GameCanvas.pressedKeys & 0x800) != 0) {
                    selection++;
                    if (selection == 4) selection = 0;
                }
                // The 0x4000 bit activates the current item. Case 3 switches state before calling
                // save, so the next paint shows the save view.
                if ((GameCanvas.pressedKeys & 0x4000) != 0) {
                    switch (selection) {    // choose the menu item
                        case 0: GameScreen.enterMap(); break; // 返回游戏
                        case 1: state = GAME_HELPER; break;
                        case 2: state = ENTER_TITLE_MENU; break;
                        case 3: {
                            state = SAVE_VIEW;
                            saveView.save();
                        } break;
                    }
                }
            } break;
            case SOUND_SETTING:
            {
                if ((GameCanvas.pressedKeys & 0x8000) != 0) state = MAIN_MENU;
                if ((GameCanvas.pressedKeys & 0x10000) != 0) state = MAIN_MENU;
            } break;
            case GAME_HELPER:
            {
                if ((GameCanvas.pressedKeys & 0x10000) != 0) state = MAIN_MENU;
            } break;                                              	
            
          	case ENTER_TITLE_MENU:
          	{
              	// The 0x8000 bit takes the 是 path and hands control to ScreenManager with target
              	// state 2. The 0x10000 bit returns to the pause menu.
              	if ((GameCanvas.pressedKeys & 0x8000) != 0) 
              	{
              		// go back to menu
              		ScreenManager.showDialog();
              		ScreenManager.enableCleanup(); // 可以清屏
              		ScreenManager.setTargetState(2);
              	}
              	if ((GameCanvas.pressedKeys & 0x10000) != 0) {
              			state = MAIN_MENU;
              		}
              } break;
            default:
                break;
        }
    }
    
    /**
     * Call this before showing the menu again; otherwise it reopens on whatever state and item
     * were last left.
     */
    public static void resetState()
    {
        selection = 0;
        state = MAIN_MENU;
    }
    
}
