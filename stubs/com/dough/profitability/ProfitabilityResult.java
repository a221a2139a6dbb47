// Replacement of outside code (the core library's profitability): the outcome range of a trade.
package com.dough.profitability;

import com.dough.trade.model.Cost;

/**
 * The most a trade can gain and the most it can lose by expiration.
 */
public class ProfitabilityResult {
    private final Cost maxGain;
    private final Cost maxLoss;

    public ProfitabilityResult(Cost maxGain, Cost maxLoss) {
        this.maxGain = maxGain;
        this.maxLoss = maxLoss;
    }

    public Cost getMaxGain() {
        return maxGain;
    }

    public Cost getMaxLoss() {
        return maxLoss;
    }
}
