// Replacement of outside code (the core library's services): stand-in of the brokerage server's
// order history, answering in memory from the orders that the host gives it.
package com.dough.trade.service;

import com.dough.trade.model.Account;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.Security;
import com.dough.util.PaginatedResponse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import tasty.runloop.RunLoop;

/**
 * Holds each account's orders. A page lists the orders of the accounts that were updated in the
 * window, of the underlying when one is given, newest first; it is filled on a later turn of the
 * loop, the total counted then.
 */
public class OrderStatusService {
    private final RunLoop runLoop;
    private final Map<String, List<OrderStatus>> ordersByAccount = new ConcurrentHashMap<>();

    public OrderStatusService(RunLoop runLoop) {
        this.runLoop = runLoop;
    }

    /**
     * Books the order on the account; the host may add more at any time.
     */
    public void addOrderStatus(Account account, OrderStatus orderStatus) {
        orderStatus.setAccount(account);
        ordersByAccount.computeIfAbsent(account.getAccountNumber(), number -> new CopyOnWriteArrayList<>()).add(orderStatus);
    }

    /**
     * A null underlying lists the orders of every underlying.
     */
    public PaginatedResponse<OrderStatus> getOrderStatusesFirstPage(int perPage, Collection<Account> accounts, Date start, Date end, Security underlying) {
        return fetch(new Query(perPage, List.copyOf(accounts), start, end, underlying), 0);
    }

    /**
     * The page after a loaded one, of the same query; null when the previous page is not loaded
     * or was the last.
     */
    public PaginatedResponse<OrderStatus> getOrderStatusesNextPage(PaginatedResponse<OrderStatus> previous) {
        if (!(previous instanceof Page) || !previous.isLoaded() || previous.isLastPage()) {
            return null;
        }
        return fetch(((Page) previous).query, previous.getPagination().getItemOffset() + previous.getItems().size());
    }

    private PaginatedResponse<OrderStatus> fetch(Query query, int offset) {
        Page page = new Page(query, offset);
        runLoop.post(() -> {
            List<OrderStatus> found = new ArrayList<>();
            for (Account account : query.accounts) {
                for (OrderStatus orderStatus : ordersByAccount.getOrDefault(account.getAccountNumber(), List.of())) {
                    if (query.matches(orderStatus)) {
                        found.add(orderStatus);
                    }
                }
            }
            found.sort(Comparator.comparingLong(OrderStatus::getUpdatedAt).reversed());
            int from = Math.min(offset, found.size());
            page.complete(new ArrayList<>(found.subList(from, Math.min(from + query.perPage, found.size()))), found.size());
        });
        return page;
    }

    private static final class Page extends PaginatedResponse<OrderStatus> {
        private final Query query;

        Page(Query query, int itemOffset) {
            super(itemOffset);
            this.query = query;
        }
    }

    private static final class Query {
        private final int perPage;
        private final List<Account> accounts;
        private final Date start;
        private final Date end;
        private final Security underlying;

        Query(int perPage, List<Account> accounts, Date start, Date end, Security underlying) {
            this.perPage = perPage;
            this.accounts = accounts;
            this.start = start;
            this.end = end;
            this.underlying = underlying;
        }

        boolean matches(OrderStatus orderStatus) {
            long updatedAt = orderStatus.getUpdatedAt();
            return updatedAt >= start.getTime() && updatedAt <= end.getTime()
                    && (null == underlying || underlying.equals(orderStatus.getUnderlyingSecurity()));
        }
    }
}
