package com.evrarex.rpg;

/** The party's money. */
public final class PlayerStats {
    static int money;

    static void reset() {
        money = 0;
    }
}
