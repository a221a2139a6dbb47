// Replacement of outside code (the core library's services): the client of the brokerage server's
// order entry; BrokerageOrderEntryService is its in-memory stand-in.
package com.dough.trade.service;

import com.dough.orderEntry.model.PreflightResult;
import com.dough.trade.model.Account;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.Quote;
import com.dough.trade.model.Security;
import com.dough.util.RequestState;

import java.util.Collection;
import java.util.Map;

public interface OrderEntryService {
    /**
     * Checks the order against the account at the quotes: its fees, its buying-power effect and
     * the errors that would keep it from being placed.
     */
    PreflightResult preflight(Account account, OrderEntry orderEntry, Map<Security, Quote> quoteMap);

    /**
     * Checks the order that would replace the original; the original's cost is released.
     */
    PreflightResult editOrderPreflight(Account account, OrderEntry orderEntry, OrderStatus originalOrderStatus);

    /**
     * Sends the order; the returned entry completes once it is placed.
     */
    OrderEntry place(Account account, OrderEntry orderEntry);

    /**
     * Sends the order past the server's warnings.
     */
    OrderEntry force(Account account, OrderEntry orderEntry);

    OrderEntry force(Account account, OrderEntry orderEntry, boolean cancellable);

    /**
     * Replaces the working original with the order.
     */
    RequestState edit(Account account, OrderStatus originalOrderStatus, OrderEntry replacingOrderEntry);

    /**
     * Cancels the account's working order of that number; fails with the server's message when
     * there is none.
     */
    RequestState cancel(Account account, String orderNumber);

    /**
     * Cancels every working order of the accounts.
     */
    RequestState cancelAll(Collection<Account> accounts);

    /**
     * Cancels the working orders of the accounts on the underlying.
     */
    RequestState cancelAll(Collection<Account> accounts, Security underlying);

    /**
     * The order as one line of text, for the account.
     */
    String toString(Account account, OrderEntry orderEntry);
}
