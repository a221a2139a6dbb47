// Replacement of outside code (the core library's trading model): an underlying's option chain.
package com.dough.trade.model;

import com.dough.util.NumericFindingMode;

import java.util.Date;

/**
 * The chain's type and its expirations, earliest first.
 */
public class OptionChain {
    private final OptionChainType optionChainType;
    private final OptionExpirations expirations = new OptionExpirations();

    public OptionChain(OptionChainType optionChainType) {
        this.optionChainType = optionChainType;
    }

    public OptionChainType getOptionChainType() {
        return optionChainType;
    }

    public OptionExpirations getExpirations() {
        return expirations;
    }

    /**
     * The expiration found by the mode at the date (by time); null when the mode finds none.
     */
    public OptionExpiration findNearestExpiration(Date date, NumericFindingMode mode) {
        return mode.findObject(expirations, date.getTime(), expiration -> expiration.getDate().getTime());
    }
}
