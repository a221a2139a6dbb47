// Replacement of outside code (the core library's trading model): one leg of a placed order.
package com.dough.trade.model;

import com.dough.boule.BouleObject;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;

import tasty.common.Quantity;

/**
 * A leg of an order status: what was ordered and how much of it is still working. The filled
 * quantity is the ordered quantity less the remaining one.
 */
public class OrderStatusLeg extends ActionSecurityEntry {
    public enum Property implements Key {
        quantity,
        action,
        remainingQuantity,
        /**
         * The filled quantity, which changes with the remaining quantity.
         */
        fills
    }

    private final Security security;
    private Action action;
    private Quantity quantity;
    private Quantity remainingQuantity;
    private OrderStatus orderStatus;

    /**
     * A new leg has nothing filled yet.
     */
    public OrderStatusLeg(Security security, Action action, Quantity quantity) {
        this.security = security;
        this.action = action;
        this.quantity = quantity;
        this.remainingQuantity = quantity;
    }

    /**
     * The order this leg belongs to; set when the order status is created with it.
     */
    public OrderStatus getOrderStatus() {
        return orderStatus;
    }

    void setOrderStatus(OrderStatus orderStatus) {
        this.orderStatus = orderStatus;
    }

    @Override
    public Security getSecurity() {
        return security;
    }

    public Action getAction() {
        return action;
    }

    public void setAction(Action action) {
        ChangeEvent e = willTrigger(Property.action, this.action, action);
        this.action = action;
        trigger(e);
    }

    @Override
    public Quantity getQuantity() {
        return quantity;
    }

    public void setQuantity(Quantity quantity) {
        ChangeEvent e = willTrigger(Property.quantity, this.quantity, quantity);
        this.quantity = quantity;
        trigger(e);
    }

    public Quantity getRemainingQuantity() {
        return remainingQuantity;
    }

    public void setRemainingQuantity(Quantity remainingQuantity) {
        ChangeEvent e = willTrigger(Property.remainingQuantity, this.remainingQuantity, remainingQuantity);
        ChangeEvent f = willTrigger(Property.fills, getFilledQuantity(), quantity.subtract(remainingQuantity));
        this.remainingQuantity = remainingQuantity;
        trigger(e);
        trigger(f);
    }

    public Quantity getFilledQuantity() {
        return quantity.subtract(remainingQuantity);
    }
}
