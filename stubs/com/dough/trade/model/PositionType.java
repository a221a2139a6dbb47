// Replacement of outside code (the core library's trading model): the side of a position.
package com.dough.trade.model;

public enum PositionType {
    LONG,
    SHORT;

    public boolean isLong() {
        return LONG == this;
    }
}
