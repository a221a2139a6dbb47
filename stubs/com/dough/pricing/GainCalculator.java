// Replacement of outside code (the core library's pricing): gains at expiration.
package com.dough.pricing;

import com.dough.trade.model.Cost;
import com.dough.trade.model.CostBuilder;
import com.dough.trade.model.SecurityEntry;
import com.tastyworks.optiontheoretical.BlackScholes;

import java.util.Collection;

import tasty.common.Quantity;

public final class GainCalculator {
    private GainCalculator() {
    }

    /**
     * The initial cost plus what the entries are worth at expiration with the underlying at the
     * price: an option what it is in the money, anything else the price; each as
     * {@link PricingUtil#value}.
     */
    public static Cost calculate(Collection<? extends SecurityEntry> entries, Cost initialCost, double underlyingPrice, Quantity notionalMultiplier) {
        CostBuilder builder = new CostBuilder(initialCost);
        for (SecurityEntry entry : entries) {
            double price = !entry.isOptionLike() ? underlyingPrice
                    : BlackScholes.theoreticalPriceDetailed(entry.isCall(), underlyingPrice, entry.getStrikePrice(), 0, 0, 0, 0).theoreticalPrice;
            builder.adjust(PricingUtil.value(entry, price, notionalMultiplier));
        }
        return builder.toCost();
    }
}
