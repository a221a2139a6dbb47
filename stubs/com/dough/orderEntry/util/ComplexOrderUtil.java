// Replacement of outside code (the core library's order entry): checks and copies of complex orders.
package com.dough.orderEntry.util;

import com.dough.trade.model.ActionSecurityEntry;
import com.dough.trade.model.ComplexOrder;
import com.dough.trade.model.ComplexOrderEntry;
import com.dough.trade.model.ComplexOrderStatus;
import com.dough.trade.model.ComplexOrderType;
import com.dough.trade.model.Order;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.OrderType;
import com.dough.trade.model.Security;

import java.util.List;

public final class ComplexOrderUtil {
    private ComplexOrderUtil() {
    }

    /**
     * True for an OCO or OTOCO of two single-leg closing orders of one security, one limit-only
     * and one stop-like, whose trigger, for an OTOCO, is a single-leg opening order of it.
     */
    public static boolean isBracket(ComplexOrder<?> complexOrder) {
        if (null == complexOrder || (ComplexOrderType.OCO != complexOrder.getType() && ComplexOrderType.OTOCO != complexOrder.getType())) {
            return false;
        }
        final List<? extends Order> orders = complexOrder.getOrders();
        if (orders.size() != 2 || !isSingleLeg(orders.get(0)) || !isSingleLeg(orders.get(1))) {
            return false;
        }
        final Security security = orders.get(0).getFirstLeg().getSecurity();
        int limits = 0;
        int stops = 0;
        for (Order order : orders) {
            final ActionSecurityEntry leg = order.getFirstLeg();
            if (leg.isOpen() || !security.equals(leg.getSecurity())) {
                return false;
            }
            limits += OrderType.LIMIT_ONLY.contains(order.getOrderType()) ? 1 : 0;
            stops += OrderType.STOP_LIKE.contains(order.getOrderType()) ? 1 : 0;
        }
        if (limits != 1 || stops != 1) {
            return false;
        }
        if (ComplexOrderType.OCO == complexOrder.getType()) {
            return true;
        }
        final Order trigger = complexOrder.getTriggerOrder();
        return isSingleLeg(trigger) && trigger.getFirstLeg().isOpen() && security.equals(trigger.getFirstLeg().getSecurity());
    }

    private static boolean isSingleLeg(Order order) {
        return null != order && order.getEntryLegs().size() == 1;
    }

    /**
     * A new ticket of the complex order: its type, ratio condition, trigger and orders, each
     * order's legs on the other side with {@code opposite}.
     */
    public static ComplexOrderEntry createFrom(ComplexOrderStatus complexOrderStatus, boolean opposite) {
        final ComplexOrderEntry complexOrderEntry = new ComplexOrderEntry();
        complexOrderEntry.setType(complexOrderStatus.getType());
        complexOrderEntry.setRatioPriceThreshold(complexOrderStatus.getRatioPriceThreshold());
        complexOrderEntry.setRatioPriceComparator(complexOrderStatus.getRatioPriceComparator());
        complexOrderEntry.setRatioPriceIsThresholdBasedOnNotional(complexOrderStatus.doesRatioPriceIncludeNotional());
        if (complexOrderStatus.hasTriggerOrder()) {
            complexOrderEntry.setTriggerOrder(OrderEntryUtil.createFromOrderStatus(complexOrderStatus.getTriggerOrder(), opposite));
        }
        for (OrderStatus order : complexOrderStatus.getOrders()) {
            complexOrderEntry.getOrders().add(OrderEntryUtil.createFromOrderStatus(order, opposite));
        }
        return complexOrderEntry;
    }
}
