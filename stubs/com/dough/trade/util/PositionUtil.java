// Replacement of outside code (the core library's trading utilities): calculations on positions.
package com.dough.trade.util;

import com.dough.trade.model.Account;
import com.dough.trade.model.Cost;

import tasty.common.Percent;

public final class PositionUtil {
    private PositionUtil() {
    }

    /**
     * The share of the account's net liquidating value that the buying power uses: a buying power
     * of 2,500 in an account worth 10,000 is 25%. Null without a buying power or an account;
     * unknown (NaN) when the account's value is not positive.
     */
    public static Percent calcMarginUsagePercent(Account account, Cost buyingPower) {
        if (null == account || null == buyingPower) {
            return null;
        }
        final double netLiquidatingValue = account.getCurrentValue().getSignedValue();
        if (!(netLiquidatingValue > 0)) {
            return Percent.NaN;
        }
        return Percent.fromDecimal(buyingPower.getValue() / netLiquidatingValue);
    }
}
