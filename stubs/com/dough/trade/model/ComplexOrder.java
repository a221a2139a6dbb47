// Replacement of outside code (the core library's trading model): orders placed together as one.
package com.dough.trade.model;

import java.util.List;

/**
 * What a complex order ticket and a placed complex order share: the type, the orders, and the
 * order whose fill starts them (an OTOCO's), if any.
 */
public interface ComplexOrder {
    ComplexOrderType getType();

    List<? extends Order> getOrders();

    Order getTriggerOrder();

    default boolean hasTriggerOrder() {
        return null != getTriggerOrder();
    }
}
