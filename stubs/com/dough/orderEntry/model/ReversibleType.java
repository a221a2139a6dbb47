// Replacement of outside code (the core library's order entry model): a strategy as built or reversed.
package com.dough.orderEntry.model;

/**
 * A strategy as it is built (bought), or reversed (every leg on the other side).
 */
public enum ReversibleType {
    NORMAL,
    REVERSED
}
