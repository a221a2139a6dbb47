// Replacement of outside code (the core library's order entry): announces changes of the shape of
// the shared ticket.
package com.dough.ui.orderEntry;

import com.dough.boule.ArrayEvent;
import com.dough.boule.Event;
import com.dough.boule.Observer;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.SecurityEntry;
import com.dough.ui.manager.BaseChangedEventer;
import com.dough.ui.orderEntry.manager.OrderEntryManager;

import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Fires a {@link StructureChangedEvent} to its observers of any key whenever the ticket's order
 * entry is replaced, a leg is added or removed, or a leg's security or action changes. The event
 * tells whether the legs' expiration dates or strike prices, leg by leg, differ from those at the
 * event before.
 */
public class StructureChangedTracker extends BaseChangedEventer<StructureChangedEvent> {
    private final OrderEntryManager orderEntryManager;
    private final Observer<Event> legObserver = event -> fire();
    private final Observer<ArrayEvent<OrderEntryLeg>> legsObserver = event -> {
        event.getRemoved().forEach(this::unwatch);
        event.getAdded().forEach(this::watch);
        fire();
    };
    private List<Date> expirationDates;
    private List<Double> strikePrices;

    public StructureChangedTracker(OrderEntryManager orderEntryManager) {
        this.orderEntryManager = orderEntryManager;
        expirationDates = legValues(SecurityEntry::getExpirationDate);
        strikePrices = legValues(SecurityEntry::getStrikePrice);
        watch(orderEntryManager.getOrderEntry());
        orderEntryManager.addObserver(OrderEntryManager.Property.orderEntry, event -> {
            unwatch((OrderEntry) event.getOldValue());
            watch((OrderEntry) event.getNewValue());
            fire();
        });
    }

    public OrderEntry getOrderEntry() {
        return orderEntryManager.getOrderEntry();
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
        trigger();
    }

    private <T> List<T> legValues(Function<SecurityEntry, T> value) {
        OrderEntry orderEntry = getOrderEntry();
        return null == orderEntry ? List.of() : orderEntry.getLegs().stream()
                .map(leg -> null == leg.getSecurity() ? null : value.apply(leg)).collect(Collectors.toList());
    }

    @Override
    protected StructureChangedEvent createEvent() {
        List<Date> nextExpirationDates = legValues(SecurityEntry::getExpirationDate);
        List<Double> nextStrikePrices = legValues(SecurityEntry::getStrikePrice);
        Set<StructureChangedEvent.ChangeType> changeTypes = EnumSet.noneOf(StructureChangedEvent.ChangeType.class);
        if (!Objects.equals(expirationDates, nextExpirationDates)) {
            changeTypes.add(StructureChangedEvent.ChangeType.ExpirationDate);
        }
        if (!Objects.equals(strikePrices, nextStrikePrices)) {
            changeTypes.add(StructureChangedEvent.ChangeType.StrikePrice);
        }
        expirationDates = nextExpirationDates;
        strikePrices = nextStrikePrices;
        return new StructureChangedEvent(this, getOrderEntry(), changeTypes);
    }
}
