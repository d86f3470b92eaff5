package com.evrarex.story;

import com.evrarex.HandSorter;
import com.evrarex.RoundState;
import com.evrarex.Seat;
import com.evrarex.TableThread;
import com.evrarex.TableView;
import com.evrarex.Tile;
import com.evrarex.TileGroup;

import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;

public final class GameThread extends Thread implements TableThread
{
    private Midlet midlet;
    public Seat[] players;
    private int seat;
    private TileGroup wall;
    private int wallReserve;
    public TileGroup[] hands;
    public TileGroup[] bonusTiles;
    public int[] seatActions;
    private TileGroup[] pendingMelds;
    private Tile currentTile;
    public static int targetSeat;
    private static int claimSeat;
    public static int scoreBonus;
    private MahjongCanvas canvas;
    private Vector messageQueue;

    private int[] seatFlags;
    private static int framesPerSecond = 10;
    private int frameCounter;

    public GameThread(Midlet midlet, MahjongCanvas canvas)
    {
        this.midlet = midlet;
        // Seats are numbered 1 to 4, so the dealer is a remainder in 0..3 plus one.
        Midlet.dealer = Math.abs(new Random().nextInt()) % 4 + 1;
        this.canvas = canvas;
    }

    private void buildWall()
    {
        int i = 0;
        do
        {
            // Tiles are numbered 1 to 136 in creation order. Only their order changes below; the
            // Tile objects stay the same.
            Tile tile = new Tile(i + 1);
            wall.addElement(tile);
        }
        while (++i < 136);
        Random random = new Random();
        int j = 0;
        int[] order = new int[136];
        do
            order[j] = j;
        while (++j < 136);
        // Shuffle the tile order by swapping from the back of the array
        int k = 0;
        // Each pass swaps position 135 - k with a random position anywhere in the array, for k
        // from 0 to 134.
        do
        {
            int m = Math.abs(random.nextInt()) % 136;
            int n = order[(135 - k)];
            order[(135 - k)] = order[m];
            order[m] = n;
        }
        while (++k < 135);
        TileGroup tiles = new TileGroup();
        int index = 0;
        do
            tiles.addElement(wall.elementAt(order[index]));
        while (++index < 136);
        // The reordered group replaces the ordered one.
        this.wall = tiles;
    }

    /**
     * Any exception, an interrupt included, ends the pause early and is dropped.
     */
    protected static void delay(long millis)
    {
        try
        {
            Thread.sleep(millis);
            return;
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Seat objects are rebuilt for seats 1 to 4 around the dealt hands. Seat 1 is checked through
     * Midlet.roundState and shown with showHand; the others are checked through their Seat.
     */
    private void startRound()
    {
        MahjongCanvas.hasSelfDraw = false;
        MahjongCanvas.hasRiichi = false;
        MahjongCanvas.hasKong = false;
        MahjongCanvas.bonusEnabled = false;
        this.canvas.turnCount = 0;
        MahjongCanvas.lastAction = 0;
        this.seat = Midlet.dealer;
        int i = 0;
        do
            this.players[i] = new Seat(this, 1 + i, this.hands[i]);
        while (++i < 4);
        this.midlet.showHand(this.hands[0]);
        // The dealer holds 14 tiles after the deal, so it is checked for a win before its first
        // discard.
        if (Midlet.dealer == 1)
        {
            if (Midlet.roundState.canClaim(null))
            {
                MahjongCanvas.showWinFlag = true;
                Midlet.roundState.selfDrawn = true;
                this.midlet.showScreen(0);
            }
            else
            {
                Midlet.roundState.selfDrawn = false;
                MahjongCanvas.showWinFlag = false;
            }
        }
        else if (this.players[(Midlet.dealer - 1)].isReady(null))
            this.players[(Midlet.dealer - 1)].autoDraw = true;
        else
            this.players[(Midlet.dealer - 1)].autoDraw = false;

        // Half a second passes before a dealer other than seat 1 plays.
        if (this.seat != 1)
        {
            try
            {
                Thread.sleep(500L);
            }
            catch (InterruptedException e)
            {
            }
        }

        playTurn();
    }

    public final void run()
    {
        try
        {
            while (true)
            {
                // keysEnabled false means a round is in play: the thread drains the message queue
                // and repaints every frame. When it is true, the thread drives the menus and the
                // frame-stepped screens.
                if (!(this.canvas.keysEnabled))
                {
                    while (this.messageQueue.size() > 0)
                    {
                        Hashtable message = (Hashtable) this.messageQueue.firstElement();
                        // Every message carries an Integer under "code"; "data" is optional and
                        // holds an Object array.
                        int i = ((Integer) message.get("code")).intValue();
                        Object[] data = (Object[]) message.get("data");
                        int j = i;
                        if (data != null)
                            targetSeat = ((Integer) data[0]).intValue();
                        switch (j)
                        {
                        case 820:
                        {
                            int k = ((Integer) data[1]).intValue();
                            TileGroup meld = (TileGroup) data[2];

                            // Every 820 message raises the reserve by two, whatever kind it
                            // carries. With the starting reserve of 8, one such message stops
                            // draws when 10 tiles are left in the wall.
                            this.wallReserve += 2;
                            if (k == 1)
                            {
                                this.seatActions[(targetSeat - 1)] = 1;
                                this.pendingMelds[(targetSeat - 1)] = meld;
                                resolveClaims();
                            }
                            else
                            {
                                if (k == 2)
                                {
                                    this.midlet.showMeld(targetSeat, meld);
                                    this.players[(targetSeat - 1)].acceptMeld(meld);
                                }
                                else
                                {
                                    this.midlet.showAddedKong(targetSeat, meld);
                                    this.players[(targetSeat - 1)].discard((Tile) meld.elementAt(0));
                                }
                                replaceBonusTiles();
                            }
                        }
                        break;
                        case 828:
                        {
                            this.currentTile = ((Tile) data[1]);

                            boolean claimed = false;

                            int other = 1;
                            do
                            {
                                if (other + 1 != targetSeat)
                                {
                                    // The loop starts at index 1, so seat 1 never gets an action
                                    // here; its claims arrive through the 816, 818, 820 and 822
                                    // messages instead. The discarder is skipped.
                                    this.seatActions[other] = this.players[other].claimType(this.currentTile);
                                    this.pendingMelds[other] = this.players[other].claimTiles();

                                    if (this.seatActions[other] != 0)
                                        claimed = true;
                                }
                            }
                            while (++other < 4);

                            int k;
                            // When no one claims, the seat that plays after the discarder may
                            // still take a kong on it, but only if that seat is not seat 1.
                            if ((!claimed) && ((k = previousSeat(targetSeat)) != 1))
                            {
                                this.seatActions[(k - 1)] = (this.players[(k - 1)].canKong(this.currentTile)) ? 3 : 0;
                                this.pendingMelds[(k - 1)] = this.players[(k - 1)].claimTiles();
                            }

                            if (targetSeat == 1)
                                this.players[0].passClaim(this.currentTile);

                            // When offerClaim returns false, claims are resolved here after a
                            // pause that shortens as cpuSpeed rises, 800 ms at speed 2. Otherwise
                            // resolution waits for a later message such as 508.
                            if (!this.midlet.offerClaim(targetSeat, this.currentTile, claimed))
                            {
                                delay((1200 - 200 * this.canvas.playerCount));
                                resolveClaims();
                            }
                        }
                        break;
                        case 816:
                        {
                            this.seatActions[(targetSeat - 1)] = 6;
                            this.pendingMelds[(targetSeat - 1)] = (TileGroup) data[1];

                            // A win by the seat whose turn it is gets settled at once. A win on
                            // another seat's discard goes through resolveClaims, which awards it
                            // to the nearest seat holding a win claim.
                            if (this.seat == targetSeat)
                            {
                                claimSeat = targetSeat;
                                settleWin();
                            }
                            else
                            {
                                resolveClaims();
                            }
                        }
                        break;
                        case 818:
                        {
                            this.seatActions[(targetSeat - 1)] = 2;
                            this.pendingMelds[(targetSeat - 1)] = (TileGroup) data[1];
                            resolveClaims();
                        }
                        break;
                        case 822:
                        {
                            this.seatActions[(targetSeat - 1)] = 3;
                            this.pendingMelds[(targetSeat - 1)] = (TileGroup) data[1];
                            resolveClaims();
                        }
                        break;
                        case 508:
                        {
                            resolveClaims();
                        }
                        break;
                        }

                        // The message is removed only after it has been handled, so messages
                        // posted by a handler queue up behind it. An exception in a handler ends
                        // the thread through the outer catch.
                        this.messageQueue.removeElementAt(0);
                    }

                    // One frame is 1000 / 10 = 100 ms.
                    delay(1000 / framesPerSecond);
                    updateState();
                    this.canvas.repaint();
                    this.canvas.serviceRepaints();
                }
                else
                {
                    if (this.canvas.waiting)
                    {
                        this.canvas.board.stopRound();
                    }
                    else
                    {
                        // frameCounter wraps back to 0 after 99999.
                        this.frameCounter += 1;
                        if (this.frameCounter > 99999)
                            this.frameCounter = 0;

                        if (this.canvas.screenState == -3)
                        {
                            switch (MahjongCanvas.overlayMode)
                            {
                            case 1:
                                if (TableView.resumeRequested)
                                {
                                    this.canvas.screenState = 52;
                                    this.canvas.board.phase = 0;
                                    TableView.updateView();
                                }
                                break;
                            default:
                                break;
                            }
                        }
                        else if (this.canvas.screenState == 10)
                        {
                            // Screen 10 lasts 21 frames before screen 50, and screens 11 and 12
                            // last 11 frames each.
                            this.canvas.drawStep++;
                            if (this.canvas.drawStep > 20)
                            {
                                this.canvas.drawStep = 0;
                                this.canvas.screenState = 50;
                            }
                        }
                        else if (this.canvas.screenState == 11)
                        {
                            this.canvas.drawStep++;
                            if (this.canvas.drawStep > 10)
                            {
                                this.canvas.drawStep = 0;
                                this.canvas.screenState = 12;
                            }
                        }
                        else if (this.canvas.screenState == 12)
                        {
                            this.canvas.drawStep++;
                            if (this.canvas.drawStep > 10)
                            {
                                this.canvas.drawStep = 0;
                                this.canvas.screenState = 13;
                            }
                        }
                        else if (this.canvas.screenState == 13)
                        {
                        }
                        else if (this.canvas.screenState == 44)
                        {
                            // RoundState setup runs one step per frame
                            if (this.canvas.drawStep == 0)
                            {
                                // Step 0 recreates everything resetGame nulls. Nothing may read
                                // the wall, hands or message queue between resetGame and this
                                // step.
                                this.players = new Seat[4];
                                this.seat = 1;
                                this.wall = new TileGroup();
                                // drawTile refuses to draw once the wall is down to this many
                                // tiles, so the last 8 tiles stay undrawn unless the reserve
                                // changes.
                                this.wallReserve = 8;
                                this.hands = new TileGroup[4];
                                this.bonusTiles = new TileGroup[4];
                                this.seatActions = new int[4];
                                this.pendingMelds = new TileGroup[4];
                                this.messageQueue = new Vector();
                            }
                            else if (this.canvas.drawStep == 1)
                            {
                                buildWall();
                            }
                            else if (this.canvas.drawStep == 2)
                            {
                            }
                            else if (this.canvas.drawStep == 3)
                            {
                                dealHands();
                            }
                            // Setup ends at drawStep 26, about 2.6 seconds at 10 frames per
                            // second. The increment below leaves drawStep at 1 afterwards.
                            if (this.canvas.drawStep > 25)
                            {
                                this.canvas.drawStep = 0;
                                this.canvas.keysEnabled = false;

                                // keysEnabled is cleared first, so from the next frame the loop
                                // switches to message handling. startRound then runs playTurn for
                                // the dealer at once.
                                startRound();
                            }
                            this.canvas.drawStep++;
                        }
                    }
                    delay(1000 / framesPerSecond);
                    updateState();
                    if (this.canvas.needRedraw)
                    {
                        this.canvas.repaint();
                        this.canvas.serviceRepaints();
                    }
                    this.canvas.repaint();
                    this.canvas.serviceRepaints();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void dealHands()
    {
        Midlet.roundState.dirty = false;
        this.seatFlags = new int[4];

        this.seatFlags[0] = 0;
        this.seatFlags[1] = 0;
        this.seatFlags[2] = 0;
        this.seatFlags[3] = 0;

        int i = 0;
        do
        {
            this.hands[i] = new TileGroup();
            this.bonusTiles[i] = new TileGroup();
            // The dealer is dealt 14 tiles and the others 13. Bonus tiles are set aside and don't
            // count, so a seat keeps drawing until its hand is full.
            int j = 1 + i == Midlet.dealer ? 14 : 13;
            int k = 0;
            while (k < j)
            {
                Tile tile;
                // With 136 tiles and a reserve of 8, 128 tiles can be drawn for the 53 hand tiles
                // and the bonus tiles set aside with them.
                if ((tile = drawTile()).isFlower())
                {
                    this.bonusTiles[i].addElement(tile);
                }
                else
                {
                    this.hands[i].addElement(tile);
                    k++;
                }
            }
            HandSorter.sortHand(this.hands[i]);
        }
        while (++i < 4);
    }

    private Tile drawTile()
    {
        // Returns null once only the reserve is left, and replaceBonusTiles treats that as the end
        // of the round. Tiles always come from the front of the wall.
        if (this.wall.size() <= this.wallReserve)
            return null;
        Tile tile = (Tile) this.wall.elementAt(0);
        this.wall.removeElementAt(0);
        return tile;
    }

    /**
     * Seats 2 to 4 act at once through their Seat. For seat 1 this only plays any pending sound,
     * and its move then comes from input in updateState.
     */
    private void playTurn()
    {
        if (this.seat != 1)
        {
            this.players[(this.seat - 1)].playTurn();
        }
        else
        {
            this.midlet.endTurn();
        }
    }

    private void settleWin()
    {
        try
        {
            TileGroup tiles;
            if (claimSeat != 1)
            {
                boolean[] wins;
                (wins = new boolean[5])[0] = this.players[(claimSeat - 1)].winFlag;
                wins[1] = this.players[(claimSeat - 1)].autoDraw;
                wins[2] = false;
                wins[3] = false;
                wins[4] = false;
                int j = -1;
                int i = 0;
                do
                    if (wins[i])
                        j = i;
                while (++i < 5);

                // declared gives 3 + 1 = 4, or 8 together with kongFlag. With riichi alone or no
                // flag, the static scoreBonus keeps its earlier value.
                if ((j > 0) && (j <= 4))
                    scoreBonus = 3 + j;
                if ((j == 1) && (this.players[(claimSeat - 1)].kongFlag))
                    scoreBonus = 8;

                // scoreHand returns a group whose first element is a Hashtable holding the score
                // under "score". The winner is named for the deltas and the result screen.
                Midlet.claimedSeat = claimSeat;
                Hashtable message = (Hashtable) (tiles = this.players[(claimSeat - 1)].scoreHand(targetSeat)).elementAt(0);
                int k = ((Integer) message.get("score")).intValue();
                this.midlet.scores = this.midlet.scoreFor(k);
            }
            else
            {
                // For seat 1 the winning group is the one sent with its 816 message.
                tiles = this.pendingMelds[(claimSeat - 1)];
            }
            // The second argument is true when the winner is the seat whose turn it is.
            this.midlet.showResult(claimSeat, claimSeat == this.seat, tiles);
            return;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    final int remainingTiles()
    {
        // Counts only the drawable tiles; the reserve is left out.
        return this.wall.size() - this.wallReserve;
    }

    // A win claim is served first, then actions 2, 1 and 3; with no claim the turn passes on
    private void resolveClaims()
    {
        int i = 0;
        // The scan starts at the seat that plays after the current one and walks on in play order
        // for three seats, so the current seat is never scanned and the nearest claimant wins a
        // tie. With seat 2 current, seats 1, 4 and 3 are checked in that order.
        int j = previousSeat(this.seat);
        int k = 0;
        do
        {
            if (this.seatActions[(j - 1)] == 6)
            {
                i = j;
                break;
            }
            j = previousSeat(j);
        }
        while (++k < 3);
        // claimSeat is 0 when no seat holds a win claim; each later scan overwrites it.
        claimSeat = i;
        int m;
        if (i != 0)
        {
            delay(300L);
            settleWin();
            m = 6;
        }
        else
        {
            j = previousSeat(this.seat);
            k = 0;
            do
            {
                if (this.seatActions[(j - 1)] == 2)
                {
                    i = j;
                    break;
                }
                j = previousSeat(j);
            }
            while (++k < 3);
            claimSeat = i;
            if (i != 0)
            {
                delay(300L);
                this.players[(claimSeat - 1)].applyChow(this.currentTile, this.pendingMelds[(claimSeat - 1)]);
                this.midlet.showPong(claimSeat, this.currentTile, this.pendingMelds[(claimSeat - 1)]);
                this.seat = claimSeat;
                playTurn();
                m = 2;
            }
            else
            {
                j = previousSeat(this.seat);
                k = 0;
                do
                {
                    if (this.seatActions[(j - 1)] == 1)
                    {
                        i = j;
                        break;
                    }
                    j = previousSeat(j);
                }
                while (++k < 3);
                claimSeat = i;
                if (i != 0)
                {
                    delay(300L);
                    this.players[(claimSeat - 1)].applyPong(this.currentTile, this.pendingMelds[(claimSeat - 1)]);
                    this.midlet.showChow(claimSeat, this.currentTile, this.pendingMelds[(claimSeat - 1)]);
                    this.seat = claimSeat;
                    // After this claim the claimant draws before playing, unlike the pong and kong
                    // branches, which go straight to playTurn.
                    replaceBonusTiles();
                    m = 1;
                }
                else
                {
                    j = previousSeat(this.seat);
                    k = 0;
                    do
                    {
                        if (this.seatActions[(j - 1)] == 3)
                        {
                            i = j;
                            break;
                        }
                        j = previousSeat(j);
                    }
                    while (++k < 3);
                    claimSeat = i;
                    if (i != 0)
                    {
                        delay(300L);
                        this.players[(claimSeat - 1)].applyKong(this.currentTile, this.pendingMelds[(claimSeat - 1)]);
                        this.midlet.showKong(claimSeat, this.currentTile, this.pendingMelds[(claimSeat - 1)]);
                        this.seat = claimSeat;
                        playTurn();
                        m = 3;
                    }
                    else
                    {
                        m = 0;
                    }
                }
            }
        }
        // All claim slots are cleared whatever the outcome, so old actions never carry into the
        // next discard.
        k = 0;
        do
            this.seatActions[k] = 0;
        while (++k < 4);
        if (m != 0)
            return;
        // With no claim, play passes from the seat named in the last message to the one after it,
        // and that seat draws. A discard by seat 1 passes play to seat 4.
        this.seat = targetSeat;
        this.seat = previousSeat(this.seat);
        replaceBonusTiles();
    }

    public final synchronized void dispose()
    {
        // Seats may still be null if round setup never created them.
        int i = 0;
        do
            if (this.players[i] != null)
                this.players[i].clear();
        while (++i < 4);
        this.wall.removeAllElements();
        this.wall = null;
        this.midlet = null;
    }

    /**
     * A null data array is not stored, so the handler reads "data" as null. The run loop polls the
     * queue every frame and doesn't wait on this object.
     */
    public final synchronized void post(int code, Object[] data)
    {
        Hashtable message;
        (message = new Hashtable()).put("code", new Integer(code));
        if (data != null)
            message.put("data", data);
        this.messageQueue.addElement(message);
        notifyAll();
    }

    // Seats are numbered 1 to 4; play passes to the next lower number
    private static int previousSeat(int f)
    {
        if (f == 1)
            return 4;
        return f - 1;
    }

    // Draws for the current seat until a non-bonus tile arrives; an empty wall ends the round
    private void replaceBonusTiles()
    {
        boolean bDraw;
        for (bDraw = false; !(bDraw); )
        {
            Tile tile;
            if ((tile = drawTile()) == null)
            {
                bDraw = false;
                break;
            }
            this.midlet.showDraw(this.seat, tile);
            this.players[(this.seat - 1)].receiveTile(tile);
            if (!(tile.isFlower()))
            {
                bDraw = true;
            }
        }
        // bDraw is true only after a non-bonus tile reached the seat. A round ended by the wall is
        // shown with seat 0 and an empty group.
        if (!(bDraw))
        {
            this.midlet.showResult(0, false, new TileGroup());
        }
        else
        {
            playTurn();
        }
    }

    /**
     * Acts on the key flags the canvas sets and moves between screens. Branches clear the flags
     * they use, and when keyActive is true any flags left over are cleared by resetKeys at the
     * end.
     */
    private void updateState()
    {
        if (this.canvas.screenState == -3)
        {
            switch (MahjongCanvas.overlayMode)
            {
            case 1:
                if ((this.canvas.firePressed == 1) || (this.canvas.softLeftPressedValue == 1))
                {
                    TableView.exitRequested = true;
                    // waiting makes the run loop do nothing but board.update until it is cleared.
                    this.canvas.waiting = true;
                    this.canvas.keysEnabled = true;
                }
                else if (this.canvas.softRightPressedValue == 1)
                {
                    TableView.resumeRequested = true;
                    if (this.canvas.board.phase == 1)
                    {
                        this.canvas.screenState = 1;
                        this.canvas.keysEnabled = false;
                    }
                    else
                    {
                        this.canvas.screenState = 52;
                        this.canvas.board.phase = 0;
                        this.canvas.keysEnabled = true;
                    }
                    TableView.updateView();
                }
                else if ((this.canvas.key2Pressed == 1) || (this.canvas.upPressed == 1))
                {
                    TableView.redoRequested = true;
                    this.canvas.board.reset();
                    this.canvas.board.stopRound();
                }
                else if ((this.canvas.key8Pressed == 1) || (this.canvas.downPressed == 1))
                {
                    TableView.undoRequested = true;
                    this.canvas.board.reset();
                    this.canvas.board.stopRound();
                }
                break;
            default:
                break;
            }
        }
        else if ((this.canvas.screenState == 50) || (this.canvas.screenState == 53))
        {
            if (this.canvas.leftPressed == 1)
            {
                // Volume moves in steps of 15 within 0..90 and progress in steps of 1 within 0..6,
                // so six presses cover the whole range.
                MahjongCanvas.volume -= 15;
                if (MahjongCanvas.volume < 0)
                    MahjongCanvas.volume = 0;
                MahjongCanvas.progress -= 1;
                if (MahjongCanvas.progress < 0)
                    MahjongCanvas.progress = 0;
                if (this.canvas.screenState == 50)
                {
                    this.canvas.playMusic(0);
                }
                else if (this.canvas.screenState == 53)
                {
                    // handReady marks a screen opened from the in-game menu; the seat's round
                    // music is kept there instead of the menu music.
                    if (this.canvas.handReady)
                        this.canvas.playMusic(this.canvas.seatIndex + 1);
                    else
                        this.canvas.playMusic(0);
                }
                this.canvas.leftPressed = 0;
            }
            else if (this.canvas.rightPressed == 1)
            {
                MahjongCanvas.volume += 15;
                if (MahjongCanvas.volume > 90)
                    MahjongCanvas.volume = 90;
                MahjongCanvas.progress += 1;
                if (MahjongCanvas.progress > 6)
                    MahjongCanvas.progress = 6;
                if (this.canvas.screenState == 50)
                {
                    this.canvas.playMusic(0);
                }
                else if (this.canvas.screenState == 53)
                {
                    if (this.canvas.handReady)
                        this.canvas.playMusic(this.canvas.seatIndex + 1);
                    else
                        this.canvas.playMusic(0);
                }
                this.canvas.rightPressed = 0;
            }
            else
            {
                if ((this.canvas.firePressed == 1) || (this.canvas.softLeftPressedValue == 1))
                {
                    if (this.canvas.screenState == 50)
                    {
                        this.canvas.startTransition(50, 52, true);
                    }
                    else
                    {
                        if (this.canvas.handReady)
                        {
                            this.canvas.screenState = 58;
                            this.canvas.handReady = false;
                        }
                        else
                        {
                            this.canvas.screenState = 52;
                        }
                    }

                    this.canvas.firePressed = 0;
                    this.canvas.softLeftPressedValue = 0;
                }
            }
        }
        else if (this.canvas.screenState == 52)
        {
            if (this.canvas.leftPressed == 1)
            {
                this.canvas.menuIndex--;
                // The arrow keys step over entry 1 in both directions and wrap over 0..5: left
                // from 2 lands on 0, and left from 0 lands on 5.
                if (this.canvas.menuIndex == 1)
                    this.canvas.menuIndex--;
                if (this.canvas.menuIndex < 0)
                    this.canvas.menuIndex = 5;
                this.canvas.leftPressed = 0;
            }
            else if (this.canvas.rightPressed == 1)
            {
                this.canvas.menuIndex++;
                if (this.canvas.menuIndex == 1)
                    this.canvas.menuIndex++;
                if (this.canvas.menuIndex > 5)
                    this.canvas.menuIndex = 0;
                this.canvas.rightPressed = 0;
            }
            else if ((this.canvas.firePressed == 1) || (this.canvas.softLeftPressedValue == 1))
            {
                switch (this.canvas.menuIndex)
                {
                case 0:
                    this.canvas.helpPage = 0;
                    this.canvas.ruleLines = MahjongCanvas.wrapText(this.canvas.storyLines[this.canvas.helpPage], this.canvas.width - 40, this.canvas.smallFont, '\n');
                    this.canvas.startTransition(52, 56, false);
                    Midlet.roundState.pendingSelection = new TileGroup();
                    break;
                case 1:
                    this.canvas.exitOnHide = true;
                    // If the platform cannot open the link, a message is printed and the MIDlet
                    // keeps running.
                    try
                    {
                        if (this.canvas.midlet != null)
                        {
                            this.canvas.midlet.platformRequest(TableView.moreGamesUrl);
                            this.canvas.midlet.notifyDestroyed();
                        }
                    }
                    catch (ConnectionNotFoundException e)
                    {
                        System.out.println("更多游戏链接");
                    }
                    break;
                case 2:
                    this.canvas.screenState = 53;
                    break;
                case 3:
                    this.canvas.endingOffset = 0;

                    this.canvas.endingLines = MahjongCanvas.wrapText(this.canvas.controlHelp[0], this.canvas.width - 10, this.canvas.smallFont, '\n');
                    this.canvas.screenState = 54;
                    break;
                case 4:
                    this.canvas.helpText = MahjongCanvas.wrapText(TableView.aboutText, this.canvas.width - 10, this.canvas.smallFont, '\n');
                    this.canvas.screenState = 55;
                    break;
                case 5:
                    this.canvas.screenState = 60;
                }

                this.canvas.firePressed = 0;
                this.canvas.softLeftPressedValue = 0;
            }
        }
        else if ((this.canvas.screenState == 54) || (this.canvas.screenState == 55))
        {
            if (this.canvas.upPressed == 1)
            {
                this.canvas.scrollUp = true;
                this.canvas.upPressed = 0;
            }
            else if (this.canvas.downPressed == 1)
            {
                this.canvas.scrollDown = true;
                this.canvas.downPressed = 0;
            }
            else if (this.canvas.softRightPressedValue == 1)
            {
                // Leaving help goes back to the in-game menu when help was opened from there, and
                // to the main menu otherwise.
                if (this.canvas.handReady)
                {
                    this.canvas.screenState = 58;
                    this.canvas.handReady = false;
                }
                else
                {
                    this.canvas.screenState = 52;
                }
            }
        }
        else if (this.canvas.screenState == 56)
        {
            if ((this.canvas.firePressed == 1) || (this.canvas.softLeftPressedValue == 1))
            {
                byte i;
                // Rule text moves on two lines per press. The last pair index is 2 for 5 lines
                // (half, rounded down) and also 2 for 6 lines (half minus one).
                if (this.canvas.ruleLines.length % 2 != 0)
                    i = (byte) (this.canvas.ruleLines.length >> 1);
                else
                    i = (byte) ((this.canvas.ruleLines.length >> 1) - 1);

                if (this.canvas.helpIndex < i)
                {
                    this.canvas.helpIndex += 1;
                }
                else
                {
                    this.canvas.helpPage += 1;
                    // After page 3 all four rule pages have been shown, and seat selection starts
                    // at index 0.
                    if (this.canvas.helpPage > 3)
                    {
                        this.canvas.seatIndex = 0;
                        this.canvas.scrollY = 0;

                        this.canvas.creditLines = MahjongCanvas.wrapText(this.canvas.storyTexts[this.canvas.seatIndex], this.canvas.width - 70, this.canvas.smallFont, '\n');
                        this.canvas.startTransition(56, 57, true);
                        this.canvas.helpIndex = 0;
                    }
                    else
                    {
                        this.canvas.helpIndex = 0;
                        this.canvas.ruleLines = MahjongCanvas.wrapText(this.canvas.storyLines[this.canvas.helpPage], this.canvas.width - 40, this.canvas.smallFont, '\n');
                    }
                }

                this.canvas.softLeftPressedValue = 0;
                this.canvas.firePressed = 0;
            }
        }
        else if (this.canvas.screenState == 57)
        {
            if (this.canvas.leftPressed == 1)
            {
                this.canvas.seatIndex -= 1;
                if (this.canvas.seatIndex < 0)
                    this.canvas.seatIndex = 3;

                this.canvas.scrollY = 0;

                this.canvas.creditLines = MahjongCanvas.wrapText(this.canvas.storyTexts[this.canvas.seatIndex], this.canvas.width - 70, this.canvas.smallFont, '\n');
                this.canvas.leftPressed = 0;
            }
            else if (this.canvas.rightPressed == 1)
            {
                this.canvas.seatIndex += 1;
                if (this.canvas.seatIndex > 3)
                    this.canvas.seatIndex = 0;

                this.canvas.scrollY = 0;

                this.canvas.creditLines = MahjongCanvas.wrapText(this.canvas.storyTexts[this.canvas.seatIndex], this.canvas.width - 70, this.canvas.smallFont, '\n');
                this.canvas.rightPressed = 0;
            }
            else if ((this.canvas.firePressed == 1) || (this.canvas.softLeftPressedValue == 1))
            {
                // Confirming a seat starts round setup at drawStep 0 along with that seat's music
                // track.
                this.canvas.startTransition(57, 44, true);
                this.canvas.drawStep = 0;

                this.canvas.firePressed = 0;
                this.canvas.softLeftPressedValue = 0;
                this.canvas.playMusic(this.canvas.seatIndex + 1);
            }
        }
        else if (this.canvas.screenState == 58)
        {
            if (this.canvas.upPressed == 1)
            {
                this.canvas.menuCursor -= 1;
                if (this.canvas.menuCursor < 0)
                    this.canvas.menuCursor = 3;
                this.canvas.upPressed = 0;
            }
            else if (this.canvas.downPressed == 1)
            {
                this.canvas.menuCursor += 1;
                if (this.canvas.menuCursor > 3)
                    this.canvas.menuCursor = 0;
                this.canvas.downPressed = 0;
            }
            else if ((this.canvas.firePressed == 1) || (this.canvas.softLeftPressedValue == 1))
            {
                // 0 resumes play, 1 opens sound settings, 2 opens controls help and 3 asks before
                // going back to the main menu. handReady is set so those screens return here.
                switch (this.canvas.menuCursor)
                {
                case 0:
                    this.canvas.keysEnabled = false;
                    this.canvas.screenState = 1;
                    break;
                case 1:
                    this.canvas.handReady = true;
                    this.canvas.screenState = 53;
                    break;
                case 2:
                    this.canvas.endingOffset = 0;
                    this.canvas.handReady = true;

                    this.canvas.endingLines = MahjongCanvas.wrapText(this.canvas.controlHelp[0], this.canvas.width - 10, this.canvas.smallFont, '\n');
                    this.canvas.screenState = 54;
                    break;
                case 3:
                    this.canvas.screenState = 59;
                }

                this.canvas.firePressed = 0;
                this.canvas.softLeftPressedValue = 0;
            }
            else if (this.canvas.softRightPressedValue == 1)
            {
                this.canvas.keysEnabled = false;
                this.canvas.screenState = 1;
                this.canvas.softRightPressedValue = 0;
            }
        }
        else if (this.canvas.screenState == 59)
        {
            if (this.canvas.softLeftPressedValue == 1)
            {
                this.canvas.playMusic(0);
                this.canvas.startTransition(1, 52, true);
                this.canvas.softLeftPressedValue = 0;
            }
            else if (this.canvas.softRightPressedValue == 1)
            {
                this.canvas.screenState = 58;
                this.canvas.softRightPressedValue = 0;
            }
        }
        else if (this.canvas.screenState == 60)
        {
            if (this.canvas.softLeftPressedValue == 1)
            {
                System.gc();
                this.midlet.notifyDestroyed();
                this.canvas.softLeftPressedValue = 0;
            }
            else if (this.canvas.softRightPressedValue == 1)
            {
                this.canvas.screenState = 52;
                this.canvas.softRightPressedValue = 0;
            }
        }
        else if (this.canvas.screenState == 61)
        {
            if (this.canvas.softRightPressedValue == 1)
            {
                this.canvas.screenState = this.canvas.savedState;
                // The saved volume is restored before any music starts, and at volume 0 nothing is
                // played. Returning to the play screen resumes the seat track.
                if (this.canvas.screenState == 1)
                {
                    MahjongCanvas.volume = this.canvas.savedVolume;
                    if (MahjongCanvas.volume != 0)
                        this.canvas.playMusic(this.canvas.seatIndex + 1);
                }
                else
                {
                    MahjongCanvas.volume = this.canvas.savedVolume;
                    if (MahjongCanvas.volume != 0)
                        this.canvas.playMusic(0);
                }
                this.canvas.softRightPressedValue = 0;
            }
        }
        else if (this.canvas.screenState == 62)
        {
            if (this.canvas.softRightPressedValue == 1)
            {
                this.canvas.screenState = 1;
                this.canvas.softRightPressedValue = 0;
            }
        }
        else if (this.canvas.screenState == 2)
        {
            if ((this.canvas.firePressed == 1) || (this.canvas.softLeftPressedValue == 1))
            {
                this.canvas.hintValue = -1;
                MahjongCanvas.playedTile = null;

                // The dealer rotates and the round count goes up only for a fresh round, never for
                // a resumed one.
                if (!(this.midlet.resumed))
                {
                    Midlet.dealer = RoundState.nextSeat(Midlet.dealer);
                    Midlet.roundCount += 1;
                }

                this.canvas.wasPaused = false;
                this.canvas.progressFlag = false;
                resetGame();
                this.canvas.screenState = 44;
                this.canvas.drawStep = 0;
            }
        }
        else if (this.canvas.screenState == 4)
        {
            if (this.canvas.key9Pressed == 1)
            {
                // wasPaused records which screen opened this one, so keyNine returns there.
                if (!(this.canvas.wasPaused))
                {
                    this.canvas.screenState = 1;
                }
                else
                {
                    this.canvas.screenState = 37;
                }

                this.canvas.key9Pressed = 0;
            }
        }
        else if (this.canvas.screenState == 37)
        {
            if ((this.canvas.firePressed == 1) || (this.canvas.softLeftPressedValue == 1))
            {
                if (this.canvas.showContinue)
                {
                    this.canvas.screenState = 2;
                }
                else
                {
                    this.canvas.hintValue = -1;
                    MahjongCanvas.playedTile = null;
                    if (!(this.midlet.resumed))
                    {
                        Midlet.dealer = RoundState.nextSeat(Midlet.dealer);
                        Midlet.roundCount += 1;
                    }
                    this.canvas.wasPaused = false;
                    resetGame();
                    this.canvas.screenState = 44;
                    this.canvas.drawStep = 0;
                }
                this.canvas.hintValue = -1;
            }
            else if (this.canvas.key9Pressed == 1)
            {
                this.canvas.wasPaused = true;
                this.canvas.screenState = 4;
                this.canvas.hintValue = -1;
                this.canvas.key9Pressed = 0;
            }
        }
        else if (this.canvas.screenState == 1)
        {
            if (this.canvas.softLeftPressedValue == 1)
            {
                this.canvas.keysEnabled = true;
                this.canvas.menuCursor = 0;
                this.canvas.screenState = 58;
                this.canvas.softLeftPressedValue = 0;
                // Each early return clears its own key flag, because returning skips the clearKeys
                // call at the end.
                return;
            }
            else if (this.canvas.softRightPressedValue == 1)
            {
                this.canvas.screenState = 62;
                this.canvas.softRightPressedValue = 0;
                return;
            }
            else if (this.canvas.key9Pressed == 1)
            {
                this.canvas.screenState = 4;
                this.canvas.hintValue = -1;
                this.canvas.key9Pressed = 0;
                return;
            }
            else if (this.canvas.selectStage == 0)
            {
                this.canvas.hintValue = -1;
                if (this.canvas.leftPressed == 1)
                {
                    // Direction codes follow the numeric keypad: 4 left, 6 right, 2 up, 8 down.
                    moveListCursor(4);
                }
                else if (this.canvas.rightPressed == 1)
                {
                    moveListCursor(6);
                }
                else if (this.canvas.upPressed == 1)
                {
                    moveListCursor(2);
                }
                else if (this.canvas.downPressed == 1)
                {
                    moveListCursor(8);
                }
                else if (this.canvas.firePressed == 1)
                {
                    if (this.canvas.currentTile == null)
                    {
                        this.canvas.firePressed = 0;
                        return;
                    }
                    this.canvas.claimHintShown = false;
                    this.canvas.winHintShown = false;
                    this.midlet.pickTile(this.canvas.currentTile);
                    this.canvas.currentTile = null;
                    this.canvas.firePressed = 0;
                }
            }
            else if (this.canvas.selectStage == 1)
            {
                if (this.canvas.leftPressed == 1)
                {
                    cycleCursor(-1);
                }
                else if (this.canvas.rightPressed == 1)
                {
                    cycleCursor(1);
                }
                else if (this.canvas.firePressed == 1)
                {
                    this.canvas.resetChoices();
                    int i = this.canvas.cursorChoice;
                    this.canvas.cursorChoice = 0;
                    switch (i)
                    {
                    case 0:
                        this.midlet.openMenu();
                        break;
                    case 1:
                        // A single candidate is acted on at once as slot 1. Otherwise the player
                        // chooses in stage 3, where showPlayer gets cursorChoice + 1.
                        if (this.canvas.playerTiles.size() == 1)
                        {
                            this.canvas.playerTiles.removeAllElements();
                            this.midlet.showPlayer(1);
                            if (this.canvas.currentTile != null)
                            {
                                this.canvas.currentTile.selected = false;
                                this.canvas.currentTile = null;
                            }
                            MahjongCanvas.playedTile = null;
                        }
                        else
                        {
                            this.canvas.selectStage = 3;
                            moveSlotCursor(0);
                        }
                        break;
                    case 2:
                        this.midlet.showHelp();
                        MahjongCanvas.playedTile = null;
                        break;
                    case 3:
                        if (this.canvas.meldCount == 1)
                        {
                            this.midlet.pickMeld(this.canvas.meldTiles[this.canvas.lastMeldSeat]);
                            MahjongCanvas.playedTile = null;
                        }
                        else
                        {
                            // Stage 2 starts on option 0, or on option 1 when option 0 is null,
                            // and option 1 must then be present. Only tiles 1 and 2 of an option
                            // are highlighted.
                            this.canvas.selectStage = 2;
                            if (this.canvas.meldTiles[0] != null)
                                this.canvas.cursorChoice = 0;
                            else
                                this.canvas.cursorChoice = 1;

                            this.canvas.meldTiles[this.canvas.cursorChoice][1].selected = true;
                            this.canvas.meldTiles[this.canvas.cursorChoice][2].selected = true;
                        }
                        break;
                    case 4:
                        this.canvas.selectStage = 0;
                        this.midlet.closeMenu();
                    }
                    this.canvas.firePressed = 0;
                }
            }
            else if (this.canvas.selectStage == 2)
            {
                if (this.canvas.leftPressed == 1)
                {
                    moveGridCursor(-1);
                }
                else if (this.canvas.rightPressed == 1)
                {
                    moveGridCursor(1);
                }
                else if (this.canvas.firePressed == 1)
                {
                    this.canvas.selectStage = 0;
                    this.canvas.lastMeldSeat = 0;

                    this.midlet.pickMeld(this.canvas.meldTiles[this.canvas.cursorChoice]);
                    MahjongCanvas.playedTile = null;

                    this.canvas.cursorChoice = 0;
                    this.canvas.firePressed = 0;
                }
            }
            else if (this.canvas.selectStage == 3)
            {
                if (this.canvas.leftPressed == 1)
                {
                    moveSlotCursor(-1);
                }
                else if (this.canvas.rightPressed == 1)
                {
                    moveSlotCursor(1);
                }
                else if (this.canvas.firePressed == 1)
                {
                    this.canvas.selectStage = 0;
                    this.canvas.playerTiles.removeAllElements();
                    this.midlet.showPlayer(this.canvas.cursorChoice + 1);
                    MahjongCanvas.playedTile = null;
                    this.canvas.cursorChoice = 0;
                    this.canvas.firePressed = 0;
                }
            }
        }

        if (this.canvas.keyActive)
            this.canvas.clearKeys();
    }

    private void cycleCursor(int direction)
    {
        // Skips entries whose choiceMade flag is false and wraps over 0..4. At least one entry
        // must be true, or this loop never ends.
        do
        {
            this.canvas.cursorChoice += direction;
            if (this.canvas.cursorChoice >= 5)
                this.canvas.cursorChoice = 0;
            if (this.canvas.cursorChoice < 0)
                this.canvas.cursorChoice = 4;
        }
        while (!(this.canvas.choiceMade[this.canvas.cursorChoice]));
    }

    /**
     * Moves the hand cursor on rows of 7 places, where the first row is shared with m meld tiles.
     * For m = 3 the first row holds hand indices 0..3 and wraps between 0 and 3, and down moves on
     * 7 only when that tile exists. The second row starts at 4 and wraps between 4 and the last
     * tile, and up moves back 7 or goes to 0. currentTile must be a non-null element of handTiles.
     */
    private void moveListCursor(int direction)
    {
        int m = RoundState.seatPiles[0].size() * 3;
        RoundState roundState = Midlet.roundState;
        Vector discards = roundState.discards;
        int k = discards.size();

        int i = discards.indexOf(this.canvas.currentTile);
        if (m < 7)
        {
            int j = 6 - m;
            if (i + m < 7)
            {
                if (direction == 4)
                    i = (i == 0) ? j : i - 1;
                else if (direction == 6)
                    i = (i == j) ? 0 : i + 1;
                else if ((direction == 8) && (i + 7 < k))
                    i += 7;
            }
            else if (i + m >= 7)
            {
                j = 7 - m;
                if (direction == 4)
                    i = (i == j) ? k - 1 : i - 1;
                else if (direction == 6)
                    i = (i == k - 1) ? j : i + 1;
                else if (direction == 2)
                {
                    if (i - 7 >= 0)
                        i -= 7;
                    else if ((m < 7) && (i - 7 < 0))
                        i = 0;
                }
            }
        }
        else if (m >= 7)
            if (direction == 4)
                i = (i == 0) ? k - 1 : i - 1;
            else if (direction == 6)
                i = (i == k - 1) ? 0 : i + 1;

        this.canvas.currentTile.selected = false;
        this.canvas.currentTile = ((Tile) discards.elementAt(i));
        this.canvas.currentTile.selected = true;
    }

    /**
     * Wraps over the candidate slots: with 3 slots, +1 from 2 gives 0 and -1 from 0 gives 2.
     */
    private void moveSlotCursor(int direction)
    {
        this.canvas.cursorChoice += direction;
        if (this.canvas.cursorChoice >= this.canvas.playerTiles.size())
            this.canvas.cursorChoice = 0;
        if (this.canvas.cursorChoice < 0)
            this.canvas.cursorChoice = (this.canvas.playerTiles.size() - 1);
    }

    /**
     * Cycles among the three meld options and skips a null neighbour; the option it falls back to
     * is taken as present.
     */
    private void moveGridCursor(int direction)
    {
        this.canvas.meldTiles[this.canvas.cursorChoice][1].selected = false;
        this.canvas.meldTiles[this.canvas.cursorChoice][2].selected = false;
        if (direction == -1)
        {
            if (this.canvas.cursorChoice == 0)
            {
                if (this.canvas.meldTiles[2] != null)
                    this.canvas.cursorChoice = 2;
                else
                    this.canvas.cursorChoice = 1;
            }
            else if (this.canvas.cursorChoice == 1)
            {
                if (this.canvas.meldTiles[0] != null)
                    this.canvas.cursorChoice = 0;
                else
                    this.canvas.cursorChoice = 2;
            }
            else if (this.canvas.cursorChoice == 2)
            {
                if (this.canvas.meldTiles[1] == null)
                    this.canvas.cursorChoice = 0;
                else
                    this.canvas.cursorChoice = 1;
            }
        }
        else if (direction == 1)
        {
            if (this.canvas.cursorChoice == 0)
            {
                if (this.canvas.meldTiles[1] == null)
                    this.canvas.cursorChoice = 2;
                else
                    this.canvas.cursorChoice = 1;
            }
            else if (this.canvas.cursorChoice == 1)
            {
                if (this.canvas.meldTiles[2] != null)
                    this.canvas.cursorChoice = 2;
                else
                    this.canvas.cursorChoice = 0;
            }
            else if (this.canvas.cursorChoice == 2)
            {
                if (this.canvas.meldTiles[0] != null)
                    this.canvas.cursorChoice = 0;
                else
                    this.canvas.cursorChoice = 1;
            }
        }
        this.canvas.meldTiles[this.canvas.cursorChoice][1].selected = true;
        this.canvas.meldTiles[this.canvas.cursorChoice][2].selected = true;
    }

    /**
     * Drops the finished round: the seats are disposed, the round containers nulled, a new
     * RoundState made and the scores zeroed. RoundState setup at screen 44 rebuilds them.
     */
    private void resetGame()
    {
        int i = 0;
        do
            if (this.players[i] != null)
                this.players[i].clear();
        while (++i < 4);
        this.wall.removeAllElements();
        this.wall = null;

        this.hands = null;
        this.bonusTiles = null;
        this.seatActions = null;
        this.pendingMelds = null;

        this.messageQueue = null;

        Midlet.roundState = new RoundState(Midlet.dealer, Midlet.seatRole());
        i = 0;
        do
            this.midlet.scores[i] = 0;
        while (++i < 4);
        // With keysEnabled true the run loop stays off the nulled message queue until round setup
        // has recreated it.
        this.canvas.keysEnabled = true;
        this.canvas.screenState = 44;
    }
}
