// Replacement of outside code (the core library's trading model): sums costs.
package com.dough.trade.model;

/**
 * Adds costs up by their signed values, starting from zero.
 */
public class CostBuilder {
    private double signedValue;

    /**
     * Adds the cost; a null cost adds nothing.
     */
    public void adjust(Cost cost) {
        if (null != cost) {
            signedValue += cost.getSignedValue();
        }
    }

    public Cost toCost() {
        return Cost.fromSignedValue(signedValue);
    }
}
