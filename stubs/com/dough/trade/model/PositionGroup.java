// Replacement of outside code (the core library's trading model): a named group of positions.
package com.dough.trade.model;

import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.trade.position.SummaryPositionStatistics;
import com.dough.util.ArrayProxyMap;

/**
 * The entries of a group in one underlying, keyed by security, with the statistics that whoever
 * sums the group sets, and the data the group was made from (an order chain, say).
 */
public class PositionGroup extends SummaryPositionStatistics {
    public enum Property implements Key {
        name,
        sourceData
    }

    private final String id;
    private final ArrayProxyMap<Security, PositionEntryDelegated> entries =
            new ArrayProxyMap<>(PositionEntryDelegated.class, PositionEntryDelegated::getSecurity, ArrayProxyMap.noCreator());
    private String name;
    private Object sourceData;

    public PositionGroup(String id, Security underlyingSecurity) {
        super(underlyingSecurity);
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public ArrayProxyMap<Security, PositionEntryDelegated> getEntries() {
        return entries;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        ChangeEvent<String> e = willTrigger(Property.name, this.name, name);
        this.name = name;
        trigger(e);
    }

    public Object getSourceData() {
        return sourceData;
    }

    public void setSourceData(Object sourceData) {
        ChangeEvent<Object> e = willTrigger(Property.sourceData, this.sourceData, sourceData);
        this.sourceData = sourceData;
        trigger(e);
    }
}
