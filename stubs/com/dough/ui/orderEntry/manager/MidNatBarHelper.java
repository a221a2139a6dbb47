// Replacement of outside code (the core library's order entry): the mid and natural prices a ticket's bar shows.
package com.dough.ui.orderEntry.manager;

import com.dough.orderEntry.model.OrderEntryPricing;

public class MidNatBarHelper {
    /**
     * No prices known.
     */
    public static final MidNatBarHelper INCALCULABLE = new MidNatBarHelper(Double.NaN, Double.NaN);

    private final double midPrice;
    private final double naturalPrice;

    private MidNatBarHelper(double midPrice, double naturalPrice) {
        this.midPrice = midPrice;
        this.naturalPrice = naturalPrice;
    }

    /**
     * The prices of the pricing; without one, {@link #INCALCULABLE}.
     */
    public static MidNatBarHelper fromPricing(OrderEntryPricing pricing) {
        return null == pricing ? INCALCULABLE : new MidNatBarHelper(pricing.getMidPrice(), pricing.getNaturalPrice());
    }

    public double getMidPrice() {
        return midPrice;
    }

    public double getNaturalPrice() {
        return naturalPrice;
    }
}
