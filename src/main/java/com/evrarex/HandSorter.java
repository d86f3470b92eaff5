package com.evrarex;

import java.util.Vector;

/** Sorts hands by face and finds tiles in groups. */
public final class HandSorter {
    public static void sortHand(TileGroup hand) {
        for (int i = 1; i < hand.size(); i++) {
            Tile t = (Tile) hand.elementAt(i);
            int j = i - 1;
            while (j >= 0 && ((Tile) hand.elementAt(j)).id > t.id) {
                hand.setElementAt(hand.elementAt(j), j + 1);
                j--;
            }
            hand.setElementAt(t, j + 1);
        }
    }

    /** The first tile of the group with this suit and rank, or null. */
    public static Tile findMatch(Vector group, int suit, int rank) {
        for (int i = 0; i < group.size(); i++) {
            Tile t = (Tile) group.elementAt(i);
            if (t.suit == suit && t.rank == rank) {
                return t;
            }
        }
        return null;
    }
}
