// Replacement of outside code (the core library's trading model): a futures contract's security.
package com.dough.trade.model;

/**
 * A futures security ("/ABZ4"): its kind is FUTURES.
 */
public class FuturesSecurity extends Security {
    public FuturesSecurity(String symbol, String description) {
        super(symbol, description, AssetType.FUTURES);
    }
}
