// Replacement of outside code (the core library's trading model): the states of an order.
package com.dough.trade.model;

public enum OrderStatusState {
    OTHER,
    PENDING,
    SUBMITTED,
    WORKING,
    FILLED,
    CANCELED,
    REJECTED,
    REMOVED,
    PARTIALLY_REMOVED,
    EXPIRED;

    /**
     * True for the states an order never leaves: filled, canceled, rejected, removed, expired.
     */
    public boolean isEndState() {
        switch (this) {
            case FILLED:
            case CANCELED:
            case REJECTED:
            case REMOVED:
            case PARTIALLY_REMOVED:
            case EXPIRED:
                return true;
            default:
                return false;
        }
    }
}
