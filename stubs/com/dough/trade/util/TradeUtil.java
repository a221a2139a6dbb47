// Replacement of outside code (the core library's trading utilities): market hours.
package com.dough.trade.util;

import java.time.DayOfWeek;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Date;

public final class TradeUtil {
    public static final ZoneId NEW_YORK = ZoneId.of("America/New_York");
    private static final LocalTime OPEN = LocalTime.of(9, 30);
    private static final LocalTime CLOSE = LocalTime.of(16, 0);

    private TradeUtil() {
    }

    /**
     * The regular US equity session: weekdays from 9:30 to 16:00 New York time.
     */
    public static boolean isMarketOpen(Date date) {
        ZonedDateTime time = date.toInstant().atZone(NEW_YORK);
        DayOfWeek day = time.getDayOfWeek();
        if (day == DayOfWeek.SATURDAY || day == DayOfWeek.SUNDAY) {
            return false;
        }
        LocalTime clock = time.toLocalTime();
        return !clock.isBefore(OPEN) && clock.isBefore(CLOSE);
    }

    /**
     * The regular session of the date's New York day, 9:30 to 16:00.
     */
    public static TimeRange openCloseRangeForDate(Date date) {
        ZonedDateTime day = date.toInstant().atZone(NEW_YORK);
        return new TimeRange(Date.from(day.with(OPEN).toInstant()), Date.from(day.with(CLOSE).toInstant()));
    }

    /**
     * The moments from the start to the end, both included.
     */
    public static class TimeRange {
        private final Date start;
        private final Date end;

        public TimeRange(Date start, Date end) {
            this.start = start;
            this.end = end;
        }

        public Date getStart() {
            return start;
        }

        public boolean isBetween(Date date) {
            return !date.before(start) && !date.after(end);
        }
    }
}
