// Replacement of outside code (the core library's trading utilities): option calculations.
package com.dough.trade.util;

import com.dough.trade.model.OptionType;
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

    /**
     * A call is in the money when the price is above its strike, a put when it is below.
     */
    public static boolean isInTheMoney(OptionType optionType, double strikePrice, double price) {
        return OptionType.CALL == optionType ? price > strikePrice : price < strikePrice;
    }
}
