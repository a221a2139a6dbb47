// Replacement of outside code (the core library's math): a gain or loss as a function of a price.
package com.dough.math.util;

import com.dough.trade.model.Cost;

/**
 * The value is the cost's signed amount: a gain (credit) positive, a loss (debit) negative.
 */
public abstract class GainCostEquation implements Equation {
    public abstract Cost calcCost(double x);

    @Override
    public double apply(double x) {
        return calcCost(x).getSignedValue();
    }
}
