// Replacement of outside code (the core library's utilities): date arithmetic in New York days.
package com.dough.util;

import com.dough.trade.util.TradeUtil;

import java.time.LocalTime;
import java.time.ZonedDateTime;
import java.util.Date;

/**
 * A moment that the set and add methods move in place, by New York days; each returns this helper.
 */
public class DateHelper {
    private ZonedDateTime time;

    private DateHelper(ZonedDateTime time) {
        this.time = time;
    }

    public static DateHelper now() {
        return new DateHelper(ZonedDateTime.now(TradeUtil.NEW_YORK));
    }

    public static DateHelper withDate(Date date) {
        return new DateHelper(date.toInstant().atZone(TradeUtil.NEW_YORK));
    }

    public DateHelper setToStartOfDay() {
        time = time.toLocalDate().atStartOfDay(TradeUtil.NEW_YORK);
        return this;
    }

    /**
     * The last millisecond of the day.
     */
    public DateHelper setToEndOfDay() {
        time = ZonedDateTime.of(time.toLocalDate(), LocalTime.of(23, 59, 59, 999_000_000), TradeUtil.NEW_YORK);
        return this;
    }

    public DateHelper addDay(int days) {
        time = time.plusDays(days);
        return this;
    }

    public Date toDate() {
        return Date.from(time.toInstant());
    }
}
