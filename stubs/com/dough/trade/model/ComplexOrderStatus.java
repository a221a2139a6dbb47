// Replacement of outside code (the core library's trading model): orders placed together as one.
package com.dough.trade.model;

import com.dough.boule.BouleArray;
import com.dough.boule.BouleObject;
import com.dough.util.ArrayProxy;

import java.util.List;

/**
 * A complex order (e.g. an OCO) of an account: its id, its type, the orders that make it up and
 * its trigger order, each of which carries the id as its complex order id, and for PAIRS the ratio
 * condition. As a request it completes once the server has answered with it.
 */
public class ComplexOrderStatus extends BouleObject implements ComplexOrder {
    private final Account account;
    private final String id;
    private final ArrayProxy<OrderStatus> orders = new ArrayProxy<>();
    private ComplexOrderType type;
    private OrderStatus triggerOrder;
    private double ratioPriceThreshold;
    private ConditionalOrderComparator ratioPriceComparator;
    private boolean ratioPriceIsThresholdBasedOnNotional;

    public ComplexOrderStatus(Account account, String id, List<OrderStatus> orders) {
        this.account = account;
        this.id = id;
        this.orders.addAll(orders);
    }

    public Account getAccount() {
        return account;
    }

    public String getId() {
        return id;
    }

    @Override
    public BouleArray<OrderStatus> getOrders() {
        return orders;
    }

    @Override
    public ComplexOrderType getType() {
        return type;
    }

    public void setType(ComplexOrderType type) {
        this.type = type;
    }

    @Override
    public OrderStatus getTriggerOrder() {
        return triggerOrder;
    }

    public void setTriggerOrder(OrderStatus triggerOrder) {
        this.triggerOrder = triggerOrder;
    }

    /**
     * A complex order can be cancelled while one of its orders (or its trigger) still works.
     */
    public boolean isCancelable() {
        return orders.stream().anyMatch(OrderStatus::isCancelable) || (hasTriggerOrder() && triggerOrder.isCancelable());
    }

    public double getRatioPriceThreshold() {
        return ratioPriceThreshold;
    }

    public ConditionalOrderComparator getRatioPriceComparator() {
        return ratioPriceComparator;
    }

    public boolean doesRatioPriceIncludeNotional() {
        return ratioPriceIsThresholdBasedOnNotional;
    }

    /**
     * The ratio condition of a PAIRS order.
     */
    public void setRatioCondition(double threshold, ConditionalOrderComparator comparator, boolean basedOnNotional) {
        this.ratioPriceThreshold = threshold;
        this.ratioPriceComparator = comparator;
        this.ratioPriceIsThresholdBasedOnNotional = basedOnNotional;
    }
}
