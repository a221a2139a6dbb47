// Replacement of outside code (the core library's utilities): the text of a security's prices.
package com.dough.util;

import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.Security;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Prices with two decimals and thousands separators ("1,234.50"); an unknown price (NaN) is "--".
 */
public final class QuotePriceFormatter {
    private QuotePriceFormatter() {
    }

    public static String format(double price, Security security) {
        if (Double.isNaN(price) || Double.isInfinite(price)) {
            return "--";
        }
        return new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(price);
    }

    /**
     * The price in the text as typed ("1,234.5"); NaN for text that is no number.
     */
    public static double formatToDouble(String text, Security security) {
        try {
            return Double.parseDouble(text.trim().replace(",", ""));
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    /**
     * The formatter of the security's prices (dollars and cents for all); a null security has
     * the same.
     */
    public static PriceFormatter getPriceFormatter(Security security) {
        return NumberPriceFormatter.dollar();
    }

    /**
     * An order's price, in the format of its underlying's prices.
     */
    public static String format(double price, OrderEntry orderEntry) {
        return format(price, orderEntry.getUnderlyingSecurity());
    }

    /**
     * An order's price, in the format of its underlying's prices.
     */
    public static String format(double price, OrderStatus orderStatus) {
        return format(price, orderStatus.getUnderlyingSecurity());
    }

    /**
     * The price followed by the exchange code it was quoted on ("150.25 Q"), when there is one.
     */
    public static String format(double price, Security security, String exchangeCode) {
        String text = format(price, security);
        if (null == exchangeCode || exchangeCode.isEmpty()) {
            return text;
        }
        return text + " " + exchangeCode;
    }
}
