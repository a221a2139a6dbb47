// Replacement of outside code (the core library's trading model): sort orders of stock quotes.
package com.dough.trade.model;

import com.dough.trade.model.stock.Earnings;

import java.util.Comparator;
import java.util.Date;
import java.util.function.Function;

/**
 * Orders any quotes by a value of a stock quote; other quotes, and stocks without the value, sort
 * last.
 */
public final class StockQuoteComparators {
    public static final Comparator<Quote> CORR_SPY_3_MONTH = forStock(quote -> {
        double correlation = quote.getCorrSpy3Month();
        return Double.isNaN(correlation) ? null : correlation;
    });

    /**
     * By the earnings date while it is shown: a report already past counts as missing.
     */
    public static final Comparator<Quote> EARNINGS_DATE = forStock(quote -> {
        Earnings earnings = quote.getEarnings();
        if (null == earnings || !earnings.areVisibleAndRelevant(new Date())) {
            return null;
        }
        return earnings.getExpectedReportDate();
    });

    public static final Comparator<Quote> DIVIDEND_DATE = forStock(StockQuote::getDividendDate);

    /**
     * A market cap of zero or below is not known.
     */
    public static final Comparator<Quote> MARKET_CAP = forStock(quote -> quote.getMarketCap() < 1 ? null : quote.getMarketCap());

    private StockQuoteComparators() {
    }

    private static <U extends Comparable<? super U>> Comparator<Quote> forStock(Function<? super StockQuote, ? extends U> getter) {
        return QuoteComparators.forComparable(quote -> quote instanceof StockQuote ? getter.apply((StockQuote) quote) : null);
    }
}
