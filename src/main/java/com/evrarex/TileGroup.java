package com.evrarex;

import java.util.Vector;

/** A list of tiles: a hand, a meld, a wall or a pile. */
public class TileGroup extends Vector {
    public TileGroup copy() {
        TileGroup copy = new TileGroup();
        for (int i = 0; i < size(); i++) {
            copy.addElement(elementAt(i));
        }
        return copy;
    }

    /** The first tile of the given face, or null. */
    final Tile find(int value) {
        for (int i = 0; i < size(); i++) {
            if (((Tile) elementAt(i)).value == value) {
                return (Tile) elementAt(i);
            }
        }
        return null;
    }

    final int count(int value) {
        int n = 0;
        for (int i = 0; i < size(); i++) {
            if (((Tile) elementAt(i)).value == value) {
                n++;
            }
        }
        return n;
    }

    /** Up to n tiles of the given face, as a new group. */
    final TileGroup take(int value, int n) {
        TileGroup g = new TileGroup();
        for (int i = 0; i < size() && g.size() < n; i++) {
            if (((Tile) elementAt(i)).value == value) {
                g.addElement(elementAt(i));
            }
        }
        return g;
    }

    final void removeAll(TileGroup tiles) {
        for (int i = 0; i < tiles.size(); i++) {
            removeElement(tiles.elementAt(i));
        }
    }
}
