// Replacement of outside code (the core library's utilities): date arithmetic in New York days.
package com.dough.util;

import com.dough.trade.util.TradeUtil;

import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Date;

/**
 * A moment that the set and add methods move in place, by the days of its zone: New York unless
 * {@link #useLocalZone()} moves it to the machine's zone; each returns this helper.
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

    /**
     * The minute of the New York day; the month counts from 1 (January).
     */
    public static DateHelper withDateTime(int year, int month, int day, int hour, int minute) {
        return new DateHelper(ZonedDateTime.of(year, month, day, hour, minute, 0, 0, TradeUtil.NEW_YORK));
    }

    /**
     * The same moment, counted from now on in the machine's zone.
     */
    public DateHelper useLocalZone() {
        time = time.withZoneSameInstant(ZoneId.systemDefault());
        return this;
    }

    public DateHelper setToStartOfDay() {
        time = time.toLocalDate().atStartOfDay(time.getZone());
        return this;
    }

    /**
     * The last millisecond of the day.
     */
    public DateHelper setToEndOfDay() {
        time = ZonedDateTime.of(time.toLocalDate(), LocalTime.of(23, 59, 59, 999_000_000), time.getZone());
        return this;
    }

    /**
     * The close of the regular trading session, 16:00 New York time, on this moment's day.
     */
    public DateHelper setToEndOfTradingTime() {
        time = time.withZoneSameInstant(TradeUtil.NEW_YORK).toLocalDate().atTime(16, 0).atZone(TradeUtil.NEW_YORK);
        return this;
    }

    public DateHelper setMinute(int minute) {
        time = time.withMinute(minute);
        return this;
    }

    public DateHelper setSeconds(int seconds) {
        time = time.withSecond(seconds);
        return this;
    }

    public DateHelper addDay(int days) {
        time = time.plusDays(days);
        return this;
    }

    /**
     * True when the date falls on this moment's day, in this helper's zone.
     */
    public boolean isSameYearMonthDay(Date date) {
        return time.toLocalDate().equals(date.toInstant().atZone(time.getZone()).toLocalDate());
    }

    public boolean isSameYearMonthDay(DateHelper other) {
        return isSameYearMonthDay(other.toDate());
    }

    public Date toDate() {
        return Date.from(time.toInstant());
    }
}
