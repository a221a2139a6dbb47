// Replacement of outside code (the core library's services): stand-in of the brokerage server's
// order entry, working on the accounts' live orders in memory.
package com.dough.trade.service;

import com.dough.trade.model.Account;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.OrderStatusState;
import com.dough.trade.model.Security;
import com.dough.util.RequestState;

import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;

import tasty.runloop.RunLoop;

/**
 * Cancelling moves the matching working orders of the accounts to CANCELED on a later turn of the
 * loop.
 */
public class BrokerageOrderEntryService implements OrderEntryService {
    private final RunLoop runLoop;

    public BrokerageOrderEntryService(RunLoop runLoop) {
        this.runLoop = runLoop;
    }

    @Override
    public RequestState cancel(Account account, String orderNumber) {
        return cancelWorking(runLoop, List.of(account), order -> order.getOrderNumber().equals(orderNumber),
                "Order " + orderNumber + " is not working and cannot be cancelled");
    }

    @Override
    public RequestState cancelAll(Collection<Account> accounts) {
        return cancelAll(accounts, null);
    }

    @Override
    public RequestState cancelAll(Collection<Account> accounts, Security underlying) {
        return cancelWorking(runLoop, List.copyOf(accounts),
                order -> null == underlying || underlying.equals(order.getUnderlyingSecurity()), null);
    }

    /**
     * Cancels the working live orders of the accounts that match; with a message, finding none
     * fails the request with it.
     */
    static RequestState cancelWorking(RunLoop runLoop, Collection<Account> accounts, Predicate<OrderStatus> matches, String noneMessage) {
        RequestState requestState = new RequestState();
        runLoop.post(() -> {
            boolean found = false;
            for (Account account : accounts) {
                for (OrderStatus order : account.getOrderStatuses()) {
                    if (!order.getState().isEndState() && matches.test(order)) {
                        order.setState(OrderStatusState.CANCELED);
                        found = true;
                    }
                }
            }
            if (found || null == noneMessage) {
                requestState.complete();
            } else {
                requestState.fail(new IllegalStateException(noneMessage));
            }
        });
        return requestState;
    }
}
