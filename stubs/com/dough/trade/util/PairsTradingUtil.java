// Replacement of outside code (the core library's trading utilities): prices of spreads and pairs.
package com.dough.trade.util;

import com.dough.trade.util.pricestep.PriceStepConfig;
import com.dough.util.NumberPriceFormatter;
import com.dough.util.PriceFormatter;

import java.math.BigDecimal;

public final class PairsTradingUtil {
    private PairsTradingUtil() {
    }

    /**
     * Prices with as many decimals as the smallest step has (a 0.25 step shows "49.50").
     */
    public static PriceFormatter determinePriceFormatter(PriceStepConfig priceStepConfig) {
        final int decimals = BigDecimal.valueOf(priceStepConfig.getLowestPrice()).stripTrailingZeros().scale();
        return new NumberPriceFormatter(Math.max(0, decimals));
    }
}
