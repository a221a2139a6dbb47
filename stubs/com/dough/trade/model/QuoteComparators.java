// Replacement of outside code (the core library's trading model): sort orders of quotes.
package com.dough.trade.model;

import java.util.Comparator;
import java.util.function.Function;
import java.util.function.ToDoubleFunction;
import java.util.function.ToLongFunction;

/**
 * Ascending orders of quotes by one value. A missing value (null, NaN) sorts after every present
 * one, and a missing quote (null) after every quote.
 */
public final class QuoteComparators {
    public static final Comparator<Quote> LAST = forDouble(Quote::getLast);
    public static final Comparator<Quote> BID = forDouble(Quote::getBid);
    public static final Comparator<Quote> ASK = forDouble(Quote::getAsk);
    public static final Comparator<Quote> MID = forDouble(Quote::getMidPrice);
    public static final Comparator<Quote> CHANGE = forDouble(Quote::getChange);
    public static final Comparator<Quote> CHANGE_PERCENT_DECIMAL = forDouble(quote -> quote.getChangePercent().getDecimal());
    public static final Comparator<Quote> DAY_HIGH = forDouble(Quote::getHigh);
    public static final Comparator<Quote> DAY_LOW = forDouble(Quote::getLow);
    public static final Comparator<Quote> OPEN = forDouble(Quote::getOpen);

    private QuoteComparators() {
    }

    /**
     * Orders by the value; NaN sorts last.
     */
    public static Comparator<Quote> forDouble(ToDoubleFunction<? super Quote> getter) {
        return Comparator.nullsLast((a, b) -> Double.compare(getter.applyAsDouble(a), getter.applyAsDouble(b)));
    }

    public static Comparator<Quote> forLong(ToLongFunction<? super Quote> getter) {
        return Comparator.nullsLast((a, b) -> Long.compare(getter.applyAsLong(a), getter.applyAsLong(b)));
    }

    /**
     * Orders by the value's natural order; a null value sorts last.
     */
    public static <U extends Comparable<? super U>> Comparator<Quote> forComparable(Function<? super Quote, ? extends U> getter) {
        return Comparator.nullsLast(Comparator.comparing(getter, Comparator.nullsLast(Comparator.naturalOrder())));
    }

    /**
     * Orders by a value of an underlying quote; a quote of another kind has no value and sorts last.
     */
    public static <U extends Comparable<? super U>> Comparator<Quote> forUnderlyingComparable(Function<? super UnderlyingQuote, ? extends U> getter) {
        return forComparable(quote -> quote instanceof UnderlyingQuote ? getter.apply((UnderlyingQuote) quote) : null);
    }
}
