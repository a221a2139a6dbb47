// Replacement of outside code (the core library's order chains): a leg of an order in an order chain.
package com.dough.tw.orderchain;

import com.dough.trade.model.Action;
import com.dough.trade.model.OrderStatusLeg;
import com.dough.trade.model.Security;

import tasty.common.Quantity;

/**
 * A leg of an order the chain placed: the security it bought or sold, in a quantity.
 */
public class OrderNodeLeg extends OrderStatusLeg {
    public OrderNodeLeg(Security security, Action action, Quantity quantity) {
        super(security, action, quantity);
    }
}
