// Replacement of outside code (the core library's utilities): number formats.
package com.dough.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import tasty.common.Percent;

public final class NumberFormatUtil {
    private NumberFormatUtil() {
    }

    /**
     * A percentage with two decimals: 0.1234 is "12.34%"; null or invalid is "--".
     */
    public static String percent(Percent percent) {
        if (!Percent.isPresent(percent)) {
            return "--";
        }
        return String.format(Locale.US, "%,.2f%%", percent.getPercent());
    }

    /**
     * A count abbreviated by its magnitude: below a thousand as is ("950"), then with up to two
     * decimals and K, M, B or T ("1.5K", "12.35M").
     */
    public static String magnitude(long value) {
        final String[] suffixes = {"", "K", "M", "B", "T"};
        double scaled = value;
        int index = 0;
        // Scaled on the rounded value, so 999,999 is "1M", not "1000K".
        while (Math.abs(Math.round(scaled * 100) / 100.0) >= 1000 && index < suffixes.length - 1) {
            scaled /= 1000;
            index++;
        }
        if (index == 0) {
            return String.valueOf(value);
        }
        return new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US)).format(scaled) + suffixes[index];
    }

    /**
     * An amount of dollars with two decimals and thousands separators: "$1,234.56", "-$1,234.56";
     * NaN is "--".
     */
    public static String currency(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return "--";
        }
        String amount = String.format(Locale.US, "$%,.2f", Math.abs(value));
        return value < 0 && Math.abs(value) >= 0.005 ? "-" + amount : amount;
    }

    /**
     * A percentage with its fraction digits: 0.1234 is "12.34%"; null or invalid is "--".
     */
    public static String percentWithFraction(Percent percent) {
        return percent(percent);
    }

    /**
     * A percentage with two fraction digits, as {@link #percent(Percent)}.
     */
    public static String percentWithFraction2(Percent percent) {
        return percent(percent);
    }

    /**
     * A whole number with thousands separators: "1,234".
     */
    public static String formatInteger(long value) {
        return String.format(Locale.US, "%,d", value);
    }

    /**
     * Appends the whole number, as {@link #formatInteger(long)}, and returns the builder.
     */
    public static StringBuilder formatInteger(StringBuilder builder, long value) {
        return builder.append(formatInteger(value));
    }
}
