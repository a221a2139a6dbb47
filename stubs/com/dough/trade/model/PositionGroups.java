// Replacement of outside code (the core library's trading model): the groups of an account's positions in one underlying.
package com.dough.trade.model;

import com.dough.boule.Key;
import com.dough.boule.TearDownable;
import com.dough.util.ArrayProxyMap;
import com.dough.util.KeyAccessor;

/**
 * The groups of one account's positions in one underlying, for one way of grouping them, keyed by
 * group id; a group looked up and missing is added empty. The entries that no group holds are kept
 * apart, in a group of their own.
 */
public class PositionGroups extends ArrayProxyMap<String, PositionGroup> implements TearDownable {
    public static final KeyAccessor<Security, PositionGroups> KEY_ACCESSOR = PositionGroups::getUnderlyingSecurity;

    private final Security underlyingSecurity;
    private final PositionGroup ungroupedEntries;

    /**
     * @param groupMode the way the positions are grouped
     */
    public PositionGroups(Key groupMode, Account account, Security underlyingSecurity) {
        super(PositionGroup.class, PositionGroup::getId, id -> new PositionGroup(id, underlyingSecurity));
        this.underlyingSecurity = underlyingSecurity;
        this.ungroupedEntries = new PositionGroup(null, underlyingSecurity);
    }

    public Security getUnderlyingSecurity() {
        return underlyingSecurity;
    }

    public PositionGroup getUngroupedEntries() {
        return ungroupedEntries;
    }

    /**
     * Holds no listeners of its own: the groups, and the entries that no group holds, stay usable.
     * Whoever drops a group or an entry tears that down.
     */
    @Override
    public void tearDown() {
    }
}
