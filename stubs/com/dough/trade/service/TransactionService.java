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
    private final RunLoop runLoop;
    private final Map<String, List<Transaction>> transactionsByAccount = new ConcurrentHashMap<>();

    public TransactionService(RunLoop runLoop) {
        this.runLoop = runLoop;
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
        return fetch(new Query(perPage, account, null == filter ? null : filter::matches, start, end, security), 0);
    }

    /**
     * A null type lists every kind.
     */
    @Deprecated
    public PaginatedResponse<Transaction> getTransactionsFirstPage(int perPage, Account account, TransactionType type, Date start, Date end, Security security) {
        return fetch(new Query(perPage, account, null == type ? null : type::matches, start, end, security), 0);
    }

    /**
     * The page after a loaded one, of the same query; null when the previous page is not loaded.
     */
    public PaginatedResponse<Transaction> getTransactionsNextPage(PaginatedResponse<Transaction> previous) {
        if (!(previous instanceof Page) || !previous.isLoaded()) {
            return null;
        }
        return fetch(((Page) previous).query, previous.getPagination().getItemOffset() + previous.getItems().size());
    }

    private PaginatedResponse<Transaction> fetch(Query query, int offset) {
        Page page = new Page(query, offset);
        runLoop.post(() -> {
            List<Transaction> found = new ArrayList<>();
            for (Transaction transaction : transactionsByAccount.getOrDefault(query.account.getAccountNumber(), List.of())) {
                if (query.matches(transaction)) {
                    found.add(transaction);
                }
            }
            found.sort(Comparator.comparing(Transaction::getExecutedAt).reversed());
            int from = Math.min(offset, found.size());
            page.complete(new ArrayList<>(found.subList(from, Math.min(from + query.perPage, found.size()))), found.size());
        });
        return page;
    }

    private static final class Page extends PaginatedResponse<Transaction> {
        private final Query query;

        Page(Query query, int itemOffset) {
            super(itemOffset);
            this.query = query;
        }
    }

    private static final class Query {
        private final int perPage;
        private final Account account;
        private final Predicate<Transaction> kind;
        private final Date start;
        private final Date end;
        private final Security security;

        Query(int perPage, Account account, Predicate<Transaction> kind, Date start, Date end, Security security) {
            this.perPage = perPage;
            this.account = account;
            this.kind = kind;
            this.start = start;
            this.end = end;
            this.security = security;
        }

        boolean matches(Transaction transaction) {
            Date executedAt = transaction.getExecutedAt();
            Security traded = transaction.getSecurity();
            return !executedAt.before(start) && !executedAt.after(end)
                    && (null == security || (null != traded && (security.equals(traded) || security.equals(traded.getUnderlyingSecurity()))))
                    && (null == kind || kind.test(transaction));
        }
    }
}
