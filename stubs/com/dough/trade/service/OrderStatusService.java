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
    private final InMemoryPages<OrderStatus> pages;
    private final Map<String, List<OrderStatus>> ordersByAccount = new ConcurrentHashMap<>();

    public OrderStatusService(RunLoop runLoop) {
        this.pages = new InMemoryPages<>(runLoop, Comparator.comparingLong(OrderStatus::getUpdatedAt).reversed());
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
        List<Account> queried = List.copyOf(accounts);
        return pages.firstPage(perPage, () -> {
            List<OrderStatus> found = new ArrayList<>();
            for (Account account : queried) {
                for (OrderStatus orderStatus : ordersByAccount.getOrDefault(account.getAccountNumber(), List.of())) {
                    long updatedAt = orderStatus.getUpdatedAt();
                    if (updatedAt >= start.getTime() && updatedAt <= end.getTime()
                            && (null == underlying || underlying.equals(orderStatus.getUnderlyingSecurity()))) {
                        found.add(orderStatus);
                    }
                }
            }
            return found;
        });
    }

    /**
     * The page after a loaded one, of the same query; null when the previous page is not loaded
     * or was the last.
     */
    public PaginatedResponse<OrderStatus> getOrderStatusesNextPage(PaginatedResponse<OrderStatus> previous) {
        return pages.nextPage(previous);
    }
}
