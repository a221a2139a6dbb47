// Replacement of outside code (the core library's profitability engine): what a trade's outcome is
// figured from.
package com.dough.profitability.calculation;

import com.dough.trade.model.Cost;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.Quote;
import com.dough.trade.model.Security;
import com.dough.trade.model.SecurityEntry;

import java.util.List;
import java.util.Map;

import tasty.common.Quantity;

/**
 * The entries held at expiration with their cost basis, the futures contract's notional
 * multiplier, and the name of the strategy they form. The quotes and positions the engine is given
 * as well are not needed to value entries at expiration, so they are not kept.
 */
public class ProfitabilityContext {
    /**
     * The name of the strategy the entries form, e.g. "Vertical"; null when none is detected. It
     * is carried only: the outcome follows from the entries.
     */
    private final String strategy;
    private final Cost cost;
    private final List<? extends SecurityEntry> entries;
    private final Quantity notionalMultiplier;

    public ProfitabilityContext(String strategy, Cost cost, List<? extends SecurityEntry> entries, Map<Security, Quote> quotes,
                                Map<Security, PositionEntry> positions, Quantity notionalMultiplier) {
        this.strategy = strategy;
        this.cost = cost;
        this.entries = entries;
        this.notionalMultiplier = notionalMultiplier;
    }

    /**
     * What the entries cost in all, a credit positive; null when unknown.
     */
    public Cost getCost() {
        return cost;
    }

    public List<? extends SecurityEntry> getEntries() {
        return entries;
    }

    public Quantity getNotionalMultiplier() {
        return notionalMultiplier;
    }
}
