// Replacement of outside code (the core library's trading model): call or put.
package com.dough.trade.model;

public enum OptionType {
    CALL,
    PUT
}
