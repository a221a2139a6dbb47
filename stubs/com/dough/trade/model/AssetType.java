// Replacement of outside code (the core library's trading model): the kinds of security.
package com.dough.trade.model;

public enum AssetType {
    STOCK,
    OPTION,
    FUTURES,
    FUTURES_OPTION,
    CRYPTO,
    BOND,
    INDEX,
    UNDERLYING,
    UNKNOWN;

    public boolean isCrypto() {
        return this == CRYPTO;
    }

    /**
     * A futures contract (not an option on one).
     */
    public boolean isFutures() {
        return this == FUTURES;
    }

    public boolean isStock() {
        return this == STOCK;
    }

    public boolean isOption() {
        return this == OPTION || this == FUTURES_OPTION;
    }

    /**
     * Options on stocks and on futures: the kinds that expire and have a strike.
     */
    public boolean isOptionLike() {
        return this == OPTION || this == FUTURES_OPTION;
    }

    /**
     * Futures and options on them: the kinds whose underlying is a future.
     */
    public boolean isUnderlyingFutures() {
        return this == FUTURES || this == FUTURES_OPTION;
    }
}
