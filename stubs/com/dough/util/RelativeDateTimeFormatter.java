// Replacement of outside code (the core library's utilities): a time shown relative to now.
package com.dough.util;

import com.dough.trade.util.TradeUtil;

import java.time.Clock;
import java.time.Duration;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.Locale;

/**
 * Recent times read as an age ("just now" within a minute either way, "5m ago", "3h ago", "2d ago");
 * a time a week or more ago, or later in the future, reads as its date in New York ("Jan 5, 2026").
 */
public final class RelativeDateTimeFormatter {
    private static final RelativeDateTimeFormatter INSTANCE = new RelativeDateTimeFormatter(Clock.systemUTC());
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("MMM d, yyyy", Locale.US).withZone(TradeUtil.NEW_YORK);

    private final Clock clock;

    /**
     * Measures ages against the given clock.
     */
    public RelativeDateTimeFormatter(Clock clock) {
        this.clock = clock;
    }

    /**
     * The shared instance, on the system clock.
     */
    public static RelativeDateTimeFormatter getInstance() {
        return INSTANCE;
    }

    /**
     * An empty text for a null date.
     */
    public String format(Date date) {
        if (null == date) {
            return "";
        }
        final Duration age = Duration.between(date.toInstant(), clock.instant());
        if (age.abs().toMinutes() < 1) {
            return "just now";
        }
        if (age.isNegative() || age.toDays() >= 7) {
            return DATE.format(date.toInstant());
        }
        if (age.toHours() < 1) {
            return age.toMinutes() + "m ago";
        }
        if (age.toDays() < 1) {
            return age.toHours() + "h ago";
        }
        return age.toDays() + "d ago";
    }
}
