// Replacement of outside code (the core library's trading model): a quantity of one security.
package com.dough.trade.model;

import tasty.common.Quantity;

/**
 * A position, an order leg or anything else that holds a quantity of a security on one side.
 */
public interface SecurityEntry {
    Security getSecurity();

    Quantity getQuantity();

    PositionType getPositionType();
}
