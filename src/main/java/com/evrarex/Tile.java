package com.evrarex;

/**
 * One of the 136 tiles, numbered 1..136, four of each face. value is the face 0..33: 0-8, 9-17 and
 * 18-26 the three suits ranked 1-9, then the winds 27-30 (east, south, west, north) and the
 * dragons 31-33. suit is 0-2 for the suits and 3 for honours; rank is 1-9, or 1-7 for honours.
 */
public class Tile {
    public final int id;
    public final int value;
    public final int suit;
    public final int rank;
    /** Drawn unless 5. */
    public int kind;
    public boolean selected;
    /** A face-down tile of a concealed kong. */
    public boolean concealed;

    public Tile(int id) {
        this.id = id;
        value = (id - 1) / 4;
        suit = value < 27 ? value / 9 : 3;
        rank = value < 27 ? value % 9 + 1 : value - 26;
        kind = suit;
    }

    /** Flower tiles are set aside and replaced; the 136-tile set has none. */
    public boolean isFlower() {
        return false;
    }

    public final boolean sameFace(Tile other) {
        return other != null && other.value == value;
    }
}
