// Replacement of outside code (the core library's utilities): quantities typed in as text.
package com.dough.util;

import com.dough.trade.model.OrderEntryLeg;

import java.math.BigDecimal;

import tasty.common.Quantity;

public final class FractionalQuantityUtil {
    private FractionalQuantityUtil() {
    }

    /**
     * Sets the leg's quantity to the number in the text ("1,000", "0.5"); text that is no
     * positive number leaves it.
     */
    public static void parseAndSet(OrderEntryLeg leg, String text) {
        try {
            final BigDecimal value = new BigDecimal(text.trim().replace(",", ""));
            if (value.signum() > 0) {
                leg.setQuantity(Quantity.from(value.doubleValue()));
            }
        } catch (NumberFormatException e) {
            // not a number: the quantity stays
        }
    }
}
