// Replacement of outside code (the core library's trading model): the positions of one underlying.
package com.dough.trade.model;

import com.dough.trade.position.SummaryPositionStatistics;

/**
 * An account's position entries in one underlying, keyed by security, and their statistics, whose
 * security is that underlying. The host sets the figures (the year's gains, commissions and fees);
 * they start at zero.
 */
public class UnderlyingPositionEntries extends SummaryPositionStatistics {
    private final PositionEntries flattenedEntries = new PositionEntries();

    public UnderlyingPositionEntries(Security underlyingSecurity) {
        super(underlyingSecurity);
    }

    @Override
    public Security getSecurity() {
        return getUnderlyingSecurity();
    }

    public PositionEntries getFlattenedEntries() {
        return flattenedEntries;
    }
}
