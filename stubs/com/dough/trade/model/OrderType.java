// Replacement of outside code (the core library's trading model): the price types of an order.
package com.dough.trade.model;

public enum OrderType {
    LIMIT,
    MARKET,
    STOP_MARKET,
    STOP_LIMIT,
    NOTIONAL_MARKET;

    /**
     * True for the types that carry a limit price. A null type is not limit-like.
     */
    public static boolean isLimitLike(OrderType orderType) {
        return orderType == LIMIT || orderType == STOP_LIMIT;
    }
}
