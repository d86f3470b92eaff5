package com.evrarex;

import java.util.Vector;

/**
 * A seat's hand in the game thread; seats 2-4 are played by the computer. After its draw a
 * computer seat declares a self-drawn win, makes a kong, or discards the tile it needs least. On
 * another seat's discard it claims a win, a pong or a kong, or (the next seat only) a chow.
 */
public final class Seat {
    private final TableThread game;
    private final int seat;
    /** The concealed hand: the game thread's own group, changed in place. */
    public TileGroup cards;
    public Tile drawn;
    /** Won on its own draw / on a discard; the last draw replaced a kong. */
    public boolean autoDraw, winFlag, kongFlag;
    public int[] tallies = new int[4];
    private TileGroup claim = new TileGroup();
    private Tile ronTile;
    private int melds;

    public Seat(TableThread game, int seat, TileGroup hand) {
        this.game = game;
        this.seat = seat;
        cards = hand;
    }

    public final void receiveTile(Tile t) {
        kongFlag = claim == null;
        claim = new TileGroup();
        drawn = t;
        cards.addElement(t);
    }

    /** Can this seat win with its hand and t (t null: the hand as it is)? */
    public final boolean isReady(Tile t) {
        return RoundState.wins(cards, t, melds);
    }

    /** Its turn, after its draw. */
    public final void playTurn() {
        if (isReady(null)) {
            autoDraw = true;
            game.post(816, new Object[] {new Integer(seat), cards});
            return;
        }
        for (int f = 0; f < 34; f++) {
            if (cards.count(f) == 4) {
                game.post(820, new Object[] {new Integer(seat), new Integer(2), cards.take(f, 4)});
                return;
            }
        }
        for (int i = 0; i < RoundState.seatPiles[seat - 1].size(); i++) {
            Vector m = (Vector) RoundState.seatPiles[seat - 1].elementAt(i);
            Tile a = (Tile) m.elementAt(0);
            if (m.size() == 3 && a.sameFace((Tile) m.elementAt(1)) && cards.find(a.value) != null) {
                game.post(820, new Object[] {new Integer(seat), new Integer(3), cards.take(a.value, 1)});
                return;
            }
        }
        Tile t = leastUseful();
        cards.removeElement(t);
        HandSorter.sortHand(cards);
        game.post(828, new Object[] {new Integer(seat), t});
    }

    /** The tile with the fewest same or neighbouring faces in the hand. */
    private Tile leastUseful() {
        Tile worst = null;
        int worstScore = 99;
        for (int i = 0; i < cards.size(); i++) {
            Tile t = (Tile) cards.elementAt(i);
            int score = (cards.count(t.value) - 1) * 3;
            if (t.suit < 3) {
                for (int d = -2; d <= 2; d++) {
                    int r = t.rank + d;
                    if (d != 0 && r >= 1 && r <= 9 && cards.find(t.value + d) != null) {
                        score += Math.abs(d) == 1 ? 2 : 1;
                    }
                }
            }
            if (score < worstScore) {
                worstScore = score;
                worst = t;
            }
        }
        return worst;
    }

    /** Its claim on another seat's discard t: 6 win, 2 pong, 1 kong or 0; claimTiles gives the tiles. */
    public final int claimType(Tile t) {
        claim = new TileGroup();
        winFlag = false;
        if (isReady(t)) {
            winFlag = true;
            ronTile = t;
            return 6;
        }
        if (cards.count(t.value) == 3) {
            claim = cards.take(t.value, 3);
            return 1;
        }
        if (cards.count(t.value) == 2) {
            claim = cards.take(t.value, 2);
            return 2;
        }
        return 0;
    }

    public final TileGroup claimTiles() {
        return claim;
    }

    /** Whether this seat, next after the discarder, chows t: the first run it completes. */
    public final boolean canKong(Tile t) {
        claim = new TileGroup();
        if (t.suit == 3) {
            return false;
        }
        int[][] around = {{-2, -1}, {-1, 1}, {1, 2}};
        for (int i = 0; i < 3; i++) {
            int r1 = t.rank + around[i][0], r2 = t.rank + around[i][1];
            Tile a, b;
            if (r1 >= 1 && r2 <= 9 && (a = cards.find(t.value + around[i][0])) != null
                    && (b = cards.find(t.value + around[i][1])) != null && cards.count(a.value) == 1 && cards.count(b.value) == 1) {
                claim.addElement(a);
                claim.addElement(b);
                return true;
            }
        }
        return false;
    }

    /** Seat 1's own discard leaves the thread's copy of its hand. */
    public final void passClaim(Tile t) {
        cards.removeElement(t);
    }

    /** A pong: the two tiles of group leave the hand. */
    public final void applyChow(Tile t, TileGroup group) {
        meld(group);
    }

    /** An exposed kong: the three tiles of group leave the hand; a replacement follows. */
    public final void applyPong(Tile t, TileGroup group) {
        meld(group);
        claim = null;
    }

    /** A chow: the two tiles of group leave the hand. */
    public final void applyKong(Tile t, TileGroup group) {
        meld(group);
    }

    private void meld(TileGroup group) {
        cards.removeAll(group);
        melds++;
    }

    /** A concealed kong: its four tiles leave the hand. */
    public final void acceptMeld(TileGroup group) {
        meld(group);
        claim = null;
    }

    /** An added kong: the tile leaves the hand. */
    public final void discard(Tile t) {
        cards.removeElement(t);
        claim = null;
    }

    /** Scores this seat's win (on a discard, the claimed tile joins the hand) and names it the winner. */
    public final TileGroup scoreHand(int discarderSeat) {
        Midlet.turn = seat;
        Tile extra = autoDraw ? null : ronTile;
        return RoundState.score(seat, cards, extra, RoundState.seatPiles[seat - 1], kongFlag && autoDraw);
    }

    public final void clear() {
        cards.removeAllElements();
    }
}
