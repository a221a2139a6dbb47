// Replacement of outside code (the core library's trading utilities): calculations on positions.
package com.dough.trade.util;

import com.dough.trade.model.Account;
import com.dough.trade.model.Cost;
import com.dough.trade.model.OptionQuote;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.PositionType;
import com.dough.trade.model.Quote;
import com.dough.trade.model.SecurityEntry;

import tasty.common.Percent;
import tasty.common.Quantity;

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

    /**
     * The value of the entry at the quote's mark (the mid price, else the last), times the
     * contract multiplier of an option quote and the factor: held long it is worth that much
     * (credit), held short it owes it (debit).
     */
    public static Cost calcCurrentValue(SecurityEntry entry, Quote quote, Quantity factor) {
        final double multiplier = quote instanceof OptionQuote ? ((OptionQuote) quote).getMultiplier() : 1;
        return value(entry.getPositionType(), entry.getQuantity(), quote.getMidOrLast() * multiplier * factor.toDouble());
    }

    /**
     * The value of the quantity of a futures position at its mark and multiplier, on its side.
     */
    public static Cost calcCurrentValueFutures(PositionEntry positionEntry, Quantity quantity) {
        return value(positionEntry.getPositionType(), quantity, positionEntry.getMark() * positionEntry.getMultiplier());
    }

    private static Cost value(PositionType side, Quantity quantity, double unitValue) {
        return Cost.fromSignedValue((PositionType.SHORT == side ? -1 : 1) * quantity.toDouble() * unitValue);
    }

    /**
     * A position that is there and still held.
     */
    public static boolean isValid(PositionEntry positionEntry) {
        return null != positionEntry && positionEntry.isValid();
    }
}
