// Replacement of outside code (the core library's trading model): the positions of one underlying.
package com.dough.trade.model;

public class UnderlyingPositionEntries {
    private final Security underlyingSecurity;

    public UnderlyingPositionEntries(Security underlyingSecurity) {
        this.underlyingSecurity = underlyingSecurity;
    }

    public Security getUnderlyingSecurity() {
        return underlyingSecurity;
    }
}
