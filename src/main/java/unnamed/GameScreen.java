package unnamed;

import com.evrarex.GraphicsUtil;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.zaldarel.AnimatedSprite;






public final class GameScreen{
	private static final int FAIL = 1;
	private static final int PAUSE = 2;
	private static final int MENU = 3;
	private static final int CHOOSE_LEVEL = 4;
	private static final int PASS = 5;
	private static final int PASS2 = 6;
	private static final int SET_MUSIC = 7;
	private static final int HELP = 8;
	private static final int EXIT_CONFIRM = 9;
	private  int level;
	/**
	 * state is static and shared by every GameScreen. resetState sets it to 0, which makes the
	 * next changeState drop the loaded overlays.
	 */
	private static int state;
	private GameChooseScreen levelSelect;
	private MusicSettingView musicSettings;
	private GameHelpScreen helpScreen;
	private ConfirmDialog confirmDialog;
	private Image passImage,backImage,pauseImage,failImage,completeImage;
	private Vector menuPaths;
	private  int menuIndex;
	private AnimatedSprite menuCursor;
	private int failTimer;
	private int passTimer;
	private boolean showPass;
	private boolean showFail;
	public GameScreen(){ 
		state = CHOOSE_LEVEL;
		musicSettings=new MusicSettingView();
		showPass = false;
		showFail = false;
		menuPaths=new Vector();
		menuPaths.removeAllElements();
		menuPaths.addElement("/game_mnue/game_mnue.anu");
		menuPaths.addElement("/game_mnue/1.png");
		menuPaths.addElement("/game_mnue/2.png");
		menuPaths.addElement("/game_mnue/3.png");
		menuPaths.addElement("/game_mnue/4.png");
		menuPaths.addElement("/game_mnue/5.png");
		menuCursor=new AnimatedSprite(GraphicsUtil.loadSprite(menuPaths), 0, 0);
		
		level = LevelProgress.getLevel();
		helpScreen = new GameHelpScreen();
		confirmDialog =new ConfirmDialog();
	}
	public final void changeState(int s) {
		// While the help page, music settings or exit confirm is open, the requested state is
		// ignored, so the submenu stays until state is changed from inside it.
		if (state != HELP && state != SET_MUSIC && state != EXIT_CONFIRM )
			state = s;
		if(state == PASS){
			// showPass turns on after 50 consecutive PASS calls and stays on. Leaving PASS resets
			// both. FAIL does the same after 39 calls.
			passTimer++;
			if(passTimer >= 50){
				showPass = true;
				passTimer = 0;
			}
		    // level was refreshed at the end of the previous call. On level 25, PASS becomes PASS2,
		    // which shows completeImage once showPass is set.
		    if(level==25){
		        state = PASS2;
		    }
		} else {
			showPass = false;
			passTimer = 0;
		}
		if(state == FAIL){
			failTimer++;
			if(failTimer >= 39){
				showFail = true;
				failTimer = 0;
			}
		} else {
			showFail = false;
			failTimer = 0;
		}
		if (state == PAUSE)
		{
			// Bit 0x10000 is the -7 key and 0x8000 the -6 key in Marker.keyToBit; the comments
			// below mark them as right and left.
			if ((GameMidlet.keyState& 0x010000) != 0x0)
			{
				GameMidlet.resume();
				LevelProgress.resume();
			}
		}
		if (state == PASS) {

			// In PASS the left key replays the current level, because replayLevel reloads it, and
			// the right key loads the next one.
			if ((GameMidlet.keyState& 0x008000) != 0x0)
				replayLevel();
			
			if ((GameMidlet.keyState& 0x010000) != 0x0) {
				int i = LevelProgress.getLevel();
				i++;
				LevelProgress.loadLevel(i);
			}
		}
		if (state == FAIL) {
			if ((GameMidlet.keyState& 0x008000) != 0x0)
				{ 
				SceneManager.setScene(2);
				SceneManager.loadScene();
				SceneManager.startScene();
			}
				
			if ((GameMidlet.keyState& 0x010000) != 0x0) {
				replayLevel();
			}
		}
		
		if (state == MENU) {
				// The -1 or 2 key steps back through the four items and -2 or 8 steps forward,
				// wrapping within 0..3. The -5 or 5 key selects: 0 replays the level, 1 resumes, 2
				// opens the help page, 3 asks to exit.
				if ((GameMidlet.keyState& 0x000400) != 0x0 || (GameMidlet.keyState& 0x000004) != 0x0)
				{
				menuIndex--;
				if (menuIndex == -1)
					menuIndex = 3;
			}
				if ((GameMidlet.keyState& 0x000800) != 0x0 || (GameMidlet.keyState& 0x000100) != 0x0)
				{
				menuIndex++;
				if (menuIndex == 4)
					menuIndex = 0;
			}
				if ((GameMidlet.keyState& 0x004000) != 0x0  || (GameMidlet.keyState& 0x000020) != 0x0)
				{
				switch (menuIndex) {
				case 0:													
					replayLevel();
					break;
				case 1:
					GameMidlet.resume();
					LevelProgress.resume();
					break;
				case 2:
					state = HELP;
					
					break;
				case 3:
					state = EXIT_CONFIRM;
					break;
					
				}
					

			}

		}
		if (state == SET_MUSIC) {
			if ((GameMidlet.keyState& 0x008000) != 0x0)
				SceneManager.enableSound();
			if ((GameMidlet.keyState& 0x010000) != 0x0)
				SceneManager.disableSound();
			if ((GameMidlet.keyState& 0x008000) != 0x0
					|| (GameMidlet.keyState& 0x010000) != 0x0) 
				state=0;
			musicSettings.update();
		}
		if (state == EXIT_CONFIRM) {
			if ((GameMidlet.keyState& 0x010000) != 0x0)//右
				state=0;
			if ((GameMidlet.keyState& 0x008000) != 0x0)//左
			{
				SceneManager.setScene(2);
				SceneManager.startScene();
				SceneManager.loadScene();
			}
			
		}
		if (state == HELP) {
			helpScreen.update();
		}
		if (state == PASS2) {

			if ((GameMidlet.keyState& 0x008000) != 0x0)
			{
				SceneManager.setScene(2);
				SceneManager.startScene();
				SceneManager.loadScene();
			}				
			if ((GameMidlet.keyState& 0x010000) != 0x0)
				LevelProgress.loadLevel(1);
		}

		if ((state == CHOOSE_LEVEL) && (GameMidlet.keyState& 0x008000) != 0x0 ){
			SceneManager.setScene(2);
			SceneManager.startScene();
			SceneManager.loadScene();
		}
		
		if (state == CHOOSE_LEVEL &&levelSelect != null) {
			levelSelect.update();
		}		

		level = LevelProgress.getLevel();		
		// State 0 drops every overlay and levelSelect. Each one is loaded again when its state is
		// next entered.
		if (state == 0) {
			
			backImage=null;
			passImage=null;
			pauseImage=null;
			failImage=null;
			completeImage=null;
			levelSelect=null;
		}
		if (state == FAIL &&failImage == null ) {			
			failImage=		GraphicsUtil.loadImage("/tool/fail.png");
		}
		if (state == PASS &&passImage == null ) {		
			passImage=		GraphicsUtil.loadImage("/tool/pass.png");
		}
		if ( state == MENU &&backImage == null ) {			
			backImage=		GraphicsUtil.loadImage("/game_mnue/back.png");
		}
		if ( state == PASS2 &&completeImage == null ) {			
			completeImage=		GraphicsUtil.loadImage("/tool/complete.png");
		}
		if (state == CHOOSE_LEVEL&&levelSelect == null) {

			levelSelect = new GameChooseScreen();			
		}
		if (state == PAUSE&&pauseImage == null ) {			
			pauseImage=		GraphicsUtil.loadImage("/tool/pause.png");
		}
	}	
	/**
	 * Reloads the current level; the replay actions use this.
	 */
	private static void  replayLevel(){
		LevelProgress.loadLevel(LevelProgress.getLevel());
	}
	
	public final void paint(Graphics g) {
		if (state == CHOOSE_LEVEL &&levelSelect != null) {			
			levelSelect.paint(g);
		}
		if (state == PAUSE &&pauseImage != null ) {			
			g.drawImage(pauseImage,0,0,Graphics.TOP| Graphics.LEFT);
		}
		if (state == PASS && showPass &&passImage != null ) {
			g.drawImage(passImage,0,0,Graphics.TOP| Graphics.LEFT);		
		}
		if (state == FAIL && showFail &&failImage != null ) {			
			g.drawImage(failImage,0,0,Graphics.TOP| Graphics.LEFT);			
		}
		if (state == MENU  ) {
			if(backImage!=null)
			g.drawImage(backImage,0,0,Graphics.TOP| Graphics.LEFT);	
			menuCursor.setAnimation(menuIndex);
			menuCursor.draw(g);
		}
		if (state == PASS2 &&showPass &&completeImage != null ) {			
			g.drawImage(completeImage,0,0,Graphics.TOP| Graphics.LEFT);			
		}
		if (state == SET_MUSIC) {

			musicSettings.paint(g);
		}
		if (state == HELP) {

			helpScreen.paint(g);
		}
		if (state == EXIT_CONFIRM) {
			Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
			g.setClip(0, 0, 240, 320);
			g.setColor(43, 43, 138);
			g.fillRect(0, 0, 240, 320);
			g.setColor(-1);
			g.drawString("\u786e\u8ba4\u56de\u83dc\u5355", 120, 160, Graphics.TOP| Graphics.HCENTER);
			g.drawString("\u662f", 2, 320 - font.getHeight() - 5, 0);
			g.drawString("\u5426", 240 - font.stringWidth("\u5426") - 5, 320 - font.getHeight() - 5, 0);
		}		
	}
	public static void resetState() {
		state=0;
		
	}

}
