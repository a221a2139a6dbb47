// Replacement of outside code (the core library's order entry): the ticket's structure changed.
package com.dough.ui.orderEntry;

import com.dough.boule.Event;
import com.dough.trade.model.OrderEntry;

/**
 * Carries the ticket's order entry as it stands after the change; null when there is none.
 */
public class StructureChangedEvent extends Event {
    private final OrderEntry orderEntry;

    public StructureChangedEvent(Object source, OrderEntry orderEntry) {
        super(source, null);
        this.orderEntry = orderEntry;
    }

    public OrderEntry getOrderEntry() {
        return orderEntry;
    }
}
