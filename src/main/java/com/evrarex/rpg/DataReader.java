package com.evrarex.rpg;

import java.io.DataInputStream;
import java.io.IOException;

/** Reads tables written as a row count, then per row its length and its values. */
public final class DataReader {

    /** countSize and valueSize are the byte widths (1, 2 or 4) of the counts and of the signed values. */
    static int[][] readTable(DataInputStream in, byte countSize, byte valueSize) throws IOException {
        int[][] rows = new int[read(in, countSize)][];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = new int[read(in, countSize)];
            for (int j = 0; j < rows[i].length; j++) {
                rows[i][j] = read(in, valueSize);
            }
        }
        return rows;
    }

    private static int read(DataInputStream in, byte size) throws IOException {
        return size == 1 ? in.readByte() : size == 2 ? in.readShort() : in.readInt();
    }
}
