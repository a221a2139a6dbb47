// Replacement of outside code (the core library's trading model): a complex order ticket.
package com.dough.trade.model;

import com.dough.boule.BouleArray;
import com.dough.boule.BouleObject;
import com.dough.util.ArrayProxy;

/**
 * The orders of a complex order being entered, its trigger order, and for PAIRS the ratio
 * condition. As a request it stands for its sending: the server completes it once placed.
 */
public class ComplexOrderEntry extends BouleObject implements ComplexOrder {
    private final ArrayProxy<OrderEntry> orders = new ArrayProxy<>();
    private ComplexOrderType type;
    private OrderEntry triggerOrder;
    private double ratioPriceThreshold;
    private ConditionalOrderComparator ratioPriceComparator;
    private boolean ratioPriceIsThresholdBasedOnNotional;

    @Override
    public ComplexOrderType getType() {
        return type;
    }

    public void setType(ComplexOrderType type) {
        this.type = type;
    }

    @Override
    public BouleArray<OrderEntry> getOrders() {
        return orders;
    }

    @Override
    public OrderEntry getTriggerOrder() {
        return triggerOrder;
    }

    public void setTriggerOrder(OrderEntry triggerOrder) {
        this.triggerOrder = triggerOrder;
    }

    /**
     * The ratio of the first order's price to the second's at which a PAIRS order is sent.
     */
    public double getRatioPriceThreshold() {
        return ratioPriceThreshold;
    }

    public void setRatioPriceThreshold(double ratioPriceThreshold) {
        this.ratioPriceThreshold = ratioPriceThreshold;
    }

    public ConditionalOrderComparator getRatioPriceComparator() {
        return ratioPriceComparator;
    }

    public void setRatioPriceComparator(ConditionalOrderComparator ratioPriceComparator) {
        this.ratioPriceComparator = ratioPriceComparator;
    }

    /**
     * True when the ratio compares the orders' notional values rather than their prices.
     */
    public boolean doesRatioPriceIncludeNotional() {
        return ratioPriceIsThresholdBasedOnNotional;
    }

    public void setRatioPriceIsThresholdBasedOnNotional(boolean ratioPriceIsThresholdBasedOnNotional) {
        this.ratioPriceIsThresholdBasedOnNotional = ratioPriceIsThresholdBasedOnNotional;
    }
}
