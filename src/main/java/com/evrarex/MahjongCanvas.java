/*
 * Draws and drives the screens of a four-seat mahjong game inside a framed 176×220 play area, and
 * picks what to show each frame from screenState: splash 10, title and menu screens 13 to 21, the
 * dice and dealing animation 44, play 1, the tile grid 4, the round result 2, the final table 37,
 * pause 61 and the intermediate table view -3. Other code drives it through public callbacks such
 * as startGame, onTileChosen, setPlayers, setMelds, selectLastTile, showMessage and showResult.
 * Each stores state in fields and then repaints synchronously with repaint and serviceRepaints, so
 * the caller returns only after that frame is painted. keyPressed turns key presses into held-key
 * flags, and only resetKeys clears them; both are synchronized on the canvas, and other code reads
 * the flags. Tile, seat and score data come from the RoundState given to startGame and from static
 * piles on RoundState and Midlet. Help and rules text is split into lines by setText and
 * layoutText and paged by drawTextLines.
 */
package com.evrarex;

import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class MahjongCanvas extends Canvas {

    // ===== 主菜单 / 存档 =====
    private int pauseTicks;
    /**
     * Replaced from the first byte of record 1 in "myRms", where 2 means a save exists. If the
     * store can't be read, it stays true.
     */
    public boolean hasSave = true;
    private Image splashImage;                  // 启动画面图片 (sp.png)
    /**
     * Set by every constructor call, so repaintInstance always targets the most recently built
     * canvas.
     */
    private static MahjongCanvas instance = null;
    /**
     * Set true by the constructor and by repaintInstance before each forced repaint.
     */
    public boolean needsRepaint;          // 刷新
    public TableView table;               // 牌桌
    public boolean started = false;
    public boolean canResumeMenu, keepSelect, clearedSelect;
    public int limit;
    /**
     * State -3 draws the table only while this is 1; paint sets it to 1 when it hands play over to
     * state -3.
     */
    public static int actionPhase = 0;
    /**
     * drawTextLines spaces lines by this font's height, while layoutText measures widths with
     * textFont. textFont is assigned only inside paint, so layoutText needs at least one paint to
     * have run first.
     */
    private static Font smallFont =
        Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    private Image kuangImage; // 外框

    private Tile focusTile = null;

    /**
     * Die faces 1..6, rolled afresh on every paint at ruleStep 13 and then drawn unchanged from
     * ruleStep 14, so the dice settle on the last roll shown.
     */
    private int rollA = 1;
    private int rollB = 1;

    /**
     * Set by keyPressed for any accepted key and cleared only by resetKeys.
     */
    public boolean keyHeld = false;
    /**
     * Page of wrapped text shown in states 16, 17 and 19; increaseCounter has no upper bound, so
     * drawTextLines clamps it against lineCount.
     */
    int pageIndex = 0;

    // ===== 滚动文字（说明/规则） =====
    private int linesPerPage = 4;
    /**
     * layoutText appends characters to these slots, so each must hold a string first:
     * clearTextLines fills them with a single space. Text that wraps to more than 120 lines would
     * index past the end.
     */
    private String[] textLines = new String[120];   // 说明文字行缓存
    /**
     * Text being wrapped; setText replaces it and restarts wrapping from its first character.
     */
    private String fullText = "";
    /**
     * Each newline here ends a line in layoutText; long lines are further wrapped at 100 px.
     */
    String helpText = "操作指南\n"+"左软键：系统菜单/确定；\n" + "右软键：返回；\n" + "数字键2：光标上移；\n"+ "数字键8：光标下移；\n"
            + "数字键4：光标左移；\n" + "数字键6：光标右移；\n" + "数字键5/OK键：确定；\n" +"数字键9：查看桌面的牌。";  // 按键说明文字
    /**
     * Blank lines come from paired newlines, which layoutText counts as two line breaks.
     */
    String rulesText = "基本规则"          + "\n" + " *规则*" + "\n"
            + "本款麻将以广东鸡平胡为游戏规则,特色在于爆胡3番的设定,即 除了特殊牌型按约定的番数计算,普通牌型和附加番数的迭加以3番封顶,不能超出。" + "\n\n"
            + "*普通牌形*" + "\n" + "鸡胡:" + "\n" +"什么牌都可以胡,可吃碰杠,0番；" + "\n" + "平胡:" + "\n" +"全部都是顺子,1番;" + "\n"
            + "碰碰胡:" + "\n" +"全部都是刻子,2番;" + "\n"
            + "混一色:" + "\n" +"由字牌及另外单一花色组成,2番;"  + "\n" + "\n"
            + "*附加番数*" + "\n"
            + "自摸:"+"\n"
            + "1番;"+"\n"
            + "风位:"+"\n"
            + "拿到本盘门风的刻子1番;"+"\n"
            + "三元牌:"+"\n"
            + "拿到中,发,白一个刻子1番；两个刻子,2番；"+"\n"+"\n"
            +"*特殊牌型*"+ "\n"
            + "清一色:"+"\n"
            + "由同一花色组成,4番;"+"\n"
            + "混碰:"+"\n"
            + "混一色+碰碰胡,4番;"+"\n"
            + "清碰:"+"\n"
            + "清一色+碰碰胡,5番;"+"\n"
            + "混么九:"+"\n"
            + "由么九刻子和字牌组成,5番;"+"\n"
            + "小三元:"+"\n"+"拿齐中、发、白两组刻子,一组对子,5番;"+"\n"
            + "小四喜:"+"\n"+"拿齐东、南、西、北三组刻子,一组对子,5番;"+"\n"
            + "字一色:"+"\n"+"由字牌组组成的刻子牌型,6番;\n"
            + "清么九:"+"\n"+"只由么九两种牌组成的刻子牌型,6番;"+"\n"
            + "大三元:"+"\n"+"拿齐中、发、白三组刻子,6番;"+"\n"
            + "大四喜:"+"\n"+"拿齐东、南、西、北四组刻子,6番;"+"\n"
            + "十三么:"+"\n"+"么九万筒索、东、南、西、北、中、发、白各一张,再摸到其中任意一张牌作将,6番.\n"
            + "天胡:"+"\n"+"庄家起手胡牌,6番"+"\n"
            + "地胡:"+"\n"+"起牌后,第一圈里闲家自摸的第一张牌胡牌,6番"+"\n"
            + "人胡:"+"\n"+"起牌后,庄家打出的第一张牌,闲家吃胡,6番";

    /**
     * Reset to 0 by setText.
     */
    int textOffset = 0;
    /**
     * Position in fullText where layoutText resumes, so a repeated call after the text is done
     * adds nothing.
     */
    int charIndex = 0;
    /**
     * Index of the line layoutText is filling; drawTextLines shows lines up to and including it.
     */
    private int lineCount = 0;

    // ===== 游戏进行标志 =====
    public static boolean bonusE;
    public static boolean bonusF;
    public static boolean bonusG;
    public static boolean bonusH;
    /**
     * When set, drawRoundResult shows its own label in place of the hand name; onTileChosen clears
     * it on the next played tile.
     */
    public static boolean lastDraw;
    /**
     * True only for the call of onTileChosen that brings turnCount to 1.
     */
    public static boolean isFirstTurn;           // 本局第一次出牌
    /**
     * Cleared by every onTileChosen after the first; when set, drawRoundResult shows its label in
     * place of the hand name.
     */
    public static boolean bonusK;
    /**
     * Counts calls to onTileChosen; startGame does not reset it.
     */
    public int turnCount = 0;
    public static int animCounter = 0;

    // ===== 菜单状态 =====
    public int menuSelection = 1;
    /**
     * 0 or 1; state 20 places its frame at x 102 for 0 and x 54 for 1, and swaps the on/off cells
     * to match.
     */
    public int toggleIndex = 0;
    /**
     * Skin shown in the state-21 preview; it indexes the three-entry image arrays as previewSkin -
     * 1.
     */
    public int previewSkin = 1;                  // 预览的皮肤序号
    /**
     * Skins are 1-based and index three-entry arrays as skinIndex - 1, so this must stay 1..3.
     */
    public int skinIndex = 1;                    // 当前皮肤序号
    /**
     * 1 highlights the arrow for one frame; the screens that draw it set it back to 0 right after.
     */
    public int rightArrowStep = 0;               // 右箭头状态
    public int leftArrowStep = 0;                // 左箭头状态
    /**
     * Each step moves the highlight band in drawMenu 56 px down, from y 42.
     */
    public int highlightRow = 0;                 // 菜单中高亮项
    /**
     * Drives the state-44 animation: the table fills in from step 2, the dice roll from 5 to 12,
     * land at 13 and hold from 14.
     */
    public int ruleStep = 0;                     // 开局动画步进
    /**
     * Row of wordSprite shown on the title screen 13, 14 px per row.
     */
    public int helpFrame = 0;
    public boolean pendingAction = false;
    /**
     * Offsets that push the two title-screen icons apart; paint zeroes both after each title
     * frame.
     */
    public int slideX = 0;
    public int slideY = 0;
    /**
     * Set by checkMaBonus; state 2 then shows maImage in place of the round result.
     */
    public boolean showMaImage = false;           // 显示马图
    public boolean drawnFlag = false;
    /**
     * Cycles 1..4; it names the image loaded and raises the score needed for the next bonus.
     */
    private int maLevel = 1;
    public int initialCount = 5;
    /**
     * Number of 8 px fill cells drawn in the drawMenu bar; the constructor starts it at
     * initialCount.
     */
    public int barCount;

    /**
     * Each held flag is 1 after its key is pressed and 0 after resetKeys.
     */
    public int softLeftHeld = 0;
    public int softRightHeld = 0;
    public int key2Held = 0;
    public int key8Held = 0;
    public int key9Held = 0;
    public int leftHeld = 0;
    public int rightHeld = 0;
    public int upHeld = 0;
    public int downHeld = 0;
    public int fireHeld = 0;

    // ===== 图片资源 =====
    private Image maImage = null;                     // "马"字
    private Image logoImage = null;                   // log图标
    private static Image menuBack = null;             // 菜单背景
    private static Image menuFrame = null;            // 菜单边框
    private Image menuIcon = null;                    // 菜单图标
    private Image wordSprite = null;                  // 字样（标题/菜单）
    private Image arrowLeftImage = null;
    private Image arrowRightImage = null;
    private Image titleBackImage = null;              // 标题背景
    private Image wordOfSetImage = null;             // 菜单字样
    private Image onOffImage = null;
    private Image recordsImage = null;
    private Image frameBackImage = null;
    private Image frameImage = null;
    private Image setIconImage = null;

    // ===== 当前的渲染状态 =====
    public int screenState = 10;
    public boolean animating = true;
    public boolean paused = false;

    /**
     * Non-zero only while showMessage's synchronous repaint runs; values 2, 3 and 4 pick a tile
     * back beside a seat.
     */
    private int messageId = 0;
    /**
     * When true, selectLastTile clears Midlet.model.roundStarted and resets this flag.
     */
    private boolean resumeFlag = false;

    /**
     * Size of the play area in pixels; every clip reset uses these, not the canvas size.
     */
    private int screenWidth  = 176;
    private int screenHeight = 220;

    /**
     * Assigned on every paint.
     */
    private Font textFont;                    // 当前字体

    // ===== 核心成员 =====
    private Midlet midlet;
    /**
     * Given by startGame; drawing state 1, drawTableHeader, drawPlayerHands and selectLastTile all
     * read it, so startGame must run before them.
     */
    private RoundState roundState;
    /**
     * 0 hides the action bar; drawActions draws 1 as the five action slots, 2 as the three meld
     * choices and 3 as one entry per playerList item.
     */
    public int actionMode;                     // 当前操作栏模式

    /**
     * Hashtables holding "name" and "score"; drawRoundResult reads only element 0, and its name
     * picks the hand label.
     */
    private Vector scoreRecords;              // 最新得分牌组
    /**
     * Four per-seat round deltas, drawn with a sign by drawRoundResult.
     */
    private int[] scores;                     // 每位玩家在一个回合中的得分

    /**
     * At most one tile here is marked selected: selectLastTile clears the old mark before setting
     * the new one.
     */
    public Tile selectedTile;              // 最后点亮的牌

    /**
     * False between onTileChosen for seat 1 and selectLastTile; keyPressed drops keys in play
     * while it is false and no action bar is open.
     */
    public boolean ready;                // 是否可以操作牌面

    /**
     * Tile just played, drawn beside seatIndex's portrait; showMessage and startGame clear it.
     */
    public static Tile hoverTile;
    /**
     * Keeps the last played tile after hoverTile is cleared, so state 37 can still draw it.
     */
    public static Tile lastTile;

    public int seatIndex;                  // 当前出牌的座位号

    /**
     * 0-based seat whose banner paint draws while hintIndex is not -1.
     */
    private int selectedSeat;

    /**
     * -1 hides the seat banner; onTileChosen and startGame reset it to -1.
     */
    public int hintIndex = -1;

    /**
     * In state 37, true shows the "press OK to continue" text; false shows the draw screen.
     */
    public boolean  promptOn;
    /**
     * Five action slots, drawn 18 px apart on the action bar; the last starts enabled.
     */
    public boolean[] actionEnabled = new boolean[]{false, false, false, false, true};            // 可操作方式的队列
    /**
     * Slot under the arrow: x is 48 + 18 × cursor in mode 1, 59 + 25 × cursor in mode 2, and 51 +
     * 22 × cursor in mode 3.
     */
    public int  actionCursor;                // 当前被选择的操作项
    /**
     * Three meld options; drawActions mode 2 greys any null entry.
     */
    public Tile[][] meldGroups;
    /**
     * Set by setMelds to the number of non-null meld options.
     */
    public int meldCount;
    public int lastMeld;
    /**
     * Tiles most recently passed to setPlayers; mode 3 draws one entry per element.
     */
    public Vector playerList;
    /**
     * True after setPlayers when every card passed in already matched one in discardPile.
     */
    public boolean allFound;

    /**
     * Holds one Tile per distinct suit and rank seen by setPlayers; startGame empties it.
     */
    private TileGroup discardPile;

    /**
     * These images are static, so a second canvas reloads and shares them.
     */
    private static Image countScoresImage;
    private static Image wordBigImage;
    private static Image[] leftBackImages;
    private static Image[] leftCardImages;
    private static Image numberImage;
    private static Image[] actionImages;
    private static Image eatActionsImage;
    private static Image[][] goldBackImages;
    private static Image cardsLeftImage;
    private static Image cardsRightImage;
    private static Image goldSignImage;
    private static Image wordOneImage;
    private static Image wordFourImage;
    private static Image playersImage;
    private static Image arrowImage;
    private static Image cardsImage;
    private static Image starImage;
    private static Image wordTwoImage;
    private static Image dealerImage;
    /**
     * One strip per skin; drawTileFace picks cells by x offset.
     */
    private static Image[] cardBackImages;
    private static Image buttonImage;
    private static Image okBackImage;
    private static Image drawDealerImage;
    private static Image netPointImage;
    /**
     * Ten slots, of which loadImages fills only 0..2.
     */
    private static Image[] szImages;
    private static Image[] mtableImages;
    private static Image windImage;

    /**
     * Restores the screen after the pause state 61 that hideNotify switches to.
     */
    public int savedState;                    // 中断时所处的渲染状态
    /**
     * When true, hideNotify calls midlet.notifyDestroyed.
     */
    public boolean exitOnHide;                // 隐藏时退出
    /**
     * Last result of mapKey.
     */
    private int mappedKey; // 映射后的按键

    /**
     * Slot 4, the last one, is left as is; it starts true and nothing here turns it off.
     */
    public final void clearActions() {
        // Stops one short of the end, leaving slot 4 as is.
        for (int i = 0; i < actionEnabled.length - 1; i++) {
            actionEnabled[i] = false;
        }
        actionMode = 0;
    }

    public MahjongCanvas(Midlet midlet, Display display) {
        Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        // 全屏模式
        setFullScreenMode(true);

        // The menu bar starts with initialCount fill cells.
        barCount = initialCount;

        // Three null options, so drawActions mode 2 greys all of them until setMelds supplies
        // groups.
        meldGroups = new Tile[3][];
        playerList = new Vector();
        // Starts empty; setPlayers fills it and startGame empties it.
        discardPile = new TileGroup();

        this.midlet = midlet;

        // 读取存档标志
        RecordStore rs = null;
        try {
            // A store error of any kind leaves hasSave at its default true.
            rs = RecordStore.openRecordStore("myRms", false);
            byte data[] = rs.getRecord(1);
            // Any first byte other than 2 means no save.
            if (data[0] == 2) {
                hasSave = true;
            } else {
                hasSave = false;
            }
            // Closed on the normal path; the generic store error path closes it in the catch
            // below.
            rs.closeRecordStore();
        } catch (RecordStoreFullException e) {
        } catch (RecordStoreNotFoundException e) {
        } catch (RecordStoreException e) {
            // If opening the store failed, rs is still null and the inner catch swallows the
            // resulting exception.
            try { rs.closeRecordStore(); } catch (Exception closeError) { }
        }

        // Set before images load so TableView and repaintInstance can reach this canvas.
        TableView.owner = this;
        instance = this;
        // The first paint then draws the splash state 10.
        needsRepaint = true;

        // The table view is sized to the same 176×220 play area that paint clips to.
        table = TableView.setSize(screenWidth, screenHeight);
        // 加载资源图片
        loadImages();
        loadImage("/images/copyright.png");
        menuBack = loadImage("/images/menuback.png");
        logoImage = loadImage("/images/gamelogo.png");
        loadImage("/images/menuicon1.png");
        menuIcon = loadImage("/images/menuicon2.png");
        wordSprite = loadImage("/images/word.png");
        arrowLeftImage = loadImage("/images/arrow2.png");
        arrowRightImage = loadImage("/images/arrow3.png");
        titleBackImage = loadImage("/images/titleback.png");
        wordOfSetImage = loadImage("/images/wordofset.png");
        onOffImage = loadImage("/images/onoff.png");
        recordsImage = loadImage("/images/records.png");
        frameBackImage = loadImage("/images/frameback.png");
        frameImage = loadImage("/images/frame.png");
        setIconImage = loadImage("/images/seticon.png");
        menuFrame = loadImage("/images/menuframe.png");
    }

    /**
     * Repaints the last constructed canvas synchronously; a canvas must have been constructed
     * first.
     */
    public static void repaintInstance() {
        instance.needsRepaint = true;
        instance.repaint();
        instance.serviceRepaints();
    }

    private void loadImages() {
        kuangImage = loadImage("/kuang.png");
        // The splash is loaded only once, even if loadImages runs again.
        if (splashImage == null) {
            splashImage = loadImage("/sp.png");
        }

        eatActionsImage = loadImage("/images/eatActions.png");
        dealerImage = loadImage("/images/dealer.png");
        numberImage = loadImage("/images/num.png");
        wordBigImage = loadImage("/images/word3.png");
        cardsLeftImage = loadImage("/images/cards_left.png");
        cardsRightImage = loadImage("/images/cards_right.png");
        cardsImage = loadImage("/images/cards.png");
        countScoresImage = loadImage("/images/countscores.png");
        loadImage("/images/totalscores.png");
        goldSignImage = loadImage("/images/goldsign.png");
        wordOneImage = loadImage("/images/word1.png");
        wordFourImage = loadImage("/images/word4.png");
        starImage = loadImage("/images/star.png");
        playersImage = loadImage("/images/players.png");
        wordTwoImage = loadImage("/images/word2.png");
        loadImage("/images/gold.png");
        arrowImage = loadImage("/images/arrow.png");
        buttonImage = loadImage("/images/button.png");
        okBackImage = loadImage("/images/okback.png");
        drawDealerImage = loadImage("/images/drawdealer.png");
        netPointImage = loadImage("/images/netpoint.png");
        windImage = loadImage("/images/fengquan.png");
        // Dice strips: slot 0 holds the rolling frames, 1 and 2 the two dice faces.
        szImages = new Image[10];
        for (int i = 1; i <= 3; i++) {
            szImages[i-1] = loadImage("/images/sz" + i + ".png");
        }
        // Indexed [skin - 1][seat - 1], from files goldback<skin>-<seat>.png.
        goldBackImages = new Image[3][4];
        for (int i = 1; i <= 3; i++) {
            for (int j = 1; j <= 4; j++) {
                goldBackImages[i-1][j-1] = loadImage("/images/goldback" + i + "-" + j + ".png");
            }
        }
        // Table backgrounds, one per skin, indexed by skinIndex - 1.
        mtableImages = new Image[3];
        for (int i = 1; i <= 3; i++) {
            mtableImages[i-1] = loadImage("/images/mtable" + i + ".png");
        }
        // Action bar strips per skin: row 0 holds lit slots, row 17 the bar background.
        actionImages = new Image[3];
        for (int i = 1; i <= 3; i++) {
            actionImages[i-1] = loadImage("/images/actions" + i + ".png");
        }
        leftBackImages = new Image[3];
        for (int i = 1; i <= 3; i++) {
            leftBackImages[i-1] = loadImage("/images/cardLeftBack" + i + ".png");
        }
        cardBackImages = new Image[3];
        for (int i = 1; i <= 3; i++) {
            cardBackImages[i-1] = loadImage("/images/cardsBack" + i + ".png");
        }
        leftCardImages = new Image[3];
        for (int i = 1; i <= 3; i++) {
            leftCardImages[i-1] = loadImage("/images/leftcard" + i + ".png");
        }
    }

    /**
     * Shows one w×h cell of a sprite sheet at (x, y). The clip limits drawing to the target box,
     * and the image is shifted left and up by (dx, dy) so that cell lands there. The clip is left
     * set afterwards, so any later full-size drawing must reset it first; that is why setClip(0,
     * 0, screenWidth, screenHeight) recurs throughout.
     */
    private static void drawClipped(Graphics g, Image image, int x, int y,
                                    int w, int h, int dx, int dy) {
        g.setClip(x, y, w, h);
        g.drawImage(image, x - dx, y - dy, 0);
    }

    /**
     * On failure this prints a message and returns null instead of throwing.
     */
    private static Image loadImage(String path) {
        try {
            return Image.createImage(path);
        } catch (Exception e) {
            System.out.println("create" + path + "error!");
            return null;
        }
    }

    /**
     * The 176×220 play area is drawn at (72, 10) inside the kuang frame image, so every coordinate
     * below is relative to that corner. The table background goes down first and each screenState
     * draws over it. Any exception is printed and ends the frame.
     */
    public final void paint(Graphics g) {
        // 外框
        g.drawImage(kuangImage, 0, 0, 0);
        // Shifts the origin to the play area inside the frame.
        g.translate(72, 10);
        g.setClip(0, 0, screenWidth, screenHeight);
        try {
            // 牌桌背景
            g.drawImage(mtableImages[skinIndex - 1], 0, 0, Graphics.TOP|Graphics.LEFT);
            if (screenState == 44) {
                // The table is drawn a second time over itself with the clip reset.
                g.setClip(0, 0, screenWidth, screenHeight);
                g.drawImage(mtableImages[skinIndex - 1], 0, 0, Graphics.TOP|Graphics.LEFT);
                // Rows 0..7 place the eight roll frames; row 8 places die A and row 9 die B.
                final int[][] numPosXY = { { 39, 71 }, { 68, 72 }, { 62, 75 }, { 56, 76 }, { 53, 80 }, { 50, 83 }, { 52, 87 }, { 50, 92 }, { 51, 93 }, { 102, 102 } };
                // Each ruleStep from 5 to 12 shows one frame, nIndex 0..7, made of two cells of
                // szImages[0]. numWHs holds the width and height of each cell in pairs, and offset
                // sums all widths before this pair: nIndex 1 gives 15 + 15 = 30.
                if (ruleStep > 4 && ruleStep < 13) {
                    final int[][] numSubXY = { { 12, 7 }, { 14, 8 }, { 18, 9 }, { 23, 11 }, { 29, 11 }, { 36, 11 }, { 44, 11 }, { 49, 10 } };
                    final int[][] numWHs = { { 15, 14 }, { 15, 14 }, { 15, 13 }, { 15, 14 }, { 15, 14 }, { 16, 15 }, { 16, 16 }, { 18, 17 }, { 16, 16 }, { 17, 18 }, { 17, 14 }, { 18, 16 }, { 16, 16 }, { 15, 18 }, { 16, 18 }, { 16, 18 } };
                    // ruleStep 5 maps to frame 0 and 12 to frame 7.
                    int nIndex = ruleStep - 5;
                    int offset = 0;
                    // Each frame uses two cells, so the loop sums the widths of the 2 × nIndex
                    // cells before it.
                    for (int i = 0; i < nIndex << 1 ; i++) {
                        offset += numWHs[i][0];
                    }
                    // Worked case nIndex 0: the first cell is 15×14 at (39, 71), read from x 0.
                    drawClipped(g, szImages[0],
                            numPosXY[nIndex][0], numPosXY[nIndex][1],
                            numWHs[nIndex << 1][0], numWHs[nIndex << 1][1],
                            offset, 0);
                    // The second cell sits numSubXY past the first; for nIndex 0 that is (51, 78),
                    // read from x 15, right after the first cell.
                    drawClipped(g, szImages[0],
                            numPosXY[nIndex][0] + numSubXY[nIndex][0], numPosXY[nIndex][1] + numSubXY[nIndex][1],
                            numWHs[(nIndex << 1) + 1][0],  numWHs[(nIndex << 1) + 1][1],
                            offset + numWHs[nIndex << 1][0], 0);
                } else if (ruleStep == 13) {
                    // A new Random on every paint at step 13, so the dice change each frame at
                    // this step.
                    Random rand = new Random();
                    rollA = (Math.abs(rand.nextInt()) % (6)) + 1;
                    rollB = (Math.abs(rand.nextInt()) % (6)) + 1;
                    // Faces are 15 px apart in the strip, so a roll of 4 reads x 45.
                    drawClipped(g, szImages[1],
                            numPosXY[8][0], numPosXY[8][1],
                            15, 18,
                            15 * (rollA - 1), 0);
                    drawClipped(g, szImages[2],
                            numPosXY[9][0], numPosXY[9][1],
                            15, 18,
                            15 * (rollB - 1), 0);
                } else if (ruleStep >= 14) {
                    // Same drawing as step 13 but without rolling, so the last values stay.
                    drawClipped(g, szImages[1],
                            numPosXY[8][0], numPosXY[8][1],
                            15, 18,
                            15 * (rollA - 1), 0);
                    drawClipped(g, szImages[2],
                            numPosXY[9][0], numPosXY[9][1],
                            15, 18,
                            15 * (rollB - 1), 0);
                }
                // Tiles build up as ruleStep grows: the left column from step 2, the top row from
                // step 3, the right column from step 4 and the bottom row from step 5.
                for (int i = 0; i < 6; ++i) {
                    // Left column at x 2, from y 55, 12 px per tile.
                    if (ruleStep > 1) drawTileFace(g, 2, 47 + i * 12 + 8, 3, 0);
                    if (ruleStep > 2) {
                        drawTileFace(g, 39, 12, 2, 0);
                        drawTileFace(g, 46 + i * 14, 2, 2, 0);
                    }
                    if (ruleStep > 3) {
                        // A 10×12 clip of the skin strip at x 55: a shortened side back above the
                        // right column.
                        g.setClip(149, 49, 10, 12);
                        g.drawImage(cardBackImages[skinIndex - 1], 149 - 55, 49, Graphics.TOP|Graphics.LEFT);
                        drawTileFace(g, 149, 61 + i * 12, 4, 0);
                    }
                    if (ruleStep > 4) {
                        // Bottom wall backs use the strip cell at x 99, 14 px apart from x 41,
                        // with one more at x 125.
                        drawClipped(g, cardBackImages[skinIndex - 1], 41 + i * 14, 168,
                                15, 20, 99, 0);
                        drawClipped(g, cardBackImages[skinIndex - 1], 125, 168,
                                15, 20, 99, 0);
                    }
                }

                for (int i = 0; i < 6; ++i) {
                    if (ruleStep > 1) {
                        // A second left column at x 17, from y 47, with an extra back at y 119.
                        drawTileFace(g, 17, 47 + i * 12, 3, 0);
                        drawTileFace(g, 17, 119, 3, 0);
                    }
                    if (ruleStep > 2) drawTileFace(g, 53 + i * 14, 12, 2, 0);
                    if (ruleStep > 3) drawTileFace(g, 164, 55 + i * 12, 4, 0);
                    if (ruleStep > 4) {
                        // The bottom row's second layer is shifted 7 px right and 20 px down.
                        drawClipped(g, cardBackImages[skinIndex - 1], 41 + i * 14 + 7, 188,
                                15, 20, 99, 0);
                    }
                }
                // Until step 5 the dealer marker sits at one of four places chosen by
                // Midlet.homeState 1..4; any other value puts it at (0, 0).
                if (ruleStep <= 4) {
                    int x = 0;
                    int z = 0;
                    switch (Midlet.homeState) {
                        case 1: {
                            x = 148;
                            z = 169;
                            break;
                        }
                        case 2: {
                            x = 17;
                            z = 151;
                            break;
                        }
                        case 3: {
                            x = 18;
                            z = 23;
                            break;
                        }
                        case 4: {
                            x = 148;
                            z = 30;
                            break;
                        }
                    }
                    // The clip is reset because drawTileFace calls above leave it restored but
                    // drawClipped calls do not.
                    g.setClip(0, 0, screenWidth, screenHeight);
                    g.drawImage(dealerImage, x, z, Graphics.TOP|Graphics.LEFT);
                }
                g.setClip(0, 0, screenWidth, screenHeight);
                // Remaining-tile counter box in the bottom-left corner.
                g.drawImage(leftBackImages[skinIndex - 1], 0, 191, Graphics.TOP|Graphics.LEFT);
                g.drawImage(leftCardImages[skinIndex - 1], 3, 193, Graphics.TOP|Graphics.LEFT);
                // Both digits of the remaining-tile count show 0 during this animation.
                drawClipped(g, numberImage, 12, 197, 8, 8, 0 << 3, 0);
                drawClipped(g, numberImage, 19, 197, 8, 8, 0 << 3, 0);
            } else if (screenState == 1) {
                // 绘制游戏界面全貌
                drawTableHeader(g);
                // Action bar and hands are drawn over the header, so they cover any centre tile
                // below them.
                drawActions(g);
                // Draws all four seats and their melds.
                drawPlayerHands(g);
                // pauseTicks counts paints of this state while table.animPos is below
                // table.animTarget. The 100th such paint resets the counter and hands drawing to
                // state -3 with actionPhase 1.
                if (table.animPos < table.animTarget && ++pauseTicks >= 100) {
                    pauseTicks = 0;
                    screenState = -3;
                    actionPhase = 1;
                }
                // messageId is only non-zero during the synchronous repaint inside showMessage, so
                // these tile backs appear for a single frame.
                if (messageId == 2 || messageId == 3 || messageId == 4) {
                    if (messageId == 2) {
                        drawTileFace(g, 2, 140, 3, 0);
                    } else if (messageId == 3) {
                        drawTileFace(g, 20, 2, 2, 0);
                    } else if (messageId == 4) {
                        drawTileFace(g, 164, 21, 4, 0);
                    }
                }

                // seatIndex is 0-based, since onTileChosen stores seat - 1. Each seat gets its own
                // portrait cell, 48 px apart in playersImage, plus a star and the played tile.
                if (hoverTile != null) {
                    g.setClip(0, 0, screenWidth, screenHeight);
                    if (seatIndex == 0) {
                        drawClipped(g, playersImage, 70, screenHeight - 48,
                                48, 48, 0, 0);
                        g.setClip(0, 0, screenWidth, screenHeight);
                        g.drawImage(starImage, 64, 146, Graphics.TOP
                                | Graphics.LEFT);
                        drawTileFace(g, 78, 146 + 8, 1, hoverTile.value);
                    } else if (seatIndex == 1) {
                        drawClipped(g, playersImage, 0, 75, 48, 48, 48, 0);
                        g.setClip(0, 0, screenWidth, screenHeight);
                        g.drawImage(starImage, 26, 92, Graphics.TOP
                                | Graphics.LEFT);
                        drawTileFace(g, 40, 92 + 8, 1, hoverTile.value);
                    } else if (seatIndex == 2) {
                        drawClipped(g, playersImage, 70, 0, 48, 48, 96, 0);
                        g.setClip(0, 0, screenWidth, screenHeight);
                        g.drawImage(starImage, 93, 18, Graphics.TOP
                                | Graphics.LEFT);
                        drawTileFace(g, 107, 18 + 8, 1, hoverTile.value);
                    } else if (seatIndex == 3) {
                        drawClipped(g, playersImage, screenWidth - 48, 75, 48,
                                48, 144, 0);
                        g.setClip(0, 0, screenWidth, screenHeight);
                        g.drawImage(starImage, 112, 85, Graphics.TOP
                                | Graphics.LEFT);
                        drawTileFace(g, 126, 85 + 8, 1, hoverTile.value);
                    }
                }
            } else if (screenState == 4) {
                // Full table grid of handCards and open piles.
                drawTileGrid(g);
            } else if (screenState == 5) {
            } else if (screenState == 2) {
                // While checkMaBonus has set showMaImage, the bonus picture replaces the score
                // sheet.
                if (!showMaImage) {
                    // 绘制得分结果
                    drawRoundResult(g);
                } else {
                    g.setClip(0, 0, screenWidth, screenHeight);
                    g.drawImage(maImage, 0, 0, Graphics.TOP|Graphics.LEFT);
                }
            } else if (screenState == 37) {
                try {
                    // 绘制最终的牌桌
                    drawPlayerHands(g);
                    drawTableHeader(g);
                    if (promptOn) {
                        g.setClip(0, 0, screenWidth, screenHeight);
                        // Blue outline color behind the white text.
                        g.setColor(0x0006FF);
                        // Four blue copies offset by one pixel, then white on top, give the text
                        // an outline.
                        g.drawString("按确定键继续！", 40 + 1, 149, Graphics.TOP|Graphics.LEFT);
                        g.drawString("按确定键继续！", 40 - 1, 149, Graphics.TOP|Graphics.LEFT);
                        g.drawString("按确定键继续！", 40, 149 + 1, Graphics.TOP|Graphics.LEFT);
                        g.drawString("按确定键继续！", 40, 149 - 1, Graphics.TOP|Graphics.LEFT);
                        g.setColor(0xffffff);
                        g.drawString("按确定键继续！", 40, 149, Graphics.TOP|Graphics.LEFT);
                    } else if (!promptOn) {
                        g.setClip(0, 0, screenWidth, screenHeight);
                        // A 4×4 grid of net points, 57 px apart, covers the table behind the draw
                        // banner.
                        for (int i = 0; i < 4; i++) {
                            for (int j = 0; j < 4; j++) {
                                g.drawImage(netPointImage, i * 57, j * 57, Graphics.TOP|Graphics.LEFT);
                            }
                        }
                        g.drawImage(drawDealerImage, 33, 75, Graphics.TOP|Graphics.LEFT);
                        g.drawImage(buttonImage, 14, 180, Graphics.TOP|Graphics.LEFT);
                        // The okBack cell at (25, 0) sits on the button at (14, 180).
                        drawClipped(g, okBackImage, 17, 183, 25, 14, 25, 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // hintIndex 0..3 picks a 13 px row of wordTwoImage; 4..8 picks row k + 2 of
            // wordOneImage, so 4 reads y 78. At -1 nothing is drawn; other values show only the
            // star and portrait.
            if (hintIndex != -1 && screenState == 1) {
                // Uses the 0-based seat stored by showResult or setGoldSelection.
                int j = selectedSeat;
                int k = hintIndex;
                if (j == 0) {
                    g.setClip(0, 0, screenWidth, screenHeight);
                    g.drawImage(starImage, 64, 146, Graphics.TOP
                            | Graphics.LEFT);
                    drawClipped(g, playersImage, 70, 170, 48, 48, 0, 0);
                    if (k >= 0 && k <= 3) {
                        // wordTwoImage rows are 13 px tall, so k 2 reads y 26.
                        drawClipped(g, wordTwoImage, 80, 158, 13, 13, 0, k * 13);
                    } else if (k >= 4 && k <= 8) {
                        drawClipped(g, wordOneImage, 74, 158, 25, 13, 0,
                                (k + 2) * 13);
                    }
                } else if (j == 1) {
                    g.setClip(0, 0, screenWidth, screenHeight);
                    g.drawImage(starImage, 26, 92, Graphics.TOP | Graphics.LEFT);
                    drawClipped(g, playersImage, 0, 75, 48, 48, 48, 0);
                    if (k >= 0 && k <= 3) {
                        drawClipped(g, wordTwoImage, 42, 104, 13, 13, 0, k * 13);
                    } else if (k >= 4 && k <= 8) {
                        drawClipped(g, wordOneImage, 36, 104, 25, 13, 0,
                                (k + 2) * 13);
                    }
                } else if (j == 2) {
                    g.setClip(0, 0, screenWidth, screenHeight);
                    g.drawImage(starImage, 93, 18, Graphics.TOP | Graphics.LEFT);
                    drawClipped(g, playersImage, 70, 0, 48, 48, 96, 0);
                    if (k >= 0 && k <= 3) {
                        drawClipped(g, wordTwoImage, 109, 30, 13, 13, 0, k * 13);
                    } else if (k >= 4 && k <= 8) {
                        drawClipped(g, wordOneImage, 103, 30, 25, 13, 0,
                                (k + 2) * 13);
                    }
                } else if (j == 3) {
                    g.setClip(0, 0, screenWidth, screenHeight);
                    g.drawImage(starImage, 112, 85, Graphics.TOP
                            | Graphics.LEFT);
                    drawClipped(g, playersImage, 143, 75, 48, 48, 144, 0);
                    if (k >= 0 && k <= 3) {
                        drawClipped(g, wordTwoImage, 128, 97, 13, 13, 0, k * 13);
                    } else if (k >= 4 && k <= 8) {
                        drawClipped(g, wordOneImage, 122, 97, 25, 13, 0,
                                (k + 2) * 13);
                    }
                }
            }

            // Reset every frame so menu text uses the system small font.
            textFont = Font.getFont(
                    Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
            g.setFont(textFont);

            // 绘制菜单/帮助等界面
            if (screenState >= 13 && screenState <= 21) {
                // 外边框
                g.setClip(0, 0, screenWidth, screenHeight);
                // States 13..21 all start from the tiled menu background and border.
                drawBackground(g);
                if (screenState == 15 || screenState == 16 ||
                        screenState == 17 || screenState == 18 ||
                        screenState == 19 || screenState == 20 ||
                        screenState == 21) {
                    g.setClip(0, 0, screenWidth, screenHeight);
                    g.setColor(0x15AFA7);
                    // State 21 uses a slightly smaller panel than 15..20.
                    if (screenState == 21) {
                        g.fillRect(36, 43, 103, 109);
                    } else {
                        g.fillRect(32, 42, 112, 112);
                    }
                    g.drawImage(buttonImage, 129, 178, Graphics.TOP|Graphics.LEFT);
                    // The okBack cell at (25, 14) sits on the button at (129, 178).
                    drawClipped(g, okBackImage, 132, 181, 25, 14, 25, 14);
                    // Every panel state but the settings screen 20 gets the title backdrop.
                    if (screenState != 20) {
                        g.setClip(0, 0, screenWidth, screenHeight);
                        g.drawImage(titleBackImage, 58, 15, Graphics.TOP|Graphics.LEFT);
                    }
                    // Frame corners are 8 px cells; the edge loop below lays 14 cells, 112 px,
                    // from x 32 to 144 and from y 42 to 154.
                    drawClipped(g, frameBackImage, 24, 34, 8, 8, 0, 0);
                    drawClipped(g, frameBackImage, 144, 34, 8, 8, 16, 0);
                    drawClipped(g, frameBackImage, 24, 154, 8, 8, 0, 16);
                    drawClipped(g, frameBackImage, 144, 154, 8, 8, 16, 16);
                    for (int i = 0; i < 14; i++) {
                        drawClipped(g, frameBackImage, 32 + (i << 3), 34, 8, 8, 8, 0);
                        drawClipped(g, frameBackImage, 24, 42 + (i << 3), 8, 8, 0, 8);
                        drawClipped(g, frameBackImage, 144, 42 + (i << 3), 8, 8, 16, 8);
                        drawClipped(g, frameBackImage, 32 + (i << 3), 154, 8, 8, 8, 16);
                    }
                    // Arrow cell x is 13 - step × 13: step 1 reads x 0 and step 0 reads x 13. The
                    // steps are zeroed right after drawing, so a press highlights an arrow for one
                    // frame only.
                    if (screenState == 16 || screenState == 17 || screenState == 19) {
                        drawClipped(g, arrowLeftImage, 81, 150, 13, 9, 13 - leftArrowStep * 13, 0);
                        drawClipped(g, arrowLeftImage, 81, 150 + 9, 13, 9, 13 - rightArrowStep * 13, 9);
                        leftArrowStep = 0;
                        rightArrowStep = 0;
                    }
                }
            }

            // The splash covers everything drawn so far and returns, so no later state code runs
            // in this frame.
            if (screenState == 10) {// splash画面
                g.setColor(0xffffff);
                g.fillRect(0, 0, screenWidth + 2, screenHeight + 2);
                g.drawImage(splashImage, screenWidth / 2, screenHeight / 2,
                        Graphics.VCENTER | Graphics.HCENTER);
                return;
            }
            if (screenState == 100) {
                g.drawImage(null, 0, 0, 0);
                return;
            }
            // Title screen: logo, two icons pushed apart by slideX and slideY, and the current
            // wordSprite row.
            if (screenState == 13) {
                g.setClip(0, 0, screenWidth, screenHeight);
                g.drawImage(logoImage, 0, 0, 0);
                drawClipped(g, menuIcon, 40 - slideX,
                        174, 21, 15, 21, 0);
                drawClipped(g, menuIcon, 116 + slideY,
                        174, 21, 15, 0, 0);
                drawClipped(g, wordSprite, 64, 174,
                        49, 14, 0, helpFrame * 14);
                slideX = 0;
                slideY = 0;
                return;
            }
            if (screenState == 15) {
                drawMenu(g);
                return;
            }
            // Help page: wordSprite row 3 as title, then the current text page.
            if (screenState == 16) {
                drawClipped(g, wordSprite,
                        64, 21, 49, 14, 0, 14 * 3);
                drawTextLines(g, 30, 44);
                return;
            }
            if (screenState == 17) {
                drawClipped(g, wordSprite,
                        64, 21, 49, 14, 0, 14 * 5);
                drawTextLines(g, 30, 44);
                return;
            }
            // Score table screen.
            if (screenState == 18) {
                drawRules(g);
                return;
            }
            if (screenState == 19) {
                drawClipped(g, wordSprite,
                        64, 21, 49, 14, 0, 14 * 7);
                drawTextLines(g, 30, 44);
                return;
            }
            // Settings screen: the frame moves by toggleIndex, 48 px per step.
            if (screenState == 20) {
                // 设置
                g.setClip(0, 0, screenWidth, screenHeight);
                g.drawImage(buttonImage, 16, 178, Graphics.TOP|Graphics.LEFT);
                g.drawImage(setIconImage, 56, 102, Graphics.TOP|Graphics.LEFT);
                g.drawImage(setIconImage, 104, 102, Graphics.TOP|Graphics.LEFT);
                g.drawImage(frameImage, 104 - 48 * toggleIndex - 2, 100, Graphics.TOP|Graphics.LEFT);
                drawClipped(g, onOffImage, 59, 106, 10, 10, 30 - toggleIndex * 10, 0 + 10);
                drawClipped(g, onOffImage, 107, 106, 10, 10, 0 + toggleIndex * 10, 0 + 10);
                drawClipped(g, okBackImage, 19, 181, 25, 14, 25, 0);
                drawClipped(g, wordOfSetImage, 64, 77, 49, 14, 49, 0);
                return;
            }
            if (screenState == 21) {
                drawStartScreen(g);
                return;
            }
            // Pause screen shown after hideNotify; savedState holds the screen to go back to.
            if (screenState == 61) {
                g.setColor(0);
                g.setClip(0, 0, screenWidth, screenHeight);
                g.fillRect(0, 0, screenWidth, screenHeight);
                g.setColor(0xffffff);
                g.drawString("游戏暂停", screenWidth / 2, screenHeight / 2,
                        (Graphics.TOP | Graphics.HCENTER));
                g.drawString("返回", screenWidth, screenHeight,
                        (Graphics.BOTTOM | Graphics.RIGHT));
                return;
            }
            // Intermediate state: TableView draws the whole table itself.
            if (screenState == -3) {// 中介状态
                switch (actionPhase) {
                    case 1:
                        table.drawTable(g, null);
                        return;
                    default:
                        return;
                }
            }
            if (screenState == 61) {
                g.setColor(0);
                g.setClip(0, 0, screenWidth, screenHeight);
                g.fillRect(0, 0, screenWidth, screenHeight);
                g.setColor(0xffffff);
                g.drawString("游戏暂停", screenWidth / 2, screenHeight / 2,
                        (Graphics.TOP | Graphics.HCENTER));
                g.drawString("返回", screenWidth, screenHeight,
                        (Graphics.BOTTOM | Graphics.RIGHT));
                return;
            }
            if (screenState == -3) {// 中介状态
                switch (actionPhase) {
                    case 1:
                        table.drawTable(g, null);
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            // Any error in a frame, such as a null image, is printed and the rest of that frame is
            // skipped.
            e.printStackTrace();
        }
    }

    /**
     * Runs when the canvas leaves the screen. The current state is saved and the pause screen 61
     * is shown, except in states 61, 62 and -3. This way a second hide never overwrites savedState
     * with the pause screen itself.
     */
    public final void hideNotify() {
        // The state save below still runs after notifyDestroyed.
        if (exitOnHide && midlet != null) {
            midlet.notifyDestroyed();
        }
        if ((screenState != 61)
                && (screenState != 62)
                && (screenState != -3)) {
            savedState = screenState;
            screenState = 61;
            // The log is cleared only when this hide actually switches to the pause screen.
            Midlet.instance.clearLog();
        }
    }

    /**
     * Normalises a raw key code in three steps. First, game actions become -1 up, -2 down, -3
     * left, -4 right. Second, the absolute value folds negative device codes onto positive ones,
     * so 5, 8 or 20 becomes -5, 6 or 21 becomes -6 and 7 or 22 becomes -7. Third, letter codes are
     * folded onto digit, * and # codes, e.g. 116 ('t') becomes 50 ('2'). That last switch tests
     * oldKey, so it overrides the game-action result.
     */
    private int mapKey(int key) {
        // Both the field and oldKey start from the absolute value, so device codes -5 and 5 fold
        // together.
        this.mappedKey = Math.abs(key);
        int oldKey = this.mappedKey;
        try {
            // getGameAction can throw for a code the device doesn't know; the catch then keeps the
            // absolute value.
            switch (this.getGameAction(key)) {
                case Canvas.UP: {
                    this.mappedKey = -1;
                    break;
                }
                case Canvas.LEFT: {
                    this.mappedKey = -3;
                    break;
                }
                case Canvas.RIGHT: {
                    this.mappedKey = -4;
                    break;
                }
                case Canvas.DOWN: {
                    this.mappedKey = -2;
                    break;
                }
            }
        } catch (Exception ex) {
        }
        switch (this.mappedKey) {
            case 5:
            case 8:
            case 20: {
                this.mappedKey = -5;
                break;
            }
            case 6:
            case 21: {
                this.mappedKey = -6;
                break;
            }
            case 7:
            case 22: {
                this.mappedKey = -7;
                break;
            }
        }
        switch (oldKey) {
            case 35:
            case 106: {
                this.mappedKey = 35;
                break;
            }
            case 42:
            case 117: {
                this.mappedKey = 42;
                break;
            }
            case 48:
            case 109: {
                this.mappedKey = 48;
                break;
            }
            case 49:
            case 114: {
                this.mappedKey = 49;
                break;
            }
            case 50:
            case 116: {
                this.mappedKey = 50;
                break;
            }
            case 51:
            case 121: {
                this.mappedKey = 51;
                break;
            }
            case 52:
            case 102: {
                this.mappedKey = 52;
                break;
            }
            case 53:
            case 103: {
                this.mappedKey = 53;
                break;
            }
            case 54:
            case 104: {
                this.mappedKey = 54;
                break;
            }
            case 55:
            case 118: {
                this.mappedKey = 55;
                break;
            }
            case 56:
            case 98: {
                this.mappedKey = 56;
                break;
            }
            case 57:
            case 110: {
                this.mappedKey = 57;
                break;
            }
        }
        return this.mappedKey;
    }

    /**
     * Records the pressed key as flag fields for the game loop to read; nothing here clears them,
     * resetKeys does, under the same lock, so a reset never leaves a flag set without keyHeld.
     * While in play (state 1) with no action bar open, every key is ignored until
     * selectLastTile sets ready.
     */
    public final synchronized void keyPressed(int keyCode) {
        // Keys go through the same folding as keyReleased, so a letter key sets the flag of its
        // digit.
        int key = this.mapKey(keyCode);
        if((this.actionMode == 0) && (this.screenState == 1) && (this.ready == false)) {
            return;
        }

        this.keyHeld = true;

        // Soft keys return early so they never also set a direction or fire flag.
        if(key == -6) {
            this.softLeftHeld = 1;
            return;
        }

        if(key == -7) {
            this.softRightHeld = 1;
            return;
        }

        // Digit keys compare against Canvas key codes, e.g. 't' (116) folds to 50 and sets
        // key2Held.
        switch(key) {
            case Canvas.KEY_NUM2: {
                this.key2Held = 1;
                break;
            }
            case Canvas.KEY_NUM8: {
                this.key8Held = 1;
                break;
            }
            case Canvas.KEY_NUM9: {
                this.key9Held = 1;
                break;
            }
        }

        // The game action comes from the mapped code, so digit keys 2, 8 and 9 can set both their
        // own flag and a direction flag. Directions return at once; only FIRE falls through.
        int action = this.getGameAction(key);
        switch(action) {
            case Canvas.UP: {
                this.upHeld = 1;
                return;
            }
            case Canvas.LEFT: {
                this.leftHeld = 1;
                return;
            }
            case Canvas.RIGHT: {
                this.rightHeld = 1;
                return;
            }
            case Canvas.DOWN: {
                this.downHeld = 1;
                return;
            }
            // FIRE is the one action that leaves the switch instead of returning; nothing follows
            // it.
            case Canvas.FIRE: {
                this.fireHeld = 1;
                break;
            }
        }
    }

    /**
     * Releasing a key changes no held flag; those stay set until resetKeys.
     */
    protected final void keyReleased(int keyCode) {
        int real = mapKey(keyCode);
        if (real != -6 && real != -7) {
            getGameAction(real);
        }
    }

    // ===== 回调接口 =====
    public final void showMessage(int id) {
        // Clears the played tile so it isn't drawn beside the seat during the message frame.
        hoverTile = null;
        messageId = id;
        repaint();
        serviceRepaints();
        // Reset after the synchronous repaint, so later frames don't show the message backs.
        messageId = 0;
    }

    /**
     * seat is 1-based, and 0 means no banner. Otherwise the banner next to that seat shows
     * GameThread.fanBonus, or 0 when b is false. The calling thread then blocks about a second
     * before switching to state 37. scoreRecords and scores are stored only after that pause, so
     * drawRoundResult needs this call to have returned.
     */
    public final void showResult(int seat, boolean b,
                                 Vector vector, int[] scores) {
        if (seat != 0) {
            hintIndex = b ? GameThread.fanBonus : 0;
            selectedSeat = seat - 1;
            promptOn = true;
        } else {
            promptOn = false;
        }
        repaint();
        serviceRepaints();
        try { Thread.sleep(1000); } catch (Exception e) {}
        screenState = 37;
        scoreRecords = vector;
        this.scores = scores;
        repaint();
        serviceRepaints();
    }

    // 绘制手牌效果
    private void drawHandTile (Graphics g, Tile tile, int x, int y,
                                            boolean flag, int fig)
    {
        // A selected tile is lifted 3 px and marked by the arrow drawn 6 px above it.
        if (tile != null && tile.selected) {
            y -= 3;
            g.setClip(0, 0, screenWidth, screenHeight);
            g.drawImage(arrowImage, (x + 3), (y - 6), Graphics.LEFT|Graphics.TOP);
        }
        if (tile != null) {
            int index = tile.value;
            // Tiles of kind 5 are skipped, so they draw nothing at their place.
            if (tile.kind != 5) {
                drawTileFace(g, x, y, fig, index);
            }
        }
    }

    /**
     * tile must not be null.
     */
    private void drawTile(Graphics g, Tile tile, int x, int y, int fig) {
        drawTileFace(g, x, y, fig, tile.value);
    }

    // 记录某座位打出的牌
    public final void onTileChosen(int seat, Tile tile) {
        // Seat 1's turn ends with its discard, so passing a later offer wakes the thread again.
        if (seat == 1) ready = false;
        // Counts plays so isFirstTurn holds only for the very first one.
        turnCount++;
        if (lastDraw) lastDraw = false;
        if(turnCount == 1) {
            isFirstTurn = true;
        } else {
            isFirstTurn = false;
            bonusK = false;
        }
        // A new play hides any seat banner from before.
        hintIndex = -1;
        // Callers pass seat 1..4, so seatIndex runs 0..3.
        seatIndex = seat - 1;
        hoverTile = tile;
        lastTile = tile;
        messageId = 0;
        // The tile sound plays only when Midlet.musicOn is 1.
        if (Midlet.musicOn == 1) Midlet.sound.playTile();
        repaint();
        serviceRepaints();
    }

    /**
     * Adds to discardPile each card whose suit and rank are not already there; players must hold
     * Tile objects. Slot 1 is always enabled, but the bar opens, with the cursor on slot 1, only
     * when at least one card was new.
     */
    public final void setPlayers(Vector players) {
        playerList = players;
        allFound = true;
        for (int i = 0; i < players.size(); i++) {
            Tile p = (Tile) players.elementAt(i);
            // Cards compare by suit and rank, so two Tile objects with the same face count as one.
            if (HandSorter.findMatch(discardPile, p.suit, p.rank) == null) {
                allFound = false;
                discardPile.addElement(p);
            }
        }
        actionEnabled[1] = true;
        if (!allFound) {
            actionMode = 1;
            actionCursor = 1;
        }
        repaint();
        serviceRepaints();
    }

    // 点亮手牌中最后一张并允许操作
    public final void selectLastTile() {
        if (selectedTile != null) selectedTile.selected = false;
        // Needs startGame to have set roundState and discards to hold at least one tile;
        // Vector.lastElement throws on an empty vector.
        selectedTile = (Tile) roundState.discards.lastElement();
        selectedTile.selected = true;
        if (resumeFlag) {
            RoundState mo = Midlet.model;
            mo.roundStarted = false;
            resumeFlag = false;
        }
        // Pending cards open the action bar with the cursor on slot 1.
        if (Midlet.model.pendingCards.size() > 0) {
            actionEnabled[1] = true;
            actionMode = 1;
            actionCursor = 1;
        }
        repaint();
        serviceRepaints();
        // Set after the repaint, so keyPressed keeps dropping keys until the highlighted tile is
        // on screen.
        ready = true;
    }

    /**
     * Clears action slots 0..3 only; slot 4 keeps its initial true, as in clearActions.
     */
    public final void startGame(RoundState state) {
        this.roundState = state;
        this.screenState = 1;
        this.actionMode = 0;
        this.ready = false;
        hoverTile = null;
        this.hintIndex = -1;
        int i = 0;
        boolean[] bs = this.actionEnabled;
        // Clears slots 0..3 in place.
        do {
            bs[i] = false;
        } while(++i < 4);
        // Empties discardPile so setPlayers starts matching afresh in the new round.
        this.discardPile.removeAllElements();
        this.repaint();
        this.serviceRepaints();
    }

    /**
     * The cursor jumps to idx only when slot 0 was not already enabled, so slot 0 keeps the cursor
     * once offered.
     */
    public final void enableAction(int idx) {
        boolean prev = actionEnabled[0];
        // Any slot can be enabled; the bar opens in mode 1.
        actionEnabled[idx] = true;
        actionMode = 1;
        if (!prev) actionCursor = idx;
    }

    /**
     * groups needs at least three entries; a null entry is an unavailable option. meldCount counts
     * the others and lastMeld is the highest such index. The cursor moves to slot 3 only when
     * neither slot 0 nor slot 2 is enabled.
     */
    public final void setMelds(Tile[][] groups) {
        meldCount = 0;
        int i = 0;
        do {
            // Only the first three entries are read, whatever the array length.
            if (groups[i] != null) {
                lastMeld = i;
                ++meldCount;
            }
        } while (++i < 3);

        meldGroups = groups;
        actionEnabled[3] = true;
        actionMode = 1;
        if (!actionEnabled[0] && !actionEnabled[2]) actionCursor = 3;
    }

    /**
     * orgSeat is 1-based; actSeat becomes hintIndex and picks the banner text drawn in paint.
     */
    public final void setGoldSelection(int orgSeat, int actSeat) {
        hintIndex = actSeat;
        selectedSeat = orgSeat - 1;
        repaint();
        serviceRepaints();
    }

    // 绘制自己的牌与其他玩家的牌
    private void drawPlayerHands(Graphics g)
    {

        try {
            // Each meld pile holds at least three Tiles, since indices 0..2 are read.
            for (int pi = 0; pi < RoundState.seatPiles[0].size(); pi++) {

                Vector pile = (Vector) RoundState.seatPiles[0].elementAt(pi);
                for (int phi = 0; phi < 3; phi++) {
                    Tile pc = ((Tile) pile.elementAt(phi));
                    boolean drawn = pc.concealed;
                    // Meld tiles never show the selection arrow.
                    if (pc.selected) pc.selected = false;
                    // 手牌的位置
                    int sx = 38 + ((pi * 3 + phi) % 7) * 14;
                    int sy = 166 + ((pi * 3 + phi) / 7) * 20;
                    // Three-card piles show faces; four-card piles show their middle tile again 2
                    // px higher to suggest the fourth tile stacked on it.
                    if (pile.size() % 3 == 0) drawHandTile(g, pc, sx, sy, false, 1);
                    else if (pile.size() % 3 == 1){
                        // In a four-card pile, concealed cards show as backs.
                        if (drawn) drawTileFace(g, sx, sy, 11, -1);
                        else drawHandTile(g, pc, sx, sy, false, 1);
                        if (phi == 1) drawHandTile(g, pc, sx, sy - 2, false, 1);
                    }
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        try {
            int tilesNum = roundState.discards.size();
            for (int i = 0; i < tilesNum; i++) {
                Tile c = (Tile) roundState.discards.elementAt(i);
                int sx, sy;
                // The hand continues where the meld tiles stop. Positions follow i + 3 × pile
                // count in rows of seven, and the second row sits 8 px further right. With one
                // pile, i 0..3 stay in the top row at y 168.
                if (RoundState.seatPiles[0].size() < 3)
                    sy = i < 7 - RoundState.seatPiles[0].size() * 3 ?
                            168 :
                            188;
                else
                    sy = 188;
                // Worked case with one pile and i 4: position 7 opens row 1, so sx is 0 × 14 + 48
                // = 48 and sy is 188.
                if ((i + RoundState.seatPiles[0].size() * 3) / 7 == 0)
                    sx = (i + RoundState.seatPiles[0].size() * 3) % 7 * 14 + 40;
                else
                    sx = (i + RoundState.seatPiles[0].size() * 3) % 7 * 14 + 40 + 8;
                // When the count leaves remainder 2 after dividing by 3, the last tile is set
                // apart at (150, 188).
                if (tilesNum % 3 == 2 && i + 1 == tilesNum) {
                    sx = 150;
                    sy = 188;
                }
                // Play draws the hand with type 0, which sets faces 5 px down; state 37 uses type
                // 1, which sets them 2 px down.
                if (screenState == 1) { // 游戏
                    drawHandTile(g, c, sx, sy, false, 0);
                } else if (screenState == 37) {
                    drawHandTile(g, c, sx, sy, false, 1);
                    // In state 37, when Midlet.turn is 1, the extra tile (hoverTile, else
                    // lastTile) fills that separate slot.
                    if (Midlet.turn == 1 && i + 1 == tilesNum
                            && tilesNum % 3 == 1) {
                        Tile last;
                        if (hoverTile != null) {
                            last = hoverTile;
                        } else {
                            last = lastTile;
                        }
                        drawHandTile(g, last, 150, 188, false, 1);
                    }
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

        // One pile per seat, indexed 0..3; this method reads seat 1 and the helpers read seats 2
        // and 3.
        TileGroup[] wasteCards = midlet.getPiles();

        // Seat 1 is the left edge of the table.
        int seatNumber = 1;
        int size = RoundState.seatPiles[seatNumber].size();
        for (int pi = 0; pi < size; pi++){
            Vector pile = (Vector)RoundState.seatPiles[seatNumber].elementAt(pi);
            for (int phi = 0; phi < 3; phi++){
                Tile pc = ((Tile)pile.elementAt(phi));
                if (pc.selected) pc.selected = false;
                boolean f = pc.concealed;
                // Seat 1 stacks meld tiles down a column 12 px apart, moving 17 px left for every
                // seven.
                int sx = 17 - ((pi*3+phi)/7)*17;
                int sy = 44 + ((pi*3+phi)%7) * 12;
                // Type 5 is the sideways tile read from cardsLeftImage.
                if (pile.size() % 3 == 0) drawTile(g, pc, sx, sy, 5);
                else if (pile.size() % 3 == 1){
                    // Concealed four-card piles stay face down during play; the middle back is
                    // repeated 5 px higher.
                    if (f && screenState == 1) {
                        drawTileFace(g, sx, sy, 12, -1);
                        if (phi == 1) drawTileFace(g, sx, sy - 5, 12, -1);
                    } else {
                        drawHandTile(g, pc, sx, sy, false, 5);
                        if (phi == 1) drawHandTile(g, pc, sx, sy - 5, false, 5);
                    }
                }
            }
        }

        for (int phi = 0 ; phi < wasteCards[seatNumber].size(); phi++){
            int sx = 0, sy;
            // Positions from seven on are placed 8 px lower, the same step as the meld rows.
            if ((phi + size * 3)/7 == 0)
                sy = 47 + (phi + size * 3) % 7 * 12;
            else
                sy = 47 + (phi + size * 3) % 7 * 12 + 8;
            if(screenState == 1) {
                // During play this seat's tiles show as backs, and only positions below 16 are
                // drawn. In state 37 they show face up, and past 16 only when Midlet.turn is this
                // seat.
                if (phi + size * 3 < 16) {
                    if(size < 3) {
                        // With fewer than three piles, the first 7 - 3 × size positions sit at x
                        // 17 and the rest at x 2.
                        sx = phi < 7 - size * 3 ? 17: 2;
                    } else if(size >= 3) sx = 2;
                    drawTileFace(g, sx, sy, 3, 0);
                }
            } else if (screenState == 37) {
                if (phi + size * 3 < 16 || Midlet.turn == seatNumber + 1) {
                    Tile pc = (Tile)wasteCards[seatNumber].elementAt(phi);
                    if(size < 3) {
                        sx = phi < 7 - size * 3 ? 17: 0;
                    } else if(size >= 3) sx = 0;
                    // When this seat is Midlet.turn and holds a count leaving remainder 2, its
                    // last tile is set apart at (0, 140).
                    if(Midlet.turn == seatNumber + 1
                            && wasteCards[seatNumber].size() % 3 == 2
                            && phi + 1 == wasteCards[seatNumber].size()) {
                        sx = 0;
                        sy = 140;
                    }
                    drawTile(g, pc, sx, sy, 5);
                    // With remainder 1, the played tile, hoverTile or else lastTile, is shown as
                    // the extra at (0, 147).
                    if (Midlet.turn == seatNumber + 1
                            && phi + 1 == wasteCards[seatNumber].size()
                            && wasteCards[seatNumber].size() % 3 == 1) {
                        if (hoverTile != null) {
                            drawTile(g, hoverTile, 0, 147, 5);
                        } else {
                            drawTile(g, lastTile, 0, 147, 5);
                        }
                    }
                }
            }
        }

        // The right seat and then the top seat are drawn last, over seat 1.
        this.drawRightHand(g);
        this.drawLeftHand(g);
    }

    /**
     * Draws one tile by dType. It picks a cell from the skin's tile-back strip by x offset (0, 15,
     * 30, 45, 55, 65, 82, 99) and, for face-up types, a face chosen by tid from a face strip.
     * dType 6 and unknown values draw nothing. The clip is always reset to the full screen on
     * exit.
     */
    private void drawTileFace(Graphics g, int offX, int offY, int dType, int tid) {
        switch(dType) {
            case 0: {
                // Type 0: an upright back at x 0 with the face 5 px below its top.
                drawClipped(g, cardBackImages[skinIndex - 1], offX, offY, 15, 20, 0, 0);
                // Faces sit 11 px apart, so tid 3 reads the face at x 33.
                drawClipped(g, cardsImage, offX + 2, offY + 5,
                        11, 13, tid * 11, 0);
                break;
            }
            // Type 1: the raised tile cell at x 15 with the face 2 px below its top.
            case 1: {
                drawClipped(g, cardBackImages[skinIndex - 1], offX, offY,
                        15, 20, 15, 0);
                drawClipped(g, cardsImage, offX + 2, offY + 2,
                        11, 13, tid * 11, 0);
                break;
            }
            // Types 2, 3, 4, 11, 12 and 13 draw only a back: top, left, right, upright, side and
            // plain cells.
            case 2: {
                drawClipped(g, cardBackImages[skinIndex - 1], offX, offY,
                        15, 20, 30, 0);
                break;
            }
            case 3: {
                drawClipped(g, cardBackImages[skinIndex - 1], offX, offY,
                        10, 22, 45, 0);
                break;
            }
            case 4: {
                drawClipped(g, cardBackImages[skinIndex - 1], offX, offY,
                        10, 22, 55, 0);
                break;
            }
            case 5: {
                drawClipped(g, cardBackImages[skinIndex - 1], offX, offY,
                        17, 17, 65, 0);
                // Left-facing faces are stacked vertically 11 px apart, so tid 3 reads y 33.
                drawClipped(g, cardsLeftImage, offX + 2, offY + 1,
                        13, 11, 0, tid * 11);
                break;
            }
            case 7: {
                drawClipped(g, cardBackImages[skinIndex - 1], offX, offY,
                        15, 20, 15, 0);
                drawClipped(g, cardsImage, offX + 2, offY + 2,
                        11, 13, tid * 11, 0);
                break;
            }
            case 8: {
                drawClipped(g, cardBackImages[skinIndex - 1], offX, offY,
                        17, 17, 65, 0);
                // Right-facing faces are read from the bottom of the strip: tid 0 reads y 363 and
                // tid 3 reads y 330.
                drawClipped(g, cardsRightImage, offX + 2, offY + 1,
                        13, 11, 0, 363 - (tid) * 11);
                break;
            }
            case 9: {
                // Types 9 and 10 use the gold-sign cells at x 15 and 0 with a normal face on top.
                drawClipped(g, goldSignImage, offX, offY, 15, 20, 15, 0);
                drawClipped(g, cardsImage, offX + 2, offY + 5,
                        11, 13, tid * 11, 0);
                break;
            }
            case 10: {
                drawClipped(g, goldSignImage, offX, offY,15, 20, 0, 0);
                drawClipped(g, cardsImage, offX + 2, offY + 2,
                        11, 13, tid * 11, 0);
                break;
            }
            case 11: {
                drawClipped(g, cardBackImages[skinIndex - 1], offX, offY,
                        15, 20, 99, 0);
                break;
            }
            case 12: {
                drawClipped(g, cardBackImages[skinIndex - 1], offX, offY,
                        17, 17, 82, 0);
                break;
            }
            case 13: {
                drawClipped(g, cardBackImages[skinIndex - 1], offX, offY,
                        15, 20, 0, 0);
                break;
            }
            default: {
                break;
            }
        }
        // Leaves the clip at the full play area, so callers need not reset it after this call.
        g.setClip(0, 0, screenWidth, screenHeight);
    }

    /**
     * Seat 3 on the right, laid out upward: y falls 12 px per position. Loops run from the last
     * index down, so lower indices are drawn on top.
     */
    private void drawRightHand(Graphics g) {
        TileGroup[] wasteCards = midlet.getPiles();

        int seatNumber = 3;
        int size = RoundState.seatPiles[seatNumber].size();
        // Position counts continue after the three cards of each meld pile.
        for(int phi = wasteCards[seatNumber].size() - 1; phi >= 0; --phi) {
            int sx = 0;
            int sy;
            if(((phi + size * 3) / 7) == 0) {
                // Rows climb 12 px from y 121, and the second row sits 6 px higher; with one pile,
                // phi 5 is position 8 and lands at y 103.
                sy = 30 + 91 - (phi + size * 3) % 7 * 12;
            }
            else {
                sy = 30 + 91 - (phi + size * 3) % 7 * 12 - 6;
            }

            if(screenState == 1) {
                if(phi + size * 3 < 16) {
                    if(size < 3) {
                        // During play, the first 7 - 3 × size positions go at x 149 and the rest
                        // at x 164, drawn as side backs.
                        sx = phi < 7 - size * 3 ? 149: 164;
                    } else if(size >= 3) sx = 164;
                    drawTileFace(g, sx, sy, 4, 0);
                }
            } else if(screenState == 37) {
                if(phi + size * 3 < 16 || Midlet.turn == 4) {
                    Tile pc = (Tile)wasteCards[seatNumber].elementAt(phi);
                    if(size < 3) {
                        // In state 37 the columns move to x 142 and 159 and show right-facing
                        // faces.
                        sx = phi < 7 - size * 3 ? 142: 159;
                    } else if (size >= 3) sx = 159;
                    // Midlet.turn 4 is this seat; its separated last tile goes to (159, 32).
                    if(Midlet.turn == 4
                            && wasteCards[seatNumber].size() % 3 == 2
                            && phi + 1 == wasteCards[seatNumber].size()) {
                        sx = 159;
                        sy = 32;
                    }
                    drawTile(g, pc, sx, sy, 8);
                    if (Midlet.turn == 4
                            && phi + 1 == wasteCards[seatNumber].size() && wasteCards[seatNumber].size()%3 == 1) {
                        if (hoverTile != null) {
                            // The extra played tile goes just above the separated slot, at (159,
                            // 25).
                            drawTile(g, hoverTile, 159, 25, 8);
                        }else{
                            drawTile(g, lastTile, 159, 25, 8);
                        }
                    }
                }
            }
        }

        for(int phi = size - 1; phi >= 0; --phi) {
            Vector pile = (Vector) RoundState.seatPiles[seatNumber].elementAt(phi);
            for(int pi = 2; pi >= 0; --pi) {
                Tile pc = (Tile)pile.elementAt(pi);
                if(pc.selected) pc.selected = false;
                boolean f = pc.concealed;
                // Columns move 17 px right per seven; pile 2 tile 1 is position 7 and lands at
                // (159, 128).
                int sx = 142 + ((phi*3 + pi)/7)*17;
                int sy = 128 - ((phi*3 + pi)%7) * 12;
                if(pile.size() % 3 == 0) {
                    drawTile(g, pc, sx, sy, 8);
                } else if(pile.size() % 3 == 1) {
                    if(f && screenState == 1) {
                        // Concealed four-card piles show side backs during play, with the middle
                        // one repeated 5 px higher.
                        drawTileFace(g, sx, sy, 12, -1);
                        if(pi == 1) {
                            drawTileFace(g, sx, sy - 5, 12, -1);
                        }
                    } else {
                        drawHandTile(g, pc, sx, sy, false, 8);
                        if(pi == 1) {
                            drawHandTile(g, pc, sx, sy - 5, false, 8);
                        }
                    }
                }
            }
        }
    }

    /**
     * Seat 2 across the top, laid out right to left at 14 px per position. In the first loop sy
     * holds the horizontal position and sx the vertical one, as passed to drawTileFace(g, sy, sx,
     * ...).
     */
    private void drawLeftHand(Graphics g) {
        TileGroup[] wasteCards = midlet.getPiles();
        int seatNumber = 2;
        int size = RoundState.seatPiles[seatNumber].size();
        for(int phi = wasteCards[seatNumber].size() - 1; phi >= 0; --phi) {
            int sx = 0;
            int sy;
            if((phi + size * 3) / 7 == 0){
                // Positions run left from x 123, 14 px apart; the second row starts 7 px further
                // left.
                sy = 123 - (phi + size * 3) % 7 * 14;
            } else {
                sy = 123 - (phi + size * 3) % 7 * 14 - 7;
            }
            if(screenState == 1) {
                if(size < 3) {
                    // The first 7 - 3 × size positions sit on the row at y 12 and the rest on the
                    // row at y 2.
                    sx = phi < 7 - size * 3 ? 12 : 2;
                } else if (size >= 3) {
                    sx = 2;
                }
                // During play every tile of this seat is drawn as a back, with no 16-position
                // limit like the side seats.
                drawTileFace(g, sy, sx, 2, 0);
            } else if(screenState == 37) {
                Tile pc = (Tile)wasteCards[seatNumber].elementAt(phi);
                if(size < 3) {
                    sx = phi < 7 - size * 3 ? 19 : 2;
                } else if(size >= 3) {
                    sx = 2;
                }
                if(Midlet.turn == 3 && wasteCards[seatNumber].size() % 3 == 2
                        && phi + 1 == wasteCards[seatNumber].size()) {
                    sx = 2;
                    sy = 20;
                }
                // The swap puts sy in the x slot: tiles run along the top edge.
                drawTile(g, pc, sy, sx, 7);
                if(Midlet.turn == 3 && phi + 1 == wasteCards[seatNumber].size() && wasteCards[seatNumber].size() % 3 == 1) {
                    if(hoverTile != null) {
                        // The extra played tile sits at the far left of the row, at (20, 2).
                        drawTile(g, hoverTile, 20, 2, 7);
                    } else {
                        drawTile(g, lastTile, 20, 2, 7);
                    }
                }
            }
        }

        for(int phi = size - 1; phi >= 0; --phi) {
            Vector pile = (Vector)RoundState.seatPiles[seatNumber].elementAt(phi);
            for(int pi = 2; pi >= 0; --pi) {
                Tile pc = (Tile)pile.elementAt(pi);
                if(pc.selected) pc.selected = false;
                boolean f = pc.concealed;
                // Melds run left from x 127, 14 px apart, and move up 17 px per seven: position 7
                // lands at (127, 2).
                int sx = 134 - ((phi*3 + pi)%7) * 14 - 7;
                int y = 17 - ((phi*3 + pi)/7)*17;
                int sy = y + 2;
                if(pile.size() % 3 == 0) {
                    drawTile(g, pc, sx, sy, 7);
                } else if(pile.size() % 3 == 1) {
                    if(f && screenState == 1) {
                        // Concealed four-card piles show backs during play, with the middle one
                        // repeated 2 px higher.
                        drawTileFace(g, sx, sy, 11, -1);
                        if(pi == 1) {
                            drawTileFace(g, sx, sy - 2, 11, -1);
                        }
                    } else {
                        drawHandTile(g, pc, sx, sy, false, 7);
                        if(pi == 1) {
                            drawHandTile(g, pc, sx, sy - 2, false, 7);
                        }
                    }
                }
            }
        }
    }

    // 画牌桌中间的牌、剩余牌数与风圈
    private void drawTableHeader(Graphics g) {
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0xFFFF00);
        for(int i = 0; i < roundState.handCards.size(); ++i) {
            Tile tile = (Tile)roundState.handCards.elementAt(i);
            // Only 42 centre places exist in rows of seven; index 42 and above wrap, so index 43
            // is drawn over index 1.
            int pos = i > 41 ? i - 42 : i;
            // Places are 14 px wide and 17 px tall from (39, 41).
            drawTileFace(g, 39 + pos % 7 * 14, 41 + pos / 7 * 17, 7, tile.value);
        }

        // 背景金
        g.setClip(0, 0, screenWidth, screenHeight);
        // Midlet.getSeat() must return 1..4 to index the per-seat gold backdrops.
        g.drawImage(goldBackImages[skinIndex-1][Midlet.getSeat() - 1], 0, 163, Graphics.TOP|Graphics.LEFT);

        // 剩余牌数
        g.setClip(0, 0, screenWidth, screenHeight);
        g.drawImage(leftBackImages[skinIndex - 1], 0, 191, Graphics.TOP|Graphics.LEFT);
        g.drawImage(leftCardImages[skinIndex - 1], 3, 193, Graphics.TOP|Graphics.LEFT);
        // Only two digits are drawn, so the count must be 0..99; 37 reads cells at x 24 and 56.
        int count = midlet.getPlayerCount();
        int tens = count/10;
        int ones = count%10;
        drawClipped(g, numberImage, 12, 197,8, 8, tens << 3, 0);
        drawClipped(g, numberImage, 19, 197,8, 8, ones << 3, 0);

        // Midlet.homeState 1..4 picks where the wind cell at x 0 goes. Each branch then fills the
        // other three places with the cells at 15, 30 and 45. For homeState 1: (145,32) with the
        // image at 130 shows x 15, (22,20) at -8 shows x 30, and (17,143) at -28 shows x 45.
        int x = 0;
        int z = 0;
        int windowposition = Midlet.homeState;
        switch (windowposition) {
            case 1: {
                x = 142;
                z = 168;
                break;
            }
            case 2: {
                x = 17;
                z = 143;
                break;
            }
            case 3: {
                x = 22;
                z = 20;
                break;
            }
            case 4: {
                x = 145;
                z = 32;
                break;
            }
        }
        // The own wind is drawn with the image at its own corner, so it shows the cell at x 0.
        g.setClip(x, z, 15, 15);
        g.drawImage(windImage, x, z, Graphics.TOP|Graphics.LEFT);
        if (windowposition == 1) {
            g.setClip(145, 32, 15, 15);
            g.drawImage(windImage, 130, 32, Graphics.TOP|Graphics.LEFT);
            g.setClip(22, 20, 15, 15);
            g.drawImage(windImage, -8, 20, Graphics.TOP|Graphics.LEFT);
            g.setClip(17, 143, 15, 15);
            g.drawImage(windImage, -28, 143, Graphics.TOP|Graphics.LEFT);
            return;
        }
        if (windowposition == 2) {
            g.setClip(142, 168, 15, 15);
            g.drawImage(windImage, 127, 168, Graphics.TOP|Graphics.LEFT);
            g.setClip(145, 32, 15, 15);
            g.drawImage(windImage, 115, 32, Graphics.TOP|Graphics.LEFT);
            g.setClip(22, 20, 15, 15);
            g.drawImage(windImage, -23, 20, Graphics.TOP|Graphics.LEFT);
            return;
        }
        if (windowposition == 3) {
            g.setClip(17, 143, 15, 15);
            g.drawImage(windImage, 2, 143, Graphics.TOP|Graphics.LEFT);
            g.setClip(142, 168, 15, 15);
            g.drawImage(windImage, 112, 168, Graphics.TOP|Graphics.LEFT);
            g.setClip(145, 32, 15, 15);
            g.drawImage(windImage, 100, 32, Graphics.TOP|Graphics.LEFT);
            return;
        }
        if (windowposition == 4) {
            g.setClip(22, 20, 15, 15);
            g.drawImage(windImage, 7, 20, Graphics.TOP|Graphics.LEFT);
            g.setClip(17, 143, 15, 15);
            g.drawImage(windImage, -13, 143, Graphics.TOP|Graphics.LEFT);
            g.setClip(142, 168, 15, 15);
            g.drawImage(windImage, 97, 168, Graphics.TOP|Graphics.LEFT);
        }
    }

    // 绘制操作栏
    private void drawActions(Graphics g) {
        // The bar background is the cell row at y 17 of the skin's action strip.
        drawClipped(g, actionImages[skinIndex - 1], 43, 148, 91, 17, 0, 17);
        switch(actionMode) {
            case 1: {
                for(int i = 0; i < 5; ++i) {
                    if(actionEnabled[i]) {
                        // Enabled slots are lit from row 0, 18 px per slot.
                        drawClipped(g, actionImages[skinIndex-1], 43 + i * 18, 148, 18, 17, i * 18, 0);
                    }
                }
                g.setClip(0, 0, screenWidth, screenHeight);
                g.drawImage(arrowImage, 48 + 18 * actionCursor, 142, Graphics.TOP|Graphics.LEFT);
                return;
            }
            case 2: {
                for(int i = 0; i < 3; ++i) {
                    // A null option is drawn from the lower row at y 17 and a present one from row
                    // 0.
                    int offsetY = meldGroups[i] == null ? 17 : 0;
                    drawClipped(g, eatActionsImage, 50 + i * 28, 131, 28, 18, i * 28, offsetY);
                }
                g.setClip(0, 0, screenWidth, screenHeight);
                g.drawImage(arrowImage, 59 + 25 * actionCursor, 125, Graphics.TOP|Graphics.LEFT);
                return;
            }
            case 3: {
                int count = playerList.size();
                for(int i = 0; i < count; ++i) {
                    playerList.elementAt(i);
                    g.setClip(0, 0, screenWidth, screenHeight);
                    // The arrow sits above the cursor's entry; entries are 22 px apart from x 43.
                    g.drawImage(arrowImage, 43 + actionCursor * 22 + 8, 114, Graphics.TOP|Graphics.LEFT);
                    g.drawImage(goldBackImages[skinIndex - 1][Midlet.getSeat() - 1], 43 + i * 22, 120, Graphics.TOP|Graphics.LEFT);
                }
                break;
            }
            default:
                break;
        }
    }

    // 结算界面
    private void drawRoundResult(Graphics g) {
        // The result sheet uses the menu background and border.
        drawBackground(g);
        g.setClip(0, 0, screenWidth, screenHeight);
        g.drawImage(buttonImage, 14, 180, Graphics.TOP|Graphics.LEFT);
        g.drawImage(buttonImage, 131, 180, Graphics.TOP|Graphics.LEFT);
        drawClipped(g, okBackImage, 17, 183, 25, 14, 25, 0);
        drawClipped(g, okBackImage, 134, 183, 25, 14, 25, 14);

        // “结算总分”
        g.setClip(0, 0, screenWidth, screenHeight);
        g.drawImage(countScoresImage, 16, 2, Graphics.TOP|Graphics.LEFT);

        int turn = Midlet.turn;
        // Rows of wordOneImage are 13 px per seat, so turn 1 reads y 0.
        drawClipped(g, wordOneImage, 58, 29, 25, 13, 0, (turn - 1) * 13);
        // The second name, from Midlet.previousMode, shows only when the turn seat has actually
        // won.
        if(turn == 1 && Midlet.model.ronReady == true || turn != 1 && midlet.game.players[turn - 1].winFlag == true) {
            drawClipped(g, wordOneImage, 120, 29, 25, 13, 0, (Midlet.previousMode - 1) * 13);
        }
        String name;
        // scoreRecords is set at the end of showResult, so it is null before the first result.
        Hashtable record = (Hashtable)scoreRecords.elementAt(0);
        ((Integer)record.get("score")).intValue();
        name = (String)record.get("name");
        // Names not listed below keep nameType 0 and show the first hand label.
        int nameType = 0;
        if(name.equals("鸡胡")) {
            nameType = 0;
        } else if(name.equals("平胡")) {
            nameType = 2;
        }else if(name.equals("碰碰胡")) {
            nameType = 3;
        }else if(name.equals("混一色")) {
            nameType = 4;
        }else if(name.equals("杠开")) {
            nameType = 5;
        }else if(name.equals("清一色")) {
            nameType = 6;
        }else if(name.equals("混碰")) {
            nameType = 7;
        }else if(name.equals("清碰")) {
            nameType = 8;
        }else if(name.equals("混幺九")) {
            nameType = 9;
        }else if(name.equals("小三元")) {
            nameType = 10;
        }else if(name.equals("小四喜")) {
            nameType = 11;
        }else if(name.equals("字一色")) {
            nameType = 12;
        }else if(name.equals("清幺九")) {
            nameType = 13;
        }else if(name.equals("大三元")) {
            nameType = 14;
        }else if(name.equals("大四喜")) {
            nameType = 15;
        }else if(name.equals("十三幺")) {
            nameType = 16;
        }
        // lastDraw takes wordFourImage at y 117 and bonusK takes y 143. Either replaces the hand
        // name and the extra rows.
        if(lastDraw) {
            drawClipped(g, wordFourImage, 39, 61, 37, 13, 0, 39 + 39 + 39);
        } else if (bonusK) {
            drawClipped(g, wordFourImage, 39, 61, 37, 13, 0, 39 + 39 + 39 + 26);
        } else {
            // nameType 0..10 reads wordOneImage from row 5 (y 65 + 13 × nameType); higher values
            // read wordFourImage at row nameType − 8, so 12 reads y 52.
            if(nameType >= 0 && nameType <= 10)
                drawClipped(g, wordOneImage, 39, 61, 37, 13, 0, 13 * 5
                        + (nameType) * 13);
            else
                drawClipped(g, wordFourImage, 39, 61, 37, 13, 0,
                        (nameType - 8) * 13);
            // The self-drawn label needs bonusH too, and the turn seat must have drawn its own
            // winning tile.
            if(((Midlet.turn == 1 && (roundState.selfDrawn == true)) || (Midlet.turn != 1 && (midlet.game.players[turn - 1].autoDraw == true))) && bonusH == true)
                drawClipped(g, wordOneImage, 78, 61, 37, 13, 0,
                        13 * 6);
            if(bonusE == true && bonusH == true)
                drawClipped(g, wordFourImage, 105, 76, 37, 13, 0,
                        13 * 2);
            if(bonusF == true && bonusH == true)
                drawClipped(g, wordFourImage, 39, 76, 37, 13, 0,
                        13);
            if(bonusG == true && bonusH == true)
                drawClipped(g, wordFourImage, 78, 76, 37, 13, 0,
                        0);
        }

        int[] scores = this.scores;
        // Each row shows the round delta with its sign at x 62 and the running total at x 130, 16
        // px per seat.
        for(int i = 0; i < 4; ++i) {
            if(this.scores[i] < 0) {
                // numberImage holds digits 0..9 at 8 px each, then a plus at x 80 and a minus at x
                // 88.
                drawClipped(g, numberImage, 62, 113 + i * 16, 8, 8, 80 + 8, 0);
                // drawNumber gets the magnitude; the minus cell is already drawn.
                drawNumber(g, 80, 113 + i * 16, -this.scores[i]);
            }
            else if(this.scores[i] > 0) {
                drawClipped(g, numberImage, 62, 113 + i * 16, 8, 8, 80 + 0, 0);
                drawNumber(g, 80, 113 + i * 16, this.scores[i]);
            } else {
                if(this.scores[i] == 0) {
                    drawNumber(g, 80, 113 + i * 16, this.scores[i]);
                }
            }
            if(midlet.scores[i] >= 0) {
                drawNumber(g, 130, 113 + i * 16, midlet.scores[i]);
            } else {
                // A negative running total gets its minus at x 82.
                drawClipped(g, numberImage, 82, 113 + i * 16, 8, 8, 80 + 8, 0);
                drawNumber(g, 130, 113 + i * 16, -midlet.scores[i]);
            }
        }

        // The bottom total is the score of seat Midlet.turn, 1-based.
        drawNumber(g, 104, 184, scores[turn - 1]);
    }

    /**
     * Fires when midlet.scores[0] exceeds 900 + 100 × maLevel, so level 1 needs more than 1000. It
     * shows ma<level>.png, takes 100 off that score, and moves the level through 1, 2, 3, 4 and
     * back to 1. The image is reloaded on every trigger.
     */
    public final void checkMaBonus(){
        // Set on every call, whether or not the bonus fires.
        drawnFlag = true;
        // Level 2 needs more than 1100, level 4 more than 1300.
        if (midlet.scores[0] > 900 + (100 * maLevel)) {
            showMaImage = true;
            maImage = loadImage("/images/ma" + maLevel + ".png");
            // The bonus costs 100 points from seat 0's running score.
            midlet.scores[0] -= 100;
            if (maLevel < 4) {
                maLevel++;
            } else {
                maLevel = 1;
            }
        } else {
            showMaImage = false;
        }
    }

    /**
     * handCards in a 9-wide grid from (25, 24). Below that, one back is drawn per open-pile card
     * along each seat's edge.
     */
    private void drawTileGrid(Graphics g) {
        g.setColor(0xFFFF00);
        g.drawRect(23, 22, 130, 164);
        for (int k = 0; k < roundState.handCards.size(); k++) {
            Tile pc = (Tile) roundState.handCards.elementAt(k);
            // Places are 14×17 px, so k 10 lands at (39, 41).
            drawTileFace(g, 25 + (k % 9) * 14, 24 + (k / 9) * 17, 7, pc.value);
        }

        // If getWaste returns null, only the grid is drawn.
        TileGroup[] wasteCards = midlet.getWaste();
        if (wasteCards != null) {
            for (int seatNumber = 0; seatNumber < 4; seatNumber++) {
                for (int pi = 0; pi < wasteCards[seatNumber].size(); pi++) {
                    wasteCards[seatNumber].elementAt(pi);
                    g.setClip(0, 0, screenWidth, screenHeight);
                    g.setColor(0xFFFF00);
                    switch (seatNumber) {
                        case 0:
                            // Seat 0's backs run along the bottom, seat 2's along the top, 14 px
                            // apart; seats 1 and 3 run down the sides 16 px apart.
                            drawClipped(g, cardBackImages[skinIndex - 1], 30 + (pi * 14), 188,
                                    15, 20, 15, 0);
                            break;
                        case 1:
                            drawClipped(g, cardBackImages[skinIndex - 1], 1, 40 + (pi << 4),
                                    17, 17, 65, 0);
                            break;
                        case 2:
                            drawClipped(g, cardBackImages[skinIndex - 1], 30 + (pi * 14), 0,
                                    15, 20, 15, 0);
                            break;
                        case 3:
                            drawClipped(g, cardBackImages[skinIndex - 1], 158, 40 + (pi << 4),
                                    17, 17, 65, 0);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    // 用数字图片绘制整数，最多7位
    private void drawNumber(Graphics g, int x, int y, int value) {
        // A single digit goes at x itself, the same place as the ones digit of the loop below.
        if (value < 10) {
            drawClipped(g, numberImage, x, y, 8, 8, value << 3, 0);
            return;
        }
        // Walks divisors from a million down, placing each digit 7 px left of the next. For 305: 3
        // at x - 14, 0 at x - 7 and 5 at x.
        int digitPos = 6;
        long divisor = 1000000L;
        int started = 0;
        do {
            // A zero is drawn only after the first non-zero digit, so leading zeros are skipped.
            if (value / divisor == 0L && started != 0) {
                drawClipped(g, numberImage, x - digitPos * 7, y, 8, 8, 0, 0);
            } else if (value / divisor > 0L) {
                drawClipped(g, numberImage, x - digitPos * 7, y, 8, 8, (int) (value / divisor << 3), 0);
                value = (int) (value % divisor);
                started = 1;
            }
            divisor /= 10L;
            digitPos--;
        } while (divisor >= 1L);
    }

    // 菜单背景与边框
    private void drawBackground(Graphics g) {
        g.setClip(0, 0, screenWidth, screenHeight);
        // menuBack tiles in 54×36 steps cover the play area.
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 7; j++) {
                g.drawImage(menuBack, i * 54, j * 36, Graphics.TOP|Graphics.LEFT);
            }
        }
        // Top and bottom edges use 36 four-pixel cells from x 17; sides use 47 cells from y 17.
        for (int i = 0; i < 36; i++) {
            drawClipped(g, menuFrame, 17 + (i << 2), 0, 4, 6, 17, 0);
            drawClipped(g, menuFrame, 17 + (i << 2), 214, 4, 6, 17, 32);
        }
        for (int i = 0; i < 47; i++) {
            drawClipped(g, menuFrame, 0, 17 + (i << 2), 6, 4, 0, 17);
            drawClipped(g, menuFrame, 170, 17 + (i << 2), 6, 4, 32, 17);
        }
        // The corners go last, over the ends of the edge strips.
        drawClipped(g, menuFrame, 0, 0, 17, 17, 0, 0);
        drawClipped(g, menuFrame, screenWidth - 17, 0, 17, 17, 21, 0);
        drawClipped(g, menuFrame, 0, screenHeight - 17, 17, 17, 0, 21);
        drawClipped(g, menuFrame, screenWidth - 17, screenHeight - 17, 17, 17, 21, 21);
    }

    public final synchronized void resetKeys() {
        keyHeld = false;
        softLeftHeld = 0;
        softRightHeld = 0;
        key2Held = 0;
        key8Held = 0;
        key9Held = 0;
        leftHeld = 0;
        rightHeld = 0;
        upHeld = 0;
        downHeld = 0;
        fireHeld = 0;
    }

    public final void decreaseCounter() {
        // Stops at page 0.
        if (pageIndex > 0) {// 消减计数器
            pageIndex--;
        }
    }

    public final void increaseCounter() {
        pageIndex++;
    }

    // 清空文本行
    public final void clearTextLines() {
        for (int i = 0; i < textLines.length; i++) {
            // A space rather than null, so layoutText can append to each slot.
            textLines[i] = " ";
        }
        System.gc();
    }

    // 设置要显示的文字
    public final void setText(String text ) {
        // textLines is not cleared here; clearTextLines must run before layoutText, or the new
        // text is appended to the old lines.
        fullText = text;
        textOffset = 0;
        charIndex = 0;
        lineCount = 0;
        System.gc();
    }

    /**
     * Shows linesPerPage lines of page pageIndex, including the partly filled line at lineCount. A
     * page past the end is pulled back: with lineCount 9, pageIndex 5 becomes 2 and shows lines 8
     * and 9. Text always starts at (30, 44), whatever is passed.
     */
    private void drawTextLines(Graphics g, int width, int height){
        if (pageIndex * linesPerPage > lineCount) {
            // Integer division picks the last page that still has lines.
            pageIndex = lineCount / linesPerPage;
        }

        // The upper bound is inclusive of lineCount, so a partly filled last line is shown.
        for (int i = pageIndex * linesPerPage;
             i < (pageIndex + 1) * linesPerPage && i <= lineCount; i++) {
            String ln = textLines[i];
            g.setClip(0, 0, screenWidth, screenHeight);
            g.setColor(0);
            g.drawString(ln, 30,
                    44 + (i-pageIndex*linesPerPage)*smallFont.getHeight(), Graphics.TOP|Graphics.LEFT);
        }
    }

    // 按宽度把文字切分成行
    public final void layoutText(int width, int height) {
        // Wraps all remaining text in one call; a newline ends the line and is itself not stored.
        while(charIndex < fullText.length()) {
            if (fullText.charAt(charIndex)=='\n')
                lineCount++;
            else {
                textLines[lineCount] += fullText.charAt(charIndex);
                // The check runs after appending, so the character that crosses 100 px stays on
                // the line it overflowed.
                if(textFont.stringWidth(textLines[lineCount]) > 100) {
                    lineCount++;
                    // A newline right after a wrap is consumed, so no empty line follows the
                    // wrapped one.
                    if (charIndex + 1 < fullText.length() &&
                            fullText.charAt(charIndex + 1) == '\n') {
                        charIndex++;
                    }
                }
            }
            charIndex++;
            if ((lineCount + 1) * smallFont.getHeight() > (90)) {
            }
        }
    }

    /**
     * The frame sits at x 54 for menuSelection 1 and x 102 for 0. The on/off cells read x 20 and
     * 10 for 1, and x 30 and 0 for 0. highlightRow moves the band 56 px per step, and barCount
     * draws that many 8 px fill cells.
     */
    private void drawMenu(Graphics g) {
        g.setClip(0, 0, screenWidth, screenHeight);
        g.drawImage(buttonImage, 16, 178, Graphics.TOP|Graphics.LEFT);
        g.drawImage(setIconImage, 56, 74, Graphics.TOP|Graphics.LEFT);
        g.drawImage(setIconImage, 104, 74, Graphics.TOP|Graphics.LEFT);
        g.setColor(0x5CCFCA);
        // The band is 112×28 px across the panel.
        g.fillRect(32, 42 + 56 * highlightRow, 112, 28);
        g.drawImage(frameImage, 104 - 48 * menuSelection - 2, 72, Graphics.TOP|Graphics.LEFT);
        drawClipped(g, onOffImage, 59, 78, 10, 10, 30 - menuSelection * 10, 0);
        drawClipped(g, onOffImage, 107, 78, 10, 10, 0 + menuSelection * 10, 0);
        drawClipped(g, okBackImage, 19, 181, 25, 14, 25, 0);
        drawClipped(g, wordSprite, 64, 21, 49, 14, 0, 14);
        drawClipped(g, wordOfSetImage, 64, 49, 49, 14, 0, 0);
        drawClipped(g, wordOfSetImage, 64, 105, 48, 14, 123, 0);
        drawClipped(g, wordOfSetImage, 48, 133, 13, 14, 184, 0);
        drawClipped(g, wordOfSetImage, 115, 133, 13, 14, 171, 0);

        // 进度条填充区
        for (int i = 0; i < barCount; i++) {
            // Fill cells start at x 67, 8 px apart, each a 10×10 cell from x 197.
            drawClipped(g, wordOfSetImage, 63 + (i << 3) + 4, 133 + 2, 10, 10, 197, 0);
        }
    }

    /**
     * Draws a score table: a header row, two ruled lines, and one row per player from
     * midlet.scores, with a minus sign before negative values.
     */
    private void drawRules(Graphics g) {
        g.setClip(0, 0, screenWidth, screenHeight);
        g.drawImage(buttonImage, 16, 178, Graphics.TOP|Graphics.LEFT);
        // Reads the back label from wordOfSetImage at x 98.
        drawClipped(g, wordOfSetImage, 19, 181, 25, 14, 26 + 3 * 24, 0);
        drawClipped(g, wordSprite, 64, 21, 49, 14, 0, 14 * 6);
        drawClipped(g, recordsImage, 36, 43, 25, 13, 0, 0);
        drawClipped(g, recordsImage, 93, 43, 25, 13, 24 + 1, 0);
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0x000000);
        // Black ruled lines with a white inner line: one across under the headers and one down
        // between the columns.
        g.fillRect(32, 58, 112, 3);
        g.fillRect(61, 61, 3, 94);
        g.setColor(0xffffff);
        g.fillRect(33, 59, 110, 1);
        g.fillRect(62, 62, 1, 92);
        for (int i = 0; i < 4; i++) {
            // Seat names come from wordOneImage, 13 px per seat, on rows 18 px apart.
            drawClipped(g, wordOneImage, 32, 66 + i * 18, 25, 13, 0, i * 13);
            if (midlet.scores[i] < 0) {
                // The minus cell at x 88 of numberImage precedes the magnitude.
                drawClipped(g, numberImage, 75, 66 + i * 18 + 3, 8, 8, 80 + 8, 0);
                drawNumber(g, 122, 66 + i * 18 + 3, -midlet.scores[i]);
                continue;
            }
            drawNumber(g, 122, 66 + i * 18 + 3, midlet.scores[i]);
        }
    }

    /**
     * Previews skin previewSkin (1..3): its table, tile backs, and a label cell picked by shifting
     * wordBigImage up 14 px per skin.
     */
    private void drawStartScreen(Graphics g) {
        g.setClip(0, 0, screenWidth, screenHeight);
        g.drawImage(mtableImages[previewSkin - 1], 0, 0, 0);
        // The first seat's gold backdrop of the previewed skin is drawn as a sample.
        g.drawImage(goldBackImages[previewSkin - 1][0], 76, 80, Graphics.TOP|Graphics.LEFT);
        g.drawImage(buttonImage, 72, 116, Graphics.TOP|Graphics.LEFT);
        g.setClip(75, 119, 25, 14);
        g.drawImage(wordBigImage, 75, 119 - (previewSkin - 1) * 14, Graphics.TOP|Graphics.LEFT);

        for (int i = 0; i < 6; i++) {
            // Six top-wall backs of the previewed skin show the tile style.
            drawClipped(g, cardBackImages[previewSkin - 1], 46 + i * 14, 53,
                    15, 20, 30, 0);
        }

        // The two arrows are cells of arrowRightImage at x 0 and 9; a step of 1 reads y 0 and 0
        // reads y 13.
        drawClipped(g, arrowRightImage, 57, 120, 9, 13, 0,
                13 - leftArrowStep * 13);
        drawClipped(g, arrowRightImage, 110, 120, 9, 13, 9,
                13 - rightArrowStep * 13);
        leftArrowStep = 0;
        rightArrowStep = 0;
        drawClipped(g, wordSprite, 64, 21, 49, 14, 0, 14 * 2);

        g.setClip(0, 0, screenWidth, screenHeight);
        g.drawImage(buttonImage, 16, 178, Graphics.TOP|Graphics.LEFT);
        g.drawImage(buttonImage, screenWidth - 40, 178, Graphics.TOP|Graphics.LEFT);
        drawClipped(g, okBackImage, 19, 181, 25, 14, 25, 0);
        // Two soft-key buttons: the left shows cell (25, 0), the right cell (25, 14).
        drawClipped(g, okBackImage, screenWidth - 37, 181, 25, 14, 25, 14);
    }

}
