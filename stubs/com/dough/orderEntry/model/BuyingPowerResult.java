// Replacement of outside code (the core library's order entry): what an order does to buying power.
package com.dough.orderEntry.model;

import com.dough.trade.model.Cost;

public class BuyingPowerResult {
    private final Cost impact;

    public BuyingPowerResult(Cost impact) {
        this.impact = impact;
    }

    /**
     * The change of buying power: a credit frees buying power, a debit uses it.
     */
    public Cost getImpact() {
        return impact;
    }
}
