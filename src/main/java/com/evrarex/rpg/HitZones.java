/*
 * Maps a screen point to a zone id. Each row of zoneLinks picks an x position, a y position and a
 * size from the zoneX, zoneY and zoneSizes tables, plus an index into zoneIds. hitTest checks rows
 * 0 through lastZone in order and returns the id of the first rectangle holding the point, or 0 if
 * none does.
 */
package com.evrarex.rpg;

public final class HitZones implements Region {
    private static byte[][] zoneLinks = new byte[][] {
            {6, 3, 2, 17},
            {0, 3, 2, 16}
    };
    private static short[][] zoneSizes = new short[][] {
            {20, 20},
            {40, 40},
            {60, 40}
    };
    /**
     * Subtraction binds tighter than >>, so odd entries centre a width and even entries align it
     * to the right edge: (320-20)>>1 = 150, and 320-20 = 300.
     */
    private static short[] zoneX = new short[] {
            0,
            (short) (320 - zoneSizes[0][0] >> 1),
            (short) (320 - zoneSizes[0][0]),
            (short) (320 - zoneSizes[1][0] >> 1),
            (short) (320 - zoneSizes[1][0]),
            (short) (320 - zoneSizes[2][0] >> 1),
            (short) (320 - zoneSizes[2][0])
    };
    private static short[] zoneY = new short[] {
            0,
            (short) (240 - zoneSizes[0][1]),
            (short) (240 - zoneSizes[1][1]),
            (short) (240 - zoneSizes[2][1])
    };
    static int[] zoneIds = new int[] {
            32,
            64,
            1,
            128,
            4,
            16,
            8,
            256,
            2,
            512,
            16384,
            32768,
            65536,
            131072,
            1024,
            2048,
            4096,
            8192,
            0
    };
    private static int firstZone = 0;
    private static int lastZone = 1;

    // Returns the id of the first zone containing the point, or 0 if none does.
    static int hitTest(int zoneName, int screenX) {
        for (int i = 0; i <= lastZone; i++) {
            byte[] link = zoneLinks[i];
            int p2 = screenX;
            int p1 = zoneName;
            short x = zoneX[link[0]];
            short y = zoneY[link[1]];
            boolean hit = (p1 >= x && p1 <= x + zoneSizes[link[2]][0] && p2 >= y && p2 <= y + zoneSizes[link[2]][1]);
            if (hit) {
                return zoneIds[zoneLinks[i][3]];
            }
        }
        return 0;
    }
}
