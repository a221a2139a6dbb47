// Replacement of outside code (the core library's services): stand-in of the brokerage server's
// complex order entry, working on the accounts' live orders in memory.
package com.dough.trade.service;

import com.dough.trade.model.Account;
import com.dough.util.RequestState;

import java.util.List;

import tasty.runloop.RunLoop;

public class ComplexOrderEntryService {
    private final RunLoop runLoop;

    public ComplexOrderEntryService(RunLoop runLoop) {
        this.runLoop = runLoop;
    }

    /**
     * Cancels the account's working orders that make up the complex order, on a later turn of the
     * loop; fails with the server's message when none is working.
     */
    public RequestState cancel(Account account, String complexOrderId) {
        return BrokerageOrderEntryService.cancelWorking(runLoop, List.of(account),
                order -> complexOrderId.equals(order.getComplexOrderId()),
                "Complex order " + complexOrderId + " has no working order to cancel");
    }
}
