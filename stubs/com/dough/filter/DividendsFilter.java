// Replacement of outside code (the core library's filters): upcoming dividends.
package com.dough.filter;

import com.dough.boule.BouleObject;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.trade.model.Quote;
import com.dough.trade.model.StockQuote;
import com.dough.trade.util.TradeUtil;

import java.time.LocalDate;
import java.util.Date;

/**
 * When on, keeps the stock quotes whose next dividend date is today or later (New York days);
 * when off, keeps every quote.
 */
public class DividendsFilter extends BouleObject implements Filter {
    public enum Property implements Key {
        showOnlyDividends
    }

    private boolean showOnlyDividends;

    public boolean isShowOnlyDividends() {
        return showOnlyDividends;
    }

    public void setShowOnlyDividends(boolean showOnlyDividends) {
        ChangeEvent<Boolean> e = willTrigger(Property.showOnlyDividends, this.showOnlyDividends, showOnlyDividends);
        this.showOnlyDividends = showOnlyDividends;
        trigger(e);
    }

    @Override
    public boolean test(Quote quote) {
        if (!showOnlyDividends) {
            return true;
        }
        final Date next = quote instanceof StockQuote ? ((StockQuote) quote).getDividendNextDate() : null;
        return null != next
                && !next.toInstant().atZone(TradeUtil.NEW_YORK).toLocalDate().isBefore(LocalDate.now(TradeUtil.NEW_YORK));
    }
}
