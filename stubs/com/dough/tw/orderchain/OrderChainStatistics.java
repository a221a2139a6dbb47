// Replacement of outside code (the core library's order chains): the money totals of order chains.
package com.dough.tw.orderchain;

import com.dough.boule.Key;
import com.dough.trade.model.Cost;

/**
 * Fees, commissions and cost paid, gains realized, and the value still open. An implementation
 * announces a change of each total under its key.
 */
public interface OrderChainStatistics {
    enum Property implements Key {
        totalFees,
        totalCommissions,
        totalCost,
        totalCostPerUnit,
        realizedGain,
        realizedGainWithFees,
        totalGain,
        totalGainPerUnit,
        currentValue,
        currentValuePerUnit
    }

    Cost getTotalFees();

    Cost getTotalCommissions();

    Cost getTotalCost();

    Cost getTotalCostPerUnit();

    Cost getRealizedGain();

    Cost getRealizedGainWithFees();

    Cost getTotalGain();

    Cost getTotalGainPerUnit();

    Cost getCurrentValue();

    Cost getCurrentValuePerUnit();
}
