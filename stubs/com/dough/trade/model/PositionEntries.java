// Replacement of outside code (the core library's trading model): position entries keyed by security.
package com.dough.trade.model;

import com.dough.util.ArrayProxyMap;

public class PositionEntries extends ArrayProxyMap<Security, PositionEntry> {
    public PositionEntries() {
        super(PositionEntry.class, PositionEntry::getSecurity, ArrayProxyMap.noCreator());
    }
}
