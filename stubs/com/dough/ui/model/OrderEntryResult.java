// Replacement of outside code (the core library's ticket models): an order that a permutation offers.
package com.dough.ui.model;

import com.dough.trade.model.OrderEntry;

public class OrderEntryResult {
    private final OrderEntry orderEntry;
    private final String description;

    public OrderEntryResult(OrderEntry orderEntry, String description) {
        this.orderEntry = orderEntry;
        this.description = description;
    }

    public OrderEntry getOrderEntry() {
        return orderEntry;
    }

    public String getDescription() {
        return description;
    }
}
