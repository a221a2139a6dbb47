// Replacement of outside code (the core library's trading model): the positions an account holds.
package com.dough.trade.model;

import com.dough.util.ArrayProxy;

/**
 * The account's position entries, in the order the host adds them.
 */
public class Position extends ArrayProxy<PositionEntry> {
    /**
     * The entry of the security; null when the account holds none.
     */
    public PositionEntry findPositionEntry(Security security) {
        for (PositionEntry entry : this) {
            if (entry.getSecurity().equals(security)) {
                return entry;
            }
        }
        return null;
    }
}
