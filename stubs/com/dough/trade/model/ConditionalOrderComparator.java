// Replacement of outside code (the core library's trading model): how a condition compares.
package com.dough.trade.model;

/**
 * A condition holds when the value is less than or equal to (lte), or greater than or equal to
 * (gte), its threshold.
 */
public enum ConditionalOrderComparator {
    lte,
    gte
}
