// Replacement of outside code (the core library's order entry): order tickets made from orders.
package com.dough.orderEntry.util;

import com.dough.service.OrderEntryPricingService;
import com.dough.trade.model.ActionSecurityEntry;
import com.dough.trade.model.Cost;
import com.dough.trade.model.FuturesContractHelper;
import com.dough.trade.model.Order;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.OrderType;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.util.PositionClosingUtil;

import java.util.List;
import java.util.Map;

import tasty.common.Quantity;

public final class OrderEntryUtil {
    private OrderEntryUtil() {
    }

    /**
     * A new ticket with the order's legs and terms; with {@code opposite}, each leg takes the
     * other side.
     */
    public static OrderEntry createFromOrderStatus(OrderStatus orderStatus, boolean opposite) {
        return copy(orderStatus, opposite, true);
    }

    /**
     * A new ticket with the ticket's legs, order type and duration, and with {@code withPrices}
     * its prices; with {@code opposite}, each leg takes the other side.
     */
    public static OrderEntry clone(OrderEntry orderEntry, boolean opposite, boolean withPrices) {
        return copy(orderEntry, opposite, withPrices);
    }

    /**
     * A new leg of the same security, action and quantity, equal to the leg.
     */
    public static OrderEntryLeg clone(OrderEntryLeg leg) {
        return new OrderEntryLeg(leg);
    }

    private static OrderEntry copy(Order order, boolean opposite, boolean withPrices) {
        final OrderEntry orderEntry = new OrderEntry();
        for (ActionSecurityEntry leg : order.getEntryLegs()) {
            orderEntry.getLegs().add(new OrderEntryLeg(leg.getSecurity(), opposite ? leg.getAction().getOpposite() : leg.getAction(), leg.getQuantity()));
        }
        orderEntry.setOrderType(order.getOrderType());
        orderEntry.setTimeInForce(order.getTimeInForce());
        orderEntry.setGoodTilCanceledAt(order.getGoodTilCanceledAt());
        if (withPrices) {
            orderEntry.setLimitPrice(order.getLimitPrice());
            orderEntry.setStopTriggerPrice(order.getStopTriggerPrice());
            orderEntry.setNotionalValue(order.getNotionalValue());
        }
        return orderEntry;
    }

    /**
     * A new ticket whose one leg closes the whole position.
     */
    public static OrderEntry createClosing(PositionEntry positionEntry) {
        return createClosing(List.of(positionEntry), Map.of());
    }

    /**
     * A new ticket with a leg closing each position, in the quantity given for it, else all of it.
     */
    public static OrderEntry createClosing(List<? extends PositionEntry> positionEntries, Map<PositionEntry, Quantity> quantities) {
        final OrderEntry orderEntry = new OrderEntry();
        for (PositionEntry positionEntry : positionEntries) {
            final OrderEntryLeg leg = PositionClosingUtil.createClosingAllLeg(positionEntry);
            leg.setQuantity(quantities.getOrDefault(positionEntry, positionEntry.getQuantity()));
            orderEntry.getLegs().add(leg);
        }
        return orderEntry;
    }

    /**
     * True for no ticket or one without legs.
     */
    public static boolean isEmpty(OrderEntry orderEntry) {
        return null == orderEntry || orderEntry.getLegs().isEmpty();
    }

    public static boolean isStopLimit(OrderEntry orderEntry) {
        return OrderType.STOP_LIMIT == orderEntry.getOrderType();
    }

    /**
     * The ticket's cost at its limit price, times the futures contract's notional multiplier.
     */
    public static Cost getTotalCost(OrderEntry orderEntry, FuturesContractHelper.Wrapped futuresContractHelper) {
        final Cost cost = OrderEntryPricingService.calculate(orderEntry, Map.of(), null, futuresContractHelper).getTotalCost();
        final double notional = futuresContractHelper.getNotionalMultiplier(orderEntry.getFirstLeg().getSecurity()).toDouble();
        return Cost.create(cost.getValue() * notional, cost.getEffect());
    }
}
