// Replacement of outside code (the core library's trading model): whether an entry opens or closes.
package com.dough.trade.model;

public enum PositionEffect {
    OPEN
}
