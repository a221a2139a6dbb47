// Replacement of outside code (the core library's trading model): the kinds of option expiration.
package com.dough.trade.model;

import java.time.DayOfWeek;
import java.time.LocalDate;

/**
 * The monthly expiration on the third Friday of its month, and the weekly ones on other days.
 */
public enum OptionExpirationType {
    REGULAR,
    WEEKLY;

    public static OptionExpirationType of(LocalDate expirationDay) {
        final boolean thirdFriday = DayOfWeek.FRIDAY == expirationDay.getDayOfWeek()
                && (expirationDay.getDayOfMonth() - 1) / 7 == 2;
        return thirdFriday ? REGULAR : WEEKLY;
    }
}
