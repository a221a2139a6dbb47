// Replacement of outside code (the core library's model): a user's watchlist.
package com.dough.model;

import com.dough.trade.model.Security;

import java.util.Collections;
import java.util.List;

/**
 * A named, ordered list of securities; its name is its key.
 */
public class Watchlist {
    private final String name;
    private final List<Security> securities;

    public Watchlist(String name, List<Security> securities) {
        this.name = name;
        this.securities = Collections.unmodifiableList(securities);
    }

    public String getKeyValue() {
        return name;
    }

    public List<Security> getSecurities() {
        return securities;
    }

    @Override
    public String toString() {
        return name;
    }
}
