// Replacement of outside code (the core library's trading model): an underlying's option chain.
package com.dough.trade.model;

public class OptionChain {
    private final OptionChainType optionChainType;

    public OptionChain(OptionChainType optionChainType) {
        this.optionChainType = optionChainType;
    }

    public OptionChainType getOptionChainType() {
        return optionChainType;
    }
}
