// Replacement of outside code (the core library's trading model): an amount of money with its direction.
package com.dough.trade.model;

import java.util.Objects;

import tasty.common.Quantity;

/**
 * An immutable amount that is paid (debit) or received (credit). The amount is never negative: a
 * negative amount given to {@link #create} turns into the opposite effect. A zero amount has no
 * effect. As a signed number a credit is positive and a debit negative.
 */
public final class Cost {
    public static final Cost ZERO = new Cost(0, CostEffect.NO_COST);

    private final double value;
    private final CostEffect effect;

    private Cost(double value, CostEffect effect) {
        this.value = value;
        this.effect = effect;
    }

    public static Cost create(double value, CostEffect effect) {
        if (null == effect || CostEffect.NO_COST == effect || value == 0) {
            return ZERO;
        }
        if (value < 0) {
            return new Cost(-value, CostEffect.DEBIT == effect ? CostEffect.CREDIT : CostEffect.DEBIT);
        }
        return new Cost(value, effect);
    }

    public static Cost debit(double value) {
        return create(value, CostEffect.DEBIT);
    }

    public static Cost credit(double value) {
        return create(value, CostEffect.CREDIT);
    }

    /**
     * The cost of a signed amount: a positive amount is a credit, a negative one a debit.
     */
    public static Cost fromSignedValue(double signedValue) {
        return create(signedValue, CostEffect.CREDIT);
    }

    /**
     * The amount, never negative.
     */
    public double getValue() {
        return value;
    }

    public CostEffect getEffect() {
        return effect;
    }

    /**
     * The amount with its sign: positive for a credit, negative for a debit.
     */
    public double getSignedValue() {
        return CostEffect.DEBIT == effect ? -value : value;
    }

    public boolean isZero() {
        return Math.abs(value) < 1e-9;
    }

    public boolean isDebit() {
        return CostEffect.DEBIT == effect && !isZero();
    }

    public boolean isCredit() {
        return CostEffect.CREDIT == effect && !isZero();
    }

    /**
     * As a gain or loss, money received (a credit) is a gain.
     */
    public boolean isGain() {
        return isCredit();
    }

    public boolean isLoss() {
        return isDebit();
    }

    /**
     * The cost of one of the quantity's units; zero for a zero quantity.
     */
    public Cost divide(Quantity quantity) {
        return quantity.isZero() ? ZERO : fromSignedValue(getSignedValue() / quantity.toDouble());
    }

    /**
     * The cost of the quantity, this being the cost of one unit.
     */
    public Cost multiply(Quantity quantity) {
        return create(value * quantity.toDouble(), effect);
    }

    /**
     * The same amount with the opposite effect.
     */
    public Cost getOpposite() {
        return create(value, effect.getOpposite());
    }

    /**
     * The sum of this cost and the other one; a null other adds nothing.
     */
    public Cost adjust(Cost other) {
        if (null == other) {
            return this;
        }
        return fromSignedValue(getSignedValue() + other.getSignedValue());
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Cost)) {
            return false;
        }
        Cost cost = (Cost) o;
        return Double.compare(value, cost.value) == 0 && effect == cost.effect;
    }

    @Override
    public int hashCode() {
        return Objects.hash(value, effect);
    }

    @Override
    public String toString() {
        return value + " " + effect.getShortCode();
    }
}
