// Replacement of outside code (the core library's services): the client of the brokerage server's
// order entry; BrokerageOrderEntryService is its in-memory stand-in.
package com.dough.trade.service;

import com.dough.trade.model.Account;
import com.dough.trade.model.Security;
import com.dough.util.RequestState;

import java.util.Collection;

public interface OrderEntryService {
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
}
