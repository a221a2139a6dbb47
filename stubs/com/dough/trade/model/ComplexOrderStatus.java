// Replacement of outside code (the core library's trading model): orders placed together as one.
package com.dough.trade.model;

import java.util.List;

/**
 * A complex order (e.g. an OCO) of an account: its id, and its orders and trigger order, each of
 * which carries the id as its complex order id. As a request it completes once the server has
 * answered with it.
 */
public class ComplexOrderStatus extends ComplexOrder<OrderStatus> {
    private final Account account;
    private final String id;

    public ComplexOrderStatus(Account account, String id, List<OrderStatus> orders) {
        this.account = account;
        this.id = id;
        getOrders().addAll(orders);
    }

    public Account getAccount() {
        return account;
    }

    public String getId() {
        return id;
    }

    /**
     * A complex order can be cancelled while one of its orders (or its trigger) still works.
     */
    public boolean isCancelable() {
        return getOrders().stream().anyMatch(OrderStatus::isCancelable) || (hasTriggerOrder() && getTriggerOrder().isCancelable());
    }
}
