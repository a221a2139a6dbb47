// Replacement of outside code (the core library's trading model): which kinds of transactions to list.
package com.dough.trade.model;

import java.util.List;

/**
 * Lists the transactions whose raw type is one of the given ones ("Trade", "Money Movement").
 */
public class TransactionFilter {
    private final List<String> transactionTypesRaw;

    public TransactionFilter(String... transactionTypesRaw) {
        this.transactionTypesRaw = List.of(transactionTypesRaw);
    }

    public boolean matches(Transaction transaction) {
        return transactionTypesRaw.contains(transaction.getTransactionTypeRaw());
    }
}
