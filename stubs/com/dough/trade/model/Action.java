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

    /**
     * The other side: buying to open and selling to close swap, as do selling to open and buying
     * to close, and buying and selling.
     */
    public Action getOpposite() {
        switch (this) {
            case BUY_TO_OPEN:
                return SELL_TO_CLOSE;
            case SELL_TO_CLOSE:
                return BUY_TO_OPEN;
            case SELL_TO_OPEN:
                return BUY_TO_CLOSE;
            case BUY_TO_CLOSE:
                return SELL_TO_OPEN;
            case BUY:
                return SELL;
            default:
                return BUY;
        }
    }

    /**
     * Buying makes a long position, selling a short one.
     */
    public PositionType getPositionType() {
        return isShort() ? PositionType.SHORT : PositionType.LONG;
    }

    /**
     * The action that undoes this one's position effect, as {@link #getOpposite()}.
     */
    public Action getOppositePositionEffect() {
        return getOpposite();
    }

    public CostEffect getCostEffect() {
        return isShort() ? CostEffect.CREDIT : CostEffect.DEBIT;
    }
}
