// Replacement of outside code (the core library's filters): implied volatility rank.
package com.dough.filter;

import com.dough.boule.BouleObject;
import com.dough.trade.model.Quote;
import com.dough.trade.model.UnderlyingQuote;

import tasty.common.Percent;

/**
 * Keeps the quotes whose IV rank lies in the range, those ranked below 0 % or above 100 % while
 * their flag is on, and those with no rank. It holds the defaults (0-100 %, both flags on),
 * which keep every quote: no caller changes them.
 */
public class IvRankFilter extends BouleObject implements Filter {
    private final Percent min = Percent.ZERO;
    private final Percent max = Percent.ONE_HUNDRED;
    private final boolean lessThanZero = true;
    private final boolean greaterThanHundred = true;

    @Override
    public boolean test(Quote quote) {
        final Percent rank = quote instanceof UnderlyingQuote ? ((UnderlyingQuote) quote).getImpliedVolatilityRank() : null;
        if (!Percent.isPresent(rank)) {
            return true;
        }
        if (rank.compareTo(Percent.ZERO) < 0) {
            return lessThanZero;
        }
        if (rank.compareTo(Percent.ONE_HUNDRED) > 0) {
            return greaterThanHundred;
        }
        return rank.compareTo(min) >= 0 && rank.compareTo(max) <= 0;
    }
}
