// Replacement of outside code (the core library's trading model): an underlying's option chain.
package com.dough.trade.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class OptionChain {
    private final OptionChainType optionChainType;
    private final List<OptionExpiration> expirations = new ArrayList<>();

    public OptionChain(OptionChainType optionChainType) {
        this.optionChainType = optionChainType;
    }

    public OptionChainType getOptionChainType() {
        return optionChainType;
    }

    /**
     * The chain's expirations, earliest first.
     */
    public List<OptionExpiration> getExpirations() {
        return Collections.unmodifiableList(expirations);
    }

    void addExpiration(OptionExpiration expiration) {
        expirations.add(expiration);
        expirations.sort(Comparator.comparing(OptionExpiration::getDate));
    }

    /**
     * The expiration on that date (an option's expiration date); null when the chain has none.
     */
    public OptionExpiration findExpiration(Date date) {
        return expirations.stream().filter(expiration -> expiration.getDate().equals(date)).findFirst().orElse(null);
    }
}
