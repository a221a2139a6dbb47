// Replacement of outside code (the core library's trading model): options versus what they are written on.
package com.dough.trade.model;

public enum SimplifiedAssetType {
    UNDERLYING,
    OPTION
}
