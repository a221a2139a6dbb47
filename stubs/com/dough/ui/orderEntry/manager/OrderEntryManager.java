// Replacement of outside code (the core library's order entry): stand-in of the host's manager of
// the order being entered on the trading screens.
package com.dough.ui.orderEntry.manager;

import com.dough.boule.BouleObject;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.trade.model.OrderEntry;

/**
 * Holds the order ticket the screens share, and whether it edits an order; the host replaces it.
 */
public class OrderEntryManager extends BouleObject {
    public enum Property implements Key {
        orderEntry
    }

    private OrderEntry orderEntry = new OrderEntry();
    private boolean editOrder;

    public OrderEntry getOrderEntry() {
        return orderEntry;
    }

    public void setOrderEntry(OrderEntry orderEntry) {
        ChangeEvent event = willTrigger(Property.orderEntry, this.orderEntry, orderEntry);
        this.orderEntry = orderEntry;
        trigger(event);
    }

    /**
     * True while the ticket replaces a working order; the host sets it.
     */
    public boolean isEditOrder() {
        return editOrder;
    }

    public void setEditOrder(boolean editOrder) {
        this.editOrder = editOrder;
    }
}
