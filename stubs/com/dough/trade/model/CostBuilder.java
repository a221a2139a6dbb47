// Replacement of outside code (the core library's trading model): sums costs.
package com.dough.trade.model;

/**
 * Adds costs up by their signed values, starting from zero.
 */
public class CostBuilder {
    private double signedValue;

    public CostBuilder() {
    }

    /**
     * Starts from the cost; a null cost starts from zero.
     */
    public CostBuilder(Cost cost) {
        adjust(cost);
    }

    /**
     * Adds the cost; a null cost adds nothing.
     */
    public CostBuilder adjust(Cost cost) {
        if (null != cost) {
            signedValue += cost.getSignedValue();
        }
        return this;
    }

    /**
     * Adds the amount with the effect, as a cost of them.
     */
    public CostBuilder adjust(double value, CostEffect effect) {
        return adjust(Cost.create(value, effect));
    }

    /**
     * The sum's amount, never negative.
     */
    public double getValue() {
        return toCost().getValue();
    }

    public CostEffect getCostEffect() {
        return toCost().getEffect();
    }

    /**
     * Adds the other builder's sum so far.
     */
    public CostBuilder adjust(CostBuilder other) {
        return adjust(other.toCost());
    }

    public Cost toCost() {
        return Cost.fromSignedValue(signedValue);
    }
}
