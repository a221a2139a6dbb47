// Replacement of outside code (the core library's order entry): the fees an order would pay.
package com.dough.orderEntry.model;

import com.dough.trade.model.Cost;
import com.dough.trade.model.CostBuilder;

public class FeeCalculation {
    private final Cost commission;
    private final Cost transactionFees;

    public FeeCalculation(Cost commission, Cost transactionFees) {
        this.commission = commission;
        this.transactionFees = transactionFees;
    }

    public Cost getCommission() {
        return commission;
    }

    /**
     * The regulatory and exchange fees, apart from the commission.
     */
    public Cost getTransactionFees() {
        return transactionFees;
    }

    /**
     * The commission and the transaction fees together.
     */
    public Cost getTotalFees() {
        return new CostBuilder(commission).adjust(transactionFees).toCost();
    }
}
