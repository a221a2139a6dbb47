// Replacement of outside code (the core library's preferences): the choices tickets offer.
package com.dough.preference;

import java.util.List;

public final class PreferenceUtil {
    /**
     * How many price steps a ticket may move its price from the mid toward the natural price.
     */
    public static final List<Integer> STOCK_PRICE_OFFSET_MULTIPLIERS = List.of(0, 1, 2, 5, 10);
    public static final List<Integer> FUTURE_PRICE_OFFSET_MULTIPLIERS = List.of(0, 1, 2, 3, 4, 5);

    private PreferenceUtil() {
    }
}
