// Replacement of outside code (the core library's trading model): the older, single-kind transaction filter.
package com.dough.trade.model;

/**
 * One kind of transaction, by its raw type; {@link TransactionFilter} replaces it.
 */
@Deprecated
public enum TransactionType {
    TRADE("Trade"),
    MONEY_MOVEMENT("Money Movement");

    private final String transactionTypeRaw;

    TransactionType(String transactionTypeRaw) {
        this.transactionTypeRaw = transactionTypeRaw;
    }

    public boolean matches(Transaction transaction) {
        return transactionTypeRaw.equals(transaction.getTransactionTypeRaw());
    }
}
