// Replacement of outside code (the core library's position statistics): the figures of an account or a group of accounts.
package com.dough.trade.position;

import com.dough.boule.Key;
import com.dough.trade.model.Cost;

/**
 * Balances are in dollars; the position statistics are those of all the positions held.
 */
public interface MutableAccountStatistics {
    enum Property implements Key {
        displayName,
        pendingCash,
        cashValue,
        dayTradeExcessValue,
        stockBuyingPower,
        optionBuyingPower,
        completedTradesCount,
        currentValue
    }

    String getDisplayName();

    /**
     * The account number; null for a group of accounts.
     */
    String getAccountId();

    /**
     * Cash not yet settled.
     */
    Cost getPendingCash();

    double getCashValue();

    double getDayTradeExcessValue();

    double getStockBuyingPower();

    double getOptionBuyingPower();

    int getCompletedTradesCount();

    /**
     * The net liquidating value: cash plus the current value of the positions.
     */
    Cost getCurrentValue();

    BouleablePositionStatistics getPositionStatistics();
}
