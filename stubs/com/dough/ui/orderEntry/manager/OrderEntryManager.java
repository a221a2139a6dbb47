// Replacement of outside code (the core library's order entry): stand-in of the host's manager of
// the order being entered on the trading screens.
package com.dough.ui.orderEntry.manager;

import com.dough.boule.ArrayEvent;
import com.dough.boule.BouleArray;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleReadOnlyProperty;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.boule.Observer;
import com.dough.trade.model.Action;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.Security;
import com.dough.trade.model.SecurityComparators;
import com.dough.util.ArrayProxy;

import java.util.ArrayList;
import java.util.List;

import tasty.common.Quantity;

/**
 * Holds the order ticket the screens share, and whether it edits an order; the host replaces it.
 * Its legs are also kept sorted by security (expiration, strike, call before put).
 */
public class OrderEntryManager extends BouleObject {
    public enum Property implements Key {
        orderEntry
    }

    private final ArrayProxy<OrderEntryLeg> sortedLegs = new ArrayProxy<>();
    private final Observer<ArrayEvent<OrderEntryLeg>> legsObserver = event -> sortLegs();
    private OrderEntry orderEntry = new OrderEntry();
    private boolean editOrder;

    public OrderEntryManager() {
        orderEntry.getLegs().addArrayObserver(legsObserver);
    }

    public OrderEntry getOrderEntry() {
        return orderEntry;
    }

    public void setOrderEntry(OrderEntry orderEntry) {
        ChangeEvent event = willTrigger(Property.orderEntry, this.orderEntry, orderEntry);
        if (null != this.orderEntry) {
            this.orderEntry.getLegs().removeArrayObserver(legsObserver);
        }
        this.orderEntry = orderEntry;
        if (null != orderEntry) {
            orderEntry.getLegs().addArrayObserver(legsObserver);
        }
        sortLegs();
        trigger(event);
    }

    public BouleReadOnlyProperty<OrderEntry> orderEntryProperty() {
        return new BouleReadOnlyProperty<OrderEntry>(this, Property.orderEntry) {
            @Override
            public OrderEntry get() {
                return getOrderEntry();
            }
        };
    }

    /**
     * The ticket's legs sorted by security; empty without a ticket.
     */
    public BouleArray<OrderEntryLeg> getSortedLegs() {
        return sortedLegs;
    }

    private void sortLegs() {
        List<OrderEntryLeg> legs = new ArrayList<>(null == orderEntry ? List.of() : orderEntry.getLegs());
        SecurityComparators.sort(legs);
        sortedLegs.setAll(legs);
    }

    /**
     * Adds one unit of the security to the ticket, as a click on an option table's cell does; a
     * new ticket when there is none.
     */
    public OrderEntryLeg addOrderLeg(Security security, Action action) {
        if (null == orderEntry) {
            setOrderEntry(new OrderEntry());
        }
        OrderEntryLeg leg = new OrderEntryLeg(security, action, Quantity.ONE);
        orderEntry.getLegs().add(leg);
        return leg;
    }

    /**
     * The underlying of the ticket's legs; null without legs.
     */
    public Security getUnderlyingSecurity() {
        return null == orderEntry ? null : orderEntry.getUnderlyingSecurity();
    }

    /**
     * True when the ticket has an underlying and no leg on it yet.
     */
    public boolean getCanAddStockLeg() {
        final Security underlying = getUnderlyingSecurity();
        return null != underlying && orderEntry.getLegs().stream().noneMatch(leg -> underlying.equals(leg.getSecurity()));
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
