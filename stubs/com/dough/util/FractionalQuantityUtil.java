// Replacement of outside code (the core library's utilities): quantities typed in as text.
package com.dough.util;

import com.dough.orderEntry.util.OrderEntryMutationUtil;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.Security;

import tasty.common.Quantity;

public final class FractionalQuantityUtil {
    private FractionalQuantityUtil() {
    }

    /**
     * Sets the leg's quantity to the number in the text ("1,000", "0.5"); text that is no
     * positive number leaves it.
     */
    public static void parseAndSet(OrderEntryLeg leg, String text) {
        OrderEntryMutationUtil.parseAndValidateQuantity(text).ifPresent(leg::setQuantity);
    }

    /**
     * The quantity as typed back: its digits, without trailing zeros ("1", "0.5").
     */
    public static String stringify(Security security, Quantity quantity) {
        return quantity.toString();
    }
}
