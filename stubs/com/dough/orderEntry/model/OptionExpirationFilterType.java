// Replacement of outside code (the core library's order entry): which expirations a ticket offers.
package com.dough.orderEntry.model;

import com.dough.trade.model.OptionExpirationType;

/**
 * All expirations, or those of one kind.
 */
public enum OptionExpirationFilterType {
    ALL(null),
    REGULAR(OptionExpirationType.REGULAR),
    WEEKLY(OptionExpirationType.WEEKLY);

    private final OptionExpirationType expirationType;

    OptionExpirationFilterType(OptionExpirationType expirationType) {
        this.expirationType = expirationType;
    }

    public boolean accepts(OptionExpirationType type) {
        return null == expirationType || expirationType == type;
    }
}
