// Replacement of outside code (the core library's utilities): prices as plain decimal numbers.
package com.dough.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParsePosition;
import java.util.Locale;

/**
 * A price with a fixed number of decimals and thousands separators ("1,234.50").
 */
public class NumberPriceFormatter implements PriceFormatter {
    private static final NumberPriceFormatter DOLLAR = new NumberPriceFormatter(2);

    private final int decimals;

    public NumberPriceFormatter(int decimals) {
        this.decimals = decimals;
    }

    /**
     * Dollars and cents.
     */
    public static NumberPriceFormatter dollar() {
        return DOLLAR;
    }

    @Override
    public double toDouble(String text, Locale locale) {
        if (null == text) {
            return Double.NaN;
        }
        final String trimmed = text.trim();
        final ParsePosition position = new ParsePosition(0);
        final Number number = format(locale).parse(trimmed, position);
        return null == number || position.getIndex() != trimmed.length() ? Double.NaN : number.doubleValue();
    }

    @Override
    public String toString(double price, Locale locale) {
        return Double.isFinite(price) ? format(locale).format(price) : "";
    }

    private DecimalFormat format(Locale locale) {
        final DecimalFormat format = new DecimalFormat("#,##0", DecimalFormatSymbols.getInstance(null == locale ? Locale.US : locale));
        format.setMinimumFractionDigits(decimals);
        format.setMaximumFractionDigits(decimals);
        return format;
    }
}
