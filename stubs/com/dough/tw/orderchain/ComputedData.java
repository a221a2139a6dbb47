// Replacement of outside code (the core library's order chains): the figures the server computed for an order chain.
package com.dough.tw.orderchain;

import com.dough.boule.Key;
import com.dough.trade.model.Cost;

import tasty.common.Quantity;

/**
 * Whether the chain is open, the greatest common divisor of its open legs' quantities (the number
 * of units the chain holds), and the money totals of its fills: realized gain, fees and
 * commissions (debits), and the total cost. Net of fees and commissions, the realized gain is
 * its gain with fees; per unit, the cost is divided by the units.
 */
public class ComputedData {
    public enum Property implements Key {
        open,
        winnerRealizedWithFees
    }

    private final boolean open;
    private final Quantity gcdOpenQuantity;
    private final Cost realizedGain;
    private final Cost totalFees;
    private final Cost totalCommissions;
    private final Cost totalCost;

    public ComputedData(boolean open, Quantity gcdOpenQuantity, Cost realizedGain, Cost totalFees, Cost totalCommissions, Cost totalCost) {
        this.open = open;
        this.gcdOpenQuantity = gcdOpenQuantity;
        this.realizedGain = realizedGain;
        this.totalFees = totalFees;
        this.totalCommissions = totalCommissions;
        this.totalCost = totalCost;
    }

    public boolean isOpen() {
        return open;
    }

    public Quantity getGcdOpenQuantity() {
        return gcdOpenQuantity;
    }

    public Cost getRealizedGain() {
        return realizedGain;
    }

    public Cost getRealizedGainWithFees() {
        return realizedGain.adjust(totalFees).adjust(totalCommissions);
    }

    public Cost getTotalFees() {
        return totalFees;
    }

    public Cost getTotalCommissions() {
        return totalCommissions;
    }

    public Cost getTotalCost() {
        return totalCost;
    }

    public Cost getTotalCostPerUnit() {
        return totalCost.divide(gcdOpenQuantity);
    }

    /**
     * A closed chain whose total gain, its realized gain, is a gain. An open chain's gain still
     * moves with the market, so it is no winner yet.
     */
    public boolean isWinnerTotalGain() {
        return !open && realizedGain.isGain();
    }

    public boolean isWinnerRealizedWithFees() {
        return getRealizedGainWithFees().isGain();
    }
}
