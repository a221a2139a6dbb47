// Replacement of outside code (the core library's trading model): one expiration of an option chain.
package com.dough.trade.model;

import com.dough.trade.util.TradeUtil;
import com.dough.util.NumericFindingMode;

import java.time.LocalDate;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.function.ToDoubleFunction;

/**
 * The options of a chain that expire on one day, on one underlying (for futures options, the
 * contract they are written on), by strike. A new expiration joins its chain.
 */
public class OptionExpiration {
    public static final Comparator<OptionExpiration> BY_DATE = Comparator.comparing(OptionExpiration::getDate);

    /**
     * Reads a strike's price, for finding a strike by price.
     */
    public static final ToDoubleFunction<OptionStrike> STRIKE_FINDER = OptionStrike::getStrikePrice;

    private final OptionChain optionChain;
    private final Security underlyingSecurity;
    private final LocalDate expirationDay;
    private final Date date;
    private final OptionStrikes strikes;

    public OptionExpiration(OptionChain optionChain, Security underlyingSecurity, LocalDate expirationDay, Collection<OptionStrike> strikes) {
        this.optionChain = optionChain;
        this.underlyingSecurity = underlyingSecurity;
        this.expirationDay = expirationDay;
        this.date = Date.from(expirationDay.atStartOfDay(TradeUtil.NEW_YORK).toInstant());
        this.strikes = new OptionStrikes(strikes);
        optionChain.getExpirations().addExpiration(this);
    }

    public OptionChain getOptionChain() {
        return optionChain;
    }

    public Security getUnderlyingSecurity() {
        return underlyingSecurity;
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

    /**
     * The strike nearest the price (the lower of two as near); null without strikes.
     */
    public OptionStrike strikeClosestTo(double price) {
        final int index = NumericFindingMode.CLOSEST.findIndex(strikes, price, STRIKE_FINDER);
        return index < 0 ? null : strikes.get(index);
    }

    @Override
    public String toString() {
        return underlyingSecurity + " " + date.toInstant().atZone(TradeUtil.NEW_YORK).toLocalDate();
    }
}
