// Replacement of outside code (the core library's trading model): an account's live orders.
package com.dough.trade.model;

import com.dough.util.ArrayProxyMap;
import com.dough.util.RequestState;
import com.dough.util.ServerLoaded;

/**
 * The orders of an account that the server reports live, keyed by id.
 */
public class OrderStatuses extends ArrayProxyMap<String, OrderStatus> implements ServerLoaded {
    private final RequestState requestState = new RequestState();

    public OrderStatuses() {
        super(OrderStatus.class, OrderStatus.KEY_ACCESSOR, ArrayProxyMap.noCreator());
    }

    @Override
    public RequestState getRequestState() {
        return requestState;
    }
}
