// Replacement of outside code (the core library's trading model): a company's next earnings report.
package com.dough.trade.model.stock;

import com.dough.boule.BouleObject;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.trade.util.TradeUtil;

import java.time.LocalDate;
import java.util.Date;

public class Earnings extends BouleObject {
    public enum Property implements Key {
        expectedReportDate,
        timeOfDay
    }

    private Date expectedReportDate;
    private MarketTiming timeOfDay;

    public Earnings(Date expectedReportDate, MarketTiming timeOfDay) {
        this.expectedReportDate = expectedReportDate;
        this.timeOfDay = timeOfDay;
    }

    public Date getExpectedReportDate() {
        return expectedReportDate;
    }

    public void setExpectedReportDate(Date expectedReportDate) {
        ChangeEvent e = willTrigger(Property.expectedReportDate, this.expectedReportDate, expectedReportDate);
        this.expectedReportDate = expectedReportDate;
        trigger(e);
    }

    /**
     * Before the open, during market hours or after the close; null when not known.
     */
    public MarketTiming getTimeOfDay() {
        return timeOfDay;
    }

    public void setTimeOfDay(MarketTiming timeOfDay) {
        ChangeEvent e = willTrigger(Property.timeOfDay, this.timeOfDay, timeOfDay);
        this.timeOfDay = timeOfDay;
        trigger(e);
    }

    /**
     * True when there is an expected report date and it is not before the day of {@code now}
     * (New York time): a report already past is no longer shown.
     */
    public boolean areVisibleAndRelevant(Date now) {
        if (null == expectedReportDate) {
            return false;
        }
        return !day(expectedReportDate).isBefore(day(now));
    }

    private static LocalDate day(Date date) {
        return date.toInstant().atZone(TradeUtil.NEW_YORK).toLocalDate();
    }
}
