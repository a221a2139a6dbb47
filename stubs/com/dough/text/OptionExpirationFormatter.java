// Replacement of outside code (the core library's texts): text formats of an option expiration.
package com.dough.text;

import com.dough.trade.model.OptionExpiration;
import com.dough.trade.model.OptionExpirationType;
import com.dough.trade.util.TradeUtil;

import java.time.Instant;
import java.time.temporal.ChronoUnit;

public final class OptionExpirationFormatter {
    private OptionExpirationFormatter() {
    }

    /**
     * The day, the calendar days to it from now in New York, and "Weekly" for a weekly one:
     * "1/16/26 (45d)", "1/23/26 (52d) Weekly".
     */
    public static String detailed(OptionExpiration expiration, long now) {
        final long days = ChronoUnit.DAYS.between(Instant.ofEpochMilli(now).atZone(TradeUtil.NEW_YORK).toLocalDate(),
                expiration.getDate().toInstant().atZone(TradeUtil.NEW_YORK).toLocalDate());
        return SecurityFormatter.expirationDate(expiration.getDate()) + " (" + days + "d)"
                + (OptionExpirationType.WEEKLY == expiration.getExpirationType() ? " Weekly" : "");
    }
}
