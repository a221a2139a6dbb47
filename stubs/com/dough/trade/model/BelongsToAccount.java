// Replacement of outside code (the core library's trading model): something held in an account.
package com.dough.trade.model;

public interface BelongsToAccount {
    Account getAccount();
}
