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
import com.dough.orderEntry.model.OptionExpirationFilterType;
import com.dough.orderEntry.util.OrderEntryUtil;
import com.dough.trade.model.Action;
import com.dough.trade.model.BelongsToAccount;
import com.dough.trade.model.Cost;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.OrderType;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.PositionType;
import com.dough.trade.model.Security;
import com.dough.trade.model.SecurityComparators;
import com.dough.util.ArrayProxy;
import com.dough.util.RequestState;
import com.dough.util.WrappedRequestState;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import tasty.common.Percent;
import tasty.common.Quantity;

/**
 * Holds the order ticket the screens share, and whether it edits an order; the host replaces it.
 * Its legs are also kept sorted by security (expiration, strike, call before put). Positions fill
 * it to be closed (at a profit) or rolled into the next expiration.
 */
public class OrderEntryManager extends BouleObject {
    public enum Property implements Key {
        orderEntry
    }

    private final OrderEntryPermutator permutator;
    private final ArrayProxy<OrderEntryLeg> sortedLegs = new ArrayProxy<>();
    private final Observer<ArrayEvent<OrderEntryLeg>> legsObserver = event -> sortLegs();
    private OrderEntry orderEntry = new OrderEntry();
    private boolean editOrder;

    public OrderEntryManager() {
        this(null);
    }

    /**
     * A ticket that rolls positions with the permutator.
     */
    public OrderEntryManager(OrderEntryPermutator permutator) {
        this.permutator = permutator;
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

    /**
     * Adds the order's legs to the ticket when it holds legs on the same underlying, else starts
     * the ticket over as a copy of the order; the account is the host's to switch.
     */
    public RequestState addOrderLegsOrReset(OrderEntry order, BelongsToAccount belongsToAccount) {
        if (!OrderEntryUtil.isEmpty(orderEntry) && Objects.equals(orderEntry.getUnderlyingSecurity(), order.getUnderlyingSecurity())) {
            order.getLegs().forEach(leg -> orderEntry.getLegs().add(OrderEntryUtil.clone(leg)));
        } else {
            setOrderEntry(OrderEntryUtil.clone(order, false, true));
        }
        return RequestState.success();
    }

    public RequestState closePositionEntries(List<PositionEntry> positionEntries) {
        setOrderEntry(OrderEntryUtil.createClosing(positionEntries, Map.of()));
        return RequestState.success();
    }

    public RequestState closePositionEntriesAtProfit(Percent profit, List<PositionEntry> positionEntries) {
        return closePositionEntriesAtProfit(profit, positionEntries, Map.of());
    }

    /**
     * Closes the given quantities (all of a position without one) at a limit that keeps the share
     * of the opening price per unit of the legs (their quantities over the greatest common
     * divisor): a position opened at a credit is bought back for the rest, one bought is sold
     * for the price and the share more.
     */
    public RequestState closePositionEntriesAtProfit(Percent profit, List<PositionEntry> positionEntries, Map<PositionEntry, Quantity> quantities) {
        final OrderEntry closing = OrderEntryUtil.createClosing(positionEntries, quantities);
        double opening = 0;
        for (PositionEntry entry : positionEntries) {
            final Quantity quantity = quantities.getOrDefault(entry, entry.getQuantity());
            opening += (PositionType.SHORT == entry.getPositionType() ? 1 : -1) * entry.getAveragePrice() * quantity.toDouble();
        }
        return closeAtProfit(profit, closing, Cost.fromSignedValue(opening / OrderEntryPermutator.units(closing.getLegs().stream().map(OrderEntryLeg::getQuantity).toList())));
    }

    /**
     * As above, the opening price taken from an order chain's figures: its total cost with its
     * realized gain, per unit of the positions held and per multiplier.
     */
    public RequestState closePositionEntriesAtProfit(Percent profit, List<PositionEntry> positionEntries, Map<PositionEntry, Quantity> quantities, Cost realizedGain, Cost totalCost) {
        final long units = OrderEntryPermutator.units(positionEntries.stream().map(PositionEntry::getQuantity).toList());
        final double opening = totalCost.adjust(realizedGain).getSignedValue() / units / positionEntries.get(0).getMultiplier();
        return closeAtProfit(profit, OrderEntryUtil.createClosing(positionEntries, quantities), Cost.fromSignedValue(opening));
    }

    private RequestState closeAtProfit(Percent profit, OrderEntry closing, Cost opening) {
        final double share = opening.isCredit() ? 1 - profit.getDecimal() : 1 + profit.getDecimal();
        closing.setOrderType(opening.isCredit() ? OrderType.NET_DEBIT : OrderType.NET_CREDIT);
        closing.setLimitPrice(Math.round(opening.getValue() * share * 100) / 100.0);
        setOrderEntry(closing);
        return RequestState.success();
    }

    public RequestState rollPositionEntry(PositionEntry positionEntry) {
        return rollPositionEntries(List.of(positionEntry));
    }

    /**
     * Fills the ticket with the roll into the next later expiration; fails when there is none.
     */
    public RequestState rollPositionEntries(List<PositionEntry> positionEntries) {
        return permutator.forwardRolls(OptionExpirationFilterType.ALL, positionEntries, 1).thenCompose(result -> {
            if (result.getResults().isEmpty()) {
                return WrappedRequestState.wrappedError("No later expiration to roll to");
            }
            setOrderEntry(result.getResults().get(0).getOrderEntry());
            return WrappedRequestState.wrappedSuccess(result);
        });
    }
}
