// Replacement of outside code (the core library's trading model): an account's positions by underlying.
package com.dough.trade.model;

import com.dough.util.ArrayProxyMap;

/**
 * The account's positions by underlying; an underlying looked up and missing is added.
 */
public class UnderlyingPositionEntriesMap extends ArrayProxyMap<Security, UnderlyingPositionEntries> {
    public UnderlyingPositionEntriesMap() {
        super(UnderlyingPositionEntries.class, UnderlyingPositionEntries::getUnderlyingSecurity, UnderlyingPositionEntries::new);
    }
}
