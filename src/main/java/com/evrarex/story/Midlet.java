package com.evrarex.story;

import com.evrarex.RoundState;
import com.evrarex.Tile;
import com.evrarex.TileGroup;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The story edition's start and rules glue, as the classic edition's Midlet is for its table:
 * it builds this edition's canvas and thread, opens on the splash (screen 10) and answers the
 * thread's and the canvas's calls. Scores are kept for the session only.
 */
public class Midlet extends MIDlet {
    public Midlet() {
        instance = this;
        display = Display.getDisplay(this);
        canvas = new MahjongCanvas(this, display);
        board = new GameThread(this, canvas);
        roundState = new RoundState(dealer, seatRole());
        canvas.screenState = 10;
    }

    protected void startApp() {
        if (!board.isAlive())
            board.start();
        display.setCurrent(canvas);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        System.gc();
        notifyDestroyed();
    }


    public final void pickMeld(Tile[] pair) {
        TileGroup actions = new TileGroup();
        // Needs at least three elements; element 0 is not sent.
        actions.addElement(pair[1]);
        actions.addElement(pair[2]);
        sendMessage(822, new Object[] {new Integer(1), actions});
    }


    public final void showPong(int type, Tile tile, TileGroup meld) {
        countMove(type);
        roundState.commit(type, tile, meld);
        canvas.showHint(type, 2);
    }

    private void countMove(int type) {
        // Seat 1 is counted in the roundState, seats 2–4 in their player's tallies. Both are indexed by
        // the canvas seat; other types are not counted.
        if (type == 1)
            roundState.counts[canvas.bubbleSeat]++;
        else if (type == 2 || type == 3 || type == 4)
            board.players[type - 1].tallies[canvas.bubbleSeat]++;
    }

    public final void openMenu() {
        claimedSeat = 1;
        boolean stats[] = new boolean[5];
        stats[0] = roundState.ronReady;
        stats[1] = roundState.selfDrawn;
        stats[2] = stats[3] = stats[4] = false;
        int prize = -1;
        // Only stats[0] and stats[1] can be true, so prize ends as -1, 0 or 1. A self-drawn win
        // (1) sets fanBonus to 4, and a ron-only win leaves it unchanged.
        for (int i = 0; i < 5; i++)
            if (stats[i])
                prize = i;
        if (prize > 0 && prize <= 4)
            GameThread.scoreBonus = prize + 3;
        // A self-drawn win on the first discard overrides the bonus above with 8.
        if (prize == 1 && roundState.firstDiscard)
            GameThread.scoreBonus = 8;
        RoundState m = roundState;
        TileGroup winds = m.apply2(m.selfDrawn, m.ronReady);
        Hashtable last = (Hashtable) winds.elementAt(0);
        Integer lastpoints;
        // The deltas are stored before message 816 is posted. finishRound adds them to totals
        // later.
        scores = scoreFor((lastpoints = (Integer) last.get("score")).intValue());
        sendMessage(816, new Object[] {new Integer(1), winds});
    }
    public final void showChow(int type, Tile tile, TileGroup meld) {
        countMove(type);
        roundState.preview(type, tile, meld);
        canvas.showHint(type, 1);
    }
    public final void showMeld(int type, TileGroup meld) {
        if (type == 1)
            roundState.place(type, meld);
        else {
            TileGroup cards = meld;
            int player2 = type;
            Vector copied = cards.copy();
            // Exposure is set on the copied tiles, which are the ones added to the seat's melds.
            for (int i = 0; i < copied.size(); i++)
                ((Tile) copied.elementAt(i)).concealed = true;
            RoundState.seatPiles[player2 - 1].addElement(copied);
        }
        canvas.showHint(type, 1);
        GameThread.delay(300L);
    }

    public final void showKong(int type, Tile tile, TileGroup meld) {
        countMove(type);
        roundState.apply(type, tile, meld);
        canvas.showHint(type, 3);
    }

    public static int seatRole() {
        // Each seat holds for four ticks: roundCount 0–3 gives 1, 4–7 gives 2, and 16 wraps back to 1.
        // The result is always 1..4.
        return (roundCount / 4) % 4 + 1;
    }

    public final void showHand(TileGroup selectedCards) {
        roundState = new RoundState(dealer, seatRole());
        TileGroup copy = selectedCards.copy();
        roundState.discards = copy;
        canvas.startRound(roundState);
    }
    private void sendMessage(int code, Object[] data) {
        board.post(code, data);
    }
    public final boolean offerClaim(int type, Tile tile, boolean otherwise) {
        boolean roninlist = false;
        if (type != 1) {
            canMove = roundState.canClaim(tile);
            // A claim is skipped when the acting seat is 3 and seatStates[1] is 6, or the acting
            // seat is 4 and seatStates[1] or seatStates[2] is 6.
            if (canMove)
                if (GameThread.targetSeat != 3 || board.seatActions[1] != 6)
                    if (GameThread.targetSeat != 4 ||
                        board.seatActions[1] != 6 &&
                        board.seatActions[2] != 6) {
                        roundState.ronReady = true;
                        roundState.selfDrawn = false;
                        showScreen(0);
                        roninlist = true;
                    }
            if (roundState.canPung(tile)) {
                showScreen(2);
                roninlist = true;
            }
            if (roundState.canGang(tile)) {
                canvas.setPlayerTiles(roundState.pendingClaim());
                roninlist = true;
            }
            Tile melds[][];
            // Chow options are offered only for kind 1 and when otherwise is false. Any non-null
            // slot of the three counts.
            if (!otherwise &&
                RoundState.kindOf(type) == 1 &&
                ((melds =
                  roundState.meldOptions(tile))[0] !=
                 null ||
                 melds[1] !=
                 null ||
                 melds[2] !=
                 null)) {
                    canvas.setMelds(melds);
                    roninlist = true;
            }
        }
        // The tile is marked and shown whether or not an option was offered. The return value
        // reports only whether one was.
        roundState.mark(type, tile);
        canvas.playTile(type, tile);
        return roninlist;
    }

    public final void showScreen(int type) {
        canvas.selectChoice(type);
    }

    public final void showPlayer(int type) {
        GameThread.scoreBonus = 8;
        // The history entry is selected with type - 1, so type is a 1-based seat.
        sendMessage(820, new Object[] {new Integer(1), new Integer(((Integer) ((Hashtable) roundState.history.elementAt(type - 1)).get("type")).intValue()), roundState.summaryOf(type - 1)});
    }

    public final void showAddedKong(int type, TileGroup meld) {
        roundState.drop(type, meld);
        canvas.showHint(type, 1);
        GameThread.delay(300L);
    }


    public final void pickTile(Tile tile) {
        sendMessage(828, new Object[] {new Integer(1), tile});
    }

    public final void showDraw(int type, Tile tile) {
        roundState.update(type, tile);
        if (!tile.isFlower())
            canvas.setOverlay(type);
        // Only seat 1's visible draws trigger the self-draw check; passing null checks the hand
        // without a discard.
        if (type == 1 && !tile.isFlower()) {
            canMove = roundState.canClaim(null);
            if (canMove) {
                roundState.selfDrawn = true;
                showScreen(0);
            }
        }
    }

    public final void closeMenu() {
        if (!canvas.turnStarted)
            sendMessage(508, (Object[]) null);
    }

    public final void endTurn() {
        if (roundState.hasPending())
            canvas.setPlayerTiles(roundState.pendingClaim());
        canvas.takeNextTile();
    }

    public final void showHelp() {
        sendMessage(818, new Object[] {new Integer(1), roundState.snapshot()});
    }

    public final void showResult(int type, boolean flag, TileGroup group) {
        Midlet app = this;
        // Move the winner's drawn tile to the end of the hand
        if(claimedSeat != 1)
            if (claimedSeat == 2 || claimedSeat == 3 || claimedSeat == 4) {
                int wonTile;
                // A size of 2 mod 3, for example 14, means the drawn tile is still in the hand.
                if ((wonTile = app.board.players[claimedSeat - 1].cards.size()) % 3 == 2) {
                    Tile winningTile = app.board.players[claimedSeat - 1].drawn;
                    app.board.players[claimedSeat - 1].cards.removeElement(winningTile);
                    app.board.players[claimedSeat - 1].cards.addElement(winningTile);
                }
        }
        // The pending deltas are applied before showResult receives the same array.
        for (int sc = 0; sc < 4; sc++)
            totals[sc] += scores[sc];
        canvas.showResult(type, flag, group, scores);
        // After a drawn hand or a dealer's win the dealer stays.
        resumed = type == 0 || type == dealer;
    }

    // Score change per seat for the current winner
    public final int[] scoreFor(int doublePointsVal) {
        // The shared scorer leaves the fan flags of the hand on the classic table's canvas.
        MahjongCanvas.bonusEnabled = com.evrarex.MahjongCanvas.bonusH;
        MahjongCanvas.hasKong = com.evrarex.MahjongCanvas.bonusE;
        MahjongCanvas.hasRiichi = com.evrarex.MahjongCanvas.bonusF;
        MahjongCanvas.hasSelfDraw = com.evrarex.MahjongCanvas.bonusG;
        MahjongCanvas.lastAction = com.evrarex.MahjongCanvas.animCounter;
        // Starting from claimedSeat 1 this gives 4, 3 and 2, so the three seats are always the three that
        // are not the winner.
        int nextp = nextPlayer(claimedSeat);
        int prevp = nextPlayer(nextp);
        int order = nextPlayer(prevp);
        int[] deltas = new int[4];
        // Self-drawn or concealed win: each of the three other seats pays the value and the winner
        // gets three times it. With a base of 2 and only fanMode set, the value doubles to 4, so
        // the winner gets +12 and each other seat -4.
        if (claimedSeat == 1 && roundState.selfDrawn ||
            claimedSeat != 1 && board.players[claimedSeat - 1].autoDraw) {
                // Supreme sets 64 directly, skipping the cap of 8 below. The cap applies only
                // inside fanMode.
                if (MahjongCanvas.showWinFlag)
                    doublePointsVal = 64;
                else if (MahjongCanvas.bonusEnabled) {
                    doublePointsVal <<= 1;
                    if (MahjongCanvas.hasRiichi)
                        doublePointsVal <<= 1;
                    if (MahjongCanvas.hasKong)
                        doublePointsVal = doublePointsVal * MahjongCanvas.lastAction << 1;
                    if (MahjongCanvas.hasSelfDraw)
                        doublePointsVal <<= 1;
                    if (doublePointsVal > 8)
                        doublePointsVal = 8;
                }
                deltas[claimedSeat - 1] = doublePointsVal * 3;
                deltas[nextp - 1] =
                    deltas[prevp - 1] =
                    deltas[order - 1] = -doublePointsVal;
                return deltas;
        }
        // Win on a discard: the winner gains the value once. With doubleFan alone, a base of 3
        // becomes 6, giving the winner +6 and the acting seat -6.
        if ((claimedSeat == 1 && roundState.ronReady) ||
               (claimedSeat != 1 && board.players[claimedSeat - 1].winFlag)) {
                if (MahjongCanvas.isFirstTurn) {
                    MahjongCanvas.isLastTurn = true;
                    doublePointsVal = 64;
                } else if (MahjongCanvas.bonusEnabled) {
                    if (MahjongCanvas.hasRiichi)
                        doublePointsVal <<= 1;
                    if (MahjongCanvas.hasKong)
                        doublePointsVal = doublePointsVal * MahjongCanvas.lastAction << 1;
                    if (MahjongCanvas.hasSelfDraw)
                        doublePointsVal <<= 1;
                    if (doublePointsVal > 8)
                        doublePointsVal = 8;
                }
                deltas[claimedSeat - 1] = doublePointsVal;
                discarderSeat = GameThread.targetSeat;
                // Only the discarding seat pays
                deltas[nextp - 1]
                    = nextp == GameThread.targetSeat ? -doublePointsVal : 0;
                deltas[prevp - 1]
                    = prevp == GameThread.targetSeat ? -doublePointsVal : 0;
                deltas[order - 1]
                    = order == GameThread.targetSeat ? -doublePointsVal : 0;
                return deltas;
        }
        // Reached when neither win condition holds; every seat's delta is then 0.
        return deltas;
    }
    // Seats are numbered 1..4; seat 1 wraps to 4
    private static int nextPlayer(int claimedSeat) {
        // Steps down 4→3→2→1→4, so three successive calls visit each other seat once.
        return claimedSeat == 1 ? 4 : claimedSeat - 1;
    }

    private Display display;
    public GameThread board;
    private MahjongCanvas canvas;
    public static RoundState roundState;
    public static int dealer;
    public static int roundCount;
    public static int discarderSeat;
    public boolean resumed = false;
    public int[] totals = {1000, 1000, 1000, 1000};
    public int[] scores = new int[4];
    public static int claimedSeat;
    private boolean canMove;
    public static Midlet instance;
}
