// Replacement of outside code (the core library's pricing): shared pricing constants and sums.
package com.dough.pricing;

import com.dough.trade.model.Cost;
import com.dough.trade.model.SecurityEntry;

import tasty.common.Percent;
import tasty.common.Quantity;

public final class PricingUtil {
    /**
     * The interest rate theoretical prices assume; this replacement assumes none.
     */
    public static final Percent INTEREST_RATE_PERCENT = Percent.ZERO;

    private PricingUtil() {
    }

    /**
     * What closing the entry at the unit price brings: the price times its deliverable quantity
     * and the notional multiplier, on the side opposite its cost effect (a long entry is sold, a
     * credit).
     */
    public static Cost value(SecurityEntry entry, double unitPrice, Quantity notionalMultiplier) {
        return Cost.create(unitPrice * entry.getDeliverableQuantity().multiply(notionalMultiplier).toDouble(),
                entry.getCostEffect().getOpposite());
    }
}
