// Replacement of outside code (the core library's order entry): the price an active-trader ticket offers.
package com.dough.ui.orderEntry.activetrader;

import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.Quote;
import com.dough.trade.util.pricestep.PriceStepConfig;

public final class ActiveTraderPricingState {
    private ActiveTraderPricingState() {
    }

    /**
     * Sets the limit price to the quote's mid on the grid of the steps, moved the multiplier's
     * number of steps toward the natural side: up when buying, down when selling. Without a quote
     * or a leg the price stays.
     */
    public static void updatePrice(OrderEntry orderEntry, Quote quote, PriceStepConfig priceStepConfig, int multiplier) {
        final OrderEntryLeg leg = orderEntry.getFirstLeg();
        if (null == quote || null == leg) {
            return;
        }
        final boolean selling = leg.getAction().isShort();
        double price = priceStepConfig.normalizeStep(quote.getMidPrice(), false);
        for (int i = 0; i < multiplier; i++) {
            price = selling ? priceStepConfig.decrement(price, false) : priceStepConfig.increment(price, false);
        }
        orderEntry.setLimitPrice(price);
    }
}
