// Replacement of outside code (the core library's trading model): the kinds of complex orders.
package com.dough.trade.model;

/**
 * OCO: the first order to fill cancels the other. OTOCO: a trigger order whose fill starts an
 * OCO. PAIRS: two orders sent together once the ratio of their prices crosses a threshold.
 */
public enum ComplexOrderType {
    OCO,
    OTOCO,
    PAIRS
}
