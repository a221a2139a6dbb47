// Replacement of outside code (the core library's trading model): orders placed together as one.
package com.dough.trade.model;

import com.dough.boule.BouleArray;
import com.dough.boule.BouleObject;
import com.dough.util.ArrayProxy;

/**
 * What a complex order ticket and a placed complex order share: the type, the orders, the order
 * whose fill starts them (an OTOCO's), if any, and for PAIRS the ratio condition.
 */
public abstract class ComplexOrder<O extends Order> extends BouleObject {
    private final ArrayProxy<O> orders = new ArrayProxy<>();
    private ComplexOrderType type;
    private O triggerOrder;
    private double ratioPriceThreshold;
    private ConditionalOrderComparator ratioPriceComparator;
    private boolean ratioPriceIsThresholdBasedOnNotional;

    public ComplexOrderType getType() {
        return type;
    }

    public void setType(ComplexOrderType type) {
        this.type = type;
    }

    public BouleArray<O> getOrders() {
        return orders;
    }

    public O getTriggerOrder() {
        return triggerOrder;
    }

    public void setTriggerOrder(O triggerOrder) {
        this.triggerOrder = triggerOrder;
    }

    public boolean hasTriggerOrder() {
        return null != triggerOrder;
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
