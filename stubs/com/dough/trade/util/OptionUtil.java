// Replacement of outside code (the core library's trading utilities): option calculations.
package com.dough.trade.util;

import com.dough.trade.model.OptionExpiration;
import com.dough.trade.model.OptionType;
import com.dough.trade.model.QuoteExpiration;
import com.dough.trade.model.Security;
import com.dough.trade.model.UnderlyingQuote;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import tasty.common.Percent;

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
     * The time from the moment (in milliseconds) to the expiration, in years of 365 days;
     * negative past it.
     */
    public static double daysToExpirationFraction(long time, Date expirationDate) {
        return (expirationDate.getTime() - time) / (double) TimeUnit.DAYS.toMillis(365);
    }

    /**
     * The implied volatility of the quote's expiration of that day; the quote's volatility index
     * when the quote holds none with a volatility.
     */
    public static Percent lookupVolatilityIndex(UnderlyingQuote underlyingQuote, OptionExpiration expiration) {
        final QuoteExpiration quoteExpiration = underlyingQuote.getExpirations().findByKey(QuoteExpiration.toKey(expiration.getDate()));
        return null != quoteExpiration && Percent.isPresent(quoteExpiration.getImpliedVolatility())
                ? quoteExpiration.getImpliedVolatility()
                : underlyingQuote.getImpliedVolatilityIndex();
    }

    /**
     * A call is in the money when the price is above its strike, a put when it is below.
     */
    public static boolean isInTheMoney(OptionType optionType, double strikePrice, double price) {
        return OptionType.CALL == optionType ? price > strikePrice : price < strikePrice;
    }
}
