// Replacement of outside code (the core library's utilities): helpers for percentages.
package com.dough.util;

import com.dough.trade.model.NumericDirection;

import tasty.common.Percent;

public final class PercentUtil {
    private PercentUtil() {
    }

    /**
     * UP for a positive percentage, DOWN for a negative one, SAME for zero or an invalid one;
     * null for null.
     */
    public static NumericDirection toNumericDirection(Percent percent) {
        return null == percent ? null : NumericDirection.ofSign(percent.getDecimal());
    }

    /**
     * A percentage as typed, with or without its sign and thousands separators ("50", "12.5 %",
     * "1,000.00%" are 50 %, 12.5 % and 1000 %); NaN for other text, null for null.
     */
    public static Percent parse(String text) {
        if (null == text) {
            return null;
        }
        try {
            return Percent.fromPercent(Double.parseDouble(text.replace(",", "").replace("%", "").trim()));
        } catch (NumberFormatException e) {
            return Percent.NaN;
        }
    }
}
