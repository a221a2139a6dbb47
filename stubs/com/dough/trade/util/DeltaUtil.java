// Replacement of outside code (the core library's trading utilities): deltas.
package com.dough.trade.util;

import com.dough.trade.model.OptionType;
import com.dough.trade.model.SecurityEntry;
import com.tastyworks.optiontheoretical.BlackScholes;

import tasty.common.Percent;

public final class DeltaUtil {
    private DeltaUtil() {
    }

    /**
     * The Black-Scholes delta of one unit of the option (time in years, volatility a fraction).
     */
    public static double calcTheo(double strikePrice, double time, OptionType callOrPut, double underlyingPrice,
                                  double impliedVolatility, Percent dividendYield, Percent interestRate) {
        return BlackScholes.theoreticalPriceDetailed(OptionType.CALL == callOrPut, underlyingPrice, strikePrice,
                impliedVolatility, time, interestRate.getDecimal(), dividendYield.getDecimal()).delta;
    }

    /**
     * The delta of the whole entry: the unit's delta times its deliverable quantity, negative for
     * a short entry.
     */
    public static double applyDeltaToSecurityEntry(SecurityEntry entry, double delta) {
        final double total = delta * entry.getDeliverableQuantity().toDouble();
        return entry.getPositionType().isLong() ? total : -total;
    }
}
