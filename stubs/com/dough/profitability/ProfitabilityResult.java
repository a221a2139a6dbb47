// Replacement of outside code (the core library's profitability): the outcome range of a trade.
package com.dough.profitability;

import com.dough.trade.model.Cost;

import java.util.List;

/**
 * The most a trade can gain and the most it can lose by expiration, and the price zones where it
 * gains or loses, lowest first.
 */
public class ProfitabilityResult {
    private final Cost maxGain;
    private final Cost maxLoss;
    private final List<ProfitabilityZone> profitabilityZones;

    public ProfitabilityResult(Cost maxGain, Cost maxLoss) {
        this(maxGain, maxLoss, List.of());
    }

    public ProfitabilityResult(Cost maxGain, Cost maxLoss, List<ProfitabilityZone> profitabilityZones) {
        this.maxGain = maxGain;
        this.maxLoss = maxLoss;
        this.profitabilityZones = profitabilityZones;
    }

    public Cost getMaxGain() {
        return maxGain;
    }

    public Cost getMaxLoss() {
        return maxLoss;
    }

    public List<ProfitabilityZone> getProfitabilityZones() {
        return profitabilityZones;
    }
}
