/*
 * Runs a mahjong table on its own thread: a loop that pauses 100 ms per pass and, while the view
 * is animating, steps timed screen sequences, or otherwise drains a queue of coded events added
 * through post, then handles held keys for the current screen and repaints. A deal sequence under
 * screen state 44 builds the 136-tile wall, shuffles it, deals hands and calls startGame, which
 * hands the first turn to the dealer seat. Each discard event asks the other seats for claims and
 * stores them in seatStates and melds. nextClaim then settles them by priority and moves the turn
 * with advanceTurn or passTurn. Seats are numbered 1 to 4, with array index seat - 1; seat 1 acts
 * through the midlet, and the statics actingSeat, activeSeat and fanBonus carry the seat and bonus
 * of the event being handled.
 */
package com.evrarex;

import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;

/**
 * post and release are the two synchronized entry points for other threads; every private method
 * is reached only from run, directly or through the methods it calls.
 */
public final class GameThread extends Thread implements TableThread {
    /**
     * Extra scoring value that discardTile sets for seats 2 to 4; the worked cases are beside the
     * checks array in discardTile.
     */
    public static int fanBonus;
    /**
     * Seat number (1 to 4) copied from data[0] of the event being handled; an event posted without
     * data keeps the previous value. When nothing is claimed, nextClaim passes the turn to the
     * seat after it.
     */
    public static int actingSeat;
    /**
     * Seat picked by the current claim search or by the 816 handler, and read by discardTile;
     * nextClaim sets it to 0 while nothing has been found.
     */
    private static int activeSeat;
    /**
     * Each pass of the run loop sleeps 1000 / fps = 100 ms before handling input and repainting.
     */
    private static int fps = 10;

    private Midlet midlet;
    /**
     * 1-based seat whose turn is in progress; claim searches start at the seat after it.
     */
    private int currentSeat;
    /**
     * Tile from the latest 828 discard event; nextClaim hands it to whichever seat wins the claim.
     */
    private Tile pendingTile;
    /**
     * Undrawn tiles. drawTile takes from index 0, so the shuffled order is the draw order.
     */
    private TileGroup wall;
    /**
     * Tiles at the end of the wall that drawTile never hands out: 8 at each deal, plus 2 for every
     * 820 event.
     */
    private int reservedCount;
    /**
     * For each seat index, the tile group that goes with the claim recorded in seatStates.
     */
    private TileGroup[] melds;
    private MahjongCanvas view;
    /**
     * FIFO queue of Hashtables holding an Integer under "code" and an optional Object[] under
     * "data"; post fills it and run drains it.
     */
    private Vector events;
    private int[] scores;
    /**
     * Frame counter for the animating branch of run, wrapped back to 0 after 99999.
     */
    private int tick;

    /**
     * Seat objects indexed by seat - 1, rebuilt by startGame for every round.
     */
    public Seat[] players;
    /**
     * Hands dealt by dealHands, one group per seat index; each Seat made in startGame is given its
     * own group.
     */
    public TileGroup[] hands;
    /**
     * Flower tiles set aside while dealing, one group per seat index.
     */
    public TileGroup[] flowers;
    /**
     * Pending claim code per seat index: 0 for none, and 6, 2, 1, 3 in nextClaim's priority order.
     * nextClaim zeroes all four when it finishes.
     */
    public int[] seatStates;

    /**
     * Picks a random dealer seat from 1 to 4 into Midlet.homeState. The wall, the arrays and the
     * event queue are not made here. Step 0 of the deal sequence in run creates them, and post
     * relies on that step having run.
     */
    public GameThread(Midlet midlet, MahjongCanvas view) {
        this.midlet = midlet;
        Midlet.homeState = Math.abs(new Random().nextInt()) % 4 + 1;
        this.view = view;
    }

    /**
     * Appends tiles 1 to 136 to the wall, shuffles an array of indexes, and rebuilds the wall in
     * that index order. Each of the 135 passes swaps the entry at 135 - i with one picked at
     * random from the whole array: pass 0 swaps slot 135, and pass 134 swaps slot 1.
     */
    private void shuffleWall() {
        int i = 0;
        do {
            // The wall must be empty on entry for the result to hold exactly 136 tiles; step 0 of
            // the deal sequence supplies a new group.
            Tile tile = new Tile(i + 1);
            this.wall.addElement(tile);
        } while (++i < 136);
        Random random = new Random();
        int[] order = new int[136];
        i = 0;
        do {
            order[i] = i;
        } while (++i < 136);
        i = 0;
        do {
            int r = Math.abs(random.nextInt()) % 136;
            int temp = order[136 - i - 1];
            order[136 - i - 1] = order[r];
            order[r] = temp;
        } while (++i < 135);
        // Building a new group, rather than reordering in place, keeps wall.elementAt(order[i])
        // reading the unshuffled positions.
        TileGroup newWall = new TileGroup();
        i = 0;
        do {
            newWall.addElement(this.wall.elementAt(order[i]));
        } while (++i < 136);
        this.wall = newWall;
    }

    /**
     * Sleeps the calling thread. Any exception, an interrupt included, is swallowed, so the pause
     * just ends early.
     */
    protected static void pause(long millis) {
        try {
            Thread.currentThread();
            Thread.sleep(millis);
        } catch (Exception e) {}
    }

    /**
     * Starts play once the deal sequence ends. It clears the canvas bonus flags and turn counters,
     * makes the dealer (Midlet.homeState) the current seat, wraps each hand in a new Seat, and
     * notes whether the dealer's opening fourteen tiles already pass canClaim or isReady. The
     * dealer then acts through advanceTurn without drawing, because dealHands gave it the extra
     * tile.
     */
    private void startGame() {
        MahjongCanvas.bonusG = false;
        MahjongCanvas.bonusF = false;
        MahjongCanvas.bonusE = false;
        MahjongCanvas.bonusH = false;
        this.view.turnCount = 0;
        MahjongCanvas.animCounter = 0;
        this.currentSeat = Midlet.homeState;
        int i = 0;
        do {
            this.players[i] = new Seat(this, i + 1, this.hands[i]);
        } while (++i < 4);
        this.midlet.setSelection(this.hands[0]);
        // Seat 1 is checked through Midlet.model and the result goes into canvas and model flags;
        // any other dealer stores it in its Seat's autoDraw.
        if (Midlet.homeState == 1) {
            if (Midlet.model.canClaim(null)) {
                MahjongCanvas.lastDraw = true;
                Midlet.model.selfDrawn = true;
                this.midlet.refresh(0);
            } else {
                Midlet.model.selfDrawn = false;
                MahjongCanvas.lastDraw = false;
            }
        } else if (this.players[Midlet.homeState - 1].isReady(null)) {
            this.players[Midlet.homeState - 1].autoDraw = true;
        } else {
            this.players[Midlet.homeState - 1].autoDraw = false;
        }
        // The 500 ms delay is added only when a seat other than 1 opens play.
        if (this.currentSeat != 1) {
            try {
                Thread.currentThread();
                Thread.sleep(500);
            } catch (InterruptedException e) {}
        }
        this.advanceTurn();
    }

    /**
     * Main loop. While the view is not animating, it drains every queued event, then sleeps,
     * handles keys and repaints. While it is animating, it advances the timed screen sequences
     * instead, so events wait in the queue until the animation ends.
     */
    public final void run() {
        try {
            while (true) {
                if (!this.view.animating) {
                    // Events are handled in arrival order, and each is removed only after its
                    // handler returns. Events posted in the meantime queue up behind it and are
                    // handled in the same drain.
                    while (this.events.size() > 0) {
                        Hashtable event = (Hashtable)this.events.firstElement();
                        int eventCode = ((Integer)event.get("code")).intValue();
                        Object[] data = (Object[])event.get("data");
                        if (data != null) {
                            // data[0] must be an Integer seat number; it is unboxed into
                            // actingSeat before the switch.
                            actingSeat = (Integer)data[0];
                        }
                        switch (eventCode) {
                            // 508 adds no claim of its own; it only runs claim resolution over
                            // whatever seatStates already hold.
                            case 508:
                                this.nextClaim();
                                break;
                            // 816 records a claim of the top priority, 6. When the claiming seat
                            // is also the current seat, the round is closed at once through
                            // discardTile; otherwise the claim waits for nextClaim to rank it.
                            case 816:
                                this.seatStates[actingSeat - 1] = 6;
                                this.melds[actingSeat - 1] = (TileGroup)data[1];
                                if (this.currentSeat == actingSeat) {
                                    activeSeat = actingSeat;
                                    this.discardTile();
                                    break;
                                } else {
                                    this.nextClaim();
                                }
                                break;
                            // 818 records a priority-2 claim with its tiles and then resolves
                            // claims.
                            case 818:
                                this.seatStates[actingSeat - 1] = 2;
                                this.melds[actingSeat - 1] = (TileGroup)data[1];
                                this.nextClaim();
                                break;
                            // 820 carries an action type in data[1] and tiles in data[2]. In every
                            // case two more tiles are held back from the wall. Type 1 becomes a
                            // priority-1 claim. Type 2 lays the tiles as a meld for the acting
                            // seat, and any other type discards their first tile; both of these
                            // then call passTurn, which draws for the current seat.
                            case 820:
                                {
                                    int actionType = (Integer)data[1];
                                    TileGroup tiles = (TileGroup)data[2];
                                    this.reservedCount += 2;
                                    if (actionType == 1) {
                                        this.seatStates[actingSeat - 1] = 1;
                                        this.melds[actingSeat - 1] = tiles;
                                        this.nextClaim();
                                    } else {
                                        if (actionType == 2) {
                                            this.midlet.placeCards(actingSeat, tiles);
                                            this.players[actingSeat - 1].acceptMeld(tiles);
                                        } else {
                                            this.midlet.dropCards(actingSeat, tiles);
                                            this.players[actingSeat - 1].discard((Tile)tiles.elementAt(0));
                                        }
                                        this.passTurn();
                                    }
                                    break;
                                }
                            // 822 records a priority-3 claim.
                            case 822:
                                this.seatStates[actingSeat - 1] = 3;
                                this.melds[actingSeat - 1] = (TileGroup)data[1];
                                this.nextClaim();
                                break;
                            // 828 is a discard, with the tile in data[1]. Each of seats 2 to 4,
                            // except the discarder, is asked for its claim type and claim tiles;
                            // seat 1 is not polled here.
                            case 828:
                                {
                                    this.pendingTile = (Tile)data[1];
                                    boolean anyClaim = false;
                                    int i = 1;
                                    do {
                                        if (i + 1 != actingSeat) {
                                            this.seatStates[i] = this.players[i].claimType(this.pendingTile);
                                            this.melds[i] = this.players[i].claimTiles();
                                            if (this.seatStates[i] != 0) {
                                                anyClaim = true;
                                            }
                                        }
                                    } while (++i < 4);
                                    // When no seat claims, the seat next in turn order may still
                                    // take the tile as a priority-3 claim if canKong accepts it,
                                    // unless that seat is seat 1.
                                    if (!anyClaim) {
                                        int nextSeat = GameThread.nextSeat(actingSeat);
                                        if (nextSeat != 1) {
                                            this.seatStates[nextSeat - 1] = this.players[nextSeat - 1].canKong(this.pendingTile) ? 3 : 0;
                                            this.melds[nextSeat - 1] = this.players[nextSeat - 1].claimTiles();
                                        }
                                    }
                                    // When seat 1 discarded, its own Seat receives the tile
                                    // through passClaim.
                                    if (actingSeat == 1) {
                                        this.players[0].passClaim(this.pendingTile);
                                    }
                                    // If the midlet's tryMove returns false, the thread waits 1200
                                    // - 200 × initialCount ms and resolves claims now. For
                                    // example, initialCount 3 gives 600 ms, and the settings range
                                    // of 1 to 5 gives 1000 down to 200 ms. If it returns true,
                                    // nextClaim is not called here.
                                    if (!this.midlet.tryMove(actingSeat, this.pendingTile, anyClaim)) {
                                        GameThread.pause((long)(1200 - 200 * this.view.initialCount));
                                        this.nextClaim();
                                    }
                                    break;
                                }
                        }
                        this.events.removeElementAt(0);
                    }
                    GameThread.pause((long)(1000 / fps));
                    this.processState();
                    this.view.repaint();
                    this.view.serviceRepaints();
                    continue;
                }
                // While animating: if view.started is set (processState sets it together with
                // exitRequested), the table's round is stopped on each pass. Otherwise the timed
                // screen states below advance by one ruleStep per frame.
                if (this.view.started) {
                    this.view.table.stopRound();
                } else {
                    ++this.tick;
                    if (this.tick > 99999) {
                        this.tick = 0;
                    }
                    // States 10, 11 and 12 are timed screens. ruleStep counts frames and the
                    // screen changes once it passes the limit: 10 lasts 21 frames (about 2.1 s)
                    // before menu state 13, and 11 and then 12 last 11 frames each.
                    if (this.view.screenState == 10) {
                        ++this.view.ruleStep;
                        if (this.view.ruleStep > 20) {
                            this.view.ruleStep = 0;
                            this.view.screenState = 13;
                        }
                    } else if (this.view.screenState == 11) {
                        ++this.view.ruleStep;
                        if (this.view.ruleStep > 10) {
                            this.view.ruleStep = 0;
                            this.view.screenState = 12;
                        }
                    } else if (this.view.screenState == 12) {
                        ++this.view.ruleStep;
                        if (this.view.ruleStep > 10) {
                            this.view.ruleStep = 0;
                            this.view.screenState = 13;
                        }
                    } else if (this.view.screenState == 44) {
                        // State 44 is the deal sequence, one step per frame. Step 0 creates fresh
                        // round state with seat 1 current and 8 reserved tiles, step 1 shuffles,
                        // step 3 deals, and steps 5 and 8 play sounds when music is on. Once
                        // ruleStep passes 25, animation stops and startGame runs.
                        if (this.view.ruleStep == 0) {
                            this.players = new Seat[4];
                            this.currentSeat = 1;
                            this.wall = new TileGroup();
                            this.reservedCount = 8;
                            this.hands = new TileGroup[4];
                            this.flowers = new TileGroup[4];
                            this.seatStates = new int[4];
                            this.melds = new TileGroup[4];
                            this.events = new Vector();
                        } else if (this.view.ruleStep == 1) {
                            this.shuffleWall();
                        } else if (this.view.ruleStep != 2) {
                            if (this.view.ruleStep == 3) {
                                this.dealHands();
                            } else if (this.view.ruleStep == 5) {
                                if (Midlet.musicOn == 1) {
                                    Midlet.sound.playDeal();
                                }
                            } else if (this.view.ruleStep == 8 && Midlet.musicOn == 1) {
                                Midlet.sound.playWin();
                            }
                        }
                        // The check comes before the increment, so startGame runs on the pass
                        // where ruleStep is 26, and ruleStep is left at 1 afterwards.
                        if (this.view.ruleStep > 25) {
                            this.view.ruleStep = 0;
                            this.view.animating = false;
                            this.startGame();
                        }
                        ++this.view.ruleStep;
                    }
                }
                // After either branch the loop sleeps, handles keys and repaints; a set
                // needsRepaint only adds a second repaint in the same pass.
                GameThread.pause((long)(1000 / fps));
                this.processState();
                if (this.view.needsRepaint) {
                    this.view.repaint();
                    this.view.serviceRepaints();
                }
                this.view.repaint();
                this.view.serviceRepaints();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Deals from the shuffled wall in seat order 1 to 4: the dealer seat (Midlet.homeState) gets
     * 14 tiles and the others 13. Drawn flowers go to the seat's flower group and do not count, so
     * a seat keeps drawing until it holds its full count of other tiles. For example, drawing two
     * flowers while dealing 13 takes 15 draws. Each hand is then sorted.
     */
    private void dealHands() {
        Midlet.model.dirty = false;
        this.scores = new int[4];
        this.scores[0] = 0;
        this.scores[1] = 0;
        this.scores[2] = 0;
        this.scores[3] = 0;
        int seat = 0;
        do {
            this.hands[seat] = new TileGroup();
            this.flowers[seat] = new TileGroup();
            int initialTiles = seat + 1 == Midlet.homeState ? 14 : 13;
            int i = 0;
            while (i < initialTiles) {
                Tile t;
                if ((t = this.drawTile()).isFlower()) {
                    this.flowers[seat].addElement(t);
                    continue;
                }
                this.hands[seat].addElement(t);
                ++i;
            }
            HandSorter.sortHand(this.hands[seat]);
        } while (++seat < 4);
    }

    /**
     * Takes the first wall tile, or returns null when only reserved tiles are left. With 8
     * reserved and 9 tiles in the wall, one draw succeeds and the next returns null.
     */
    private Tile drawTile() {
        if (this.wall.size() <= this.reservedCount) {
            return null;
        }
        Tile t = (Tile)this.wall.elementAt(0);
        this.wall.removeElementAt(0);
        return t;
    }

    /**
     * Seat 1 is driven through the midlet; seats 2 to 4 play through their Seat.
     */
    private void advanceTurn() {
        if (this.currentSeat != 1) {
            // currentSeat must already name the seat whose turn starts; this call neither draws a
            // tile nor changes currentSeat.
            this.players[this.currentSeat - 1].playTurn();
        } else {
            this.midlet.endTurn();
        }
    }

    /**
     * Closes the round with activeSeat as the winner. For seats 2 to 4, it sets fanBonus from the
     * seat's flags, scores the hand with scoreHand(actingSeat) and stores the midlet's
     * computeDeltas of that score in pendingDeltas. Seat 1 uses the tiles recorded with its claim
     * instead. finishRound is also told whether the winner is the seat whose turn it is.
     */
    private void discardTile() {
        try {
            TileGroup melds;
            if (activeSeat != 1) {
                // Only the first two checks can be true, and maxIndex ends as the highest true
                // index. Worked cases: winFlag and autoDraw set give maxIndex 1 and fanBonus 4, or
                // 8 when kongFlag is also set. winFlag alone gives maxIndex 0 and leaves fanBonus
                // unchanged. Nothing set gives -1, which also leaves fanBonus unchanged.
                boolean[] checks = new boolean[]{this.players[activeSeat - 1].winFlag, this.players[activeSeat - 1].autoDraw, false, false, false};
                int maxIndex = -1;
                for (int i = 0; i < 5; ++i) {
                    if (!checks[i]) continue;
                    maxIndex = i;
                }
                if (maxIndex > 0 && maxIndex <= 4) {
                    fanBonus = maxIndex + 3;
                }
                if (maxIndex == 1 && this.players[activeSeat - 1].kongFlag) {
                    fanBonus = 8;
                }
                // Element 0 of the group from scoreHand is a Hashtable whose "score" entry feeds
                // computeDeltas; the same group is passed on to finishRound.
                Hashtable result = (Hashtable)(melds = this.players[activeSeat - 1].scoreHand(actingSeat)).elementAt(0);
                this.midlet.pendingDeltas = this.midlet.computeDeltas((Integer)result.get("score"));
            } else {
                melds = this.melds[activeSeat - 1];
            }
            this.midlet.finishRound(activeSeat, activeSeat == this.currentSeat, melds);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tiles drawTile can still hand out; drawTile returns null whenever this is 0 or less.
     */
    final int remainingTiles() {
        return this.wall.size() - this.reservedCount;
    }

    // Pending claims are looked up by seat state in the order 6, 2, 1, 3,
    // each search starting at the seat after the current one.
    private void nextClaim() {
        // Each of the four searches looks at the three seats after currentSeat in turn order,
        // never at currentSeat itself; with currentSeat 2 the order is 1, 4, 3. The first state
        // found wins. State 6 closes the round through discardTile. States 2 and 3 give the tile
        // to the claimer, make it current and call advanceTurn without a draw. State 1 does the
        // same but calls passTurn, so the claimer draws first. Every winning claim waits 300 ms,
        // after a sound when music is on.
        int result = 0;
        int nextSeat_ = GameThread.nextSeat(this.currentSeat);
        int i = 0;
        activeSeat = 0;
        do {
            if (this.seatStates[nextSeat_ - 1] == 6) {
                activeSeat = nextSeat_;
                break;
            }
            nextSeat_ = GameThread.nextSeat(nextSeat_);
        } while (++i < 3);
        if (activeSeat != 0) {
            result = 6;
            GameThread.pause(300L);
            this.discardTile();
        } else {
            int nextSeat = GameThread.nextSeat(this.currentSeat);
            i = 0;
            activeSeat = 0;
            do {
                if (this.seatStates[nextSeat - 1] == 2) {
                    activeSeat = nextSeat;
                    break;
                }
                nextSeat = GameThread.nextSeat(nextSeat);
            } while (++i < 3);
            if (activeSeat != 0) {
                if (Midlet.musicOn == 1) {
                    Midlet.sound.playClaim();
                }
                GameThread.pause(300L);
                // The claimer's Seat and the midlet are both updated with the pending tile and
                // that seat's recorded group before the turn moves.
                this.players[activeSeat - 1].applyChow(this.pendingTile, this.melds[activeSeat - 1]);
                this.midlet.applyMove(activeSeat, this.pendingTile, this.melds[activeSeat - 1]);
                this.currentSeat = activeSeat;
                this.advanceTurn();
                result = 2;
            } else {
                nextSeat = GameThread.nextSeat(this.currentSeat);
                i = 0;
                activeSeat = 0;
                do {
                    if (this.seatStates[nextSeat - 1] == 1) {
                        activeSeat = nextSeat;
                        break;
                    }
                    nextSeat = GameThread.nextSeat(nextSeat);
                } while (++i < 3);
                if (activeSeat != 0) {
                    if (Midlet.musicOn == 1) {
                        Midlet.sound.playDiscard();
                    }
                    GameThread.pause(300L);
                    this.players[activeSeat - 1].applyPong(this.pendingTile, this.melds[activeSeat - 1]);
                    this.midlet.commitMove(activeSeat, this.pendingTile, this.melds[activeSeat - 1]);
                    this.currentSeat = activeSeat;
                    result = 1;
                    this.passTurn();
                } else {
                    nextSeat = GameThread.nextSeat(this.currentSeat);
                    i = 0;
                    activeSeat = 0;
                    do {
                        if (this.seatStates[nextSeat - 1] == 3) {
                            activeSeat = nextSeat;
                            break;
                        }
                        nextSeat = GameThread.nextSeat(nextSeat);
                    } while (++i < 3);
                    if (activeSeat != 0) {
                        if (Midlet.musicOn == 1) {
                            Midlet.sound.playKong();
                        }
                        GameThread.pause(300L);
                        this.players[activeSeat - 1].applyKong(this.pendingTile, this.melds[activeSeat - 1]);
                        this.midlet.previewMove(activeSeat, this.pendingTile, this.melds[activeSeat - 1]);
                        this.currentSeat = activeSeat;
                        this.advanceTurn();
                        result = 3;
                    }
                }
            }
        }
        // All claim states are cleared whatever the outcome, so no claim carries over to the next
        // discard.
        int seat = 0;
        do {
            this.seatStates[seat] = 0;
        } while (++seat < 4);
        // A resolved claim has already moved the turn.
        if (result != 0) {
            return;
        }
        // With no claim, the turn goes to the seat after actingSeat (the seat named by the last
        // event), which then draws through passTurn. For example, seat 1 discarding with no claims
        // makes seat 4 current.
        this.currentSeat = actingSeat;
        this.currentSeat = GameThread.nextSeat(this.currentSeat);
        this.passTurn();
    }

    /**
     * Clears each Seat that was created, empties the wall, and drops the wall and midlet
     * references. Any later use of them in run throws, and run's catch then ends the thread.
     */
    public final synchronized void release() {
        int i = 0;
        do {
            if (this.players[i] == null) continue;
            this.players[i].clear();
        } while (++i < 4);
        this.wall.removeAllElements();
        this.wall = null;
        this.midlet = null;
    }

    /**
     * Queues an event for run. data is stored only when it is non-null; an event without data
     * leaves actingSeat at its previous value when handled. notifyAll wakes threads waiting on
     * this object, but run does not wait; it checks the queue on each non-animating pass.
     */
    public final synchronized void post(int eventCode, Object[] data) {
        Hashtable event = new Hashtable();
        event.put("code", new Integer(eventCode));
        if (data != null) {
            event.put("data", data);
        }
        this.events.addElement(event);
        this.notifyAll();
    }

    // Turn order runs 1 -> 4 -> 3 -> 2 -> 1.
    private static int nextSeat(int seat) {
        // Seats are 1-based: nextSeat(1) is 4 and nextSeat(3) is 2. Other inputs are not wrapped,
        // so 0 gives -1.
        if (seat == 1) {
            return 4;
        }
        return seat - 1;
    }

    // Draws for the current seat until a non-flower tile comes; an empty wall ends the round.
    private void passTurn() {
        // i acts as a flag: it stays 0 while flowers are drawn and becomes 1 on the first other
        // tile. Every drawn tile, flowers included, goes to the midlet's updateCard and to the
        // current seat's receiveTile. For example, a flower followed by a plain tile means two
        // draws before advanceTurn.
        int i = 0;
        do {
            Tile tile;
            if ((tile = this.drawTile()) == null) {
                i = 0;
                break;
            }
            this.midlet.updateCard(this.currentSeat, tile);
            this.players[this.currentSeat - 1].receiveTile(tile);
            if (tile.isFlower()) continue;
            i = 1;
        } while (i == 0);
        if (i != 0) {
            this.advanceTurn();
            return;
        }
        // An exhausted wall ends the round with seat 0 as the winner argument, no current-seat
        // flag and an empty tile group.
        this.midlet.finishRound(0, false, new TileGroup());
    }

    /**
     * Acts on the keys held this frame for the current screen state; each held flag is 1 while its
     * key is down. Screen 13 is a menu whose cursor is helpFrame, 15 to 21 are screens it opens, 1
     * is play, 2 and 37 lead to the next deal, and 4 is entered with key 9 from 1 or 37.
     */
    private void processState() {
        if (this.view.screenState == -3) {
            // State -3 with actionPhase 1 is a dialog. Fire or soft-left sets exitRequested and
            // starts the view's exit. Soft-right sets resumeRequested and returns to play state 1
            // when the table's phase is 1, otherwise to the menu with phase 0. Key 2 or up
            // requests redo, and key 8 or down requests undo; both reset the table and stop its
            // round.
            switch (MahjongCanvas.actionPhase) {
                case 1:
                    if (this.view.fireHeld == 1 || this.view.softLeftHeld == 1) {
                        TableView.exitRequested = true;
                        this.view.started = true;
                        this.view.animating = true;
                        break;
                    }
                    if (this.view.softRightHeld == 1) {
                        TableView.resumeRequested = true;
                        if (this.view.table.phase == 1) {
                            this.view.screenState = 1;
                            this.view.animating = false;
                        } else {
                            this.view.screenState = 13;
                            this.view.table.phase = 0;
                            this.view.animating = true;
                        }
                        TableView.updateView();
                        break;
                    }
                    if (this.view.key2Held == 1 || this.view.upHeld == 1) {
                        TableView.redoRequested = true;
                        this.view.table.reset();
                        this.view.table.stopRound();
                        break;
                    }
                    if (this.view.key8Held != 1 && this.view.downHeld != 1) break;
                    TableView.undoRequested = true;
                    this.view.table.reset();
                    this.view.table.stopRound();
                    break;
            }
        } else if (this.view.screenState == 13) {
            // Arrow keys move helpFrame and step over entry 4 in both directions. Without
            // canResumeMenu the cursor wraps within 0 to 8; with it, it wraps within 1 to 9, so
            // entry 0 is left out and entry 9 is reachable. For example, left from 0 gives 8, and
            // with canResumeMenu left from 1 gives 9.
            if (this.view.leftHeld == 1 || this.view.upHeld == 1) {
                this.view.slideX = 2;
                --this.view.helpFrame;
                if (this.view.helpFrame == 4) {
                    --this.view.helpFrame;
                }
                if (!this.view.canResumeMenu) {
                    if (this.view.helpFrame < 0) {
                        this.view.helpFrame = 8;
                    }
                } else if (this.view.helpFrame <= 0) {
                    this.view.helpFrame = 9;
                }
                this.view.leftHeld = 0;
            } else if (this.view.rightHeld == 1 || this.view.downHeld == 1) {
                this.view.slideY = 2;
                ++this.view.helpFrame;
                if (this.view.helpFrame == 4) {
                    ++this.view.helpFrame;
                }
                if (!this.view.canResumeMenu) {
                    if (this.view.helpFrame > 8) {
                        this.view.helpFrame = 0;
                    }
                } else if (this.view.helpFrame > 9) {
                    this.view.helpFrame = 1;
                }
                this.view.rightHeld = 0;
            } else if (this.view.fireHeld == 1 || this.view.softLeftHeld == 1) {
                if (this.view.helpFrame == 0) {
                    this.view.screenState = 44;
                    Midlet.model.pendingSelection = new TileGroup();
                } else if (this.view.helpFrame == 1) {
                    this.view.screenState = 15;
                } else if (this.view.helpFrame == 2) {
                    this.view.screenState = 21;
                } else if (this.view.helpFrame == 3) {
                    // Each text page is laid out with layoutText(100, 90) and opened at its start
                    // by zeroing pageIndex, charIndex and textOffset.
                    this.view.clearTextLines();
                    this.view.setText(this.view.helpText);
                    this.view.layoutText(100, 90);
                    this.view.pageIndex = 0;
                    this.view.charIndex = 0;
                    this.view.textOffset = 0;
                    this.view.screenState = 16;
                } else if (this.view.helpFrame == 4) {
                    this.view.exitOnHide = true;
                    try {
                        if (Midlet.instance != null) {
                            Midlet.instance.platformRequest(TableView.moreGamesUrl);
                            Midlet.instance.notifyDestroyed();
                        }
                    } catch (ConnectionNotFoundException e) {
                        System.out.println("\u66f4\u591a\u6e38\u620f\u94fe\u63a5");
                    }
                } else if (this.view.helpFrame == 5) {
                    this.view.clearTextLines();
                    this.view.setText(this.view.rulesText);
                    this.view.layoutText(100, 90);
                    this.view.pageIndex = 0;
                    this.view.charIndex = 0;
                    this.view.textOffset = 0;
                    this.view.screenState = 17;
                } else if (this.view.helpFrame == 6) {
                    this.view.screenState = 18;
                } else if (this.view.helpFrame == 7) {
                    this.view.clearTextLines();
                    this.view.setText(TableView.aboutText);
                    this.view.layoutText(100, 90);
                    this.view.pageIndex = 0;
                    this.view.charIndex = 0;
                    this.view.textOffset = 0;
                    this.view.screenState = 19;
                } else if (this.view.helpFrame == 8) {
                    this.midlet.quit();
                } else if (this.view.helpFrame == 9) {
                    this.view.canResumeMenu = false;
                    this.view.animating = false;
                    this.view.screenState = 1;
                    this.view.helpFrame = 9;
                }
            } else if (this.view.softRightHeld == 1 && this.view.canResumeMenu) {
                this.view.canResumeMenu = false;
                this.view.screenState = 1;
                this.view.animating = false;
            }
        } else if (this.view.screenState == 61) {
            // Soft-right goes back to savedState and clears the key so that the next frame does
            // not act on it again.
            if (this.view.softRightHeld == 1) {
                this.view.screenState = this.view.savedState;
                this.view.softRightHeld = 0;
            }
        } else if (this.view.screenState == 61) {
            if (this.view.softRightHeld == 1) {
                this.view.screenState = this.view.savedState;
                this.view.softRightHeld = 0;
            }
        } else if (this.view.screenState == 15) {
            // Settings: on row 0, left and right toggle menuSelection between 0 and 1; on row 1,
            // they move barCount within 1 to 5. Confirming copies barCount to initialCount, which
            // sets the claim pause in run, and menuSelection to musicOn. Soft-right restores both
            // from those values. Either way the menu reopens on entry 1.
            if (this.view.leftHeld == 1) {
                if (this.view.highlightRow == 0) {
                    this.view.menuSelection = this.view.menuSelection == 0 ? 1 : 0;
                } else if (this.view.barCount > 1) {
                    --this.view.barCount;
                }
            } else if (this.view.rightHeld == 1) {
                if (this.view.highlightRow == 0) {
                    this.view.menuSelection = this.view.menuSelection == 1 ? 0 : 1;
                } else if (this.view.barCount < 5) {
                    ++this.view.barCount;
                }
            } else if (this.view.downHeld == 1) {
                if (this.view.highlightRow != 1) {
                    ++this.view.highlightRow;
                }
            } else if (this.view.upHeld == 1) {
                if (this.view.highlightRow != 0) {
                    --this.view.highlightRow;
                }
            } else if (this.view.softLeftHeld == 1 || this.view.fireHeld == 1) {
                this.view.initialCount = this.view.barCount;
                this.view.highlightRow = 0;
                Midlet.musicOn = this.view.menuSelection;
                this.view.screenState = 13;
                this.view.helpFrame = 1;
            } else if (this.view.softRightHeld == 1) {
                this.view.barCount = this.view.initialCount;
                this.view.highlightRow = 0;
                this.view.screenState = 13;
                this.view.menuSelection = Midlet.musicOn;
                this.view.helpFrame = 1;
            }
        } else if (this.view.screenState == 16) {
            // Text pages scroll with up and down; soft-right returns to the menu on the entry that
            // opened the page (3 here, 5 and 7 below).
            if (this.view.softRightHeld == 1) {
                this.view.screenState = 13;
                this.view.helpFrame = 3;
            } else if (this.view.upHeld == 1) {
                this.view.decreaseCounter();
                this.view.leftArrowStep = 1;
            } else if (this.view.downHeld == 1) {
                this.view.increaseCounter();
                this.view.rightArrowStep = 1;
            }
        } else if (this.view.screenState == 17) {
            if (this.view.softRightHeld == 1) {
                this.view.screenState = 13;
                this.view.helpFrame = 5;
            } else if (this.view.upHeld == 1) {
                this.view.decreaseCounter();
                this.view.leftArrowStep = 1;
            } else if (this.view.downHeld == 1) {
                this.view.increaseCounter();
                this.view.rightArrowStep = 1;
            }
        } else if (this.view.screenState == 18) {
            // Soft-left on screen 18 opens confirmation screen 20.
            if (this.view.softRightHeld == 1) {
                this.view.screenState = 13;
                this.view.helpFrame = 6;
            } else if (this.view.softLeftHeld == 1) {
                this.view.screenState = 20;
            }
        } else if (this.view.screenState == 19) {
            if (this.view.softRightHeld == 1) {
                this.view.screenState = 13;
                this.view.helpFrame = 7;
            } else if (this.view.upHeld == 1) {
                this.view.decreaseCounter();
                this.view.leftArrowStep = 1;
            } else if (this.view.downHeld == 1) {
                this.view.increaseCounter();
                this.view.rightArrowStep = 1;
            }
        } else if (this.view.screenState == 20) {
            // Left or right flips toggleIndex between 0 and 1. Confirming with 1 calls
            // resetScores, and every exit returns to screen 18 with toggleIndex back at 0.
            if (this.view.softLeftHeld == 1 || this.view.fireHeld == 1) {
                if (this.view.toggleIndex == 1) {
                    this.midlet.resetScores();
                    this.view.screenState = 18;
                    this.view.toggleIndex = 0;
                } else {
                    this.view.screenState = 18;
                }
            } else if (this.view.softRightHeld == 1) {
                this.view.screenState = 18;
                this.view.toggleIndex = 0;
            } else if (this.view.leftHeld == 1) {
                if (this.view.toggleIndex == 0) {
                    this.view.toggleIndex = 1;
                } else {
                    this.view.toggleIndex = 0;
                }
            } else if (this.view.rightHeld == 1) {
                if (this.view.toggleIndex == 1) {
                    this.view.toggleIndex = 0;
                } else {
                    this.view.toggleIndex = 1;
                }
            }
        } else if (this.view.screenState == 21) {
            // previewSkin cycles 1 to 3: left from 1 gives 3, and right from 3 gives 1. Confirming
            // copies it to skinIndex, and soft-right restores it from skinIndex; both return to
            // menu entry 2.
            if (this.view.leftHeld == 1) {
                this.view.leftArrowStep = 1;
                --this.view.previewSkin;
                if (this.view.previewSkin <= 0) {
                    this.view.previewSkin = 3;
                }
            } else if (this.view.rightHeld == 1) {
                this.view.rightArrowStep = 1;
                ++this.view.previewSkin;
                if (this.view.previewSkin >= 4) {
                    this.view.previewSkin = 1;
                }
            } else if (this.view.softRightHeld == 1) {
                this.view.previewSkin = this.view.skinIndex;
                this.view.screenState = 13;
                this.view.helpFrame = 2;
            } else if (this.view.softLeftHeld == 1 || this.view.fireHeld == 1) {
                this.view.skinIndex = this.view.previewSkin;
                this.view.screenState = 13;
                this.view.helpFrame = 2;
            }
        } else if (this.view.screenState == 2) {
            // Fire or soft-left on screen 2 starts the next deal. When drawnFlag is not set,
            // checkMaBonus runs first, and the screen stays while showMaImage is true. Unless the
            // midlet reports roundOver, the dealer seat moves on through RoundState.nextSeat and
            // Midlet.tick counts up. resetGame and ruleStep 0 then restart the deal sequence.
            if (this.view.fireHeld == 1 || this.view.softLeftHeld == 1) {
                if (this.view.drawnFlag) {
                    this.view.hintIndex = -1;
                    MahjongCanvas.hoverTile = null;
                    if (!this.midlet.roundOver) {
                        Midlet.homeState = RoundState.nextSeat(Midlet.homeState);
                        ++Midlet.tick;
                    }
                    this.view.paused = false;
                    this.resetGame();
                    this.view.screenState = 44;
                    this.view.ruleStep = 0;
                    this.view.drawnFlag = false;
                    this.view.showMaImage = false;
                } else {
                    this.view.checkMaBonus();
                    if (!this.view.showMaImage) {
                        this.view.hintIndex = -1;
                        MahjongCanvas.hoverTile = null;
                        if (!this.midlet.roundOver) {
                            Midlet.homeState = RoundState.nextSeat(Midlet.homeState);
                            ++Midlet.tick;
                        }
                        this.view.paused = false;
                        this.view.drawnFlag = false;
                        this.resetGame();
                        this.view.screenState = 44;
                        this.view.ruleStep = 0;
                    }
                }
            } else if (this.view.softRightHeld == 1) {
                // Soft-right moves to screen 37.
                this.view.screenState = 37;
            }
        } else if (this.view.screenState == 4) {
            // Key 9 leaves screen 4 for play (state 1), or for screen 37 when paused; the flag is
            // cleared so the press acts only once.
            if (this.view.key9Held == 1) {
                if (!this.view.paused) {
                    this.view.screenState = 1;
                } else {
                    this.view.screenState = 37;
                }
                this.view.key9Held = 0;
            }
        } else if (this.view.screenState == 37) {
            // Fire or soft-left goes back to screen 2 when promptOn is set; otherwise it starts
            // the next deal the same way screen 2 does. Key 9 marks the game as paused and shows
            // screen 4.
            if (this.view.fireHeld == 1 || this.view.softLeftHeld == 1) {
                if (this.view.promptOn) {
                    this.view.screenState = 2;
                } else {
                    this.view.hintIndex = -1;
                    MahjongCanvas.hoverTile = null;
                    if (!this.midlet.roundOver) {
                        Midlet.homeState = RoundState.nextSeat(Midlet.homeState);
                        ++Midlet.tick;
                    }
                    this.view.paused = false;
                    this.resetGame();
                    this.view.screenState = 44;
                    this.view.ruleStep = 0;
                }
                this.view.hintIndex = -1;
            } else if (this.view.key9Held == 1) {
                this.view.paused = true;
                this.view.screenState = 4;
                this.view.hintIndex = -1;
                this.view.key9Held = 0;
            }
        } else if (this.view.screenState == 1) {
            // In play, soft-left opens the menu with resume allowed and the cursor on entry 9, and
            // key 9 opens screen 4. Both clear their key and return at once, skipping the rest of
            // the method, including the key reset at the end.
            if (this.view.softLeftHeld == 1) {
                this.view.screenState = 13;
                this.view.canResumeMenu = true;
                this.view.animating = true;
                this.view.helpFrame = 9;
                this.view.softLeftHeld = 0;
                return;
            }
            if (this.view.key9Held == 1) {
                this.view.screenState = 4;
                this.view.hintIndex = -1;
                this.view.key9Held = 0;
                return;
            }
            // actionMode 0 moves the hand selection with keypad-style codes (4 left, 6 right, 2
            // up, 8 down). Fire sends the selected tile to the midlet and clears the selection,
            // and does nothing when no tile is selected.
            if (this.view.actionMode == 0) {
                this.view.hintIndex = -1;
                if (this.view.leftHeld == 1) {
                    this.moveSelection(4);
                } else if (this.view.rightHeld == 1) {
                    this.moveSelection(6);
                } else if (this.view.upHeld == 1) {
                    this.moveSelection(2);
                } else if (this.view.downHeld == 1) {
                    this.moveSelection(8);
                } else if (this.view.fireHeld == 1) {
                    if (this.view.selectedTile == null) {
                        return;
                    }
                    this.view.keepSelect = false;
                    this.view.clearedSelect = false;
                    this.midlet.sendCard(this.view.selectedTile);
                    this.view.selectedTile = null;
                    this.view.fireHeld = 0;
                }
            } else if (this.view.actionMode == 1) {
                if (this.view.leftHeld == 1) {
                    this.moveCursor(-1);
                } else if (this.view.rightHeld == 1) {
                    this.moveCursor(1);
                } else if (this.view.fireHeld == 1) {
                    this.view.clearActions();
                    int n = this.view.actionCursor;
                    this.view.actionCursor = 0;
                    switch (n) {
                        case 0: {
                            this.midlet.loadState();
                            break;
                        }
                        case 1: {
                            if (this.view.playerList.size() == 1) {
                                this.view.playerList.removeAllElements();
                                this.midlet.sendScore(1);
                                if (this.view.selectedTile != null) {
                                    this.view.selectedTile.selected = false;
                                    this.view.selectedTile = null;
                                }
                                MahjongCanvas.hoverTile = null;
                                break;
                            }
                            this.view.actionMode = 3;
                            this.moveSlot(0);
                            break;
                        }
                        case 2: {
                            this.midlet.sendSummary();
                            MahjongCanvas.hoverTile = null;
                            break;
                        }
                        case 3: {
                            if (this.view.meldCount == 1) {
                                this.midlet.sendPair(this.view.meldGroups[this.view.lastMeld]);
                                MahjongCanvas.hoverTile = null;
                                break;
                            }
                            // The group choice starts on group 0, or on group 1 when group 0 is
                            // null, and highlights that group's entries 1 and 2.
                            this.view.actionMode = 2;
                            if (this.view.meldGroups[0] != null) {
                                this.view.actionCursor = 0;
                            } else {
                                this.view.actionCursor = 1;
                            }
                            this.view.meldGroups[this.view.actionCursor][1].selected = true;
                            this.view.meldGroups[this.view.actionCursor][2].selected = true;
                            break;
                        }
                        case 4: {
                            this.view.actionMode = 0;
                            this.midlet.beginGame();
                            break;
                        }
                    }
                    this.view.fireHeld = 0;
                }
            } else if (this.view.actionMode == 2) {
                if (this.view.leftHeld == 1) {
                    this.moveRow(-1);
                } else if (this.view.rightHeld == 1) {
                    this.moveRow(1);
                } else if (this.view.fireHeld == 1) {
                    this.view.actionMode = 0;
                    this.view.lastMeld = 0;
                    this.midlet.sendPair(this.view.meldGroups[this.view.actionCursor]);
                    MahjongCanvas.hoverTile = null;
                    this.view.actionCursor = 0;
                    this.view.fireHeld = 0;
                }
            } else if (this.view.actionMode == 3) {
                if (this.view.leftHeld == 1) {
                    this.moveSlot(-1);
                } else if (this.view.rightHeld == 1) {
                    this.moveSlot(1);
                } else if (this.view.fireHeld == 1) {
                    this.view.actionMode = 0;
                    this.view.playerList.removeAllElements();
                    this.midlet.sendScore(this.view.actionCursor + 1);
                    MahjongCanvas.hoverTile = null;
                    this.view.actionCursor = 0;
                    this.view.fireHeld = 0;
                }
            }
        }
        if (this.view.keyHeld) {
            this.view.resetKeys();
        }
    }

    // Steps the action cursor, skipping disabled entries.
    private void moveCursor(int dir) {
        // Wraps within 0 to 4 and repeats until actionEnabled accepts the entry. For example, from
        // 4 with dir 1 the cursor goes to 0, or on to 1 if entry 0 is disabled. At least one entry
        // must be enabled for the loop to end.
        do {
            this.view.actionCursor += dir;
            if (this.view.actionCursor >= 5) {
                this.view.actionCursor = 0;
            }
            if (this.view.actionCursor >= 0) continue;
            this.view.actionCursor = 4;
        } while (!this.view.actionEnabled[this.view.actionCursor]);
    }

    // Moves the highlighted hand tile; the hand is laid out in rows of seven.
    private void moveSelection(int direction) {
        // melds counts three tiles for each pile in seatPiles[0]. Those positions take up the
        // start of the first row, so the first row holds 7 - melds hand tiles (positions 0 to 6 -
        // melds), and the rest follow in rows of seven. For example, one pile gives melds 3: left
        // from 0 wraps to 3, and down from 2 goes to 9 when the hand has more than 9 tiles.
        int melds = RoundState.seatPiles[0].size() * 3;
        Vector hand = Midlet.model.discards;
        int handSize = hand.size();
        int pos = hand.indexOf(this.view.selectedTile);
        if (melds < 7) {
            if (pos + melds < 7) {
                if (direction == 4) {
                    pos = pos == 0 ? 6 - melds : pos - 1;
                } else if (direction == 6) {
                    pos = pos == 6 - melds ? 0 : pos + 1;
                } else if (direction == 8 && pos + 7 < handSize) {
                    pos += 7;
                }
            } else if (pos + melds >= 7) {
                if (direction == 4) {
                    pos = pos == 7 - melds ? handSize - 1 : pos - 1;
                } else if (direction == 6) {
                    pos = pos == handSize - 1 ? 7 - melds : pos + 1;
                } else if (direction == 2) {
                    if (pos - 7 >= 0) {
                        pos -= 7;
                    } else if (melds < 7 && pos - 7 < 0) {
                        pos = 0;
                    }
                }
            }
        } else if (melds >= 7) {
            if (direction == 4) {
                pos = pos == 0 ? handSize - 1 : pos - 1;
            } else if (direction == 6) {
                pos = pos == handSize - 1 ? 0 : pos + 1;
            }
        }
        // The selected flag moves from the old tile to the tile now at pos.
        this.view.selectedTile.selected = false;
        this.view.selectedTile = (Tile)hand.elementAt(pos);
        this.view.selectedTile.selected = true;
    }

    private void moveSlot(int dir) {
        // Wraps within playerList; moveSlot(0) only brings an out-of-range cursor back into range.
        this.view.actionCursor += dir;
        if (this.view.actionCursor >= this.view.playerList.size()) {
            this.view.actionCursor = 0;
        }
        if (this.view.actionCursor < 0) {
            this.view.actionCursor = this.view.playerList.size() - 1;
        }
    }

    // Moves between the up to three meld options, skipping empty ones.
    private void moveRow(int dir) {
        // Entries 1 and 2 of a group carry the highlight. Each step goes to the neighbour in the
        // wrapping order 0, 1, 2, or one further when that neighbour is null. For example, going
        // right from 0 with group 1 null lands on 2.
        this.view.meldGroups[this.view.actionCursor][1].selected = false;
        this.view.meldGroups[this.view.actionCursor][2].selected = false;
        if (dir == -1) {
            if (this.view.actionCursor == 0) {
                if (this.view.meldGroups[2] != null) {
                    this.view.actionCursor = 2;
                } else {
                    this.view.actionCursor = 1;
                }
            } else if (this.view.actionCursor == 1) {
                if (this.view.meldGroups[0] != null) {
                    this.view.actionCursor = 0;
                } else {
                    this.view.actionCursor = 2;
                }
            } else if (this.view.actionCursor == 2) {
                if (this.view.meldGroups[1] == null) {
                    this.view.actionCursor = 0;
                } else {
                    this.view.actionCursor = 1;
                }
            }
        } else if (dir == 1) {
            if (this.view.actionCursor == 0) {
                if (this.view.meldGroups[1] == null) {
                    this.view.actionCursor = 2;
                } else {
                    this.view.actionCursor = 1;
                }
            } else if (this.view.actionCursor == 1) {
                if (this.view.meldGroups[2] != null) {
                    this.view.actionCursor = 2;
                } else {
                    this.view.actionCursor = 0;
                }
            } else if (this.view.actionCursor == 2) {
                if (this.view.meldGroups[0] != null) {
                    this.view.actionCursor = 0;
                } else {
                    this.view.actionCursor = 1;
                }
            }
        }
        this.view.meldGroups[this.view.actionCursor][1].selected = true;
        this.view.meldGroups[this.view.actionCursor][2].selected = true;
    }

    /**
     * Clears the round's state: clears each Seat, drops the wall, the arrays and the event queue,
     * starts a new RoundState for the dealer seat, and zeroes the midlet's pendingDeltas. Setting
     * animating and state 44 sends run down the deal path, whose step 0 rebuilds everything
     * dropped here before any event is read again.
     */
    private void resetGame() {
        for (int i = 0; i < 4; ++i) {
            if (this.players[i] == null) continue;
            this.players[i].clear();
        }
        this.wall.removeAllElements();
        this.wall = null;
        this.hands = null;
        this.flowers = null;
        this.seatStates = null;
        this.melds = null;
        this.events = null;
        Midlet.model = new RoundState(Midlet.homeState, Midlet.getSeat());
        int i = 0;
        do {
            this.midlet.pendingDeltas[i] = 0;
        } while (++i < 4);
        this.view.animating = true;
        this.view.screenState = 44;
    }
}
