// Replacement of outside code (the core library's trading model): the price types of an order.
package com.dough.trade.model;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * NET_DEBIT and NET_CREDIT are limit orders whose price is a net amount paid or received.
 */
public enum OrderType {
    LIMIT,
    MARKET,
    STOP_MARKET,
    STOP_LIMIT,
    NOTIONAL_MARKET,
    NET_DEBIT,
    NET_CREDIT;

    /**
     * The types that fill at the market and take no limit price.
     */
    public static final Set<OrderType> MARKET_LIKE = Collections.unmodifiableSet(EnumSet.of(MARKET, STOP_MARKET, NOTIONAL_MARKET));

    /**
     * The stop types, which wait for a stop trigger price.
     */
    public static final Set<OrderType> STOP_LIKE = Collections.unmodifiableSet(EnumSet.of(STOP_MARKET, STOP_LIMIT));

    /**
     * The types that carry a limit price and no stop trigger.
     */
    public static final Set<OrderType> LIMIT_ONLY = Collections.unmodifiableSet(EnumSet.of(LIMIT, NET_DEBIT, NET_CREDIT));

    /**
     * True for the types that carry a limit price. A null type is not limit-like.
     */
    public static boolean isLimitLike(OrderType orderType) {
        return null != orderType && !MARKET_LIKE.contains(orderType);
    }

    /**
     * True for the types that wait for a stop trigger price.
     */
    public static boolean isStopLike(OrderType orderType) {
        return STOP_LIKE.contains(orderType);
    }
}
