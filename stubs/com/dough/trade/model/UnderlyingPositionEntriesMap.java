// Replacement of outside code (the core library's trading model): an account's positions by underlying.
package com.dough.trade.model;

import com.dough.util.ArrayProxy;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class UnderlyingPositionEntriesMap extends ArrayProxy<UnderlyingPositionEntries> {
    /**
     * The underlyings, in the array's order.
     */
    public Set<Security> keySet() {
        Set<Security> keys = new LinkedHashSet<>();
        for (UnderlyingPositionEntries entries : this) {
            keys.add(entries.getUnderlyingSecurity());
        }
        return keys;
    }

    /**
     * The entries, in the array's order, as a copy.
     */
    public List<UnderlyingPositionEntries> values() {
        return new ArrayList<>(this);
    }

    public UnderlyingPositionEntries findByKey(Security underlying) {
        for (UnderlyingPositionEntries entries : this) {
            if (entries.getUnderlyingSecurity().equals(underlying)) {
                return entries;
            }
        }
        return null;
    }
}
