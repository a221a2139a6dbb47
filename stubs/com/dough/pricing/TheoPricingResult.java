// Replacement of outside code (the core library's pricing): the theoretical value of an entry.
package com.dough.pricing;

import com.dough.trade.model.Cost;

/**
 * The theoretical price of one unit and the entry's total value at it.
 */
public class TheoPricingResult {
    private final double theoPrice;
    private final Cost totalCost;

    public TheoPricingResult(double theoPrice, Cost totalCost) {
        this.theoPrice = theoPrice;
        this.totalCost = totalCost;
    }

    public double getTheoPrice() {
        return theoPrice;
    }

    public Cost getTotalCost() {
        return totalCost;
    }

    /**
     * False when the price could not be computed (NaN).
     */
    public boolean isValid() {
        return !Double.isNaN(theoPrice);
    }

    /**
     * The total less the base net liquidating value.
     */
    public Cost calculateNetChangeFromBaseNetLiq(Cost baseNetLiq) {
        return totalCost.adjust(baseNetLiq.getOpposite());
    }

    /**
     * The change at the evaluation date less the change today.
     */
    public static Cost calculateNetLiqChange(Cost netLiqChangeToday, Cost netLiqChangeAtEval) {
        return netLiqChangeAtEval.adjust(netLiqChangeToday.getOpposite());
    }
}
