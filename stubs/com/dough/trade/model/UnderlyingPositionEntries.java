// Replacement of outside code (the core library's trading model): the positions of one underlying.
package com.dough.trade.model;

import com.dough.trade.position.SummaryPositionStatistics;

/**
 * The statistics of an account's positions in one underlying, whose security is that underlying.
 * The host sets the figures (the year's gains, commissions and fees); they start at zero.
 */
public class UnderlyingPositionEntries extends SummaryPositionStatistics {
    public UnderlyingPositionEntries(Security underlyingSecurity) {
        super(underlyingSecurity);
    }

    @Override
    public Security getSecurity() {
        return getUnderlyingSecurity();
    }
}
