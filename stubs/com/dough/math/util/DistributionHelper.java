// Replacement of outside code (the core library's math): the distribution of an underlying's
// price at an option expiration.
package com.dough.math.util;

import com.dough.trade.model.QuoteExpiration;
import com.dough.trade.model.UnderlyingQuote;
import com.dough.trade.util.TradeUtil;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import org.apache.commons.math3.distribution.LogNormalDistribution;

/**
 * The log-normal distribution of the underlying's price at an expiration: the log of the price is
 * normal around the log of the last price, with the deviation σ·√t, σ the expiration's implied
 * volatility and t its days left over 365.
 */
public class DistributionHelper {
    /**
     * Two helpers whose last prices and deviations differ by less than this part are similar.
     */
    private static final double SIMILAR = 1e-3;

    private final double last;
    private final double standardDeviation;
    private final LogNormalDistribution distribution;

    private DistributionHelper(double last, double standardDeviation) {
        this.last = last;
        this.standardDeviation = standardDeviation;
        this.distribution = new LogNormalDistribution(Math.log(last), standardDeviation);
    }

    /**
     * The helper of the quote's last price and the expiration's volatility and days left; null
     * without a last price, an expiration with a volatility, or a day left.
     */
    public static DistributionHelper withStockQuoteAndQuoteExpiration(UnderlyingQuote quote, QuoteExpiration expiration) {
        if (null == quote || null == expiration || !(quote.getLast() > 0)) {
            return null;
        }
        final long daysLeft = ChronoUnit.DAYS.between(LocalDate.now(TradeUtil.NEW_YORK), expiration.getKey().getExpirationDay());
        final double deviation = expiration.getImpliedVolatility().getDecimal() * Math.sqrt(daysLeft / 365.0);
        return deviation > 0 ? new DistributionHelper(quote.getLast(), deviation) : null;
    }

    /**
     * True when both are null, or the last prices and the deviations of both are nearly equal.
     */
    public static boolean isSimilar(DistributionHelper first, DistributionHelper second) {
        if (null == first || null == second) {
            return first == second;
        }
        return isNear(first.last, second.last) && isNear(first.standardDeviation, second.standardDeviation);
    }

    private static boolean isNear(double first, double second) {
        return Math.abs(first - second) < SIMILAR * Math.max(Math.abs(first), Math.abs(second));
    }

    public double getLast() {
        return last;
    }

    /**
     * σ·√t, the deviation of the log of the price.
     */
    public double getStandardDeviation() {
        return standardDeviation;
    }

    public LogNormalDistribution getDistribution() {
        return distribution;
    }
}
