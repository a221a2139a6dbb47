// Replacement of outside code (the core library's probability of profit): the chance that a trade
// ends in a gain, and the dates it is figured at.
package com.dough.pop;

import com.dough.math.util.DistributionHelper;
import com.dough.profitability.ProfitabilityResult;
import com.dough.profitability.ProfitabilityZone;
import com.dough.trade.model.QuoteExpiration;
import com.dough.trade.model.SecurityEntry;
import com.dough.trade.model.UnderlyingQuote;
import com.dough.trade.util.SecurityEntriesUtil;
import com.dough.trade.util.TradeUtil;
import com.tastyworks.optiontheoretical.distribution.LogNormalDistribution;

import java.time.Instant;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.List;

import tasty.common.Percent;
import tasty.common.util.Tuple;

public class PopService {
    /**
     * The probability of a trade that cannot be figured.
     */
    public static final Percent FAILED_POP = Percent.NaN;

    /**
     * The days ahead a probability is figured at when the trade names no expiration.
     */
    private static final int DEFAULT_DAYS = 30;

    /**
     * The day {@value #DEFAULT_DAYS} days from today, at midnight New York time (as an option's
     * expiration date).
     */
    public static Date createDefaultExpirationDate() {
        return startOfDay(LocalDate.now(TradeUtil.NEW_YORK).plusDays(DEFAULT_DAYS));
    }

    /**
     * As below, {@value #DEFAULT_DAYS} days ahead of now when the entries name no expiration.
     */
    public Tuple<Percent, Date> calcFromProfitabilityResult(ProfitabilityResult result, List<? extends SecurityEntry> entries, UnderlyingQuote underlyingQuote) {
        return calcFromProfitabilityResult(result, entries, underlyingQuote, DEFAULT_DAYS, System.currentTimeMillis());
    }

    /**
     * The chance that the underlying's price ends in one of the result's profitable zones, and the
     * day it is figured at: the entries' nearest expiration on or after the day of now, or the
     * days ahead when none has one. The price then is log-normal around the last price with the
     * implied volatility of that expiration (the 30-day one when the quote holds none) over the
     * days left. {@link #FAILED_POP} without a result, a quote with a last price, a volatility or
     * a day left.
     */
    public Tuple<Percent, Date> calcFromProfitabilityResult(ProfitabilityResult result, List<? extends SecurityEntry> entries, UnderlyingQuote underlyingQuote,
                                                            double days, long now) {
        final LocalDate today = Instant.ofEpochMilli(now).atZone(TradeUtil.NEW_YORK).toLocalDate();
        final SecurityEntry nearest = SecurityEntriesUtil.getEntryLowestExpirationDate(entries, now);
        final Date expiration = null == nearest ? startOfDay(today.plusDays(Math.round(days))) : nearest.getExpirationDate();
        if (null == result || !result.hasResult() || null == underlyingQuote) {
            return new Tuple<>(FAILED_POP, expiration);
        }
        final QuoteExpiration quoteExpiration = underlyingQuote.getExpirations().findByKey(QuoteExpiration.toKey(expiration));
        final Percent volatility = null == quoteExpiration || null == quoteExpiration.getImpliedVolatility()
                ? underlyingQuote.getImpliedVolatility30Day() : quoteExpiration.getImpliedVolatility();
        final DistributionHelper helper = DistributionHelper.withLastAndVolatility(underlyingQuote.getLast(), volatility,
                ChronoUnit.DAYS.between(today, expiration.toInstant().atZone(TradeUtil.NEW_YORK).toLocalDate()));
        if (null == helper) {
            return new Tuple<>(FAILED_POP, expiration);
        }
        final LogNormalDistribution distribution = helper.getLogNormalDistribution();
        double chance = 0;
        for (ProfitabilityZone zone : result.getProfitabilityZones()) {
            if (zone.isProfitable()) {
                chance += distribution.cumulativeProbability(zone.getEnd()) - distribution.cumulativeProbability(zone.getStart());
            }
        }
        return new Tuple<>(Percent.fromDecimal(chance), expiration);
    }

    private static Date startOfDay(LocalDate day) {
        return Date.from(day.atStartOfDay(TradeUtil.NEW_YORK).toInstant());
    }
}
