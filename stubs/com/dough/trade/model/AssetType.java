// Replacement of outside code (the core library's trading model): the kinds of security.
package com.dough.trade.model;

public enum AssetType {
    STOCK,
    OPTION,
    FUTURE,
    FUTURE_OPTION,
    CRYPTO,
    BOND,
    INDEX,
    UNDERLYING,
    UNKNOWN;

    public boolean isStock() {
        return this == STOCK;
    }

    public boolean isOption() {
        return this == OPTION || this == FUTURE_OPTION;
    }
}
