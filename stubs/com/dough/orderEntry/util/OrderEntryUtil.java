// Replacement of outside code (the core library's order entry): order tickets made from orders.
package com.dough.orderEntry.util;

import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.OrderStatusLeg;

public final class OrderEntryUtil {
    private OrderEntryUtil() {
    }

    /**
     * A new ticket with the order's legs and terms; with {@code opposite}, each leg takes the
     * other side.
     */
    public static OrderEntry createFromOrderStatus(OrderStatus orderStatus, boolean opposite) {
        final OrderEntry orderEntry = new OrderEntry();
        for (OrderStatusLeg leg : orderStatus.getEntryLegs()) {
            orderEntry.getLegs().add(new OrderEntryLeg(leg.getSecurity(), opposite ? leg.getAction().getOpposite() : leg.getAction(), leg.getQuantity()));
        }
        orderEntry.setOrderType(orderStatus.getOrderType());
        orderEntry.setTimeInForce(orderStatus.getTimeInForce());
        orderEntry.setGoodTilCanceledAt(orderStatus.getGoodTilCanceledAt());
        orderEntry.setLimitPrice(orderStatus.getLimitPrice());
        orderEntry.setStopTriggerPrice(orderStatus.getStopTriggerPrice());
        orderEntry.setNotionalValue(orderStatus.getNotionalValue());
        return orderEntry;
    }

    /**
     * True for no ticket or one without legs.
     */
    public static boolean isEmpty(OrderEntry orderEntry) {
        return null == orderEntry || orderEntry.getLegs().isEmpty();
    }
}
