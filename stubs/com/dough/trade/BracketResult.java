// Replacement of outside code (the core library's trading logic): the prices of a bracket.
package com.dough.trade;

import com.dough.trade.model.Cost;

/**
 * The closing orders' prices: the profit order's limit (a credit when it sells, a debit when it
 * buys), the stop order's trigger, and its limit (NaN for a stop-market order).
 */
public class BracketResult {
    public final Cost profitLimit;
    public final double stopLossTrigger;
    public final double stopLossLimit;

    public BracketResult(Cost profitLimit, double stopLossTrigger, double stopLossLimit) {
        this.profitLimit = profitLimit;
        this.stopLossTrigger = stopLossTrigger;
        this.stopLossLimit = stopLossLimit;
    }
}
