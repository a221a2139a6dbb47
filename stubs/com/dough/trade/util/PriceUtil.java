// Replacement of outside code (the core library's trading utilities): prices of a quote.
package com.dough.trade.util;

import com.dough.trade.model.Action;
import com.dough.trade.model.Quote;

public final class PriceUtil {
    private PriceUtil() {
    }

    /**
     * The price that fills at once: the ask when buying, the bid when selling.
     */
    public static double getNaturalPrice(Action action, Quote quote) {
        return action.isShort() ? quote.getBid() : quote.getAsk();
    }
}
