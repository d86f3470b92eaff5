package com.evrarex;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The human seat's rules model (seat 1), and the rules every seat plays by: Guangdong chicken-hand
 * mahjong with 136 tiles. A hand wins with four sets and a pair, or thirteen orphans. The play
 * order is 1, 4, 3, 2. seatPiles holds each seat's exposed melds.
 */
public class RoundState {
    private static final String SCORE = "score", NAME = "name";

    public static TileGroup[] seatPiles = newPiles();
    /** This hand's dealer (east) and prevailing wind (1 east .. 4 north). */
    static int dealerSeat = 1, roundWind = 1;

    /** The human's concealed hand; the tile just drawn is last. */
    public TileGroup discards = new TileGroup();
    /** The tiles played to the middle of the table. */
    public TileGroup handCards = new TileGroup();
    /** Seat 1 wins on its own draw, or on another seat's discard. */
    public boolean selfDrawn, ronReady;
    /** The last draw replaced a kong. */
    public boolean firstDiscard;
    /** Kong candidates for seat 1: one tile of each, with its kind in history (1 exposed, 2 concealed, 3 added). */
    public Vector pendingCards = new Vector();
    public Vector history = new Vector();
    public boolean roundStarted, dirty;
    public TileGroup pendingSelection;
    public int[] counts = new int[4];
    private TileGroup[] candidates = new TileGroup[0];
    private Tile lastDiscard;

    /** A new hand's model: no melds yet. */
    public RoundState(int dealer, int wind) {
        seatPiles = newPiles();
        dealerSeat = dealer;
        roundWind = wind;
    }

    private static TileGroup[] newPiles() {
        return new TileGroup[] {new TileGroup(), new TileGroup(), new TileGroup(), new TileGroup()};
    }

    /** The next seat in play order: 1, 4, 3, 2, 1. */
    public static int nextSeat(int seat) {
        return seat == 1 ? 4 : seat - 1;
    }

    /** 1 when the seat discards just before seat 1, whose chow it may then be. */
    public static int kindOf(int seat) {
        return nextSeat(seat) == 1 ? 1 : 0;
    }

    // ---- rules shared with the computer seats ----

    static int[] faces(Vector tiles, Tile extra) {
        int[] c = new int[34];
        for (int i = 0; i < tiles.size(); i++) {
            c[((Tile) tiles.elementAt(i)).value]++;
        }
        if (extra != null) {
            c[extra.value]++;
        }
        return c;
    }

    /** Whether the concealed tiles (plus extra) complete a hand with the exposed melds. */
    static boolean wins(Vector concealed, Tile extra, int exposedMelds) {
        int[] c = faces(concealed, extra);
        int n = concealed.size() + (extra != null ? 1 : 0);
        if (n % 3 != 2) {
            return false;
        }
        if (exposedMelds == 0 && n == 14 && orphans(c)) {
            return true;
        }
        for (int f = 0; f < 34; f++) {
            if (c[f] >= 2) {
                c[f] -= 2;
                boolean ok = sets(c, 0, false) >= 0;
                c[f] += 2;
                if (ok) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean orphans(int[] c) {
        int pairs = 0;
        for (int f = 0; f < 34; f++) {
            boolean terminal = f >= 27 || f % 9 == 0 || f % 9 == 8;
            if (c[f] > 0 && !terminal || terminal && c[f] == 0) {
                return false;
            }
            if (c[f] == 2) {
                pairs++;
            }
        }
        return pairs == 1;
    }

    /**
     * Splits the counts into sets, trying pongs first (or chows first when chowsFirst). Returns
     * the number of chows used, or -1 when no split exists.
     */
    private static int sets(int[] c, int chows, boolean chowsFirst) {
        int f = 0;
        while (f < 34 && c[f] == 0) {
            f++;
        }
        if (f == 34) {
            return chows;
        }
        for (int pass = 0; pass < 2; pass++) {
            boolean chow = (pass == 0) == chowsFirst;
            if (!chow && c[f] >= 3) {
                c[f] -= 3;
                int r = sets(c, chows, chowsFirst);
                c[f] += 3;
                if (r >= 0) {
                    return r;
                }
            }
            if (chow && f < 27 && f % 9 <= 6 && c[f + 1] > 0 && c[f + 2] > 0) {
                c[f]--;
                c[f + 1]--;
                c[f + 2]--;
                int r = sets(c, chows + 1, chowsFirst);
                c[f]++;
                c[f + 1]++;
                c[f + 2]++;
                if (r >= 0) {
                    return r;
                }
            }
        }
        return -1;
    }

    /**
     * Scores a winning hand: element 0 of the result is {"score": 2^fan, "name"}. Ordinary hands
     * set MahjongCanvas.bonusH and the fan flags that Midlet.computeDeltas doubles by.
     */
    static TileGroup score(int seat, Vector concealed, Tile extra, TileGroup melds, boolean kongDraw) {
        int[] all = faces(concealed, extra);
        int meldPongs = 0, meldChows = 0;
        int[] pongOf = new int[34];
        for (int i = 0; i < melds.size(); i++) {
            Vector m = (Vector) melds.elementAt(i);
            Tile a = (Tile) m.elementAt(0), b = (Tile) m.elementAt(1);
            for (int j = 0; j < 3; j++) {
                all[((Tile) m.elementAt(j)).value]++;
            }
            if (a.value == b.value) {
                meldPongs++;
                pongOf[a.value]++;
            } else {
                meldChows++;
            }
        }
        int[] hand = faces(concealed, extra);
        int suits = 0, honours = 0, terminals = 0, plain = 0;
        for (int f = 0; f < 34; f++) {
            if (all[f] > 0) {
                if (f >= 27) {
                    honours++;
                } else if (f % 9 == 0 || f % 9 == 8) {
                    terminals++;
                } else {
                    plain++;
                }
            }
        }
        for (int s = 0; s < 3; s++) {
            for (int f = s * 9; f < s * 9 + 9; f++) {
                if (all[f] > 0) {
                    suits++;
                    break;
                }
            }
        }
        int pair = -1;
        boolean allPongs = false, allChows = false;
        for (int f = 0; f < 34; f++) {
            if (hand[f] >= 2) {
                hand[f] -= 2;
                int[] copy = (int[]) hand.clone();
                if (sets(copy, 0, false) == 0 && meldChows == 0) {
                    allPongs = true;
                    pair = f;
                }
                if (sets((int[]) hand.clone(), 0, true) * 3 == concealedCount(concealed, extra) - 2 && meldPongs == 0) {
                    allChows = true;
                    if (pair < 0) {
                        pair = f;
                    }
                }
                if (pair < 0 && sets((int[]) hand.clone(), 0, false) >= 0) {
                    pair = f;
                }
                hand[f] += 2;
            }
        }
        for (int f = 27; f < 34; f++) {
            if (all[f] >= 3 && f != pair) {
                pongOf[f] = 1;
            }
        }
        int windPongs = pongOf[27] + pongOf[28] + pongOf[29] + pongOf[30];
        int dragonPongs = pongOf[31] + pongOf[32] + pongOf[33];
        String name;
        int fan;
        if (pair < 0) {
            name = "十三幺";
            fan = 6;
        } else if (windPongs == 4) {
            name = "大四喜";
            fan = 6;
        } else if (dragonPongs == 3) {
            name = "大三元";
            fan = 6;
        } else if (suits == 0) {
            name = "字一色";
            fan = 6;
        } else if (honours == 0 && plain == 0) {
            name = "清幺九";
            fan = 6;
        } else if (windPongs == 3 && pair >= 27 && pair <= 30) {
            name = "小四喜";
            fan = 5;
        } else if (dragonPongs == 2 && pair >= 31) {
            name = "小三元";
            fan = 5;
        } else if (plain == 0) {
            name = "混幺九";
            fan = 5;
        } else if (suits == 1 && honours == 0 && allPongs) {
            name = "清碰";
            fan = 5;
        } else if (suits == 1 && allPongs) {
            name = "混碰";
            fan = 4;
        } else if (suits == 1 && honours == 0) {
            name = "清一色";
            fan = 4;
        } else if (suits == 1) {
            name = "混一色";
            fan = 2;
        } else if (allPongs) {
            name = "碰碰胡";
            fan = 2;
        } else if (kongDraw) {
            name = "杠开";
            fan = 1;
        } else if (allChows) {
            name = "平胡";
            fan = 1;
        } else {
            name = "鸡胡";
            fan = 0;
        }
        boolean ordinary = fan <= 2;
        MahjongCanvas.bonusH = ordinary;
        MahjongCanvas.bonusE = ordinary && dragonPongs > 0;
        MahjongCanvas.animCounter = dragonPongs;
        MahjongCanvas.bonusF = ordinary && pongOf[26 + seatWind(seat)] > 0;
        MahjongCanvas.bonusG = ordinary && pongOf[26 + roundWind] > 0;
        Hashtable result = new Hashtable();
        result.put(SCORE, new Integer(1 << fan));
        result.put(NAME, name);
        TileGroup group = new TileGroup();
        group.addElement(result);
        return group;
    }

    private static int concealedCount(Vector concealed, Tile extra) {
        return concealed.size() + (extra != null ? 1 : 0);
    }

    /** 1 east .. 4 north: the dealer sits east, the others follow in play order. */
    static int seatWind(int seat) {
        int wind = 1;
        for (int s = dealerSeat; s != seat; s = nextSeat(s)) {
            wind++;
        }
        return wind;
    }

    // ---- seat 1 ----

    /** Can seat 1 win with its hand and t (t null: the hand as it is)? */
    public final boolean canClaim(Tile t) {
        return wins(discards, t, seatPiles[0].size());
    }

    public final boolean canPung(Tile t) {
        return discards.count(t.value) >= 2;
    }

    /** An exposed kong on t; it becomes the only candidate. */
    public final boolean canGang(Tile t) {
        pendingCards.removeAllElements();
        history.removeAllElements();
        if (discards.count(t.value) < 3) {
            candidates = new TileGroup[0];
            return false;
        }
        candidates = new TileGroup[] {discards.take(t.value, 3)};
        addCandidate(t, 1);
        return true;
    }

    private void addCandidate(Tile t, int kind) {
        pendingCards.addElement(t);
        Hashtable h = new Hashtable();
        h.put("type", new Integer(kind));
        history.addElement(h);
    }

    /** Concealed kongs in the hand and pongs the hand can add to, after seat 1's draw. */
    public final boolean hasPending() {
        pendingCards.removeAllElements();
        history.removeAllElements();
        Vector found = new Vector();
        for (int f = 0; f < 34; f++) {
            if (discards.count(f) == 4) {
                found.addElement(discards.take(f, 4));
                addCandidate(discards.find(f), 2);
            }
        }
        for (int i = 0; i < seatPiles[0].size(); i++) {
            Vector m = (Vector) seatPiles[0].elementAt(i);
            Tile a = (Tile) m.elementAt(0);
            if (m.size() == 3 && a.sameFace((Tile) m.elementAt(1)) && discards.find(a.value) != null) {
                found.addElement(discards.take(a.value, 1));
                addCandidate(discards.find(a.value), 3);
            }
        }
        candidates = new TileGroup[found.size()];
        found.copyInto(candidates);
        return candidates.length > 0;
    }

    public final Vector pendingClaim() {
        return pendingCards;
    }

    /** The tiles of kong candidate i. */
    public final TileGroup summaryOf(int i) {
        return candidates[i];
    }

    /** The two hand tiles that pong the last discard. */
    public final TileGroup snapshot() {
        return discards.take(lastDiscard.value, 2);
    }

    /** Chow options for t, each {t, hand tile, hand tile}; null where the hand lacks them. */
    public final Tile[][] meldOptions(Tile t) {
        Tile[][] options = new Tile[3][];
        if (t.suit == 3) {
            return options;
        }
        int[][] around = {{-2, -1}, {-1, 1}, {1, 2}};
        for (int i = 0; i < 3; i++) {
            int r1 = t.rank + around[i][0], r2 = t.rank + around[i][1];
            if (r1 >= 1 && r2 <= 9) {
                Tile a = discards.find(t.value + around[i][0]), b = discards.find(t.value + around[i][1]);
                if (a != null && b != null) {
                    options[i] = new Tile[] {t, a, b};
                }
            }
        }
        return options;
    }

    /** A tile played by seat: it goes to the middle, and out of seat 1's hand. */
    public final void mark(int seat, Tile t) {
        if (seat == 1) {
            discards.removeElement(t);
            HandSorter.sortHand(discards);
            selfDrawn = false;
        }
        handCards.addElement(t);
        lastDiscard = t;
    }

    /** A tile drawn by seat; seat 1 keeps it last in the hand. */
    public final void update(int seat, Tile t) {
        if (seat == 1) {
            discards.addElement(t);
            ronReady = false;
        }
        firstDiscard = seat == 1 && pendingSelection != null;
        pendingSelection = null;
    }

    /** A pong of the last discard by seat with the two tiles of group. */
    public final void commit(int seat, Tile t, TileGroup group) {
        claim(seat, t, group);
    }

    /** An exposed kong of the last discard with the three tiles of group; a replacement follows. */
    public final void preview(int seat, Tile t, TileGroup group) {
        claim(seat, t, group);
        pendingSelection = group;
    }

    /** A chow of the last discard with the two tiles of group. */
    public final void apply(int seat, Tile t, TileGroup group) {
        claim(seat, t, group);
    }

    private void claim(int seat, Tile t, TileGroup group) {
        handCards.removeElement(t);
        TileGroup meld = group.copy();
        meld.addElement(t);
        HandSorter.sortHand(meld);
        seatPiles[seat - 1].addElement(meld);
        if (seat == 1) {
            discards.removeAll(group);
        }
    }

    /** Seat 1's concealed kong: four hand tiles, face down. */
    public final void place(int seat, TileGroup group) {
        TileGroup meld = group.copy();
        for (int i = 0; i < meld.size(); i++) {
            ((Tile) meld.elementAt(i)).concealed = true;
        }
        seatPiles[seat - 1].addElement(meld);
        discards.removeAll(group);
        pendingSelection = group;
    }

    /** An added kong: the tile of group joins seat's pong of the same face. */
    public final void drop(int seat, TileGroup group) {
        Tile t = (Tile) group.elementAt(0);
        for (int i = 0; i < seatPiles[seat - 1].size(); i++) {
            Vector m = (Vector) seatPiles[seat - 1].elementAt(i);
            if (m.size() == 3 && t.sameFace((Tile) m.elementAt(0)) && t.sameFace((Tile) m.elementAt(1))) {
                m.addElement(t);
                break;
            }
        }
        if (seat == 1) {
            discards.removeElement(t);
            pendingSelection = group;
        }
    }

    /** Seat 1's winning hand scored: self-drawn, or on the last discard. */
    public final TileGroup apply2(boolean selfDrawn, boolean ronReady) {
        Tile extra = ronReady && !selfDrawn ? lastDiscard : null;
        return score(1, discards, extra, seatPiles[0], firstDiscard);
    }
}
