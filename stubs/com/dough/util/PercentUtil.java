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
}
