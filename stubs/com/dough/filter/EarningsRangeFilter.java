// Replacement of outside code (the core library's filters): upcoming earnings.
package com.dough.filter;

import com.dough.boule.BouleObject;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.trade.model.Quote;
import com.dough.trade.model.StockQuote;
import com.dough.trade.util.TradeUtil;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Date;

/**
 * When on, keeps the stock quotes whose next earnings report is expected from 0 to 120 days from
 * today, both ends included, counted in New York days; when off, keeps every quote.
 */
public class EarningsRangeFilter extends BouleObject implements Filter {
    public enum Property implements Key {
        showOnlyEarnings
    }

    private static final int LOWER_DAYS = 0;
    private static final int UPPER_DAYS = 120;

    private boolean showOnlyEarnings;

    public boolean isShowOnlyEarnings() {
        return showOnlyEarnings;
    }

    public void setShowOnlyEarnings(boolean showOnlyEarnings) {
        ChangeEvent<Boolean> e = willTrigger(Property.showOnlyEarnings, this.showOnlyEarnings, showOnlyEarnings);
        this.showOnlyEarnings = showOnlyEarnings;
        trigger(e);
    }

    @Override
    public boolean test(Quote quote) {
        if (!showOnlyEarnings) {
            return true;
        }
        if (!(quote instanceof StockQuote) || null == ((StockQuote) quote).getEarnings()) {
            return false;
        }
        final Date reportDate = ((StockQuote) quote).getEarnings().getExpectedReportDate();
        if (null == reportDate) {
            return false;
        }
        final long days = ChronoUnit.DAYS.between(LocalDate.now(TradeUtil.NEW_YORK),
                reportDate.toInstant().atZone(TradeUtil.NEW_YORK).toLocalDate());
        return days >= LOWER_DAYS && days <= UPPER_DAYS;
    }
}
