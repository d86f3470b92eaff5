package com.evrarex;

/** The game thread of either mahjong edition, as its computer seats post to it. */
public interface TableThread {
    /** Queues a message: data[0] is the seat it comes from. */
    void post(int code, Object[] data);
}
