/*
 * Drives scene switching for the game: callers request a scene id through setState, and update
 * later resolves that id to a screen object, creating it on first use, and swaps it in. All state
 * is static, so the instance made at start-up shares it with the static helpers such as setState,
 * lockScene and showDialog. When the loading dialog is shown, the old scene keeps running under it
 * until the dialog reports finished; otherwise the swap happens in the same update call. With
 * lockScene active the scene being left is released and its reference cleared, and with russian
 * set some ids resolve to alternative screens kept in the twins array.
 */
package com.evrarex;

import app.screen.AboutScreen;
import app.screen.ContinueMenuScreen;
import app.screen.ExitAdScreen;
import app.screen.ExitScreen;
import app.screen.GameChooseScreen;
import app.screen.GameHelpScreen;
import app.screen.HelpScreen;
import app.screen.IntroScreen;
import app.screen.StoryScreen;
import app.screen.LoadingScreen;
import app.screen.LogoScreen;
import app.screen.MusicNoticeScreen;
import app.screen.MusicSettingsScreen;
import app.screen.NumberMenuScreen;
import app.screen.QuitScreen;
import app.screen.Screen;
import app.screen.ShopScreen;
import app.screen.SoundSettingsScreen;
import app.ru.AdScreen;
import app.ru.MainMenuScreen;
import app.ru.SaveMenuScreen;

import javax.microedition.lcdui.Graphics;

public final class GameManager {
	//常量定义,分别对应scene的索引值
	public static final int SCENE_MUSICNOTICE 		= 1;
	public static final int SCENE_CONTINUEMENU 		= 2;
	public static final int SCENE_SOUNDSETTINGS 	= 3;
	public static final int SCENE_HELP 				= 4;
	/**
	 * Ids 5, 6 and 9 are not used by any case below; such an id leaves nextScene unchanged.
	 */
	public static final int SCENE_GAME 				= 7;
	public static final int SCENE_ABOUT 			= 8;
	public static final int SCENE_QUIT_RECOMMEND 	= 10;
	public static final int SCENE_INTRO 			= 11;
	public static final int SCENE_INTRO2 			= 12;
	public static final int SCENE_SHOP 				= 13;
	public static final int SCENE_NEWGAME 			= 14;
	public static final int SCENE_LOGO 				= 0;
	public static final int SCENE_MUSIC 			= 15;
	public static final int CHOOSE_LEVEL			= 16;
	public static final int GOTO_WEBSITE			= 17;
	public static final int GOTO_EXIT				= 18;
	public static final int GAME_HELP				= 19;
	
	public static  GraphicsUtil resources;
	private static Screen currentScene; //游戏当前场景的引用
	public static LoadingScreen dialog; //游戏的装载窗口实例引用
	/**
	 * The screen chosen for requestedState; it differs from currentScene only while a switch is
	 * pending.
	 */
	private static Screen nextScene;  //游戏中下一场景的引用
	/**
	 * When false, releaseScene keeps every screen alive, so returning to a scene reuses the same
	 * object.
	 */
	private static boolean locked = false;  //锁定标记
	private static boolean dialogShown = false;

    public static EmptyScene blankScene; 
	
	//所有场景的声明处
	private static LogoScreen logoScreen;		
	private static MusicNoticeScreen  musicNoticeScreen;    
	private static ContinueMenuScreen continueMenuScreen;
	private static SoundSettingsScreen soundSettingsScreen;
	private static HelpScreen helpScreen;
	private static AboutScreen aboutScreen;
	public static PlayScreen gameScene;
	private static QuitScreen quitScreen;
	private static IntroScreen introScreen;
	private static StoryScreen storyScreen;
	private static ShopScreen shopScreen;
	private static NumberMenuScreen newGameScreen;
	private static MusicSettingsScreen musicSettingsScreen;
	private static GameChooseScreen gameChooseScreen;
	private static ExitAdScreen exitAdScreen;
	private static ExitScreen exitScreen;
	private static GameHelpScreen gameHelpScreen;
	
	/** Set by the Russian edition's start: its own screens stand in for their twins here. */
	public static boolean russian;
	/**
	 * Indexed by scene id, so every id passed to setState must be below 20.
	 */
	private static Screen[] twins = new Screen[20];

	private static int requestedState;  //请求更新到的场景ID
	private static int currentState ;    //当前场景ID,缺省为logo
	private static int previousState; //上一个场景ID
	
	/**
	 * Starts on the logo scene with current, next and requested all pointing at it, so the first
	 * update makes no switch.
	 */
	public GameManager() {
		resources = new GraphicsUtil();
		requestedState = SCENE_LOGO;
		currentState = SCENE_LOGO;
		blankScene = new EmptyScene();
		logoScreen = new LogoScreen();
		currentScene = logoScreen;
		nextScene = logoScreen;
		dialog = new LoadingScreen();

	}
	//渲染当前场景,如果需要则渲染装载窗口
	public final void draw(Graphics g) {
		// Scene first, dialog second, so the loading dialog is painted on top.
		if (currentScene != null) {
			currentScene.paint(g);
		}	
		if (dialogShown) {
			dialog.paint(g);   //绘制装载窗口
		}
	}
	public final void update() {
		// A new request is resolved once: after this block currentState equals requestedState, so
		// later updates skip it until setState is called again.
		if (currentState != requestedState) {
			if (twinOf(requestedState) != null) {
				// A twin screen, when present, takes precedence over the regular screen for the
				// same id.
				nextScene = twins[requestedState];
			} else
			switch (requestedState) {
			case SCENE_LOGO://logo
				break;
			case SCENE_MUSICNOTICE://音乐提示画面
				if (musicNoticeScreen == null) {
					musicNoticeScreen = new MusicNoticeScreen();
				}
				nextScene = musicNoticeScreen;
				break;
			case SCENE_SHOP://商店画面
				if (shopScreen == null) {
					shopScreen = new ShopScreen();
				}
				nextScene = shopScreen;
				break;
			case SCENE_CONTINUEMENU://点了continue后的画面
				if (continueMenuScreen == null) {
					continueMenuScreen = new ContinueMenuScreen();	
				}
				nextScene = continueMenuScreen;
				break;
			case SCENE_SOUNDSETTINGS://声音设置画面
				if (soundSettingsScreen == null) {
					soundSettingsScreen = new SoundSettingsScreen();
				}
				nextScene= soundSettingsScreen;
				break;
			case SCENE_HELP://help画面
				if (helpScreen == null) {
					helpScreen = new HelpScreen();
				}
				nextScene = helpScreen; 
				break;
			case SCENE_ABOUT://关于界面
				if (aboutScreen == null) {
					aboutScreen = new AboutScreen();
				}
				nextScene = aboutScreen;
				break;
			case SCENE_GAME://游戏中的界面
				if (gameScene == null) {
					gameScene = new PlayScreen();		
				}
				nextScene = gameScene;
				break;
			case SCENE_QUIT_RECOMMEND://推荐画面
				if (quitScreen == null) {
					quitScreen = new QuitScreen();		
				}
				nextScene = quitScreen;
				break;
			case SCENE_INTRO://剧情简介
				if (introScreen == null) {
					introScreen = new IntroScreen();		
				}
				nextScene = introScreen;
				break;
			case SCENE_INTRO2://剧情简介2
				if (storyScreen == null) {
					storyScreen = new StoryScreen();		
				}
				nextScene = storyScreen;
				break;
			case SCENE_NEWGAME://新游戏
				if (newGameScreen == null) {
					newGameScreen = new NumberMenuScreen();		
				}
				nextScene = newGameScreen;
				break;
			case SCENE_MUSIC://音乐设置
				if (musicSettingsScreen == null) {
					musicSettingsScreen = new MusicSettingsScreen();		
				}
				nextScene = musicSettingsScreen;
				break;
			case CHOOSE_LEVEL://选择关卡界面
				if (gameChooseScreen == null) {
					gameChooseScreen = new GameChooseScreen();		
				}
				nextScene = gameChooseScreen;
				break;
			case GOTO_WEBSITE://跳转官网画面
				if (exitAdScreen == null) {
					exitAdScreen = new ExitAdScreen();		
				}
				nextScene = exitAdScreen;
				break;
			case GOTO_EXIT://退出确认
				if (exitScreen == null) {
					exitScreen = new ExitScreen();		
				}
				nextScene = exitScreen;
				break;
			case GAME_HELP://游戏帮助界面
				if (gameHelpScreen == null) {
					gameHelpScreen = new GameHelpScreen();		
				}
				nextScene = gameHelpScreen;
				break;
			default:
				break;
			}	
			// previousState records the scene being left so the release steps below know what to
			// free.
			previousState = currentState;
			currentState = requestedState;			
		}
		// Dialog path: once the dialog finishes, the pending scene goes live, the previous one is
		// released and the dialog is hidden and reset for its next use.
		if (dialog.isFinished()) {
			currentScene = nextScene;
			releaseScene(previousState);
			currentScene = nextScene;
			dialogShown = false;
			dialog.reset();
		}
		// Immediate path: with no dialog showing, the switch happens in this same update call.
		if ((!dialogShown) && (currentScene != nextScene)) {
			releaseScene(previousState);
			currentScene = nextScene;
			System.gc();
		}
		// The current scene is updated before the dialog, matching the paint order in draw.
		if (currentScene != null) {
			currentScene.update();
		}	
		if (dialogShown) {
			dialog.update();
		}
	}
	public static void releaseGameScene(int previousState) {
		if (gameScene != null ) {
			gameScene.release();
			gameScene = null;
		}
	}
	/**
	 * Does nothing but request garbage collection unless the scene is locked. When locked, a twin
	 * screen is dropped from the array, otherwise the regular screen for that id is released and
	 * its field nulled so update builds a fresh one next time.
	 */
	private static void releaseScene(int ss) {		
		if (locked && twins[ss] != null) {
			twins[ss] = null;
		} else if (locked) {
			switch (ss) {
			case SCENE_LOGO:    //logo画面
				logoScreen.release();
				logoScreen = null;
				break;
			case SCENE_MUSICNOTICE: //音乐提示画面
				musicNoticeScreen.release();
				musicNoticeScreen = null;
				break;
			case SCENE_MUSIC:    //音乐设置画面
				musicSettingsScreen.release();
				musicSettingsScreen = null;
				break;
			case SCENE_CONTINUEMENU:    //continue后的画面
				continueMenuScreen.release();
				continueMenuScreen = null;
				break;
			case SCENE_SOUNDSETTINGS: //声音设置画面
				soundSettingsScreen.release();
				soundSettingsScreen = null;
				break;
			case SCENE_HELP:    //帮助画面
				helpScreen.release();
				helpScreen = null;
				break;
			case SCENE_GAME:    
				// Keeps the game screen if it is also the scene being entered.
				if (gameScene != null && nextScene != gameScene) {
					gameScene.release();
					gameScene = null;
				}
				break;
			case SCENE_ABOUT:    //关于画面
				aboutScreen.release();
				aboutScreen = null;
				break;
			case SCENE_NEWGAME:    //新游戏画面
				newGameScreen.release();
				newGameScreen = null;
				break;
			case SCENE_QUIT_RECOMMEND://推荐画面
				quitScreen.release();
				quitScreen = null;
				break;
			case SCENE_INTRO://剧情简介
				introScreen.release();
				introScreen = null;
				//离开剧情简介时,若下一场景不是游戏场景,同时释放游戏场景
				if (gameScene != null && nextScene != gameScene) {
					gameScene.release();
					gameScene = null;
				}
				break;
			case SCENE_INTRO2://剧情简介2
				storyScreen.release();
				storyScreen = null;
				break;
			case SCENE_SHOP://商店画面
				shopScreen.release();
				shopScreen = null;
				break;
			case CHOOSE_LEVEL://选择关卡画面
				gameChooseScreen.release();
				gameChooseScreen = null;
				break;
			case GOTO_WEBSITE://跳转官网画面
				exitAdScreen.releaseImage();
				exitAdScreen = null;
				break;
			case GOTO_EXIT://退出确认画面
				exitScreen.release();
				exitScreen = null;
				break;
			case GAME_HELP://游戏帮助画面
				gameHelpScreen.release();
				gameHelpScreen = null;
				break;
            default:
                break;
            }	
		}		
		System.gc();
	}	
	/** The Russian edition's own screen for a scene id, built on first request; null where it has none. */
	private static Screen twinOf(int id) {
		if (russian && twins[id] == null) {
			switch (id) {
			case SCENE_CONTINUEMENU: twins[id] = new SaveMenuScreen(); break;
			case SCENE_HELP: twins[id] = new app.ru.HelpScreen(); break;
			case SCENE_ABOUT: twins[id] = new app.ru.AboutScreen(); break;
			case SCENE_INTRO2: twins[id] = new app.ru.IntroScreen(); break;
			case SCENE_NEWGAME: twins[id] = new MainMenuScreen(); break;
			// Each of the two ids gets its own AdScreen instance, since the slot is filled per id.
			case GOTO_WEBSITE: case GOTO_EXIT: twins[id] = new AdScreen(); break;
			default: break;
			}
		}
		return twins[id];
	}
	//请求新的场景,不能立即执行,需要在update()中处理
	public static void setState(int state) {
		// Only records the id; the switch and any screen creation happen in the next update call.
		requestedState = state;		
	}
	//显示游戏装载窗口
	public static void showDialog() {
		// Cleared by update once the dialog reports finished.
		dialogShown = true;
	}
	//锁定场景,切换场景时释放上一场景
	public static void lockScene() {
		locked = true;
	}
	//设定装载窗口的最大进度
	public static void dialogAction(int progress) {
		dialog.setMaxProgress(progress);
	}

    /**
     * True while a switch into the game scene is pending and the scene still on screen is the
     * continue menu, its twin, the intro or the level chooser.
     */
    public static boolean isPlayingScrollScene() {
        if (nextScene == gameScene && (currentScene == continueMenuScreen || currentScene == twins[SCENE_CONTINUEMENU] || currentScene == introScreen || currentScene == gameChooseScreen)) {
            return true;
        }
        return false;
    }

	/**
	 * True once the game screen is both the live scene and the target, meaning no switch into or
	 * out of it is pending.
	 */
	public static boolean isGameSceneActive() {
		if (nextScene == gameScene && currentScene == gameScene ) {
			return true;
		}
		return false;
	}
	//解锁场景,切换场景时不释放上一场景
	public static void unlockScene() {
		locked = false;
	}

	
}
