// Replacement of outside code (the core library's trading model): the action of an order leg.
package com.dough.trade.model;

/**
 * Buying costs money (a debit), selling brings it in (a credit).
 */
public enum Action {
    BUY_TO_OPEN,
    BUY_TO_CLOSE,
    SELL_TO_OPEN,
    SELL_TO_CLOSE,
    BUY,
    SELL;

    /**
     * True for the selling actions.
     */
    public boolean isShort() {
        return this == SELL_TO_OPEN || this == SELL_TO_CLOSE || this == SELL;
    }

    public boolean isClose() {
        return this == BUY_TO_CLOSE || this == SELL_TO_CLOSE;
    }

    public CostEffect getCostEffect() {
        return isShort() ? CostEffect.CREDIT : CostEffect.DEBIT;
    }
}
