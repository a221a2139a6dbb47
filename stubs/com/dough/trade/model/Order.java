// Replacement of outside code (the core library's trading model): an order on one underlying.
package com.dough.trade.model;

import java.util.List;

/**
 * The terms and legs that an order ticket and a placed order share. Prices not given are NaN.
 */
public interface Order {
    Security getUnderlyingSecurity();

    List<? extends ActionSecurityEntry> getEntryLegs();

    ActionSecurityEntry getFirstLeg();

    OrderType getOrderType();

    TimeInForce getTimeInForce();

    double getLimitPrice();

    /**
     * The amount of money a notional market order spends or raises.
     */
    double getNotionalValue();
}
