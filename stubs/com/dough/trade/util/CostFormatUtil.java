// Replacement of outside code (the core library's trading utilities): text formats of costs.
package com.dough.trade.util;

import com.dough.trade.model.Cost;
import com.dough.trade.model.NumericDirection;
import com.dough.trade.model.Security;
import com.dough.util.NumberFormatUtil;
import com.dough.util.QuotePriceFormatter;

import java.util.Locale;

/**
 * Costs as text: amounts with two decimals and thousands separators (Locale.US), currency with a
 * dollar sign. A null cost gives null text; an unknown amount (NaN) gives "--".
 */
public final class CostFormatUtil {
    private CostFormatUtil() {
    }

    /**
     * The kinds of cost shown. Gains, marks, position costs and fees show a credit as a positive
     * number and a debit as a negative one; margin requirements show what is used (a debit) as a
     * positive number and what is freed (a credit) as a negative one; buying power shows the
     * amount without a sign, its callers say which way it goes. The direction follows the sign
     * shown.
     */
    public enum Field {
        gain(false),
        mark(false),
        positionCost(false),
        transactionFees(false),
        marginRequirement(true),
        buyingPower(true);

        private final boolean debitPositive;

        Field(boolean debitPositive) {
            this.debitPositive = debitPositive;
        }

        private double shownValue(Cost cost) {
            if (this == buyingPower) {
                return cost.getValue();
            }
            return debitPositive ? -cost.getSignedValue() : cost.getSignedValue();
        }

        /**
         * The signed amount, "-1,234.56"; with a security it is written as that security's price.
         */
        public String format(Cost cost, Security security) {
            if (null == cost) {
                return null;
            }
            double value = shownValue(cost);
            if (null != security) {
                return QuotePriceFormatter.format(value, security);
            }
            return amount(value);
        }

        /**
         * The signed amount in dollars, "-$1,234.56".
         */
        public String formatCurrency(Cost cost) {
            if (null == cost) {
                return null;
            }
            return NumberFormatUtil.currency(shownValue(cost));
        }

        /**
         * A total in dollars, "-$1,234.56", written as {@link #formatCurrency}.
         */
        public String formatTotal(Cost cost) {
            return formatCurrency(cost);
        }

        /**
         * UP for a positive amount shown, DOWN for a negative one, SAME for zero, unknown or null.
         */
        public NumericDirection direction(Cost cost) {
            if (null == cost) {
                return NumericDirection.SAME;
            }
            return NumericDirection.ofSign(shownValue(cost));
        }
    }

    /**
     * The cost in dollars: with {@code absolute} the amount without a sign ("$1,234.56"), otherwise
     * a debit is negative ("-$1,234.56").
     */
    public static String currency(Cost cost, boolean absolute) {
        if (null == cost) {
            return null;
        }
        return NumberFormatUtil.currency(absolute ? cost.getValue() : cost.getSignedValue());
    }

    private static String amount(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return "--";
        }
        String text = String.format(Locale.US, "%,.2f", value);
        // A value that rounds to zero shows no minus sign.
        return "-0.00".equals(text) ? "0.00" : text;
    }
}
