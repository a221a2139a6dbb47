// Replacement of outside code (the core library's order chains): the positions an order chain holds open.
package com.dough.tw.orderchain;

import com.dough.trade.model.Security;
import com.dough.util.ArrayProxyMap;

import java.util.Date;
import java.util.List;

public class OpenPositionsNode extends OrderChainNode {
    private final ArrayProxyMap<Security, OpenPositionsEntry> positionsNodeEntries =
            new ArrayProxyMap<>(OpenPositionsEntry.class, OpenPositionsEntry::getSecurity, ArrayProxyMap.noCreator());

    public OpenPositionsNode(Date occurredAt, List<OpenPositionsEntry> entries) {
        super(occurredAt);
        positionsNodeEntries.addAll(entries);
    }

    /**
     * The open positions, keyed by security.
     */
    public ArrayProxyMap<Security, OpenPositionsEntry> getPositionsNodeEntries() {
        return positionsNodeEntries;
    }
}
