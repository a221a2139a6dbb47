// Replacement of outside code (the core library's ticket models): the orders a permutation of
// positions offers, and the option chain they were made in.
package com.dough.ui.model;

import com.dough.trade.model.OptionChain;
import com.dough.trade.model.OptionExpiration;
import com.dough.trade.model.OrderEntry;

import java.util.Comparator;
import java.util.List;
import java.util.Objects;

public class PermutationResult {
    private final OptionChain optionChain;
    private final List<OrderEntryResult> results;

    /**
     * @param optionChain the chain the orders were made in; null when none was needed
     */
    public PermutationResult(OptionChain optionChain, List<OrderEntryResult> results) {
        this.optionChain = optionChain;
        this.results = results;
    }

    public List<OrderEntryResult> getResults() {
        return results;
    }

    /**
     * The chain's expiration of the order's latest-expiring leg; null without a chain or option
     * legs in it.
     */
    public OptionExpiration findFurthestExpiration(OrderEntry orderEntry) {
        if (null == optionChain) {
            return null;
        }
        return orderEntry.getLegs().stream()
                .map(leg -> optionChain.getExpirations().findByKey(leg.getSecurity().getExpirationDate()))
                .filter(Objects::nonNull)
                .max(Comparator.comparing(OptionExpiration::getDate))
                .orElse(null);
    }
}
