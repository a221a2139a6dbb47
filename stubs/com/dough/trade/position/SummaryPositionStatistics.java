// Replacement of outside code (the core library's position statistics): the totals of a group of positions.
package com.dough.trade.position;

import com.dough.trade.model.PositionType;
import com.dough.trade.model.Security;

import tasty.common.Quantity;

/**
 * The statistics of a group of positions, filled in by whoever sums the group.
 */
public class SummaryPositionStatistics extends MutableBouleablePositionStatistics {
    /**
     * @param underlyingSecurity the underlying of the group; null for positions of several
     */
    private Security security;

    public SummaryPositionStatistics(Security underlyingSecurity) {
        super(null, underlyingSecurity);
    }

    /**
     * The security the figures are formatted for; null until set.
     */
    @Override
    public Security getSecurity() {
        return security;
    }

    public void setSecurity(Security security) {
        this.security = security;
    }

    /**
     * A group holds no quantity of its own.
     */
    @Override
    public Quantity getQuantity() {
        return Quantity.ZERO;
    }

    @Override
    public PositionType getPositionType() {
        return null;
    }

    /**
     * Sets every figure back to its starting value, firing the changes.
     */
    public void clear() {
        resetValues();
    }
}
