// Replacement of outside code (the core library's trading model): the expirations of an option chain.
package com.dough.trade.model;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * A chain's expirations, earliest first; an expiration joins its chain when it is made.
 */
public class OptionExpirations extends AbstractList<OptionExpiration> {
    private final List<OptionExpiration> expirations = new ArrayList<>();

    void addExpiration(OptionExpiration expiration) {
        expirations.add(expiration);
        expirations.sort(Comparator.comparing(OptionExpiration::getDate));
    }

    @Override
    public OptionExpiration get(int index) {
        return expirations.get(index);
    }

    @Override
    public int size() {
        return expirations.size();
    }

    /**
     * The expiration on the date (an option's expiration date); null when there is none.
     */
    public OptionExpiration findByKey(Date date) {
        return expirations.stream().filter(expiration -> expiration.getDate().equals(date)).findFirst().orElse(null);
    }
}
