// Replacement of outside code (the core library's services): stand-in of the brokerage server's
// complex order statuses, answering from the complex orders the accounts hold.
package com.dough.trade.service;

import com.dough.trade.model.Account;
import com.dough.trade.model.ComplexOrderStatus;

import java.util.List;

import tasty.runloop.RunLoop;

public class ComplexOrderStatusService {
    private final RunLoop runLoop;

    public ComplexOrderStatusService(RunLoop runLoop) {
        this.runLoop = runLoop;
    }

    /**
     * The account's complex order of that id as the server answers it: pending, then on a later
     * turn of the loop filled in and complete, or failed when the account holds none of that id.
     */
    public ComplexOrderStatus getComplexOrderStatus(Account account, String complexOrderId) {
        final ComplexOrderStatus status = new ComplexOrderStatus(account, complexOrderId, List.of());
        runLoop.post(() -> {
            final ComplexOrderStatus held = account.getComplexOrderStatuses().findByKey(complexOrderId);
            if (null == held) {
                status.fail(new IllegalStateException("No complex order " + complexOrderId));
                return;
            }
            status.setType(held.getType());
            status.setTriggerOrder(held.getTriggerOrder());
            status.setRatioPriceThreshold(held.getRatioPriceThreshold());
            status.setRatioPriceComparator(held.getRatioPriceComparator());
            status.setRatioPriceIsThresholdBasedOnNotional(held.doesRatioPriceIncludeNotional());
            status.getOrders().setAll(held.getOrders());
            status.complete();
        });
        return status;
    }
}
