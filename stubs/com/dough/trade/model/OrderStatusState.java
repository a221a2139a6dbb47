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
    EXPIRED
}
