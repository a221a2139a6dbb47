// Replacement of outside code (the core library's preferences): the user's trading defaults.
package com.dough.preference.ui;

import com.dough.trade.model.OrderType;

/**
 * The order type a new ticket starts with: a limit order until the host sets another.
 */
public class TradingPreferences {
    private OrderType defaultOrderType = OrderType.LIMIT;

    public OrderType getDefaultOrderType() {
        return defaultOrderType;
    }

    public void setDefaultOrderType(OrderType defaultOrderType) {
        this.defaultOrderType = defaultOrderType;
    }
}
