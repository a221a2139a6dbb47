// Replacement of outside code (the core library's trading utilities): checks on stock quotes.
package com.dough.trade.util;

import com.dough.trade.model.StockQuote;
import com.dough.trade.model.stock.Earnings;

import java.time.LocalDate;
import java.util.Date;

public final class StockUtil {
    private StockUtil() {
    }

    /**
     * True when the quote has a dividend date today or later (New York time).
     */
    public static boolean hasUpcomingDividends(StockQuote quote) {
        Date dividendDate = quote.getDividendDate();
        if (null == dividendDate) {
            return false;
        }
        LocalDate today = LocalDate.now(TradeUtil.NEW_YORK);
        return !dividendDate.toInstant().atZone(TradeUtil.NEW_YORK).toLocalDate().isBefore(today);
    }

    /**
     * True when the quote's earnings report is expected today or later.
     */
    public static boolean hasUpcomingEarnings(StockQuote quote) {
        Earnings earnings = quote.getEarnings();
        return null != earnings && earnings.areVisibleAndRelevant(new Date());
    }
}
