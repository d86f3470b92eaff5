package com.evrarex.story;

import com.evrarex.HandSorter;
import com.evrarex.RoundState;
import com.evrarex.Seat;
import com.evrarex.TableView;
import com.evrarex.Tile;
import com.evrarex.TileGroup;

import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Control;
import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class MahjongCanvas extends Canvas {

    private int frameTick;

    public boolean soundEnabled = true;

    public String[] helpText;

    private Image splashImage;

    private static MahjongCanvas instance = null;

    public boolean needRedraw;

    public TableView board;

    public boolean waiting = false;

    public static int overlayMode = 0;

    public boolean handReady;

    /** Current main menu selection index. */
    public int menuIndex;

    private int titleScroll;

    public int seatIndex;

    private int arrowTick;

    private int[][] partnerSeats;

    private int[][] seatOrder;

    private Image titleImage;
    private Image[] menuImages;
    private Image arrowImage;

    /** Current help images page. */
    public int helpPage;

    private Image[] helpImages;
    private Image helpBreakImage;
    private Image[][] roleImages;
    private Image[] frameImages;
    private Image[] loadingImages;
    private Image backgroundImage;
    private Image[] soundImages;
    private Image[] yesImages;
    private Image roleBreakImage;

    /** Current cursor position on the pause menu. */
    public int menuCursor;

    private String[] menuNames;

    /** Page index for help rule text. */
    public int helpIndex;
    public String[] ruleLines;
    public String[] storyLines;

    /** Scroll offset for the credit text. */
    public int scrollY;

    public String[] creditLines;

    public String[] storyTexts;

    public boolean scrollUp;

    public boolean scrollDown;

    /** Scroll offset for the ending text. */
    public int endingOffset;

    /** Text lines displayed on the ending screen. */
    public String[] endingLines;

    public String[] controlHelp;

    /** Small system font. */
    Font smallFont;

    private Tile selectedTile;
    private int dice1;
    private int dice2;

    public boolean keyActive;

    public static boolean hasKong;
    public static boolean hasRiichi;
    public static boolean hasSelfDraw;
    public static boolean bonusEnabled;
    public static boolean showWinFlag;
    public static boolean isFirstTurn;
    public static boolean isLastTurn;

    public int turnCount;
    public static int lastAction;
    /**
     * Ranges over 1 to 3 and selects the image sets at index cardStyle-1.
     */
    private int cardStyle;
    /**
     * Dealing animation phase read by paint in state 44.
     */
    public int drawStep;

    public boolean softLeftPressed;
    public boolean softRightPressed;

    public int playerCount;

    public int softLeftPressedValue;
    public int softRightPressedValue;
    public int key2Pressed;
    public int key8Pressed;
    public int key9Pressed;
    public int leftPressed;
    public int rightPressed;
    public int upPressed;
    public int downPressed;
    public int firePressed;
    public boolean progressFlag, claimHintShown, winHintShown;

    private Image tmpImage;
    public int screenState;
    public boolean keysEnabled;
    public boolean wasPaused;
    private int overlayAction;
    private boolean pendingFlag;
    public int width;
    private int height;
    private Font bigFont;
    public Midlet midlet;
    private RoundState round;
    /**
     * 0 means nothing offered, 1 the action buttons, 2 the eat options and 3 the gold options, as
     * drawActionBar draws them.
     */
    public int selectStage;
    private Vector resultTiles;
    private int[] scores;
    public Tile currentTile;
    public boolean turnStarted;
    public static Tile playedTile;
    public static Tile lastTile;
    public int bubbleSeat;
    private int hintSeat;
    /**
     * -1 means no hint is shown.
     */
    public int hintValue;
    public boolean showContinue;
    public boolean[] choiceMade;
    public int cursorChoice;
    public Tile[][] meldTiles;
    public int meldCount;
    public int lastMeldSeat;
    public Vector playerTiles;
    public boolean handValid;
    private TileGroup discardList;

    private static Image countImage;
    private static Image[] leftBackImages;
    private static Image[] leftCardImages;
    private static Image numberImage;
    private static Image[] actionImages;
    private static Image eatImage;
    private static Image[][] goldBackImages;
    private static Image cardsLeftImage;
    private static Image cardsRightImage;
    private static Image goldSignImage;
    private static Image word1Image;
    private static Image word4Image;
    private static Image[] roleIcons;
    private static Image arrowPointer;
    private static Image cardsImage;
    private static Image starImage;
    private static Image word2Image;
    private static Image dealerImage;
    private static Image[] cardBackImages;
    private static Image drawDealerImage;
    private static Image[] sizeImages;
    private static Image fengquanImage;

    private Player player;
    private Control[] controls;
    private VolumeControl volumeControl;

    public static int volume;
    public static int progress;

    /** Screen whose images are released during loading. */
    private int releaseScreen;

    /** Screen state to show after loading completes. */
    private int screenAfterLoad;

    /** Whether the loading bar is shown during a transition. */
    private boolean showLoading;

    /** Load progress counter used for the loading bar. */
    private int loadProgress;

    /** Screen state saved when the game is paused. */
    public int savedState;

    /** Volume saved when the screen is paused. */
    public int savedVolume;

    /** True when the MIDlet should be destroyed once the canvas is hidden. */
    public boolean exitOnHide;

    /** Last translated key code. */
    private int lastKeyCode;

    static {
        Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        lastAction = 0;
    }

    public final void resetChoices() {
        // The last entry stays untouched, so the option the constructor sets true keeps showing on
        // the bar.
        for (int i = 0; i < choiceMade.length - 1; i++) {
            choiceMade[i] = false;
        }
        selectStage = 0;
    }

    /**
     * Splits text into lines no wider than maxWidth, breaking at '\n' or before the first
     * character that would overflow. Every line gets at least one character, so a character wider
     * than maxWidth still moves on. "ab\n\ncd" gives "ab", "", "cd". A trailing '\n' adds no empty
     * line, and empty text gives an empty array.
     */
    public static String[] wrapText(String text, int maxWidth, Font font, char breakChar) {
        Vector lines = new Vector();
        int lineStart = 0;
        int length = text.length();
        while (lineStart < length) {
            if (text.charAt(lineStart) == '\n') {
                lines.addElement("");
                lineStart++;
                continue;
            }
            boolean broken = false;
            for (int i = 1; lineStart + i < length; i++) {
                if (text.charAt(lineStart + i) == '\n') {
                    lines.addElement(text.substring(lineStart, lineStart + i));
                    lineStart += i + 1;
                    broken = true;
                    break;
                }
                // The width includes the character at lineStart+i, so the line cut here stops just
                // before it.
                if (font.charsWidth(text.toCharArray(), lineStart, i + 1) > maxWidth) {
                    lines.addElement(text.substring(lineStart, lineStart + i));
                    lineStart += i;
                    broken = true;
                    break;
                }
            }
            if (!broken) {
                lines.addElement(text.substring(lineStart));
                break;
            }
        }
        int size = lines.size();
        String[] result = new String[size];
        for (int i = 0; i < size; i++) {
            result[i] = (String) lines.elementAt(i);
        }
        return result;
    }

    public MahjongCanvas(Midlet app, Display display) {
        (new String[1])[0] = "\u53d1\u884c\u5546\uff1a\u793a\u4f8b\u516c\u53f8\n\u5ba2\u670d\u7535\u8bdd\uff1a000-00000000\n\u5ba2\u670d\u90ae\u7bb1\uff1aservice@example.com";
        // Row i of both tables starts with seat i. seatOrder row i is i, i+1, i+3, i+2 modulo 4.
        // Paint reads column 1 for the right seat, 2 for the left and 3 for the top. partnerSeats
        // rows are the first three columns of seatOrder.
        partnerSeats = new int[][] { { 0, 1, 3 }, { 1, 2, 0 }, { 2, 3, 1 }, { 3, 0, 2 } };
        seatOrder = new int[][] { { 0, 1, 3, 2 }, { 1, 2, 0, 3 }, { 2, 3, 1, 0 }, { 3, 0, 2, 1 } };
        menuNames = new String[] { "\u8fd4\u56de\u6e38\u620f", "\u6e38\u620f\u8bbe\u7f6e", "\u6e38\u620f\u5e2e\u52a9", "\u8fd4\u56de\u4e3b\u83dc\u5355" };
        storyLines = new String[] { "\u591a\u8c22\u5404\u4f4d\u8d4f\u8138\u6765\u5230\u8bb8\u660c\uff01\u6211\u65e9\u5c31\u628a\u724c\u684c\u9884\u5907\u597d\u4e86\uff0c\u5e0c\u671b\u5927\u5bb6\u80fd\u5404\u663e\u795e\u901a\uff0c\u62ff\u51fa\u81ea\u5df1\u7684\u771f\u672c\u4e8b\u3002",
                "\u66f9\u5b5f\u5fb7\uff0c\u4f60\u8fd9\u4e48\u7740\u6025\u53c8\u628a\u6211\u7ea6\u6765\u6253\u724c\uff0c\u4e0d\u4f1a\u8fd8\u4e3a\u4e0a\u56de\u628a\u8d64\u5154\u9a6c\u8f93\u7ed9\u6211\u7684\u4e8b\u800c\u803f\u803f\u4e8e\u6000\u5427\u3002",
                "\u4e91\u957f\u600e\u4e48\u80fd\u8fd9\u6837\u8bb2\u8bdd\uff01\u5b5f\u5fb7\u5144\u5c82\u662f\u90a3\u4e2d\u5fc3\u80f8\u72ed\u9698\u7684\u4eba\uff1f\u8f93\u7ed9\u4f60\u8d64\u5154\u9a6c\uff0c\u65e0\u975e\u662f\u4e3a\u4e86\u653e\u957f\u7ebf\u9493\u5927\u9c7c\u7f62\u4e86\u3002",
                "\u8fd8\u662f\u5218\u7687\u53d4\u6167\u773c\u8bc6\u4eba\u554a\uff01\u4e0d\u77e5\u724c\u6280\u5982\u4f55\uff1f\u6211\u4eca\u5929\u4e0d\u628a\u66f9\u64cd\u8d62\u7684\u53ea\u662f\u5269\u4e0b\u4e00\u6761\u5185\u88e4\uff0c\u5c31\u51b3\u4e0d\u7f62\u4f11\uff01" };
        int[] nameColors = { 65412, 40191, 16737792, 16711878 };
        storyTexts = new String[] { "\u544a\u8bc9\u5927\u5bb6\u4e00\u4e2a\u4e0d\u4e3a\u4eba\u77e5\u7684\u79d8\u5bc6\uff0c\u8d64\u5154\u9a6c\u5e76\u975e\u66f9\u64cd\u5fc3\u7518\u60c5\u613f\u8d60\u9001\u4e8e\u6211\uff1b\u800c\u662f\u4e0a\u6b21\u66f9\u64cd\u548c\u6211\u6253\u9ebb\u5c06\u65f6\uff0c\u66f9\u64cd\u73b0\u94b1\u8f93\u5149\u540e\uff0c\u4ee5\u8d64\u5154\u9a6c\u4e3a\u62b5\u62bc\uff0c\u8f93\u7ed9\u6211\u7684\u3002",
                "\u6211\u5218\u5907\u51fa\u751f\u7687\u65cf\uff0c\u4ee5\u4ec1\u4e49\u540d\u626c\u5929\u4e0b\u3002\u6709\u4eba\u7adf\u7136\u5728\u80cc\u5730\u91cc\u8bf4\u6211\u574f\u8bdd\uff0c\u8bf4\u770b\u5230\u6211\u5728\u724c\u684c\u4e0a\u51fa\u8001\u5343\u3002\u771f\u662f\u53ef\u7b11\uff0c\u670b\u53cb\u4eec\u90fd\u77e5\u9053\u6211\u7684\u724c\u6280\u582a\u79f0\u662f\u4e00\u4ee3\u96c0\u5723\uff0c\u5c31\u7b97\u662f\u51fa\u5343\u4e5f\u4e0d\u4f1a\u8ba9\u4f60\u4eec\u770b\u5230\u554a\u3002",
                "\u6211\u6c5f\u4e1c\u5175\u5f3a\u9a6c\u58ee\uff0c\u4eba\u624d\u8f88\u51fa\u3002\u867d\u8bf4\u66f9\u64cd\u662f\u5978\u8bc8\u65e0\u6bd4\uff0c\u4e0d\u8fc7\u5728\u6211\u770b\u6765\u4e5f\u4e0d\u8fc7\u5982\u6b64\u3002\u6211\u6765\u5230\u8fd9\u91cc\uff0c\u4e0d\u4ec5\u662f\u8981\u8d62\u4ed6\u94b1\u8d22\uff0c\u66f4\u662f\u8981\u548c\u4ed6\u8d62\u5929\u4e0b\u3002",
                "\u8d64\u5154\u9a6c\u662f\u662f\u6211\u6545\u610f\u8f93\u7ed9\u5173\u7fbd\u7684\u3002\u8981\u662f\u6211\u6bcf\u6b21\u90fd\u8d62\uff0c\u8fd8\u6709\u4eba\u6562\u4e8e\u6211\u66f9\u64cd\u6253\u9ebb\u5c06\u4e86\u5417\uff1f\u8fd9\u53eb\u505a\u653e\u957f\u7ebf\u9493\u5927\u9c7c\u3002\u4f60\u770b\uff0c\u4f60\u4e0d\u662f\u628a\u5218\u5907\u548c\u5b59\u6743\u5e26\u6765\u4e00\u8d77\u6253\u9ebb\u5c06\u4e86\u5417\uff1f" };
        controlHelp = new String[] { "\u5de6\u8f6f\u952e\uff1a\u786e\u5b9a/\u8c03\u51fa\u83dc\u5355\uff08\u6e38\u620f\u4e2d\uff0c\u81ea\u5df1\u51fa\u724c\u9636\u6bb5\u4f7f\u7528\uff09\uff1b\u53f3\u8f6f\u952e\uff1a\u8fd4\u56de/\u6682\u505c\uff08\u6e38\u620f\u4e2d\uff0c\u81ea\u5df1\u51fa\u724c\u9636\u6bb5\u4f7f\u7528\uff09\uff1b\n\u5de6/\u53f3/4/6\u952e:\u63a7\u5236\u5149\u6807\u5de6\u53f3\u79fb\u52a8\uff1b\u786e\u5b9a\u952e/5\u952e\uff1a\u51fa\u724c\uff1b9\u952e\uff1a\u67e5\u770b\u684c\u9762\u6240\u6709\u7684\u724c\u3002\n \n\u57fa\u672c\u89c4\u5219\uff1a\n\u672c\u6b3e\u9ebb\u5c06\u4ee5\u5e7f\u4e1c\u9e21\u5e73\u80e1\u4e3a\u6e38\u620f\u89c4\u5219,\u7279\u8272\u5728\u4e8e\u7206\u80e13\u756a\u7684\u8bbe\u5b9a,\u5373 \u9664\u4e86\u7279\u6b8a\u724c\u578b\u6309\u7ea6\u5b9a\u7684\u756a\u6570\u8ba1\u7b97,\u666e\u901a\u724c\u578b\u548c\u9644\u52a0\u756a\u6570\u7684\u8fed\u52a0\u4ee53\u756a\u5c01\u9876,\u4e0d\u80fd\u8d85\u51fa\u3002\n \n\u666e\u901a\u724c\u5f62\uff1a\n\u9e21\u80e1\uff1a\u4ec0\u4e48\u724c\u90fd\u53ef\u4ee5\u80e1,\u53ef\u5403\u78b0\u6760,0\u756a\uff1b\u5e73\u80e1\uff1a\u5168\u90e8\u90fd\u662f\u987a\u5b50,1\u756a;\u78b0\u78b0\u80e1\uff1a\u5168\u90e8\u90fd\u662f\u523b\u5b50,2\u756a\uff1b\u6df7\u4e00\u8272\uff1a\u7531\u5b57\u724c\u53ca\u53e6\u5916\u5355\u4e00\u82b1\u8272\u7ec4\u6210,2\u756a\uff1b\n \n\u9644\u52a0\u756a\u6570\uff1a\n\u81ea\u6478\uff1a1\u756a\uff1b\u98ce\u4f4d:\u62ff\u5230\u672c\u76d8\u95e8\u98ce\u7684\u523b\u5b501\u756a\uff1b\u4e09\u5143\u724c:\u62ff\u5230\u4e2d,\u53d1,\u767d\u4e00\u4e2a\u523b\u5b501\u756a\uff1b\u4e24\u4e2a\u523b\u5b50,2\u756a\uff1b\n \n\u7279\u6b8a\u724c\u578b\uff1a\n\u6e05\u4e00\u8272:\u7531\u540c\u4e00\u82b1\u8272\u7ec4\u6210,4\u756a\uff1b\u6df7\u78b0:\u6df7\u4e00\u8272+\u78b0\u78b0\u80e1,4\u756a\uff1b\u6e05\u78b0:\u6e05\u4e00\u8272+\u78b0\u78b0\u80e1,5\u756a\uff1b\u6df7\u4e48\u4e5d:\u7531\u4e48\u4e5d\u523b\u5b50\u548c\u5b57\u724c\u7ec4\u6210,5\u756a\uff1b\u5c0f\u4e09\u5143:\u62ff\u9f50\u4e2d\u3001\u53d1\u3001\u767d\u4e24\u7ec4\u523b\u5b50,\u4e00\u7ec4\u5bf9\u5b50,5\u756a\uff1b\u5c0f\u56db\u559c:\u62ff\u9f50\u4e1c\u3001\u5357\u3001\u897f\u3001\u5317\u4e09\u7ec4\u523b\u5b50,\u4e00\u7ec4\u5bf9\u5b50,5\u756a\uff1b\u5b57\u4e00\u8272:\u7531\u5b57\u724c\u7ec4\u7ec4\u6210\u7684\u523b\u5b50\u724c\u578b,6\u756a\uff1b\u6e05\u4e48\u4e5d:\u53ea\u7531\u4e48\u4e5d\u4e24\u79cd\u724c\u7ec4\u6210\u7684\u523b\u5b50\u724c\u578b,6\u756a\uff1b\u5927\u4e09\u5143:\u62ff\u9f50\u4e2d\u3001\u53d1\u3001\u767d\u4e09\u7ec4\u523b\u5b50,6\u756a\uff1b\u5927\u56db\u559c:\u62ff\u9f50\u4e1c\u3001\u5357\u3001\u897f\u3001\u5317\u56db\u7ec4\u523b\u5b50,6\u756a\uff1b\u5341\u4e09\u4e48:\u4e48\u4e5d\u4e07\u7b52\u7d22\u3001\u4e1c\u3001\u5357\u3001\u897f\u3001\u5317\u3001\u4e2d\u3001\u53d1\u3001\u767d\u5404\u4e00\u5f20,\u518d\u6478\u5230\u5176\u4e2d\u4efb\u610f\u4e00\u5f20\u724c\u4f5c\u5c06,6\u756a \uff1b\u5929\u80e1:\u5e84\u5bb6\u8d77\u624b\u80e1\u724c,6\u756a\uff1b\u5730\u80e1:\u8d77\u724c\u540e,\u7b2c\u4e00\u5708\u91cc\u95f2\u5bb6\u81ea\u6478\u7684\u7b2c\u4e00\u5f20\u724c\u80e1\u724c,6\u756a\uff1b\u4eba\u80e1:\u8d77\u724c\u540e,\u5e84\u5bb6\u6253\u51fa\u7684\u7b2c\u4e00\u5f20\u724c,\u95f2\u5bb6\u5403\u80e1,6\u756a\u3002\n",
                "" };
        smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        selectedTile = null;
        dice1 = 1;
        dice2 = 1;
        keyActive = false;
        turnCount = 0;
        cardStyle = 1;
        drawStep = 0;
        softLeftPressed = false;
        softRightPressed = false;
        playerCount = 2;
        softLeftPressedValue = 0;
        softRightPressedValue = 0;
        key2Pressed = 0;
        key8Pressed = 0;
        key9Pressed = 0;
        leftPressed = 0;
        rightPressed = 0;
        upPressed = 0;
        downPressed = 0;
        firePressed = 0;
        tmpImage = null;
        keysEnabled = true;
        wasPaused = false;
        overlayAction = 0;
        pendingFlag = false;
        // Layout uses a fixed 240x320, not the size reported by the canvas.
        width = 240;
        height = 320;
        hintValue = -1;
        // The five entries match the five action buttons. Entry 4 starts true.
        choiceMade = new boolean[] { false, false, false, false, true };
        setFullScreenMode(true);
        meldTiles = new Tile[3][];
        playerTiles = new Vector();
        discardList = new TileGroup();
        this.midlet = app;
        try {
            RecordStore store;
            byte[] record;
            // Record 1 of "myRms" holds the sound setting. A first byte of 2 turns sound on and
            // any other value turns it off. A missing store leaves soundEnabled at its default of
            // true.
            if ((record = (store = RecordStore.openRecordStore("myRms", false)).getRecord(1))[0] == 2) {
                soundEnabled = true;
            } else {
                soundEnabled = false;
            }
            store.closeRecordStore();
        } catch (RecordStoreFullException e) {
        } catch (RecordStoreNotFoundException e) {
        } catch (RecordStoreException e) {
        }
        // The canvas is published before images load, so TableView and refreshScreen can
        // reach it.
        TableView.owner = this;
        instance = this;
        needRedraw = true;
        board = TableView.setSize(width, height);
        // These images live as long as the canvas. Screen-specific images go through
        // startTransition instead.
        backgroundImage = loadImage("/break.png");
        soundImages = new Image[3];
        for (int i = 0; i < soundImages.length; i++) {
            soundImages[i] = loadImage("/sound" + i + ".png");
        }
        yesImages = new Image[2];
        for (int i = 0; i < yesImages.length; i++) {
            yesImages[i] = loadImage("/yes" + i + ".png");
        }
        loadCommonImages();
    }

    /**
     * Repaint the game canvas immediately.
     */
    public static void refreshScreen() {
        // Requires a constructed canvas. serviceRepaints returns only after the paint has run.
        MahjongCanvas canvas = instance;
        canvas.needRedraw = true;
        canvas.repaint();
        canvas.serviceRepaints();
    }

    private void loadCommonImages() {
        if (splashImage == null) {
            splashImage = loadImage("/sp.png");
        }

        eatImage = loadImage("/images/eatActions.png");
        dealerImage = loadImage("/images/dealer.png");
        numberImage = loadImage("/images/num.png");
        cardsLeftImage = loadImage("/images/cards_left.png");
        cardsRightImage = loadImage("/images/cards_right.png");
        cardsImage = loadImage("/images/cards.png");
        countImage = loadImage("/images/countscores.png");
        goldSignImage = loadImage("/images/goldsign.png");
        word1Image = loadImage("/images/word1.png");
        word4Image = loadImage("/images/word4.png");
        starImage = loadImage("/images/star.png");
        word2Image = loadImage("/images/word2.png");
        arrowPointer = loadImage("/images/arrow.png");
        drawDealerImage = loadImage("/images/drawdealer.png");
        fengquanImage = loadImage("/images/fengquan.png");

        // Only the first three slots are filled. Slot 0 is the rolling-dice strip, and slots 1 and
        // 2 are the face strips for each die.
        sizeImages = new Image[10];
        for (int i = 1; i <= 3; i++) {
            sizeImages[i - 1] = loadImage("/images/sz" + i + ".png");
        }

        roleIcons = new Image[4];
        for (int i = 0; i < 4; i++) {
            roleIcons[i] = loadImage("/images/roleicon" + i + ".png");
        }

        // cardStyle (1 to 3) and Midlet.seatRole() (1 to 4) index these sets after subtracting
        // one.
        goldBackImages = new Image[3][4];
        for (int i = 1; i <= 3; i++) {
            for (int j = 1; j <= 4; j++) {
                goldBackImages[i - 1][j - 1] = loadImage("/images/goldback" + i + "-" + j + ".png");
            }
        }

        actionImages = new Image[3];
        for (int i = 1; i <= 3; i++) {
            actionImages[i - 1] = loadImage("/images/actions" + i + ".png");
        }

        leftBackImages = new Image[3];
        for (int i = 1; i <= 3; i++) {
            leftBackImages[i - 1] = loadImage("/images/cardLeftBack" + i + ".png");
        }

        cardBackImages = new Image[3];
        for (int i = 1; i <= 3; i++) {
            cardBackImages[i - 1] = loadImage("/images/cardsBack" + i + ".png");
        }

        leftCardImages = new Image[3];
        for (int i = 1; i <= 3; i++) {
            leftCardImages[i - 1] = loadImage("/images/leftcard" + i + ".png");
        }
    }

    /**
     * Draw an image sub-region into a clipped area.
     */
    private static void drawImageClip(Graphics g, Image image, int x, int y, int w, int h, int srcX, int srcY) {
        // The image is shifted so (srcX, srcY) lands at (x, y), and the clip exposes a w by h
        // window. For example, srcX 30 with w 15 shows the third 15-pixel frame. The clip is left
        // set.
        g.setClip(x, y, w, h);
        g.drawImage(image, x - srcX, y - srcY, 0);
    }

    /**
     * On failure this prints the path and returns null. Drawing a null image throws, which paint
     * catches, ending that frame early.
     */
    private static Image loadImage(String path) {
        try {
            Image image;
            return (image = Image.createImage(path));
        } catch (Exception e) {
            System.out.println("create" + path + "error!");
            return null;
        }
    }

    /**
     * The previous player is closed so only one plays. "/<songId>.mid" loops endlessly, and at
     * volume 0 it is prepared but not started.
     */
    public final void playMusic(int songId) {
        if (player != null) {
            try {
                player.close();
            } catch (Exception e) {
            }
        }

        try {
            player = Manager.createPlayer(getClass().getResourceAsStream("/" + songId + ".mid"), "audio/midi");
            player.realize();
        } catch (Exception e) {
            player = null;
        }

        // A device that cannot play the file leaves no player; the game goes on silent.
        if (player == null) {
            return;
        }
        try {
            player.setLoopCount(-1);
        } catch (Exception e) {
        }

        // volumeControl keeps the last VolumeControl found; a player may offer none at all.
        controls = ((Controllable) player).getControls();
        for (int i = 0; controls != null && i < controls.length; i++) {
            if (controls[i] instanceof VolumeControl) {
                volumeControl = (VolumeControl) controls[i];
            }
        }
        if (volumeControl == null) {
            volumeControl = (VolumeControl) player.getControl("VolumeControl");
        }
        if (volumeControl != null) {
            volumeControl.setLevel(volume);
        }
        try {
            if (volume != 0) {
                player.start();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Stops without closing; playMusic closes the old player itself.
     */
    private void stopMusic() {
        if (player != null) {
            try {
                player.stop();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Draws the text black at four one-pixel offsets, then white on top, giving an outline. Anchor
     * 0 is top-left.
     */
    private static void drawOutlinedString(Graphics g, String text, int x, int y, int color, int c2) {
        g.setColor(0);
        g.drawString(text, x - 1, y, 0);
        g.drawString(text, x + 1, y, 0);
        g.drawString(text, x, y - 1, 0);
        g.drawString(text, x, y + 1, 0);
        g.setColor(-1);
        g.drawString(text, x, y, 0);
    }

    /**
     * Draws the image mirrored horizontally.
     */
    private static void drawImageRegion(Graphics g, Image image, int x, int y, int anchor) {
        // Transform 2 is TRANS_MIRROR. It supplies the right-hand arrows.
        g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), 2, x, y, anchor);
    }

    /**
     * Draws the left and/or right soft-key labels.
     */
    private void drawArrows(Graphics g, boolean left, boolean right) {
        // The labels are pinned 2 pixels in from the bottom-left and bottom-right corners.
        g.setClip(0, 0, width, height);
        if (left) {
            g.drawImage(yesImages[0], 2, height - 2, Graphics.BOTTOM | Graphics.LEFT);
        }
        if (right) {
            g.drawImage(yesImages[1], width - 2, height - 2, Graphics.BOTTOM | Graphics.RIGHT);
        }
    }

    /**
     * Switches to state 51, where paint releases releasePage's images, loads needPage's, and then
     * shows needPage. The loading images are created once and kept.
     */
    public final void startTransition(int releasePage, int needPage, boolean showBar) {
        if (loadingImages == null) {
            loadingImages = new Image[2];
            for (int i = 0; i < loadingImages.length; i++) {
                loadingImages[i] = loadImage("/loading" + i + ".png");
            }
        }

        loadProgress = 0;
        showLoading = showBar;
        releaseScreen = releasePage;
        screenAfterLoad = needPage;
        screenState = 51;
    }

    /**
     * Each image loads only when null, so repeated calls cost nothing. rolebreak is chosen by
     * seatIndex at load time. It is dropped on leaving 1 or 44, so the next entry picks up the
     * current seat.
     */
    private void loadScreenImages(int screen) {
        switch (screen) {
        case 1:
        case 44:
            if (roleBreakImage == null) {
                roleBreakImage = loadImage("/rolebreak" + seatIndex + ".png");
            }
            break;
        case 52:
            if (titleImage == null) {
                titleImage = loadImage("/title.png");
            }
            if (arrowImage == null) {
                arrowImage = loadImage("/jt.png");
            }
            if (menuImages == null) {
                menuImages = new Image[6];
                for (int i = 0; i < menuImages.length; i++) {
                    menuImages[i] = loadImage("/menu_" + i + ".png");
                }
                return;
            }
            break;
        case 56:
            if (helpImages == null) {
                helpImages = new Image[5];
                for (int i = 0; i < helpImages.length; i++) {
                    helpImages[i] = loadImage("/jieshao" + i + ".png");
                }
            }
            if (helpBreakImage == null) {
                helpBreakImage = loadImage("/jiebreak.png");
                return;
            }
            break;
        case 57:
            if (roleImages == null) {
                roleImages = new Image[4][3];
                for (int i = 0; i < 4; i++) {
                    for (int j = 0; j < 3; j++) {
                        roleImages[i][j] = loadImage("/role" + i + "_" + j + ".png");
                    }
                }
            }
            if (frameImages == null) {
                frameImages = new Image[2];
                for (int i = 0; i < frameImages.length; i++) {
                    frameImages[i] = loadImage("/kuang" + i + ".png");
                }
                return;
            }
            break;
        default:
            break;
        }
    }

    /**
     * Screen 52 keeps its images. Screen 57 also drops helpBreakImage, which screen 57 draws but
     * only the loader for 56 creates.
     */
    private void releaseScreenImages(int screen) {
        switch (screen) {
        case 1:
        case 44:
            roleBreakImage = null;
            break;
        case 52:
            return;
        case 56:
            helpImages = null;
            return;
        case 57:
            roleImages = null;
            frameImages = null;
            helpBreakImage = null;
            return;
        default:
            break;
        }
    }

    public final void paint(Graphics g) {
        g.setClip(0, 0, width, height);
        // Music is stopped on every frame drawn while volume is 0, so muting needs no separate
        // stop call.
        if (volume == 0) {
            stopMusic();
        }
        g.setFont(smallFont);
        try {
            if (screenState == 10) {
                g.setColor(16777215);
                g.fillRect(0, 0, width + 2, height + 2);
                g.drawImage(splashImage, width / 2, height / 2, Graphics.VCENTER | Graphics.HCENTER);
            } else if (screenState == 100) {
                g.drawImage(null, 0, 0, 0);
            } else if (screenState == 44) {
                // dealing animation: dice roll and the walls being built up
                g.setClip(0, 0, width, height);
                g.setColor(0);
                g.fillRect(0, 0, width, height);
                g.drawImage(roleBreakImage, 0, 0, 0);
                // All positions below are relative to this offset, which stays in effect for the
                // rest of this paint call.
                g.translate(32, 56);
                int[][] dicePositions = { { 39, 71 }, { 68, 72 }, { 62, 75 }, { 56, 76 }, { 53, 80 }, { 50, 83 }, { 52, 87 },
                        { 50, 92 }, { 51, 93 }, { 102, 102 } };
                // Steps 5 to 12 play the rolling dice from sizeImages[0]. rollFrames holds 16
                // entries, a pair per step. dicePositions and pairOffsets give the first die's
                // spot and the second die's offset from it.
                if (drawStep > 4 && drawStep < 13) {
                    int[][] pairOffsets = { { 12, 7 }, { 14, 8 }, { 18, 9 }, { 23, 11 }, { 29, 11 }, { 36, 11 }, { 44, 11 },
                            { 49, 10 } };
                    int[][] rollFrames = { { 15, 14 }, { 15, 14 }, { 15, 13 }, { 15, 14 }, { 15, 14 }, { 16, 15 },
                            { 16, 16 }, { 18, 17 }, { 16, 16 }, { 17, 18 }, { 17, 14 }, { 18, 16 }, { 16, 16 },
                            { 15, 18 }, { 16, 18 }, { 16, 18 } };
                    int step = drawStep - 5;
                    int frameX = 0;
                    // frameX is the sum of the widths of all earlier frames, two frames per step.
                    // For step 1 it is 15+15=30. The first die then uses frame 2 at x 30, and the
                    // second die frame 3 at x 45.
                    for (int k = 0; k < step << 1; k++) {
                        frameX += rollFrames[k][0];
                    }
                    drawImageClip(g, sizeImages[0], dicePositions[step][0], dicePositions[step][1],
                            rollFrames[step << 1][0], rollFrames[step << 1][1], frameX, 0);
                    drawImageClip(g, sizeImages[0], dicePositions[step][0] + pairOffsets[step][0],
                            dicePositions[step][1] + pairOffsets[step][1], rollFrames[(step << 1) + 1][0],
                            rollFrames[(step << 1) + 1][1], frameX + rollFrames[step << 1][0], 0);
                } else if (drawStep == 13) {
                    Random random = new Random();
                    // Each die lands on 2 to 6, and its face is cut at 15*(value-1), so a 4 is
                    // read at x 45. The values are rolled again on every repaint while drawStep is
                    // 13, and are only redrawn from step 14 on.
                    dice1 = Math.abs(random.nextInt()) % 5 + 2;
                    dice2 = Math.abs(random.nextInt()) % 5 + 2;
                    drawImageClip(g, sizeImages[1], dicePositions[8][0], dicePositions[8][1], 15, 18, 15 * (dice1 - 1), 0);
                    drawImageClip(g, sizeImages[2], dicePositions[9][0], dicePositions[9][1], 15, 18, 15 * (dice2 - 1), 0);
                } else if (drawStep >= 14) {
                    drawImageClip(g, sizeImages[1], dicePositions[8][0], dicePositions[8][1], 15, 18, 15 * (dice1 - 1), 0);
                    drawImageClip(g, sizeImages[2], dicePositions[9][0], dicePositions[9][1], 15, 18, 15 * (dice2 - 1), 0);
                }
                // The walls appear one side per step: left after step 1, top after 2, right after
                // 3 and bottom after 4.
                for (int i = 0; i < 6; i++) {
                    if (drawStep > 1) {
                        drawMeldTile(g, 2, 47 + i * 12 + 8, 3, 0);
                    }
                    if (drawStep > 2) {
                        drawMeldTile(g, 39, 12, 2, 0);
                        drawMeldTile(g, 46 + i * 14, 2, 2, 0);
                    }
                    if (drawStep > 3) {
                        g.setClip(149, 49, 10, 12);
                        g.drawImage(cardBackImages[cardStyle - 1], 94, 49, Graphics.TOP | Graphics.LEFT);
                        drawMeldTile(g, 149, 61 + i * 12, 4, 0);
                    }
                    if (drawStep > 4) {
                        drawImageClip(g, cardBackImages[cardStyle - 1], 41 + i * 14, 168, 15, 20, 99, 0);
                        drawImageClip(g, cardBackImages[cardStyle - 1], 125, 168, 15, 20, 99, 0);
                    }
                }
                for (int i = 0; i < 6; i++) {
                    if (drawStep > 1) {
                        drawMeldTile(g, 17, 47 + i * 12, 3, 0);
                        drawMeldTile(g, 17, 119, 3, 0);
                    }
                    if (drawStep > 2) {
                        drawMeldTile(g, 53 + i * 14, 12, 2, 0);
                    }
                    if (drawStep > 3) {
                        drawMeldTile(g, 164, 55 + i * 12, 4, 0);
                    }
                    if (drawStep > 4) {
                        drawImageClip(g, cardBackImages[cardStyle - 1], 41 + i * 14 + 7, 188, 15, 20, 99, 0);
                    }
                }
                // The dealer marker shows only until the bottom wall is built. Its corner follows
                // Midlet.dealer 1 to 4; any other value leaves it at 0,0.
                if (drawStep <= 4) {
                    int dealerX = 0;
                    int dealerY = 0;
                    switch (Midlet.dealer) {
                    case 1:
                        dealerX = width - 28;
                        dealerY = height - 39;
                        break;
                    case 2:
                        dealerX = 17;
                        dealerY = height - 65;
                        break;
                    case 3:
                        dealerX = 18;
                        dealerY = 23;
                        break;
                    case 4:
                        dealerX = width - 28;
                        dealerY = 30;
                        break;
                    default:
                        break;
                    }
                    g.setClip(0, 0, width, height);
                    g.drawImage(dealerImage, dealerX, dealerY, Graphics.TOP | Graphics.LEFT);
                }
                g.setClip(0, 0, width, height);
                g.drawImage(leftBackImages[cardStyle - 1], 0, 191, Graphics.TOP | Graphics.LEFT);
                g.drawImage(leftCardImages[cardStyle - 1], 3, 193, Graphics.TOP | Graphics.LEFT);
                // Both counter digits use the strip's first glyph, the one drawTable uses for the
                // digit zero.
                drawImageClip(g, numberImage, 12, 197, 8, 8, 0, 0);
                drawImageClip(g, numberImage, 19, 197, 8, 8, 0, 0);
            } else if (screenState == 1) {
                g.setColor(0);
                g.setClip(0, 0, width, height);
                g.fillRect(0, 0, width, height);
                g.drawImage(roleBreakImage, 0, 0, 0);
                drawTable(g);
                drawActionBar(g);
                drawHands(g);
                // frameTick counts repaints only while the board still has steps to run. After 100
                // such frames the screen hands over to overlay state -3 in mode 1.
                if (board.animPos < board.animTarget && ++frameTick >= 100) {
                    frameTick = 0;
                    screenState = -3;
                    overlayMode = 1;
                }
                // overlayAction is nonzero only during setOverlay's synchronous repaint, so these
                // backs show for a single frame.
                if (overlayAction == 2 || overlayAction == 3 || overlayAction == 4) {
                    if (overlayAction == 2) {
                        drawMeldTile(g, 2, 140, 3, 0);
                    } else if (overlayAction == 3) {
                        drawMeldTile(g, 20, 2, 2, 0);
                    } else if (overlayAction == 4) {
                        drawMeldTile(g, 164, 21, 4, 0);
                    }
                }
                // bubbleSeat is the 1-based seat minus one. The portrait comes from seatOrder:
                // column 0 for the bottom, 2 for the left, 3 for the top and 1 for the right.
                if (playedTile != null) {
                    // speech bubble showing the tile just played by the given seat
                    g.setClip(0, 0, width, height);
                    if (bubbleSeat == 0) {
                        g.drawImage(roleIcons[seatOrder[seatIndex][0]], width / 2 + 7, height - 60, 0);
                        g.setClip(0, 0, width, height);
                        g.drawImage(starImage, width / 2 + 7 - 6, height - 60 - 24, Graphics.TOP | Graphics.LEFT);
                        drawMeldTile(g, width / 2 + 7 - 6 + 14, height - 60 - 24 + 8, 1, playedTile.value);
                    } else if (bubbleSeat == 1) {
                        g.drawImage(roleIcons[seatOrder[seatIndex][2]], 0, height / 2, 0);
                        g.setClip(0, 0, width, height);
                        g.drawImage(starImage, 25, height / 2, Graphics.TOP | Graphics.LEFT);
                        drawMeldTile(g, 39, height / 2 + 8, 1, playedTile.value);
                    } else if (bubbleSeat == 2) {
                        g.drawImage(roleIcons[seatOrder[seatIndex][3]], width / 2, 0, 0);
                        g.setClip(0, 0, width, height);
                        g.drawImage(starImage, width / 2 - 6, 27, Graphics.TOP | Graphics.LEFT);
                        drawMeldTile(g, width / 2 - 6 + 14, 35, 1, playedTile.value);
                    } else if (bubbleSeat == 3) {
                        g.drawImage(roleIcons[seatOrder[seatIndex][1]], width - 48, height / 2 - 13, 0);
                        g.setClip(0, 0, width, height);
                        g.drawImage(starImage, width - 48 - 24, height / 2 + 10, Graphics.TOP | Graphics.LEFT);
                        drawMeldTile(g, width - 48 - 24 + 14, height / 2 + 10 + 8, 1, playedTile.value);
                    }
                }
            } else if (screenState == 4) {
                drawTableView(g);
            } else if (screenState != 5) {
                if (screenState == 2) {
                    drawScoreScreen(g);
                } else if (screenState == 37) {
                    try {
                        drawHands(g);
                        drawTable(g);
                        if (showContinue) {
                            g.setClip(0, 0, width, height);
                            g.setColor(1791);
                            g.drawString("\u6309\u786e\u5b9a\u952e\u7ee7\u7eed\uff01", width / 2 + 1, height / 2, Graphics.TOP | Graphics.HCENTER);
                            g.drawString("\u6309\u786e\u5b9a\u952e\u7ee7\u7eed\uff01", width / 2 - 1, height / 2, Graphics.TOP | Graphics.HCENTER);
                            g.drawString("\u6309\u786e\u5b9a\u952e\u7ee7\u7eed\uff01", width / 2, height / 2 + 1, Graphics.TOP | Graphics.HCENTER);
                            g.drawString("\u6309\u786e\u5b9a\u952e\u7ee7\u7eed\uff01", width / 2, height / 2 - 1, Graphics.TOP | Graphics.HCENTER);
                            g.setColor(16777215);
                            g.drawString("\u6309\u786e\u5b9a\u952e\u7ee7\u7eed\uff01", width / 2, height / 2, Graphics.TOP | Graphics.HCENTER);
                        } else {
                            g.setClip(0, 0, width, height);
                            g.drawImage(roleBreakImage, 0, 0, 0);
                            g.drawImage(drawDealerImage, width / 2 - 55, height / 2 - 29, Graphics.TOP | Graphics.LEFT);
                            drawArrows(g, true, false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            if (hintValue != -1 && screenState == 1) {
                // claim hint next to the seat that may act: 0-3 short words, 4-8 long words
                int hint = hintValue;
                // Word rows are 13 pixels tall. Hint 2 reads word2Image at y 26, while hint 4
                // reads word1Image at y 78, six rows down. Values outside 0 to 8 draw only the
                // star and portrait.
                if (hintSeat == 0) {
                    g.setClip(0, 0, width, height);
                    g.drawImage(starImage, 64, 146, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(roleIcons[seatOrder[seatIndex][0]], 70, 170, 0);
                    if (hint >= 0 && hint <= 3) {
                        drawImageClip(g, word2Image, 80, 158, 13, 13, 0, hint * 13);
                    } else if (hint >= 4 && hint <= 8) {
                        drawImageClip(g, word1Image, 74, 158, 25, 13, 0, (hint + 2) * 13);
                    }
                } else if (hintSeat == 1) {
                    g.setClip(0, 0, width, height);
                    g.drawImage(starImage, 26, 92, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(roleIcons[seatOrder[seatIndex][2]], 0, 75, 0);
                    if (hint >= 0 && hint <= 3) {
                        drawImageClip(g, word2Image, 42, 104, 13, 13, 0, hint * 13);
                    } else if (hint >= 4 && hint <= 8) {
                        drawImageClip(g, word1Image, 36, 104, 25, 13, 0, (hint + 2) * 13);
                    }
                } else if (hintSeat == 2) {
                    g.setClip(0, 0, width, height);
                    g.drawImage(starImage, 93, 18, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(roleIcons[seatOrder[seatIndex][3]], 70, 0, 0);
                    if (hint >= 0 && hint <= 3) {
                        drawImageClip(g, word2Image, 109, 30, 13, 13, 0, hint * 13);
                    } else if (hint >= 4 && hint <= 8) {
                        drawImageClip(g, word1Image, 103, 30, 25, 13, 0, (hint + 2) * 13);
                    }
                } else if (hintSeat == 3) {
                    g.setClip(0, 0, width, height);
                    g.drawImage(starImage, 112, 85, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(roleIcons[seatOrder[seatIndex][1]], 143, 75, 0);
                    if (hint >= 0 && hint <= 3) {
                        drawImageClip(g, word2Image, 128, 97, 13, 13, 0, hint * 13);
                    } else if (hint >= 4 && hint <= 8) {
                        drawImageClip(g, word1Image, 122, 97, 25, 13, 0, (hint + 2) * 13);
                    }
                }
            }

            bigFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
            g.setFont(bigFont);
            if (screenState != 50 && screenState != 53) {
                if (screenState == 51) {
                    if (!showLoading) {
                        releaseScreenImages(releaseScreen);
                        loadScreenImages(screenAfterLoad);
                        screenState = screenAfterLoad;
                        // Without a loading bar the whole swap happens in one paint, and the frame
                        // returns before anything else is drawn.
                        return;
                    }
                    g.setColor(0);
                    g.setClip(0, 0, width, height);
                    g.fillRect(0, 0, width, height);
                    g.drawImage(backgroundImage, 0, 0, 0);
                    g.drawImage(loadingImages[0], width / 2, height - loadingImages[0].getHeight() - 10, Graphics.TOP | Graphics.HCENTER);
                    g.setClip(width / 2 - loadingImages[1].getWidth() / 2, height - loadingImages[1].getHeight() - 10,
                            loadProgress, loadingImages[1].getHeight());
                    g.drawImage(loadingImages[1], width / 2, height - loadingImages[0].getHeight() - 10, Graphics.TOP | Graphics.HCENTER);
                    loadProgress += 5;
                    if (loadProgress == 30) {
                        // Releasing before loading lets the old screen's images be collected
                        // before the new ones are created.
                        releaseScreenImages(releaseScreen);
                    }
                    if (loadProgress == 90) {
                        loadScreenImages(screenAfterLoad);
                    }
                    // Images are released at progress 30 and loaded at 90. The bar image must
                    // therefore be at least 85 pixels wide. A narrower bar ends the transition
                    // before progress reaches 90, and the new screen's images never load. With a
                    // 200-pixel bar the swap takes 41 frames: images are released on frame 6,
                    // loaded on frame 18, and the screen switches on frame 41.
                    if (loadProgress > loadingImages[1].getWidth()) {
                        screenState = screenAfterLoad;
                    }
                } else if (screenState == 52) {
                    g.setColor(0);
                    g.setClip(0, 0, width, height);
                    g.fillRect(0, 0, width, height);
                    g.drawImage(titleImage, 0, 0, 0);
                    g.drawImage(menuImages[menuIndex], width / 2, height - menuImages[0].getHeight() - 20, Graphics.TOP | Graphics.HCENTER);
                    // The arrows bob by titleScroll % 3, so 0 to 2 pixels, and the mirrored copy
                    // moves outward the other way. titleScroll wraps after 100 so the counter
                    // stays small.
                    g.drawImage(arrowImage, width / 2 - menuImages[0].getWidth() / 2 - 30 - titleScroll % 3,
                            height - menuImages[0].getHeight() - 15, 0);
                    drawImageRegion(g, arrowImage, width / 2 + menuImages[0].getWidth() / 2 + 16 + titleScroll % 3,
                            height - menuImages[0].getHeight() - 15, 0);
                    titleScroll++;
                    if (titleScroll > 100) {
                        titleScroll = 0;
                    }
                } else if (screenState == 54) {
                    g.setColor(0);
                    g.setClip(0, 0, width, height);
                    g.fillRect(0, 0, width, height);
                    g.drawImage(backgroundImage, 0, 0, 0);
                    g.setColor(-1);
                    for (int i = 0; i < endingLines.length; i++) {
                        g.drawString(endingLines[i], width / 2, 10 + endingOffset + i * smallFont.getHeight(), Graphics.TOP | Graphics.HCENTER);
                    }
                    drawArrows(g, false, true);
                    if (scrollUp) {
                        // The text moves 10 pixels a frame while a scroll flag is set. It wraps to
                        // the far end once fully off screen. keyReleased clears both flags.
                        endingOffset += 10;
                        if (endingOffset > height - 30) {
                            endingOffset = -(endingLines.length * smallFont.getHeight());
                        }
                    } else if (scrollDown) {
                        endingOffset -= 10;
                        if (endingOffset < -(endingLines.length * smallFont.getHeight())) {
                            endingOffset = height - 30;
                        }
                    }
                } else if (screenState == 55) {
                    g.setColor(0);
                    g.setClip(0, 0, width, height);
                    g.fillRect(0, 0, width, height);
                    g.drawImage(backgroundImage, 0, 0, 0);
                    g.setColor(-1);
                    for (int i = 0; i < helpText.length; i++) {
                        g.drawString(helpText[i], width / 2, 10 + i * smallFont.getHeight(), Graphics.TOP | Graphics.HCENTER);
                    }
                    drawArrows(g, false, true);
                } else if (screenState == 56) {
                    g.setColor(0);
                    g.setClip(0, 0, width, height);
                    g.fillRect(0, 0, width, height);
                    g.drawImage(helpBreakImage, 0, 0, 0);
                    if (helpPage == 0) {
                        g.drawImage(helpImages[helpPage + 1], 0, height - helpImages[0].getHeight() + 50, Graphics.BOTTOM | Graphics.LEFT);
                    } else if (helpPage == 1) {
                        g.drawImage(helpImages[helpPage + 1], 0, height - helpImages[0].getHeight() + 50, Graphics.BOTTOM | Graphics.LEFT);
                    } else if (helpPage == 2) {
                        g.drawImage(helpImages[helpPage + 1], 0, height - helpImages[0].getHeight() + 50, Graphics.BOTTOM | Graphics.LEFT);
                    } else if (helpPage == 3) {
                        g.drawImage(helpImages[helpPage + 1], 0, height - helpImages[0].getHeight() + 50, Graphics.BOTTOM | Graphics.LEFT);
                    }
                    g.drawImage(helpImages[0], 0, height, Graphics.BOTTOM | Graphics.LEFT);
                    // two rule lines per page
                    if (ruleLines.length < 2) {
                        // With fewer than two lines, everything is drawn on the first row.
                        for (int i = 0; i < ruleLines.length; i++) {
                            drawOutlinedString(g, ruleLines[i], 15, 260 + 0 * (smallFont.getHeight() + 2), 0, -1);
                        }
                    } else if (helpIndex == ruleLines.length >> 1) {
                        if (ruleLines.length % 2 == 0) {
                            drawOutlinedString(g, ruleLines[helpIndex << 1], 15, 260 + 0 * (smallFont.getHeight() + 2), 0, -1);
                            drawOutlinedString(g, ruleLines[(helpIndex << 1) + 1], 15, 260 + 1 * (smallFont.getHeight() + 2), 0, -1);
                        } else {
                            drawOutlinedString(g, ruleLines[helpIndex << 1], 15, 260 + 0 * (smallFont.getHeight() + 2), 0, -1);
                        }
                    } else {
                        drawOutlinedString(g, ruleLines[helpIndex << 1], 15, 260 + 0 * (smallFont.getHeight() + 2), 0, -1);
                        drawOutlinedString(g, ruleLines[(helpIndex << 1) + 1], 15, 260 + 1 * (smallFont.getHeight() + 2), 0, -1);
                    }
                } else if (screenState == 57) {
                    g.setColor(0);
                    g.setClip(0, 0, width, height);
                    g.fillRect(0, 0, width, height);
                    g.drawImage(helpBreakImage, 0, 0, 0);
                    // The left and centre portraits shift with seatIndex. The right portrait is
                    // always anchored at x 230.
                    if (seatIndex != 3 && seatIndex != 2) {
                        g.drawImage(roleImages[partnerSeats[seatIndex][1]][1], 10, height - frameImages[1].getHeight() + 5, Graphics.BOTTOM | Graphics.LEFT);
                    } else {
                        g.drawImage(roleImages[partnerSeats[seatIndex][1]][1], 0, height - frameImages[1].getHeight() + 5, Graphics.BOTTOM | Graphics.LEFT);
                    }
                    g.drawImage(roleImages[partnerSeats[seatIndex][2]][1], 230, height - frameImages[1].getHeight() + 5, Graphics.BOTTOM | Graphics.RIGHT);
                    if (seatIndex != 0 && seatIndex != 3) {
                        g.drawImage(roleImages[partnerSeats[seatIndex][0]][0],
                                width / 2 - roleImages[partnerSeats[seatIndex][0]][0].getWidth() / 2,
                                height - frameImages[1].getHeight() + 5, Graphics.BOTTOM | Graphics.LEFT);
                    } else {
                        g.drawImage(roleImages[partnerSeats[seatIndex][0]][0], 0, height - frameImages[1].getHeight() + 5, Graphics.BOTTOM | Graphics.LEFT);
                    }
                    g.drawImage(frameImages[0], width / 2, 5, Graphics.TOP | Graphics.HCENTER);
                    g.drawImage(frameImages[1], 0, height - 5, Graphics.BOTTOM | Graphics.LEFT);
                    g.drawImage(roleImages[seatIndex][2], width / 2, height - frameImages[1].getHeight() + 25, Graphics.TOP | Graphics.HCENTER);
                    g.drawImage(arrowImage, width / 2 - roleImages[seatIndex][2].getWidth() / 2 - 15 - arrowTick % 3,
                            height - frameImages[1].getHeight() + 30, Graphics.TOP | Graphics.HCENTER);
                    drawImageRegion(g, arrowImage, width / 2 + roleImages[seatIndex][2].getWidth() / 2 + 15 + arrowTick % 3,
                            height - frameImages[1].getHeight() + 30, 17);
                    arrowTick++;
                    if (arrowTick > 100) {
                        arrowTick = 0;
                    }
                    // Credits are clipped to a 70-pixel band starting at y 215 and scroll up 3
                    // pixels a frame. They restart at offset 15 once the offset drops below minus
                    // the text height minus 55.
                    g.setClip(0, 215, width, 70);
                    for (int i = 0; i < creditLines.length; i++) {
                        drawOutlinedString(g, creditLines[i], 35, 270 + i * (smallFont.getHeight() + 2) + scrollY, 0, -1);
                    }
                    scrollY -= 3;
                    if (scrollY < -(creditLines.length * smallFont.getHeight()) - 55) {
                        scrollY = 15;
                    }
                    drawArrows(g, true, false);
                } else if (screenState == 58) {
                    g.setColor(0);
                    g.setClip(0, 0, width, height);
                    g.fillRect(0, 0, width, height);
                    g.drawImage(backgroundImage, 0, 0, 0);
                    for (int i = 0; i < menuNames.length; i++) {
                        if (menuCursor == i) {
                            g.setColor(65280);
                            g.drawString("" + menuNames[menuCursor], width / 2,
                                    50 + menuCursor * (smallFont.getHeight() + 5), Graphics.TOP | Graphics.HCENTER);
                        } else {
                            g.setColor(-1);
                            g.drawString("" + menuNames[i], width / 2, 50 + i * (smallFont.getHeight() + 5), Graphics.TOP | Graphics.HCENTER);
                        }
                    }
                    drawArrows(g, true, true);
                } else if (screenState == 59) {
                    g.setColor(0);
                    g.setClip(0, 0, width, height);
                    g.fillRect(0, 0, width, height);
                    g.drawImage(backgroundImage, 0, 0, 0);
                    g.setColor(-1);
                    g.drawString("\u662f\u5426\u8fd4\u56de\u4e3b\u83dc\u5355\uff1f", width / 2, height / 2, Graphics.TOP | Graphics.HCENTER);
                    drawArrows(g, true, true);
                } else if (screenState == 60) {
                    g.setColor(0);
                    g.setClip(0, 0, width, height);
                    g.fillRect(0, 0, width, height);
                    g.drawImage(backgroundImage, 0, 0, 0);
                    g.setColor(-1);
                    g.drawString("\u662f\u5426\u9000\u51fa\uff1f", width / 2, height / 2, Graphics.TOP | Graphics.HCENTER);
                    drawArrows(g, true, true);
                } else if (screenState == 61) {
                    g.setColor(0);
                    g.setClip(0, 0, width, height);
                    g.fillRect(0, 0, width, height);
                    g.drawImage(backgroundImage, 0, 0, 0);
                    g.setColor(-1);
                    g.drawString("\u6e38\u620f\u6682\u505c", width / 2, height / 2, Graphics.TOP | Graphics.HCENTER);
                    drawArrows(g, false, true);
                } else if (screenState == -3) {
                    // Only overlay mode 1 draws anything; the board paints it.
                    switch (overlayMode) {
                    case 1:
                        board.drawTable(g, null);
                        break;
                    default:
                        break;
                    }
                } else if (screenState == 62) {
                    g.setColor(0);
                    g.setClip(0, 0, width, height);
                    g.fillRect(0, 0, width, height);
                    g.drawImage(backgroundImage, 0, 0, 0);
                    g.setColor(-1);
                    g.drawString("\u6e38\u620f\u6682\u505c", width / 2, height / 2, Graphics.TOP | Graphics.HCENTER);
                    drawArrows(g, false, true);
                }
            } else {
                // sound volume screen
                g.setColor(0);
                g.setClip(0, 0, width, height);
                g.fillRect(0, 0, width, height);
                g.drawImage(backgroundImage, 0, 0, 0);
                g.drawImage(soundImages[0], width / 2 - soundImages[0].getWidth() / 2,
                        height / 2 - soundImages[0].getHeight() / 2, 0);
                // The volume fill grows 7 pixels per progress step and is clipped from the bar's
                // left edge.
                g.setClip(width / 2 - soundImages[0].getWidth() / 2 + 64, height / 2 - soundImages[0].getHeight() / 2 + 7,
                        7 * progress, 36);
                g.drawImage(soundImages[1], width / 2 - soundImages[0].getWidth() / 2 + 64,
                        height / 2 - soundImages[0].getHeight() / 2 + 7, 0);
                g.setClip(0, 0, width, height);
                g.drawImage(soundImages[2], width / 2, height / 2 + soundImages[0].getHeight() / 2 + 10, Graphics.TOP | Graphics.HCENTER);
                drawArrows(g, true, false);
            }
            // The splash image is needed only in state 10. It is dropped on the first paint of any
            // other state, and only the constructor loads it.
            if (screenState != 10 && splashImage != null) {
                splashImage = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void hideNotify() {
        // Even when the MIDlet is asked to destroy itself, the pause bookkeeping below still runs.
        if (exitOnHide && midlet != null) {
            midlet.notifyDestroyed();
        }
        // States 61, 62 and -3 are already pause or overlay screens. Skipping them keeps
        // savedState on the screen to resume, even when the canvas is hidden twice.
        if (screenState != 61 && screenState != 62 && screenState != -3) {
            savedState = screenState;
            savedVolume = volume;
            screenState = 61;
            stopMusic();
        }
    }

    private int translateKey(int keyCode) {
        // Taking the absolute value merges positive and negative vendor codes, so raw -6 and 6
        // both end up as -6.
        lastKeyCode = Math.abs(keyCode);
        int originalKey = lastKeyCode;
        try {
            // Game actions map first: UP to -1, LEFT to -3, RIGHT to -4 and DOWN to -2. A failure
            // here leaves the absolute code unchanged.
            switch (getGameAction(keyCode)) {
            case 1:
                lastKeyCode = -1;
                break;
            case 2:
                lastKeyCode = -3;
                break;
            case 5:
                lastKeyCode = -4;
                break;
            case 6:
                lastKeyCode = -2;
                break;
            default:
                break;
            }
        } catch (Exception e) {
        }

        // Codes 5, 8 and 20 become -5. Codes 6 and 21 become -6, which keyPressed treats as the
        // left soft key, and 7 and 22 become -7, the right soft key.
        switch (lastKeyCode) {
        case 5:
        case 8:
        case 20:
            lastKeyCode = -5;
            break;
        case 6:
        case 21:
            lastKeyCode = -6;
            break;
        case 7:
        case 22:
            lastKeyCode = -7;
            break;
        default:
            break;
        }

        // letter codes sent by some keypads stand for the digit, '*' and '#' keys
        switch (originalKey) {
        case 35:
        case 106:
            lastKeyCode = 35;
            break;
        case 42:
        case 117:
            lastKeyCode = 42;
            break;
        case 48:
        case 109:
            lastKeyCode = 48;
            break;
        case 49:
        case 114:
            lastKeyCode = 49;
            break;
        case 50:
        case 116:
            lastKeyCode = 50;
            break;
        case 51:
        case 121:
            lastKeyCode = 51;
            break;
        case 52:
        case 102:
            lastKeyCode = 52;
            break;
        case 53:
        case 103:
            lastKeyCode = 53;
            break;
        case 54:
        case 104:
            lastKeyCode = 54;
            break;
        case 55:
        case 118:
            lastKeyCode = 55;
            break;
        case 56:
        case 98:
            lastKeyCode = 56;
            break;
        case 57:
        case 110:
            lastKeyCode = 57;
            break;
        default:
            break;
        }
        return lastKeyCode;
    }

    public final synchronized void keyPressed(int keyCode) {
        int key = translateKey(keyCode);
        // Input is ignored while a round opens: nothing is offered for selection and takeNextTile
        // has not yet run.
        if (selectStage == 0 && screenState == 1 && !turnStarted) {
            return;
        }
        keyActive = true;
        // Soft keys set only their own flag and return, so they never also count as a direction or
        // fire.
        if (key == -6) {
            softLeftPressedValue = 1;
            return;
        }
        if (key == -7) {
            softRightPressedValue = 1;
            return;
        }
        // Each flag is set to 1 and stays set until clearKeys. Nothing in this class reads the
        // flags.
        switch (key) {
        case 50:
            key2Pressed = 1;
            break;
        case 56:
            key8Pressed = 1;
            break;
        case 57:
            key9Pressed = 1;
            break;
        default:
            break;
        }

        // The translated code goes through getGameAction again, so keys the device maps to
        // directions or fire also raise those flags. Direction flags return at once; fire does
        // not.
        switch (getGameAction(key)) {
        case 1:
            upPressed = 1;
            return;
        case 2:
            leftPressed = 1;
            return;
        case 5:
            rightPressed = 1;
            return;
        case 6:
            downPressed = 1;
            return;
        case 8:
            firePressed = 1;
            break;
        default:
            break;
        }
    }

    protected final void keyReleased(int keyCode) {
        int key = translateKey(keyCode);
        // Releasing any key stops the ending-screen scroll.
        scrollDown = false;
        scrollUp = false;
        if (key != -6 && key != -7) {
            getGameAction(key);
        }
    }

    /**
     * Repaints synchronously with the action set and then clears it, so the flash appears on
     * exactly one frame. The speech bubble is removed at the same time.
     */
    public final void setOverlay(int action) {
        playedTile = null;
        overlayAction = action;
        repaint();
        serviceRepaints();
        overlayAction = 0;
    }

    /**
     * result is the winning seat, 1-based, or 0 for none. The hint stays up for one second,
     * blocking the calling thread, before state 37 shows the hands and the four scores.
     */
    public final void showResult(int result, boolean selfDraw, Vector hands, int[] points) {
        if (result != 0) {
            // A self-drawn win shows GameThread.scoreBonus as the hint; otherwise hint 0 is shown.
            hintValue = selfDraw ? GameThread.scoreBonus : 0;
            hintSeat = result - 1;
            showContinue = true;
        } else {
            showContinue = false;
        }

        repaint();
        serviceRepaints();
        try {
            Thread.sleep(1000L);
        } catch (Exception e) {
        }
        screenState = 37;
        resultTiles = hands;
        scores = points;
        repaint();
        serviceRepaints();
    }

    private void drawTile(Graphics g, Tile tile, int px, int py, boolean hidden, int meldType) {
        // A selected tile is raised 3 pixels with the pointer above it. Tiles of kind 5 get the
        // pointer but no tile.
        if (tile != null && tile.selected) {
            py -= 3;
            g.setClip(0, 0, width, height);
            g.drawImage(arrowPointer, px + 3, py - 6, Graphics.TOP | Graphics.LEFT);
        }

        if (tile != null) {
            int sheetIdx = tile.value;
            if (tile.kind != 5) {
                drawMeldTile(g, px, py, meldType, sheetIdx);
            }
        }
    }

    private void drawTileAt(Graphics g, Tile tile, int px, int py, int meldType) {
        drawMeldTile(g, px, py, meldType, tile.value);
    }

    public final void playTile(int seat, Tile tile) {
        // Seat 1's turn ends with its discard, so passing a later offer wakes the thread again.
        if (seat == 1) {
            turnStarted = false;
        }
        turnCount++;
        if (showWinFlag) {
            showWinFlag = false;
        }
        // isFirstTurn holds only for the first tile counted. Any later tile clears both the
        // first-turn and last-turn flags.
        if (turnCount == 1) {
            isFirstTurn = true;
        } else {
            isFirstTurn = false;
            isLastTurn = false;
        }
        hintValue = -1;
        // seat is 1-based, so bubbleSeat 0 is the bottom seat.
        bubbleSeat = seat - 1;
        playedTile = tile;
        lastTile = tile;
        overlayAction = 0;
        repaint();
        serviceRepaints();
    }

    public final void setPlayerTiles(Vector hand) {
        playerTiles = hand;
        handValid = true;
        // discardList keeps one tile per suit and rank seen this round, and startRound empties it.
        // The hand stays valid only when every tile was already present. Any new tile makes it
        // invalid and moves the cursor to choice 1. choiceMade[1] is set in either case.
        for (int i = 0; i < hand.size(); i++) {
            Tile tile = (Tile) hand.elementAt(i);
            if (HandSorter.findMatch(discardList, tile.suit, tile.rank) == null) {
                handValid = false;
                discardList.addElement(tile);
            }
        }

        choiceMade[1] = true;
        if (!handValid) {
            selectStage = 1;
            cursorChoice = 1;
        }

        repaint();
        serviceRepaints();
    }

    public final void takeNextTile() {
        if (currentTile != null) {
            currentTile.selected = false;
        }

        // The last element of handTiles is taken as the drawn tile, so the list must not be empty.
        // The old highlight is cleared first so only one tile is marked.
        currentTile = (Tile) round.discards.lastElement();
        currentTile.selected = true;
        // pendingFlag clears the session's claimed flag exactly once, at the next draw.
        if (pendingFlag) {
            Midlet.roundState.roundStarted = false;
            pendingFlag = false;
        }

        if (Midlet.roundState.pendingCards.size() > 0) {
            choiceMade[1] = true;
            selectStage = 1;
            cursorChoice = 1;
        }

        repaint();
        serviceRepaints();
        // turnStarted is set only after the repaint. This lifts the input block in keyPressed.
        turnStarted = true;
    }

    public final void startRound(RoundState round) {
        this.round = round;
        screenState = 1;
        selectStage = 0;
        turnStarted = false;
        playedTile = null;
        hintValue = -1;
        int i = 0;
        // Only the first four choices are cleared. choiceMade[4], set true in the constructor, is
        // kept.
        do {
            choiceMade[i] = false;
        } while (++i < 4);

        discardList.removeAllElements();
        repaint();
        serviceRepaints();
    }

    public final void selectChoice(int choice) {
        // The cursor jumps to the new choice only if choice 0 was not already offered; otherwise
        // it stays on 0.
        boolean firstSet = choiceMade[0];
        choiceMade[choice] = true;
        selectStage = 1;
        if (!firstSet) {
            cursorChoice = choice;
        }
    }

    public final void setMelds(Tile[][] melds) {
        meldCount = 0;
        int i = 0;
        // melds needs at least three entries. meldCount counts the non-null ones, and lastMeldSeat
        // ends at the highest non-null index.
        do {
            if (melds[i] != null) {
                lastMeldSeat = i;
                meldCount++;
            }
        } while (++i < 3);

        meldTiles = melds;
        choiceMade[3] = true;
        selectStage = 1;
        // The cursor goes to 3 only when neither choice 0 nor choice 2 is offered.
        if (!choiceMade[0] && !choiceMade[2]) {
            cursorChoice = 3;
        }
    }

    /**
     * seat is 1-based. hintValue -1 hides the hint.
     */
    public final void showHint(int seat, int timeLeft) {
        hintValue = timeLeft;
        hintSeat = seat - 1;
        repaint();
        serviceRepaints();
    }

    /**
     * Draws the player's melds and hand, the left seat, then the right and top seats.
     */
    private void drawHands(Graphics g) {
        try {
            for (int i = 0; i < RoundState.seatPiles[0].size(); i++) {
                Vector row = (Vector) RoundState.seatPiles[0].elementAt(i);
                for (int j = 0; j < 3; j++) {
                    Tile tile = (Tile) row.elementAt(j);
                    boolean lit = tile.concealed;
                    // Selection flags on meld tiles are cleared on every paint, so only hand tiles
                    // show the pointer.
                    if (tile.selected) {
                        tile.selected = false;
                    }
                    // Meld tiles fill rows of 7 slots, 14 pixels wide and 20 apart. At width 240
                    // the third tile of the second meld, slot 5, sits at x 141 on the row at
                    // height-40.
                    int px = (i * 3 + j) % 7 * 14 + width / 2 - 49;
                    int py = (i * 3 + j) / 7 * 20 + height - 40;
                    // A three-tile row is drawn face up. A four-tile row draws three slots, with
                    // the middle tile repeated 2 pixels higher. A lit four-tile row shows backs
                    // instead.
                    if (row.size() % 3 == 0) {
                        drawTile(g, tile, px, py, false, 1);
                    } else if (row.size() % 3 == 1) {
                        if (lit) {
                            drawMeldTile(g, px, py, 11, -1);
                        } else {
                            drawTile(g, tile, px, py, false, 1);
                        }
                        if (j == 1) {
                            drawTile(g, tile, px, py - 2, false, 1);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            int size = round.discards.size();
            for (int k = 0; k < size; k++) {
                Tile tile = (Tile) round.discards.elementAt(k);
                int py;
                // Hand tiles continue in the slots after the melds, so the upper row holds 7 -
                // 3*melds tiles. With one meld, the first 4 hand tiles go on the upper row and the
                // rest on the row at height-20. The later rows are shifted 8 pixels right.
                if (RoundState.seatPiles[0].size() < 3) {
                    py = k < 7 - RoundState.seatPiles[0].size() * 3 ? height - 40 : height - 20;
                } else {
                    py = height - 20;
                }
                int px;
                if ((k + RoundState.seatPiles[0].size() * 3) / 7 == 0) {
                    px = (k + RoundState.seatPiles[0].size() * 3) % 7 * 14 + (width / 2 - 48);
                } else {
                    px = (k + RoundState.seatPiles[0].size() * 3) % 7 * 14 + (width / 2 - 48) + 8;
                }
                // the freshly drawn tile sits apart on the right
                if (size % 3 == 2 && k + 1 == size) {
                    px = width - 26;
                    py = height - 20;
                }
                if (screenState == 1) {
                    drawTile(g, tile, px, py, false, 0);
                } else if (screenState == 37) {
                    drawTile(g, tile, px, py, false, 1);
                    // On the result screen, a winning bottom hand of 3n+1 tiles gets the winning
                    // tile in the drawn-tile slot. That is the tile just played if any, otherwise
                    // the last tile.
                    if (Midlet.claimedSeat == 1 && k + 1 == size && size % 3 == 1) {
                        int winX = width - 26;
                        int winY = height - 20;
                        Tile winTile;
                        if (playedTile != null) {
                            winTile = playedTile;
                        } else {
                            winTile = lastTile;
                        }
                        drawTile(g, winTile, winX, winY, false, 1);
                    }
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

        TileGroup[] melds = midlet.board.hands;
        new Vector();
        int size = RoundState.seatPiles[1].size();
        // Left-seat melds run down columns of 7 slots, 12 pixels apart, each new column 17 pixels
        // further left.
        for (int i = 0; i < size; i++) {
            Vector row = (Vector) RoundState.seatPiles[1].elementAt(i);
            for (int j = 0; j < 3; j++) {
                Tile tile;
                if ((tile = (Tile) row.elementAt(j)).selected) {
                    tile.selected = false;
                }
                boolean lit = tile.concealed;
                int px = 17 - (i * 3 + j) / 7 * 17;
                int py = (i * 3 + j) % 7 * 12 + height / 2 - 60;
                if (row.size() % 3 == 0) {
                    drawTileAt(g, tile, px, py, 5);
                } else if (row.size() % 3 == 1) {
                    if (lit && screenState == 1) {
                        drawMeldTile(g, px, py, 12, -1);
                        if (j == 1) {
                            drawMeldTile(g, px, py - 5, 12, -1);
                        }
                    } else {
                        drawTile(g, tile, px, py, false, 5);
                        if (j == 1) {
                            drawTile(g, tile, px, py - 5, false, 5);
                        }
                    }
                }
            }
        }

        // The left seat's other tiles continue after the meld slots. During play only the first 16
        // slots are drawn, as backs. On the result screen they show faces, all of them when this
        // seat won.
        for (int i = 0; i < melds[1].size(); i++) {
            int px = 0;
            int py;
            if ((i + size * 3) / 7 == 0) {
                py = (i + size * 3) % 7 * 12 + height / 2 - 60 + 3;
            } else {
                py = (i + size * 3) % 7 * 12 + height / 2 - 60 + 3 + 8;
            }
            if (screenState == 1) {
                if (i + size * 3 < 16) {
                    if (size < 3) {
                        px = i < 7 - size * 3 ? 17 : 2;
                    } else if (size >= 3) {
                        px = 2;
                    }
                    drawMeldTile(g, px, py, 3, 0);
                }
            } else if (screenState == 37 && (i + size * 3 < 16 || Midlet.claimedSeat == 2)) {
                Tile tile = (Tile) melds[1].elementAt(i);
                if (size < 3) {
                    px = i < 7 - size * 3 ? 17 : 0;
                } else if (size >= 3) {
                    px = 0;
                }
                // A winning 3n+2 hand moves its last tile to the winner spot. A 3n+1 hand adds the
                // played or last tile there.
                if (Midlet.claimedSeat == 2 && melds[1].size() % 3 == 2 && i + 1 == melds[1].size()) {
                    px = 0;
                    py = height - 68;
                }
                drawTileAt(g, tile, px, py, 5);
                if (Midlet.claimedSeat == 2 && i + 1 == melds[1].size() && melds[1].size() % 3 == 1) {
                    int winY = height - 68 + 7;
                    if (playedTile != null) {
                        drawTileAt(g, playedTile, 0, winY, 5);
                    } else {
                        drawTileAt(g, lastTile, 0, winY, 5);
                    }
                }
            }
        }
        drawRightMelds(g);
        drawTopMelds(g);
    }

    /**
     * Draws one tile in the given view: 0-2 and 7 face-up or back views, 3/4 side
     * backs, 5/8 side faces, 9/10 gold faces, 11-13 back-only views.
     */
    private void drawMeldTile(Graphics g, int px, int py, int meldType, int sheetIdx) {
        // Frames are cut from the card-back strip by x offset. The 15-wide upright frames sit at
        // 0, 15, 30 and 99, and the 10-wide side backs at 45 and 55. The 17-wide side frames sit
        // at 65 (with a face) and 82 (back only).
        switch (meldType) {
        case 0:
            drawImageClip(g, cardBackImages[cardStyle - 1], px, py, 15, 20, 0, 0);
            // Face glyphs in cardsImage are 11 pixels apart. The face sits 5 or 2 pixels down,
            // depending on the frame it is laid on.
            drawImageClip(g, cardsImage, px + 2, py + 5, 11, 13, sheetIdx * 11, 0);
            break;
        case 1:
            drawImageClip(g, cardBackImages[cardStyle - 1], px, py, 15, 20, 15, 0);
            drawImageClip(g, cardsImage, px + 2, py + 2, 11, 13, sheetIdx * 11, 0);
            break;
        case 2:
            drawImageClip(g, cardBackImages[cardStyle - 1], px, py, 15, 20, 30, 0);
            break;
        case 3:
            drawImageClip(g, cardBackImages[cardStyle - 1], px, py, 10, 22, 45, 0);
            break;
        case 4:
            drawImageClip(g, cardBackImages[cardStyle - 1], px, py, 10, 22, 55, 0);
            break;
        case 5:
            drawImageClip(g, cardBackImages[cardStyle - 1], px, py, 17, 17, 65, 0);
            drawImageClip(g, cardsLeftImage, px + 2, py + 1, 13, 11, 0, sheetIdx * 11);
            break;
        case 7:
            drawImageClip(g, cardBackImages[cardStyle - 1], px, py, 15, 20, 15, 0);
            drawImageClip(g, cardsImage, px + 2, py + 2, 11, 13, sheetIdx * 11, 0);
            break;
        case 8:
            drawImageClip(g, cardBackImages[cardStyle - 1], px, py, 17, 17, 65, 0);
            // The right-seat face strip runs in reverse: face 0 is at y 363 and face 33 at y 0.
            // Faces drawn in this view must stay within 0 to 33.
            drawImageClip(g, cardsRightImage, px + 2, py + 1, 13, 11, 0, 363 - sheetIdx * 11);
            break;
        case 9:
            drawImageClip(g, goldSignImage, px, py, 15, 20, 15, 0);
            drawImageClip(g, cardsImage, px + 2, py + 5, 11, 13, sheetIdx * 11, 0);
            break;
        case 10:
            drawImageClip(g, goldSignImage, px, py, 15, 20, 0, 0);
            drawImageClip(g, cardsImage, px + 2, py + 2, 11, 13, sheetIdx * 11, 0);
            break;
        case 11:
            drawImageClip(g, cardBackImages[cardStyle - 1], px, py, 15, 20, 99, 0);
            break;
        case 12:
            drawImageClip(g, cardBackImages[cardStyle - 1], px, py, 17, 17, 82, 0);
            break;
        case 13:
            drawImageClip(g, cardBackImages[cardStyle - 1], px, py, 15, 20, 0, 0);
            break;
        default:
            break;
        }
        // The clip is reset so the caller's next drawing is not limited to this tile's window.
        g.setClip(0, 0, width, height);
    }

    /**
     * Draw the right seat's hand and melds.
     */
    private void drawRightMelds(Graphics g) {
        TileGroup[] melds = midlet.board.hands;
        new Vector();
        int size = RoundState.seatPiles[3].size();
        // The right seat is drawn from the last tile to the first, so nearer tiles overlap the
        // ones behind. y counts upward from the middle of the screen.
        for (int i = melds[3].size() - 1; i >= 0; i--) {
            int px = 0;
            int py;
            if ((i + size * 3) / 7 == 0) {
                py = width / 2 + 66 - (i + size * 3) % 7 * 12;
            } else {
                py = width / 2 + 66 - (i + size * 3) % 7 * 12 - 6;
            }
            if (screenState == 1) {
                if (i + size * 3 < 16) {
                    if (size < 3) {
                        px = i < 7 - size * 3 ? width - 27 : width - 11;
                    } else if (size >= 3) {
                        px = width - 11;
                    }
                    drawMeldTile(g, px, py, 4, 0);
                }
            } else if (screenState == 37 && (i + size * 3 < 16 || Midlet.claimedSeat == 4)) {
                Tile tile = (Tile) melds[3].elementAt(i);
                if (size < 3) {
                    px = i < 7 - size * 3 ? width - 34 : width - 17;
                } else if (size >= 3) {
                    px = width - 17;
                }
                if (Midlet.claimedSeat == 4 && melds[3].size() % 3 == 2 && i + 1 == melds[3].size()) {
                    px = width - 17;
                    py = height / 2 - 72;
                }
                drawTileAt(g, tile, px, py, 8);
                if (Midlet.claimedSeat == 4 && i + 1 == melds[3].size() && melds[3].size() % 3 == 1) {
                    int winX = width - 17;
                    int winY = height / 2 - 72 - 7;
                    if (playedTile != null) {
                        drawTileAt(g, playedTile, winX, winY, 8);
                    } else {
                        drawTileAt(g, lastTile, winX, winY, 8);
                    }
                }
            }
        }
        for (int i = size - 1; i >= 0; i--) {
            Vector row = (Vector) RoundState.seatPiles[3].elementAt(i);
            for (int j = 2; j >= 0; j--) {
                Tile tile;
                if ((tile = (Tile) row.elementAt(j)).selected) {
                    tile.selected = false;
                }
                boolean lit = tile.concealed;
                int px = width - 34 + (i * 3 + j) / 7 * 17;
                int py = height / 2 + 46 - (i * 3 + j) % 7 * 12;
                if (row.size() % 3 == 0) {
                    drawTileAt(g, tile, px, py, 8);
                } else if (row.size() % 3 == 1) {
                    if (lit && screenState == 1) {
                        drawMeldTile(g, px, py, 12, -1);
                        if (j == 1) {
                            drawMeldTile(g, px, py - 5, 12, -1);
                        }
                    } else {
                        drawTile(g, tile, px, py, false, 8);
                        if (j == 1) {
                            drawTile(g, tile, px, py - 5, false, 8);
                        }
                    }
                }
            }
        }
    }

    /**
     * Draw the top seat's hand and melds.
     */
    private void drawTopMelds(Graphics g) {
        TileGroup[] melds = midlet.board.hands;
        new Vector();
        int size = RoundState.seatPiles[2].size();
        // The top seat is also drawn last to first. During play its tiles get no 16-slot limit.
        for (int i = melds[2].size() - 1; i >= 0; i--) {
            int py = 0;
            int px;
            if ((i + size * 3) / 7 == 0) {
                px = width / 2 + 35 - (i + size * 3) % 7 * 14;
            } else {
                px = width / 2 + 35 - (i + size * 3) % 7 * 14 - 7;
            }
            if (screenState == 1) {
                if (size < 3) {
                    py = i < 7 - size * 3 ? 12 : 2;
                } else if (size >= 3) {
                    py = 2;
                }
                drawMeldTile(g, px, py, 2, 0);
            } else if (screenState == 37) {
                Tile tile = (Tile) melds[2].elementAt(i);
                if (size < 3) {
                    py = i < 7 - size * 3 ? 19 : 2;
                } else if (size >= 3) {
                    py = 2;
                }
                if (Midlet.claimedSeat == 3 && melds[2].size() % 3 == 2 && i + 1 == melds[2].size()) {
                    px = 20;
                    py = 2;
                }
                drawTileAt(g, tile, px, py, 7);
                if (Midlet.claimedSeat == 3 && i + 1 == melds[2].size() && melds[2].size() % 3 == 1) {
                    if (playedTile != null) {
                        drawTileAt(g, playedTile, 20, 2, 7);
                    } else {
                        drawTileAt(g, lastTile, 20, 2, 7);
                    }
                }
            }
        }
        for (int i = size - 1; i >= 0; i--) {
            Vector row = (Vector) RoundState.seatPiles[2].elementAt(i);
            for (int j = 2; j >= 0; j--) {
                Tile tile;
                if ((tile = (Tile) row.elementAt(j)).selected) {
                    tile.selected = false;
                }
                boolean lit = tile.concealed;
                int px = width / 2 + 46 - (i * 3 + j) % 7 * 14 - 7;
                int py = 17 - (i * 3 + j) / 7 * 17 + 2;
                if (row.size() % 3 == 0) {
                    drawTileAt(g, tile, px, py, 7);
                } else if (row.size() % 3 == 1) {
                    if (lit && screenState == 1) {
                        drawMeldTile(g, px, py, 11, -1);
                        if (j == 1) {
                            drawMeldTile(g, px, py - 2, 11, -1);
                        }
                    } else {
                        drawTile(g, tile, px, py, false, 7);
                        if (j == 1) {
                            drawTile(g, tile, px, py - 2, false, 7);
                        }
                    }
                }
            }
        }
    }

    /**
     * Draw the discard pile, the seat marker, the remaining tile count and the wind markers.
     */
    private void drawTable(Graphics g) {
        g.setClip(0, 0, width, height);
        g.setColor(16776960);
        for (int i = 0; i < round.handCards.size(); i++) {
            Tile tile = (Tile) round.handCards.elementAt(i);
            // The grid holds 7 rows of 8. The 57th discard and later ones wrap to slot 0 and draw
            // over the earliest ones.
            int slot = i > 55 ? i - 56 : i;
            drawMeldTile(g, width / 4 + slot % 8 * 14, height / 5 + slot / 8 * 17, 7, tile.value);
        }
        g.setClip(0, 0, width, height);
        g.drawImage(goldBackImages[cardStyle - 1][Midlet.seatRole() - 1], 5, height - 45, Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 0, width, height);
        g.drawImage(leftBackImages[cardStyle - 1], 0, height - 17, Graphics.TOP | Graphics.LEFT);
        g.drawImage(leftCardImages[cardStyle - 1], 3, height - 17 + 2, Graphics.TOP | Graphics.LEFT);
        int remaining = midlet.board.remainingTiles();
        // Two glyphs are drawn, so the count reads correctly only from 0 to 99. At 100 or more,
        // tens is 10 or above and picks offset 80 or beyond, which the score screen uses for its
        // sign glyphs.
        int tens = remaining / 10;
        int ones = remaining % 10;
        drawImageClip(g, numberImage, 12, height - 17 + 6, 8, 8, tens << 3, 0);
        drawImageClip(g, numberImage, 19, height - 17 + 6, 8, 8, ones << 3, 0);

        int px = 0;
        int py = 0;
        switch (Midlet.dealer) {
        case 1:
            px = width - 34;
            py = height - 40;
            break;
        case 2:
            px = 17;
            py = height - 65;
            break;
        case 3:
            px = 22;
            py = 20;
            break;
        case 4:
            px = width - 31;
            py = 32;
            break;
        default:
            break;
        }
        // The marker for the current layout's own position is always cell 0 of the strip.
        g.setClip(px, py, 15, 15);
        g.drawImage(fengquanImage, px, py, Graphics.TOP | Graphics.LEFT);
        int bottomX = width - 34;
        int bottomY = height - 40;
        int leftY = height - 65;
        int rightX = width - 31;
        // the remaining three wind markers, each cut from the strip
        if (Midlet.dealer == 1) {
            g.setClip(rightX, 32, 15, 15);
            g.drawImage(fengquanImage, rightX - 15, 32, Graphics.TOP | Graphics.LEFT);
            g.setClip(22, 20, 15, 15);
            g.drawImage(fengquanImage, -8, 20, Graphics.TOP | Graphics.LEFT);
            g.setClip(17, leftY, 15, 15);
            g.drawImage(fengquanImage, -28, leftY, Graphics.TOP | Graphics.LEFT);
            return;
        }
        if (Midlet.dealer == 2) {
            g.setClip(bottomX, bottomY, 15, 15);
            g.drawImage(fengquanImage, bottomX - 15, bottomY, Graphics.TOP | Graphics.LEFT);
            g.setClip(rightX, 32, 15, 15);
            g.drawImage(fengquanImage, rightX - 30, 32, Graphics.TOP | Graphics.LEFT);
            g.setClip(22, 20, 15, 15);
            g.drawImage(fengquanImage, -23, 20, Graphics.TOP | Graphics.LEFT);
            return;
        }
        if (Midlet.dealer == 3) {
            g.setClip(17, leftY, 15, 15);
            g.drawImage(fengquanImage, 2, leftY, Graphics.TOP | Graphics.LEFT);
            g.setClip(bottomX, bottomY, 15, 15);
            g.drawImage(fengquanImage, bottomX - 30, bottomY, Graphics.TOP | Graphics.LEFT);
            g.setClip(rightX, 32, 15, 15);
            g.drawImage(fengquanImage, rightX - 45, 32, Graphics.TOP | Graphics.LEFT);
            return;
        }
        if (Midlet.dealer == 4) {
            g.setClip(22, 20, 15, 15);
            g.drawImage(fengquanImage, 7, 20, Graphics.TOP | Graphics.LEFT);
            g.setClip(17, leftY, 15, 15);
            g.drawImage(fengquanImage, -13, leftY, Graphics.TOP | Graphics.LEFT);
            g.setClip(bottomX, bottomY, 15, 15);
            g.drawImage(fengquanImage, bottomX - 45, bottomY, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Draw the action button bar.
     */
    private void drawActionBar(Graphics g) {
        int barY = height - 60;
        drawImageClip(g, actionImages[cardStyle - 1], width / 2 - 45, barY, 91, 17, 0, 17);
        switch (selectStage) {
        // Buttons are 18 pixels apart. An offered choice copies its cell from the top row (y 0)
        // over the base bar from row y 17. The pointer sits at 5 + 18*cursorChoice.
        case 1:
            for (int i = 0; i < 5; i++) {
                if (choiceMade[i]) {
                    drawImageClip(g, actionImages[cardStyle - 1], width / 2 - 45 + i * 18, barY, 18, 17, i * 18, 0);
                }
            }
            g.setClip(0, 0, width, height);
            g.drawImage(arrowPointer, width / 2 - 45 + 5 + 18 * cursorChoice, barY - 6, Graphics.TOP | Graphics.LEFT);
            return;
        // Eat options are 28 pixels wide. A null option is cut from the row at y 17.
        case 2:
            for (int i = 0; i < 3; i++) {
                int row = meldTiles[i] == null ? 17 : 0;
                drawImageClip(g, eatImage, width / 2 - 45 + 7 + i * 28, barY - 17, 28, 18, i * 28, row);
            }
            g.setClip(0, 0, width, height);
            g.drawImage(arrowPointer, width / 2 - 45 + 7 + 9 + 25 * cursorChoice, barY - 17 - 6, Graphics.TOP | Graphics.LEFT);
            return;
        case 3: {
            // Gold options are 22 pixels apart, with the pointer at cursorChoice*22 + 8.
            int size = playerTiles.size();
            for (int i = 0; i < size; i++) {
                playerTiles.elementAt(i);
                g.setClip(0, 0, width, height);
                g.drawImage(arrowPointer, width / 2 - 45 + cursorChoice * 22 + 8, barY - 28 - 6, Graphics.TOP | Graphics.LEFT);
                g.drawImage(goldBackImages[cardStyle - 1][Midlet.seatRole() - 1], width / 2 - 45 + i * 22, barY - 28, Graphics.TOP | Graphics.LEFT);
            }
            break;
        }
        default:
            break;
        }
    }

    /**
     * Needs resultTiles from showResult, holding a Hashtable at index 0 with "score" and "name".
     * scores must have four entries, and Midlet.claimedSeat must be 1 to 4.
     */
    private void drawScoreScreen(Graphics g) {
        g.setClip(0, 0, width, height);
        g.drawImage(roleBreakImage, 0, 0, 0);
        drawArrows(g, true, false);
        g.setClip(0, 0, width, height);
        g.drawImage(countImage, 21, 3, Graphics.TOP | Graphics.LEFT);
        int seat = Midlet.claimedSeat;
        drawImageClip(g, word1Image, 79, 44, 25, 13, 0, (seat - 1) * 13);
        if (seat == 1 && Midlet.roundState.ronReady || seat != 1 && midlet.board.players[seat - 1].winFlag) {
            drawImageClip(g, word1Image, 163, 44, 25, 13, 0, (Midlet.discarderSeat - 1) * 13);
        }
        Hashtable resultInfo;
        ((Integer) (resultInfo = (Hashtable) resultTiles.elementAt(0)).get("score")).intValue();
        String resultName = (String) resultInfo.get("name");
        // Names map to rows of the word images, and index 1 is never chosen. Indexes 0 to 10 read
        // word1Image at 65+13*idx, so idx 3 reads y 104. Indexes 11 to 16 read word4Image at
        // 13*(idx-8), so idx 12 reads y 52. An unknown name falls back to 0.
        int resultIdx = 0;
        if (resultName.equals("\u9e21\u80e1")) {
            resultIdx = 0;
        } else if (resultName.equals("\u5e73\u80e1")) {
            resultIdx = 2;
        } else if (resultName.equals("\u78b0\u78b0\u80e1")) {
            resultIdx = 3;
        } else if (resultName.equals("\u6df7\u4e00\u8272")) {
            resultIdx = 4;
        } else if (resultName.equals("\u6760\u5f00")) {
            resultIdx = 5;
        } else if (resultName.equals("\u6e05\u4e00\u8272")) {
            resultIdx = 6;
        } else if (resultName.equals("\u6df7\u78b0")) {
            resultIdx = 7;
        } else if (resultName.equals("\u6e05\u78b0")) {
            resultIdx = 8;
        } else if (resultName.equals("\u6df7\u5e7a\u4e5d")) {
            resultIdx = 9;
        } else if (resultName.equals("\u5c0f\u4e09\u5143")) {
            resultIdx = 10;
        } else if (resultName.equals("\u5c0f\u56db\u559c")) {
            resultIdx = 11;
        } else if (resultName.equals("\u5b57\u4e00\u8272")) {
            resultIdx = 12;
        } else if (resultName.equals("\u6e05\u5e7a\u4e5d")) {
            resultIdx = 13;
        } else if (resultName.equals("\u5927\u4e09\u5143")) {
            resultIdx = 14;
        } else if (resultName.equals("\u5927\u56db\u559c")) {
            resultIdx = 15;
        } else if (resultName.equals("\u5341\u4e09\u5e7a")) {
            resultIdx = 16;
        }

        // These flags replace the hand name with a single label and suppress the bonus tags.
        if (showWinFlag) {
            drawImageClip(g, word4Image, 53, 60, 37, 13, 0, 117);
        } else if (isLastTurn) {
            drawImageClip(g, word4Image, 53, 60, 37, 13, 0, 143);
        } else {
            if (resultIdx >= 0 && resultIdx <= 10) {
                drawImageClip(g, word1Image, 53, 88, 37, 13, 0, 65 + resultIdx * 13);
            } else {
                drawImageClip(g, word4Image, 53, 88, 37, 13, 0, (resultIdx - 8) * 13);
            }
            if ((Midlet.claimedSeat == 1 && round.selfDrawn || Midlet.claimedSeat != 1 && midlet.board.players[seat - 1].autoDraw)
                    && bonusEnabled) {
                drawImageClip(g, word1Image, 106, 88, 37, 13, 0, 78);
            }
            if (hasKong && bonusEnabled) {
                drawImageClip(g, word4Image, 105, 106, 37, 13, 0, 26);
            }
            if (hasRiichi && bonusEnabled) {
                drawImageClip(g, word4Image, 53, 106, 37, 13, 0, 13);
            }
            if (hasSelfDraw && bonusEnabled) {
                drawImageClip(g, word4Image, 106, 106, 37, 13, 0, 0);
            }
        }

        // A positive score gets the glyph at 80 in front and a negative one the glyph at 88; zero
        // gets none. drawScore receives only the magnitude.
        for (int i = 0; i < 4; i++) {
            if (scores[i] < 0) {
                drawImageClip(g, numberImage, 93, 154 + i * 23, 8, 8, 88, 0);
                drawScore(g, 109, 154 + i * 23, -scores[i]);
            } else if (scores[i] > 0) {
                drawImageClip(g, numberImage, 93, 154 + i * 23, 8, 8, 80, 0);
                drawScore(g, 109, 154 + i * 23, scores[i]);
            } else if (scores[i] == 0) {
                drawScore(g, 109, 154 + i * 23, scores[i]);
            }
            // Negative totals put their sign glyph at x 161, ahead of the digits.
            if (midlet.totals[i] >= 0) {
                drawScore(g, 177, 154 + i * 23, midlet.totals[i]);
            } else {
                drawImageClip(g, numberImage, 161, 154 + i * 23, 8, 8, 88, 0);
                drawScore(g, 177, 154 + i * 23, -midlet.totals[i]);
            }
        }
        drawScore(g, 141, 251, scores[seat - 1]);
    }

    /**
     * Draw the view of all tiles on the table.
     */
    private void drawTableView(Graphics g) {
        // Discards go 9 to a row inside a centred 130x164 frame. Hidden tiles are drawn as backs:
        // bottom and top in rows 14 apart, left and right in columns 16 apart.
        g.drawRect((width - 130) / 2, (height - 164) / 2, 130, 164);
        for (int i = 0; i < round.handCards.size(); i++) {
            Tile tile = (Tile) round.handCards.elementAt(i);
            drawMeldTile(g, (width - 130) / 2 + 2 + i % 9 * 14, (height - 164) / 2 + 2 + i / 9 * 17, 7, tile.value);
        }
        TileGroup[] hiddenTiles;
        if ((hiddenTiles = midlet.board.bonusTiles) != null) {
            for (int seat = 0; seat < 4; seat++) {
                for (int i = 0; i < hiddenTiles[seat].size(); i++) {
                    hiddenTiles[seat].elementAt(i);
                    g.setClip(0, 0, width, height);
                    g.setColor(16776960);
                    switch (seat) {
                    case 0:
                        drawImageClip(g, cardBackImages[cardStyle - 1], 30 + i * 14, 188, 15, 20, 15, 0);
                        break;
                    case 1:
                        drawImageClip(g, cardBackImages[cardStyle - 1], 1, 40 + (i << 4), 17, 17, 65, 0);
                        break;
                    case 2:
                        drawImageClip(g, cardBackImages[cardStyle - 1], 30 + i * 14, 0, 15, 20, 15, 0);
                        break;
                    case 3:
                        drawImageClip(g, cardBackImages[cardStyle - 1], 158, 40 + (i << 4), 17, 17, 65, 0);
                        break;
                    default:
                        break;
                    }
                }
            }
        }
    }

    /**
     * Draws a number right-aligned at x from the digit strip.
     */
    private void drawScore(Graphics g, int x, int y, int value) {
        // A single digit skips the loop and sits exactly at x. Glyph n starts at n*8 in the number
        // strip.
        if (value < 10) {
            drawImageClip(g, numberImage, x, y, 8, 8, value << 3, 0);
            return;
        }
        // Draws up to seven digits, each 7 pixels left of the next, ending at x. Leading zeros are
        // skipped, and zeros after the first digit are drawn. For 305 the digits land at x-14, x-7
        // and x. At 10,000,000 or more the leading quotient is 10 or above and picks a glyph past
        // the digits. Callers pass only the magnitude and draw any sign themselves.
        int digit = 6;
        long divisor = 1000000L;
        boolean started = false;
        do {
            if (value / divisor == 0L && started) {
                drawImageClip(g, numberImage, x - digit * 7, y, 8, 8, 0, 0);
            } else if (value / divisor > 0L) {
                drawImageClip(g, numberImage, x - digit * 7, y, 8, 8, (int) (value / divisor << 3), 0);
                value = (int) (value % divisor);
                started = true;
            }
            divisor /= 10L;
            digit--;
        } while (divisor >= 1L);
    }

    /**
     * Resets every key flag, so input handled once is not handled again.
     */
    public final synchronized void clearKeys() {
        keyActive = false;
        softLeftPressedValue = 0;
        softRightPressedValue = 0;
        key2Pressed = 0;
        key8Pressed = 0;
        key9Pressed = 0;
        leftPressed = 0;
        rightPressed = 0;
        upPressed = 0;
        downPressed = 0;
        firePressed = 0;
    }
}
