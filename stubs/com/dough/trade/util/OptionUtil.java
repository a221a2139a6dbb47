// Replacement of outside code (the core library's trading utilities): option calculations.
package com.dough.trade.util;

import com.dough.trade.model.Security;

import java.util.Date;

public final class OptionUtil {
    private OptionUtil() {
    }

    /**
     * Whether the security is an option whose expiration day (New York time) is before the day of
     * the date; an option expiring that day is not expired yet.
     */
    public static boolean isExpired(Security security, Date date) {
        final Date expirationDate = security.getExpirationDate();
        return null != expirationDate && expirationDate.toInstant().atZone(TradeUtil.NEW_YORK).toLocalDate()
                .isBefore(date.toInstant().atZone(TradeUtil.NEW_YORK).toLocalDate());
    }
}
