// Replacement of outside code (the core library's order entry): the ticket's structure changed.
package com.dough.ui.orderEntry;

import com.dough.boule.Event;
import com.dough.trade.model.OrderEntry;

import java.util.Set;

/**
 * Carries the ticket's order entry as it stands after the change (null when there is none), and
 * what of the legs' structure changed.
 */
public class StructureChangedEvent extends Event {
    /**
     * The legs' expiration dates, or their strike prices, are not the ones before.
     */
    public enum ChangeType {
        ExpirationDate,
        StrikePrice
    }

    private final OrderEntry orderEntry;
    private final Set<ChangeType> changeTypes;

    public StructureChangedEvent(Object source, OrderEntry orderEntry, Set<ChangeType> changeTypes) {
        super(source, null);
        this.orderEntry = orderEntry;
        this.changeTypes = changeTypes;
    }

    public OrderEntry getOrderEntry() {
        return orderEntry;
    }

    public boolean contains(ChangeType changeType) {
        return changeTypes.contains(changeType);
    }
}
