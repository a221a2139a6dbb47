// Replacement of outside code (the core library's order entry): the profitability of the order being entered.
package com.dough.ui.orderEntry.manager;

import com.dough.boule.Key;
import com.dough.profitability.ProfitabilityResult;

import tasty.common.Percent;

/**
 * The order's probability of profit and its profitability result. An implementation announces a
 * change of each under its key.
 */
public interface OrderEntryProfitabilityState {
    enum Property implements Key {
        pop,
        profitabilityResult
    }

    /**
     * The probability of profit; null until known.
     */
    Percent getPop();

    /**
     * Null until known.
     */
    ProfitabilityResult getProfitabilityResult();
}
