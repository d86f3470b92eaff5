/*
 * Runs a four-seat tile game on a MIDP device, connecting the shared RoundState model, the
 * MahjongCanvas view, Sound and a GameThread that takes coded messages through post. Public
 * methods are called as moves happen: they update counters and the model, mark the acting seat on
 * the canvas, and where a result is needed pass it to the game thread as a code plus an Object
 * array. Seat numbers run 1 to 4, with seat 1 handled by the model's own methods and seats 2 to 4
 * by game.players[seat - 1]. At a win, loadState fills pendingDeltas through computeDeltas, and
 * finishRound then adds them to scores and saves each score in its own record store.
 */
package com.evrarex;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class Midlet extends MIDlet {
    public Midlet() {
        instance = this;
        if (display == null)
            display = Display.getDisplay(this);
        // Each seat's score sits in a record store named score0 to score3; a store that does not
        // exist yet is created holding "1000", and the text is parsed as a decimal int.
        scores[0] = Integer.parseInt(loadRecord("score0", "1000", false));
        scores[1] = Integer.parseInt(loadRecord("score1", "1000", false));
        scores[2] = Integer.parseInt(loadRecord("score2", "1000", false));
        scores[3] = Integer.parseInt(loadRecord("score3", "1000", false));
        canvas = new MahjongCanvas(this, display);
        sound = new Sound();
        if (game != null) {
            game.release();
            for (int i = 0; i < 4; i++)
                pendingDeltas[i] = 0;
        }
        if (canvas.hasSave)
            canvas.limit = 10;
        else
            canvas.limit = 100;
        game = new GameThread(this, canvas);
        // The model is built for homeState and the seat that tick currently selects.
        model = new RoundState(homeState, getSeat());
    }

    protected void startApp() {
        game.start();
        display.setCurrent(canvas);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        System.gc();
        notifyDestroyed();
    }

    final TileGroup[] getPiles() {
        return game.hands;
    }

    /**
     * Only pair[1] and pair[2] are sent, so the array needs at least three elements; index 0 is
     * not read.
     */
    public final void sendPair(Tile[] pair) {
        TileGroup actions = new TileGroup();
        actions.addElement(pair[1]);
        actions.addElement(pair[2]);
        sendMessage(822, new Object[] {new Integer(1), actions});
    }

    final TileGroup[] getWaste() {
        return game.flowers;
    }

    /**
     * The store keeps a single record: the first save adds it as record 1 and later saves
     * overwrite record 1. With flag set, the value is written by writeUTF with a two-byte length
     * prefix, which loadRecord's plain byte-to-String read would not strip; every call here passes
     * false. Any exception is swallowed after a best-effort close.
     */
    private static void saveRecord(String key, String value, boolean flag) {
        RecordStore rms = null;
        try {
            rms = RecordStore.openRecordStore(key, true);
            byte[] data;
            if (!flag) {
                data = value.getBytes();
            }
            else {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(bos);
                dos.writeUTF(value);
                data = bos.toByteArray();
            }
            if (rms.getNumRecords() == 0)
                rms.addRecord(data, 0, data.length);
            else
                rms.setRecord(1, data, 0, data.length);
            rms.closeRecordStore();
            return;
        }
        catch (Exception e) {
            try { rms.closeRecordStore(); } catch (Exception closeError) { }
            return;
        }
    }
    // Reads the first record of the store, creating it with the default value if empty
    private static String loadRecord(String key, String value, boolean flag) {
        String source = value;
        try {
            RecordStore rms = RecordStore.openRecordStore(key, true);
            if (rms.getNumRecords() != 0) {
                byte[] record = rms.getRecord(1);
                source = new String(record);
            }
            else
                saveRecord(key, source, false);
            rms.closeRecordStore();
        } catch (Exception e) {
        }
        return source;
    }
    /**
     * applyMove, commitMove and previewMove share one pattern: count the move, pass it to a
     * different model method, and mark the seat on the canvas with mode 2, 1 or 3.
     */
    public final void applyMove(int type, Tile tile, TileGroup meld) {
        countMove(type);
        model.commit(type, tile, meld);
        canvas.setGoldSelection(type, 2);
    }

    /**
     * Seat 1 counts go to model.counts, seats 2 to 4 to that player's tallies, both indexed by
     * canvas.seatIndex; any other type is not counted.
     */
    private void countMove(int type) {
        if (type == 1)
            model.counts[canvas.seatIndex]++;
        else if (type == 2 || type == 3 || type == 4)
            game.players[type - 1].tallies[canvas.seatIndex]++;
    }

    /**
     * turn is set to 1 before computeDeltas runs, so the deltas worked out here are always those
     * for seat 1 winning.
     */
    public final void loadState() {
        turn = 1;
        boolean stats[] = new boolean[5];
        stats[0] = model.ronReady;
        stats[1] = model.selfDrawn;
        stats[2] = stats[3] = stats[4] = false;
        // prize is the index of the last true flag; as stats[2..4] are false it can only be -1, 0
        // or 1. A discard win alone (prize 0) leaves fanBonus as it was, while a self-draw gives 1
        // + 3 = 4, raised to 8 when firstDiscard is also set.
        int prize = -1;
        for (int i = 0; i < 5; i++)
            if (stats[i])
                prize = i;
        if (prize > 0 && prize <= 4)
            GameThread.fanBonus = prize + 3;
        if (prize == 1 && model.firstDiscard)
            GameThread.fanBonus = 8;
        RoundState m = model;
        TileGroup winds = m.apply2(m.selfDrawn, m.ronReady);
        // Element 0 of the group from apply2 must be a Hashtable holding an Integer under "score",
        // which becomes the base value for computeDeltas.
        Hashtable last = (Hashtable) winds.elementAt(0);
        Integer lastpoints;
        pendingDeltas = computeDeltas((lastpoints = (Integer) last.get("score")).intValue());
        sendMessage(816, new Object[] {new Integer(1), winds});
    }
    public final void commitMove(int type, Tile tile, TileGroup meld) {
        countMove(type);
        model.preview(type, tile, meld);
        canvas.setGoldSelection(type, 1);
    }
    public final void placeCards(int type, TileGroup meld) {
        // Seat 1 melds go through the model; for other seats a copy of the group is made, its
        // tiles are marked concealed, and it is appended to that seat's pile.
        if (type == 1)
            model.place(type, meld);
        else {
            Vector copied = meld.copy();
            for (int i = 0; i < copied.size(); i++)
                ((Tile) copied.elementAt(i)).concealed = true;
            RoundState.seatPiles[type - 1].addElement(copied);
        }
        canvas.setGoldSelection(type, 1);
        if (Midlet.musicOn == 1)
            Midlet.sound.playTile();
        // The 300 ms pause runs on whatever thread calls this method, keeping the tile sound and
        // the canvas change visible before play continues.
        GameThread.pause(300L);
    }

    public final void previewMove(int type, Tile tile, TileGroup meld) {
        countMove(type);
        model.apply(type, tile, meld);
        canvas.setGoldSelection(type, 3);
    }

    /**
     * The seat moves forward once every four ticks and wraps within 1..4; for example tick 9 gives
     * 9 / 4 = 2, 2 % 4 = 2, seat 3.
     */
    public static int getSeat() {
        return (tick / 4) % 4 + 1;
    }

    public final void setSelection(TileGroup selectedCards) {
        // Each new selection replaces the shared model with a fresh RoundState, and the canvas
        // starts from it.
        model = new RoundState(homeState, getSeat());
        TileGroup copy = selectedCards.copy();
        model.discards = copy;
        canvas.startGame(model);
    }
    private void sendMessage(int code, Object[] data) {
        game.post(code, data);
    }
    /**
     * Checks, for a tile from a seat other than 1, every claim the local hand could make and
     * offers each on the canvas; the tile is then marked in the model and shown whichever way
     * those checks go. Returns true if at least one option was offered.
     */
    public final boolean tryMove(int type, Tile tile, boolean otherwise) {
        boolean roninlist = false;
        if (type != 1) {
            canMove = model.canClaim(tile);
            if (canMove)
                if (GameThread.actingSeat != 3 || game.seatStates[1] != 6)
                    if (GameThread.actingSeat != 4 ||
                        game.seatStates[1] != 6 &&
                        game.seatStates[2] != 6) {
                        model.ronReady = true;
                        model.selfDrawn = false;
                        refresh(0);
                        roninlist = true;
                    }
            if (model.canPung(tile)) {
                refresh(2);
                roninlist = true;
            }
            if (model.canGang(tile)) {
                canvas.setPlayers(model.pendingClaim());
                roninlist = true;
            }
            Tile melds[][];
            // meldOptions runs only when otherwise is false and the seat's kind is 1, and the
            // options are shown if any of its three slots is non-null.
            if (!otherwise &&
                RoundState.kindOf(type) == 1 &&
                ((melds =
                  model.meldOptions(tile))[0] !=
                 null ||
                 melds[1] !=
                 null ||
                 melds[2] !=
                 null)) {
                    canvas.setMelds(melds);
                    roninlist = true;
            }
        }
        model.mark(type, tile);
        canvas.onTileChosen(type, tile);
        return roninlist;
    }

    public final void refresh(int type) {
        canvas.enableAction(type);
    }

    public final void sendScore(int type) {
        // The history entry for the seat (type - 1) must be a Hashtable with an Integer under
        // "type"; its value goes into message 820 together with that seat's summary.
        GameThread.fanBonus = 8;
        sendMessage(820, new Object[] {new Integer(1), new Integer(((Integer) ((Hashtable) model.history.elementAt(type - 1)).get("type")).intValue()), model.summaryOf(type - 1)});
    }

    /** The game is hidden: its sounds stop. */
    public final void clearLog() {
        sound.stop();
    }

    public final void quit() {
        System.gc();
        notifyDestroyed();
    }

    public final void dropCards(int type, TileGroup meld) {
        model.drop(type, meld);
        canvas.setGoldSelection(type, 1);
        if (Midlet.musicOn == 1)
            Midlet.sound.playTile();
        GameThread.pause(300L);
    }

    final int getPlayerCount() {
        return game.remainingTiles();
    }

    public final void sendCard(Tile tile) {
        sendMessage(828, new Object[] {new Integer(1), tile});
    }

    public final void updateCard(int type, Tile tile) {
        // Flower tiles change the model but show no message and never start the self-draw check.
        model.update(type, tile);
        if (!tile.isFlower())
            canvas.showMessage(type);
        if (type == 1 && !tile.isFlower()) {
            // canClaim(null) tests the local hand as it stands after the draw; a positive result
            // marks a self-drawn win and enables action 0.
            canMove = model.canClaim(null);
            if (canMove) {
                model.selfDrawn = true;
                refresh(0);
            }
        }
    }

    public final void beginGame() {
        if (!canvas.ready)
            sendMessage(508, (Object[]) null);
    }

    public final void endTurn() {
        if (model.hasPending())
            canvas.setPlayers(model.pendingClaim());
        canvas.selectLastTile();
    }

    public final void sendSummary() {
        sendMessage(818, new Object[] {new Integer(1), model.snapshot()});
    }

    public final void finishRound(int type, boolean flag, TileGroup group) {
        // Move the winner's drawn tile to the end of the hand
        if(turn != 1)
            if (turn == 2 || turn == 3 || turn == 4) {
                int handSize;
                if ((handSize = game.players[turn - 1].cards.size()) % 3 == 2) {
                    Tile winningTile = game.players[turn - 1].drawn;
                    game.players[turn - 1].cards.removeElement(winningTile);
                    game.players[turn - 1].cards.addElement(winningTile);
                }
        }
        if (Midlet.musicOn == 1 && type != 0)
            Midlet.sound.playWin();
        // pendingDeltas are added as they stand and then each score is stored as a decimal string,
        // overwriting record 1 of its store.
        for (int sc = 0; sc < 4; sc++)
            scores[sc] += pendingDeltas[sc];
        saveRecord("score0", "" + scores[0], false);
        saveRecord("score1", "" + scores[1], false);
        saveRecord("score2", "" + scores[2], false);
        saveRecord("score3", "" + scores[3], false);
        canvas.showResult(type, flag, group, pendingDeltas);
        // A result of 0 or one equal to homeState extends the run in roundCount; any other result
        // ends it and sets roundCount to 0.
        if (type == 0 || type == homeState) {
            roundOver = true;
            roundCount++;
        }
        else {
            roundOver = false;
            roundCount = 0;
        }
    }

    // Score change per seat for the current winner
    public final int[] computeDeltas(int doublePointsVal) {
        // Starting from the winner and stepping down with wraparound gives the other three seats;
        // for turn 2 they are 1, 4 and 3.
        int nextp = nextPlayer(turn);
        int prevp = nextPlayer(nextp);
        int order = nextPlayer(prevp);
        int[] deltas = new int[4];
        // On a self-draw every other seat pays the base and the winner gets three times it; with
        // base 2 that is +6 for the winner and -2 for each of the rest.
        if (turn == 1 && model.selfDrawn ||
            turn != 1 && game.players[turn - 1].autoDraw) {
                // lastDraw sets the base to 64, which skips the cap of 8 that only the bonusH
                // branch applies.
                if (MahjongCanvas.lastDraw)
                    doublePointsVal = 64;
                else if (MahjongCanvas.bonusH) {
                    doublePointsVal <<= 1;
                    if (MahjongCanvas.bonusF)
                        doublePointsVal <<= 1;
                    if (MahjongCanvas.bonusE)
                        doublePointsVal = doublePointsVal * MahjongCanvas.animCounter << 1;
                    if (MahjongCanvas.bonusG)
                        doublePointsVal <<= 1;
                    if (doublePointsVal > 8)
                        doublePointsVal = 8;
                }
                deltas[turn - 1] = doublePointsVal * 3;
                deltas[nextp - 1] =
                    deltas[prevp - 1] =
                    deltas[order - 1] = -doublePointsVal;
                return deltas;
        }
        if ((turn == 1 && model.ronReady) ||
               (turn != 1 && game.players[turn - 1].winFlag)) {
                // A win on the first turn also sets bonusK and uses 64 with no cap; the bonusH
                // branch here skips the first doubling that the self-draw branch applies.
                if (MahjongCanvas.isFirstTurn) {
                    MahjongCanvas.bonusK = true;
                    doublePointsVal = 64;
                } else if (MahjongCanvas.bonusH) {
                    if (MahjongCanvas.bonusF)
                        doublePointsVal <<= 1;
                    if (MahjongCanvas.bonusE)
                        doublePointsVal = doublePointsVal * MahjongCanvas.animCounter << 1;
                    if (MahjongCanvas.bonusG)
                        doublePointsVal <<= 1;
                    if (doublePointsVal > 8)
                        doublePointsVal = 8;
                }
                deltas[turn - 1] = doublePointsVal;
                // If actingSeat is the winner or outside 1..4, no seat pays and only the winner's
                // entry is non-zero.
                previousMode = GameThread.actingSeat;
                // Only the discarding seat pays
                deltas[nextp - 1]
                    = nextp == GameThread.actingSeat ? -doublePointsVal : 0;
                deltas[prevp - 1]
                    = prevp == GameThread.actingSeat ? -doublePointsVal : 0;
                deltas[order - 1]
                    = order == GameThread.actingSeat ? -doublePointsVal : 0;
                return deltas;
        }
        // When neither win condition holds, every entry stays 0.
        return deltas;
    }
    // Seats are numbered 1..4; seat 1 wraps to 4
    private static int nextPlayer(int turn) {
        return turn == 1 ? 4 : turn - 1;
    }

    /**
     * Scores are reset in memory first, then each store is deleted and created again holding
     * "1000".
     */
    public final void resetScores() {
        int i = 0;
        do
            scores[i] = 1000;
        while (++i < 4);
        deleteRecord("score0");
        deleteRecord("score1");
        deleteRecord("score2");
        deleteRecord("score3");
        saveRecord("score0", "1000", false);
        saveRecord("score1", "1000", false);
        saveRecord("score2", "1000", false);
        saveRecord("score3", "1000", false);
    }
    private static boolean deleteRecord(String s) {
        // MIDP record store names are limited to 32 characters. Deleting a store that does not
        // exist throws, so false is returned after the trace is printed.
        if (s.length() > 32)
            return false;
        try {
            RecordStore.deleteRecordStore(s);
            return true;
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private Display display;
    public GameThread game;
    private MahjongCanvas canvas;
    public static Sound sound = null;
    public static RoundState model;
    /**
     * homeState is passed to every new RoundState, and finishRound compares results against it.
     */
    public static int homeState;
    /**
     * Only getSeat reads tick, so the starting seat follows it.
     */
    public static int tick;
    public static int roundCount;
    public static int previousMode;
    public boolean roundOver = false;
    public int[] scores = {1000, 1000, 1000, 1000};
    /**
     * Indexed by seat - 1; computeDeltas replaces the array and finishRound adds it to scores.
     */
    public int[] pendingDeltas = new int[4];
    /**
     * Winning seat, 1 to 4, used by computeDeltas and finishRound.
     */
    public static int turn;
    private boolean canMove;
    /**
     * Sounds play only when this is 1.
     */
    public static int musicOn = 1;
    public static Midlet instance;
}
