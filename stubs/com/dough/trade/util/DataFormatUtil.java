// Replacement of outside code (the core library's trading utilities): text formats of trading data.
package com.dough.trade.util;

import com.dough.trade.model.PositionType;
import com.dough.trade.model.Security;
import com.dough.trade.model.SecurityEntry;
import com.dough.trade.model.StockQuote;
import com.dough.trade.model.stock.Earnings;
import com.dough.util.NumberFormatUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.Locale;

import tasty.common.Percent;
import tasty.common.Quantity;

public final class DataFormatUtil {
    private DataFormatUtil() {
    }

    /**
     * A bid or ask size as a whole number with thousands separators.
     */
    public static String bidAskSize(long size) {
        return String.format(Locale.US, "%,d", size);
    }

    public static String netChangePercent(Percent changePercent) {
        return NumberFormatUtil.percent(changePercent);
    }

    /**
     * A correlation, from -1 to 1, with two decimals.
     */
    public static String correlation(double correlation) {
        return Double.isNaN(correlation) ? "--" : String.format(Locale.US, "%.2f", correlation);
    }

    /**
     * The days from today to the dividend date (New York time); null without a dividend date.
     */
    public static String daysToDividends(StockQuote quote) {
        return daysFromToday(quote.getDividendDate());
    }

    /**
     * The days from today to the expected earnings report (New York time); null without one.
     */
    public static String daysToEarnings(StockQuote quote) {
        Earnings earnings = quote.getEarnings();
        return null == earnings ? null : daysFromToday(earnings.getExpectedReportDate());
    }

    private static String daysFromToday(Date date) {
        if (null == date) {
            return null;
        }
        LocalDate day = date.toInstant().atZone(TradeUtil.NEW_YORK).toLocalDate();
        return String.valueOf(ChronoUnit.DAYS.between(LocalDate.now(TradeUtil.NEW_YORK), day));
    }

    /**
     * An extrinsic value as an amount with two decimals.
     */
    public static String ext(double extrinsic) {
        return fixed(extrinsic, 2, false);
    }

    public static String optionImpliedVolatility(Percent impliedVolatility) {
        return NumberFormatUtil.percent(impliedVolatility);
    }

    /**
     * The greeks: delta, theta and vega with two decimals, gamma with three. When {@code signed},
     * a positive value gets a "+".
     */
    public static String delta(double delta, boolean signed) {
        return fixed(delta, 2, signed);
    }

    public static String theta(double theta, boolean signed) {
        return fixed(theta, 2, signed);
    }

    public static String gamma(double gamma, boolean signed) {
        return fixed(gamma, 3, signed);
    }

    public static String vega(double vega, boolean signed) {
        return fixed(vega, 2, signed);
    }

    /**
     * A total delta, with two decimals.
     */
    public static String delta(double delta) {
        return delta(delta, false);
    }

    /**
     * A total theta, with two decimals.
     */
    public static String theta(double theta) {
        return theta(theta, false);
    }

    /**
     * A total extrinsic value in dollars, "$1,234.56".
     */
    public static String extTotal(double extrinsicValue) {
        return NumberFormatUtil.currency(extrinsicValue);
    }

    /**
     * The entry's quantity, negative when the entry is short.
     */
    public static String quantity(SecurityEntry entry) {
        return quantity(entry.getQuantity(), entry.getPositionType(), entry.getSecurity());
    }

    /**
     * A quantity with thousands separators and the decimals it has (up to eight): "1,000", "0.125";
     * negative when short ("-5"). The security does not change the text. Null for a null quantity.
     */
    public static String quantity(Quantity quantity, PositionType positionType, Security security) {
        if (null == quantity) {
            return null;
        }
        BigDecimal value = new BigDecimal(quantity.toString());
        if (PositionType.SHORT == positionType) {
            value = value.negate();
        }
        DecimalFormat format = new DecimalFormat("#,##0.########", DecimalFormatSymbols.getInstance(Locale.US));
        return format.format(value);
    }

    private static String fixed(double value, int decimals, boolean signed) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return "--";
        }
        return String.format(Locale.US, signed ? "%+,." + decimals + "f" : "%,." + decimals + "f", value);
    }

    public static String ivIndex(Percent ivIndex) {
        return NumberFormatUtil.percent(ivIndex);
    }

    public static String ivRank(Percent ivRank) {
        return NumberFormatUtil.percent(ivRank);
    }

    public static String liquidityRating(int liquidityRating) {
        return String.valueOf(liquidityRating);
    }

    public static String dividendYield(Percent dividendYield) {
        return NumberFormatUtil.percent(dividendYield);
    }

    public static String beta(double beta) {
        return fixed(beta, 2, false);
    }

    /**
     * A probability of profit.
     */
    public static String pop(Percent pop) {
        return NumberFormatUtil.percent(pop);
    }

    /**
     * A greek summed over positions or accounts, with two decimals.
     */
    public static String greekTotal(double total) {
        return fixed(total, 2, false);
    }

    /**
     * The entry's quantity, shortened from a thousand on ("1.5K", "-2M"); below that as
     * {@link #quantity(SecurityEntry)} writes it.
     */
    public static String quantityMagnitude(SecurityEntry entry) {
        final Quantity quantity = entry.getQuantity();
        if (null == quantity || Math.abs(quantity.toDouble()) < 1000) {
            return quantity(entry);
        }
        final String magnitude = NumberFormatUtil.magnitude(Math.round(Math.abs(quantity.toDouble())));
        return PositionType.SHORT == entry.getPositionType() ? "-" + magnitude : magnitude;
    }

    /**
     * The days to the expiration ("45", negative once past); null without an expiration.
     */
    public static String daysToExpiration(com.dough.trade.position.PositionStatistics statistics) {
        return null == statistics.getExpirationDate() ? null : String.valueOf(statistics.getDaysToExpiration());
    }

    /**
     * The days since the position was opened ("12"); null when unknown.
     */
    public static String daysSinceCreated(com.dough.trade.position.PositionStatistics statistics) {
        return statistics.getDaysSinceCreated() < 0 ? null : String.valueOf(statistics.getDaysSinceCreated());
    }
}
