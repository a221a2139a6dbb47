// Replacement of outside code (the core library's trading model): the order of securities.
package com.dough.trade.model;

import java.util.Comparator;
import java.util.Date;
import java.util.List;

public final class SecurityComparators {
    /**
     * By underlying symbol; within one underlying the underlying itself first, then its options
     * by expiration, strike, and the call before the put.
     */
    public static final Comparator<Security> DEFAULT = Comparator
            .comparing((Security security) -> security.getUnderlyingSecurity().getSymbol())
            .thenComparing(security -> security.getAssetType().isOptionLike())
            .thenComparing(Security::getExpirationDate, Comparator.nullsFirst(Comparator.<Date>naturalOrder()))
            .thenComparingDouble(Security::getStrikePrice)
            .thenComparing(Security::getCallOrPut, Comparator.nullsFirst(Comparator.<OptionType>naturalOrder()));

    private SecurityComparators() {
    }

    /**
     * Sorts the entries by their securities in the {@link #DEFAULT} order.
     */
    public static <T extends SecurityEntry> void sort(List<T> entries) {
        entries.sort((first, second) -> DEFAULT.compare(first.getSecurity(), second.getSecurity()));
    }
}
