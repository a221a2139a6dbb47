// Replacement of outside code (the core library's trading model): how easily a stock can be borrowed.
package com.dough.trade.model;

public enum Lendability {
    EASY_TO_BORROW,
    LOCATE_REQUIRED
}
