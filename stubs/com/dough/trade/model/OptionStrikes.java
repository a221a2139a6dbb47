// Replacement of outside code (the core library's trading model): the strikes of an expiration.
package com.dough.trade.model;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

/**
 * The strikes, lowest price first; the list does not change.
 */
public class OptionStrikes extends AbstractList<OptionStrike> {
    private final List<OptionStrike> strikes;

    public OptionStrikes(Collection<OptionStrike> strikes) {
        this.strikes = new ArrayList<>(strikes);
        this.strikes.sort(Comparator.comparingDouble(OptionStrike::getStrikePrice));
    }

    @Override
    public OptionStrike get(int index) {
        return strikes.get(index);
    }

    @Override
    public int size() {
        return strikes.size();
    }
}
