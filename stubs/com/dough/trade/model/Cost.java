// Replacement of outside code (the core library's trading model): an amount of money with its direction.
package com.dough.trade.model;

public final class Cost {
}
