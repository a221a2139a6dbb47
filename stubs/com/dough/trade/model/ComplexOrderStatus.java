// Replacement of outside code (the core library's trading model): orders placed together as one.
package com.dough.trade.model;

import com.dough.boule.BouleArray;
import com.dough.util.ArrayProxy;

import java.util.List;

/**
 * A complex order (e.g. an OCO) of an account: its id and the orders that make it up, each of
 * which carries the id as its complex order id.
 */
public class ComplexOrderStatus {
    private final Account account;
    private final String id;
    private final ArrayProxy<OrderStatus> orders = new ArrayProxy<>();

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

    public BouleArray<OrderStatus> getOrders() {
        return orders;
    }
}
