// Replacement of outside code (the core library's trading model): sort orders of underlying quotes.
package com.dough.trade.model;

import java.util.Comparator;

/**
 * Orders any quotes by a value of an underlying quote; other quotes sort last.
 */
public final class UnderlyingQuoteComparators {
    public static final Comparator<Quote> IV_INDEX_5_DAY_CHANGE =
            QuoteComparators.forUnderlyingComparable(UnderlyingQuote::getImpliedVolatilityIndex5DayChange);

    private UnderlyingQuoteComparators() {
    }
}
