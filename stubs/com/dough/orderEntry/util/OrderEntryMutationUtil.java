// Replacement of outside code (the core library's order entry helpers): changes typed into a ticket.
package com.dough.orderEntry.util;

import java.math.BigDecimal;
import java.util.Optional;

import tasty.common.Quantity;

public final class OrderEntryMutationUtil {
    private OrderEntryMutationUtil() {
    }

    /**
     * The quantity in the text ("1,000", "0.5"); empty for text that is no positive number.
     */
    public static Optional<Quantity> parseAndValidateQuantity(String text) {
        try {
            final BigDecimal value = new BigDecimal(text.trim().replace(",", ""));
            return value.signum() > 0 ? Optional.of(Quantity.from(value)) : Optional.empty();
        } catch (NumberFormatException e) {
            return Optional.empty();
        }
    }
}
