/*
 * Static helpers that clamp percents to allowed ranges and format slice percents. The minimum and
 * maximum slice bounds are forced to the right sign before clamping, so callers may pass either
 * sign. Implied volatility is clamped to its range with no sign handling.
 */
package tasty.ui.portfolioanalysis;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import tasty.common.Percent;

/**
 * Bounds, steps and text of the price slices' percents and the rows' implied volatilities.
 */
public final class PriceChangePercentUtil {
    public static final Percent DEFAULT_PERCENT_STEP_SIZE_PERCENT = Percent.fromPercent(5);
    public static final Percent DEFAULT_IMPLIED_VOLATILITY_STEP_SIZE_PERCENT = Percent.fromPercent(1);
    public static final Percent MIN_IMPLIED_VOLATILITY_PERCENT = Percent.fromPercent(1);
    public static final Percent MAX_IMPLIED_VOLATILITY_PERCENT = Percent.fromPercent(1000);

    /**
     * A price can fall by all of it, and rise by ten times it.
     */
    private static final double MIN_PRICE_CHANGE_DECIMAL = -1.0;
    private static final double MAX_PRICE_CHANGE_DECIMAL = 10.0;

    private PriceChangePercentUtil() {
    }

    /**
     * The fall the minimum slice stands for: the percent made negative, at most -100%; null for
     * an absent or zero percent.
     */
    public static Percent toValidMinimumPercent(Percent percent) {
        if (!isPresentAndNotZero(percent)) {
            return null;
        }
        // For example, 150% becomes -1.5 and is then raised to -1.0, giving -100%, while 20% or
        // -20% both give -20%.
        return Percent.fromDecimal(Math.max(-Math.abs(percent.getDecimal()), MIN_PRICE_CHANGE_DECIMAL));
    }

    /**
     * The rise the maximum slice stands for: the percent made positive, at most 1000%; null for an
     * absent or zero percent.
     */
    public static Percent toValidMaximumPercent(Percent percent) {
        if (!isPresentAndNotZero(percent)) {
            return null;
        }
        // For example, -25% gives 25%, and 1500% (a decimal of 15.0) is capped at 10.0, giving
        // 1000%.
        return Percent.fromDecimal(Math.min(Math.abs(percent.getDecimal()), MAX_PRICE_CHANGE_DECIMAL));
    }

    private static boolean isPresentAndNotZero(Percent percent) {
        return Percent.isPresent(percent) && percent.getDecimal() != 0;
    }

    /**
     * The implied volatility kept between 1% and 1000%.
     */
    public static Percent toValidImpliedVolatility(Percent impliedVolatility) {
        // impliedVolatility must be present, since it is read without a check. For example, 0.5%
        // becomes 1%, 1200% becomes 1000%, and 30% is left unchanged.
        final double decimal = Math.max(MIN_IMPLIED_VOLATILITY_PERCENT.getDecimal(),
                Math.min(impliedVolatility.getDecimal(), MAX_IMPLIED_VOLATILITY_PERCENT.getDecimal()));
        return Percent.fromDecimal(decimal);
    }

    /**
     * The percent with its sign and without trailing zeros: "-20%", "+4%", "+37.5%"; "--" when
     * absent.
     */
    public static String formatPriceSlicePercent(Percent percent) {
        if (!Percent.isPresent(percent)) {
            return "--";
        }
        // Locale.US fixes a comma for grouping and a dot for decimals whatever the device locale.
        // The two patterns force a sign and keep at most two decimals, so 1250 is shown as
        // "+1,250%".
        return new DecimalFormat("+#,##0.##;-#,##0.##", DecimalFormatSymbols.getInstance(Locale.US))
                .format(percent.getPercent()) + "%";
    }
}
