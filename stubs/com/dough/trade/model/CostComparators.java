// Replacement of outside code (the core library's trading model): orders of costs.
package com.dough.trade.model;

import java.util.Comparator;

public final class CostComparators {
    /**
     * By the signed amount, so the largest debit comes first and the largest credit last; a null
     * cost comes after all others.
     */
    public static final Comparator<Cost> DEBIT_BEFORE_CREDIT =
            Comparator.nullsLast(Comparator.comparingDouble(Cost::getSignedValue));

    /**
     * The largest loss first, as {@link #DEBIT_BEFORE_CREDIT}.
     */
    public static final Comparator<Cost> LOSS_BEFORE_GAIN = DEBIT_BEFORE_CREDIT;

    /**
     * The largest gain first; a null cost comes after all others.
     */
    public static final Comparator<Cost> GAIN_BEFORE_LOSS =
            Comparator.nullsLast(Comparator.comparingDouble(Cost::getSignedValue).reversed());

    private CostComparators() {
    }
}
