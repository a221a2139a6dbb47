// Replacement of outside code (the core library's trading model): how long an order works.
package com.dough.trade.model;

/**
 * GTD works until the order's good-til date; EXT also works in the extended session.
 */
public enum TimeInForce {
    DAY,
    GTC,
    GTD,
    EXT
}
