// Replacement of outside code (the core library's preferences): how order tickets behave on screen.
package com.dough.preference.ui;

import com.dough.orderEntry.model.OptionExpirationFilterType;

/**
 * The pause, in milliseconds, during which a ticket under review keeps its confirm button
 * disabled (none until the host sets one), and the kinds of expiration that rolls offer (all
 * until the host sets a kind).
 */
public class OrderEntryViewPreferences {
    private int confirmationPauseLength;
    private OptionExpirationFilterType optionExpirationTypeFilter = OptionExpirationFilterType.ALL;

    public int getConfirmationPauseLength() {
        return confirmationPauseLength;
    }

    public void setConfirmationPauseLength(int confirmationPauseLength) {
        this.confirmationPauseLength = confirmationPauseLength;
    }

    public OptionExpirationFilterType getOptionExpirationTypeFilter() {
        return optionExpirationTypeFilter;
    }

    public void setOptionExpirationTypeFilter(OptionExpirationFilterType optionExpirationTypeFilter) {
        this.optionExpirationTypeFilter = optionExpirationTypeFilter;
    }
}
