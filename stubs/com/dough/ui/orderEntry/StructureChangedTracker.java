// Replacement of outside code (the core library's order entry): announces changes of the shape of
// the shared ticket.
package com.dough.ui.orderEntry;

import com.dough.boule.ArrayEvent;
import com.dough.boule.BouleObject;
import com.dough.boule.Event;
import com.dough.boule.Observer;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.ui.orderEntry.manager.OrderEntryManager;

/**
 * Fires a {@link StructureChangedEvent} to its observers of any key whenever the ticket's order
 * entry is replaced, a leg is added or removed, or a leg's security or action changes.
 */
public class StructureChangedTracker extends BouleObject {
    private final OrderEntryManager orderEntryManager;
    private final Observer<Event> legObserver = event -> fire();
    private final Observer<ArrayEvent<OrderEntryLeg>> legsObserver = event -> {
        event.getRemoved().forEach(this::unwatch);
        event.getAdded().forEach(this::watch);
        fire();
    };

    public StructureChangedTracker(OrderEntryManager orderEntryManager) {
        this.orderEntryManager = orderEntryManager;
        watch(orderEntryManager.getOrderEntry());
        orderEntryManager.addObserver(OrderEntryManager.Property.orderEntry, event -> {
            unwatch((OrderEntry) event.getOldValue());
            watch((OrderEntry) event.getNewValue());
            fire();
        });
    }

    private void watch(OrderEntry orderEntry) {
        if (null != orderEntry) {
            orderEntry.getLegs().addArrayObserver(legsObserver);
            orderEntry.getLegs().forEach(this::watch);
        }
    }

    private void unwatch(OrderEntry orderEntry) {
        if (null != orderEntry) {
            orderEntry.getLegs().removeArrayObserver(legsObserver);
            orderEntry.getLegs().forEach(this::unwatch);
        }
    }

    private void watch(OrderEntryLeg leg) {
        leg.addObserver(OrderEntryLeg.Property.security, legObserver);
        leg.addObserver(OrderEntryLeg.Property.action, legObserver);
    }

    private void unwatch(OrderEntryLeg leg) {
        leg.removeObserver(OrderEntryLeg.Property.security, legObserver);
        leg.removeObserver(OrderEntryLeg.Property.action, legObserver);
    }

    private void fire() {
        trigger(new StructureChangedEvent(this, orderEntryManager.getOrderEntry()));
    }
}
