// Replacement of outside code (the core library's trading model): one expiration of an option chain.
package com.dough.trade.model;

import com.dough.trade.util.TradeUtil;

import java.time.LocalDate;
import java.util.Collection;
import java.util.Date;

/**
 * The options of a chain that expire on one day, by strike. A new expiration joins its chain.
 */
public class OptionExpiration {
    private final LocalDate expirationDay;
    private final Date date;
    private final OptionStrikes strikes;

    public OptionExpiration(OptionChain optionChain, Security underlyingSecurity, LocalDate expirationDay, Collection<OptionStrike> strikes) {
        this.expirationDay = expirationDay;
        this.date = Date.from(expirationDay.atStartOfDay(TradeUtil.NEW_YORK).toInstant());
        this.strikes = new OptionStrikes(strikes);
        optionChain.addExpiration(this);
    }

    /**
     * The expiration day at midnight New York time, as its options' expiration date.
     */
    public Date getDate() {
        return date;
    }

    public OptionStrikes getStrikes() {
        return strikes;
    }

    public OptionExpirationType getExpirationType() {
        return OptionExpirationType.of(expirationDay);
    }
}
