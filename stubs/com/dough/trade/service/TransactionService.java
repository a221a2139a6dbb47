// Replacement of outside code (the core library's services): stand-in of the brokerage server's
// account history, answering in memory from the transactions that the host gives it.
package com.dough.trade.service;

import com.dough.trade.model.Account;
import com.dough.trade.model.Security;
import com.dough.trade.model.Transaction;
import com.dough.trade.model.TransactionFilter;
import com.dough.trade.model.TransactionType;
import com.dough.util.PaginatedResponse;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import tasty.runloop.RunLoop;

/**
 * Holds each account's transactions. A page lists the account's transactions executed in the
 * window, of the security (or with it as underlying) when one is given and of the kinds asked for,
 * newest first; it is filled on a later turn of the loop, the total counted then.
 */
public class TransactionService {
    private final InMemoryPages<Transaction> pages;
    private final Map<String, List<Transaction>> transactionsByAccount = new ConcurrentHashMap<>();

    public TransactionService(RunLoop runLoop) {
        this.pages = new InMemoryPages<>(runLoop, Comparator.comparing(Transaction::getExecutedAt).reversed());
    }

    /**
     * Books a transaction on the account; the host may add more at any time.
     */
    public void addTransaction(Account account, Transaction transaction) {
        transactionsByAccount.computeIfAbsent(account.getAccountNumber(), number -> new CopyOnWriteArrayList<>()).add(transaction);
    }

    /**
     * A null filter lists every kind.
     */
    public PaginatedResponse<Transaction> getTransactionsFirstPage(int perPage, Account account, TransactionFilter filter, Date start, Date end, Security security) {
        return fetch(perPage, account, null == filter ? null : filter::matches, start, end, security);
    }

    /**
     * A null type lists every kind.
     */
    @Deprecated
    public PaginatedResponse<Transaction> getTransactionsFirstPage(int perPage, Account account, TransactionType type, Date start, Date end, Security security) {
        return fetch(perPage, account, null == type ? null : type::matches, start, end, security);
    }

    /**
     * The page after a loaded one, of the same query; null when the previous page is not loaded
     * or was the last.
     */
    public PaginatedResponse<Transaction> getTransactionsNextPage(PaginatedResponse<Transaction> previous) {
        return pages.nextPage(previous);
    }

    private PaginatedResponse<Transaction> fetch(int perPage, Account account, Predicate<Transaction> kind, Date start, Date end, Security security) {
        return pages.firstPage(perPage, () -> {
            List<Transaction> found = new ArrayList<>();
            for (Transaction transaction : transactionsByAccount.getOrDefault(account.getAccountNumber(), List.of())) {
                Date executedAt = transaction.getExecutedAt();
                Security traded = transaction.getSecurity();
                if (!executedAt.before(start) && !executedAt.after(end)
                        && (null == security || (null != traded && (security.equals(traded) || security.equals(traded.getUnderlyingSecurity()))))
                        && (null == kind || kind.test(transaction))) {
                    found.add(transaction);
                }
            }
            return found;
        });
    }
}
