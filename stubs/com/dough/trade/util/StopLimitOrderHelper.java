// Replacement of outside code (the core library's trading utilities): keeps a stop-limit order's
// limit price with its stop trigger.
package com.dough.trade.util;

import com.dough.boule.ChangeEvent;
import com.dough.boule.Observer;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderType;

import tasty.common.util.NumberUtil;

/**
 * While the order it is given is a stop-limit order, a move of its stop trigger moves the limit
 * price by as much, keeping the distance between them; a limit that is not a number takes the
 * trigger itself.
 */
public class StopLimitOrderHelper {
    private final Observer<ChangeEvent> triggerObserver = this::followTrigger;
    private OrderEntry orderEntry;

    /**
     * The order to follow; null follows none.
     */
    public void setOrderEntry(OrderEntry orderEntry) {
        if (null != this.orderEntry) {
            this.orderEntry.removeObserver(OrderEntry.Property.stopTriggerPrice, triggerObserver);
        }
        this.orderEntry = orderEntry;
        if (null != orderEntry) {
            orderEntry.addObserver(OrderEntry.Property.stopTriggerPrice, triggerObserver);
        }
    }

    private void followTrigger(ChangeEvent event) {
        if (OrderType.STOP_LIMIT != orderEntry.getOrderType()) {
            return;
        }
        final double oldTrigger = (Double) event.getOldValue();
        final double newTrigger = (Double) event.getNewValue();
        final double limit = orderEntry.getLimitPrice();
        if (!NumberUtil.isValid(limit) || !NumberUtil.isValid(oldTrigger)) {
            orderEntry.setLimitPrice(newTrigger);
        } else {
            orderEntry.setLimitPrice(limit + newTrigger - oldTrigger);
        }
    }
}
