// Replacement of outside code (the core library's probability of profit): the dates it is
// figured at.
package com.dough.pop;

import com.dough.trade.util.TradeUtil;

import java.time.LocalDate;
import java.util.Date;

public class PopService {
    /**
     * The days ahead a probability is figured at when the trade names no expiration.
     */
    private static final int DEFAULT_DAYS = 30;

    /**
     * The day {@value #DEFAULT_DAYS} days from today, at midnight New York time (as an option's
     * expiration date).
     */
    public static Date createDefaultExpirationDate() {
        return Date.from(LocalDate.now(TradeUtil.NEW_YORK).plusDays(DEFAULT_DAYS).atStartOfDay(TradeUtil.NEW_YORK).toInstant());
    }
}
