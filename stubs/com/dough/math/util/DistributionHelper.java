// Replacement of outside code (the core library's math): the distribution of an underlying's
// price at an option expiration.
package com.dough.math.util;

import com.dough.trade.model.OptionExpiration;
import com.dough.trade.model.QuoteExpiration;
import com.dough.trade.model.UnderlyingQuote;
import com.dough.trade.util.TradeUtil;
import com.tastyworks.optiontheoretical.distribution.LogNormalDistribution;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

/**
 * The log-normal distribution of the underlying's price at an expiration: the log of the price is
 * normal around the log of the last price, with the deviation σ·√t, σ the expiration's implied
 * volatility and t its calendar days left over 365.
 */
public class DistributionHelper {
    /**
     * Two helpers whose last prices and deviations differ by less than this part are similar.
     */
    private static final double SIMILAR = 1e-3;

    /**
     * The prices k deviations below and above the last: last·e^(∓kσ√t).
     */
    public static class Bounds {
        private final double lowerBound;
        private final double upperBound;

        Bounds(double lowerBound, double upperBound) {
            this.lowerBound = lowerBound;
            this.upperBound = upperBound;
        }

        public double getLowerBound() {
            return lowerBound;
        }

        public double getUpperBound() {
            return upperBound;
        }
    }

    private final double last;
    private final double daysToExpiration;
    private final double standardDeviation;
    private final LogNormalDistribution distribution;

    private DistributionHelper(double last, double daysToExpiration, double standardDeviation) {
        this.last = last;
        this.daysToExpiration = daysToExpiration;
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
        return deviation > 0 ? new DistributionHelper(quote.getLast(), daysLeft, deviation) : null;
    }

    /**
     * As above, with the quote's data of the option expiration's day; null without a quote.
     */
    public static DistributionHelper withStockQuoteAndOptionExpiration(UnderlyingQuote quote, OptionExpiration expiration) {
        return null == quote ? null : withStockQuoteAndQuoteExpiration(quote, quote.getExpirations().findOrCreate(expiration));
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

    /**
     * The median of the distribution, the quote's last price.
     */
    public double getAverage() {
        return last;
    }

    public double getDaysToExpiration() {
        return daysToExpiration;
    }

    /**
     * σ·√t, the deviation of the log of the price.
     */
    public double getStandardDeviation() {
        return standardDeviation;
    }

    public Bounds getOneStandardDeviationBounds() {
        return createBounds(1);
    }

    public Bounds getTwoStandardDeviationBounds() {
        return createBounds(2);
    }

    public Bounds getThreeStandardDeviationBounds() {
        return createBounds(3);
    }

    public Bounds createBounds(double deviations) {
        final double move = deviations * standardDeviation;
        return new Bounds(last * Math.exp(-move), last * Math.exp(move));
    }

    public LogNormalDistribution getLogNormalDistribution() {
        return distribution;
    }
}
