// Replacement of outside code (the core library's trading model): when in the trading day an event happens.
package com.dough.trade.model.stock;

public enum MarketTiming {
    BEFORE,
    DURING,
    AFTER
}
