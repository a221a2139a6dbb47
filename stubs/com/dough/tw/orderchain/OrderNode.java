// Replacement of outside code (the core library's order chains): an order filled in an order chain.
package com.dough.tw.orderchain;

import com.dough.trade.model.Security;
import com.dough.util.ArrayProxyMap;

import java.util.Date;
import java.util.List;

public class OrderNode extends OrderChainNode {
    private final ArrayProxyMap<Security, OrderNodeLeg> legs =
            new ArrayProxyMap<>(OrderNodeLeg.class, OrderNodeLeg::getSecurity, ArrayProxyMap.noCreator());

    public OrderNode(Date occurredAt, List<OrderNodeLeg> legs) {
        super(occurredAt);
        this.legs.addAll(legs);
    }

    /**
     * The order's legs, keyed by security.
     */
    public ArrayProxyMap<Security, OrderNodeLeg> getLegs() {
        return legs;
    }
}
