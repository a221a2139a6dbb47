/*
 * Wraps an OrderEntryService so that place does not send at once but after a short debounce, and a
 * second place while one is pending throws instead of sending a duplicate. place stores the
 * account and entry in two fields, resets the entry's request state and schedules the debounce;
 * the debounce callback hands that pair to the delegate and clears both fields. place returns the
 * entry before the delegate has seen it. Every other operation, force included, goes straight to
 * the delegate with no duplicate check.
 */
package tasty.ui;

import com.dough.orderEntry.model.PreflightResult;
import com.dough.trade.model.Account;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.Quote;
import com.dough.trade.model.Security;
import com.dough.trade.service.OrderEntryService;
import com.dough.util.AsyncTaskService;
import com.dough.util.RequestState;

import java.util.Collection;
import java.util.Map;

import javax.inject.Named;

import tasty.runloop.Debounce;

@Deprecated @SuppressWarnings("WeakerAccess")
public class DuplicatePlacePreventionOrderEntryService implements OrderEntryService {

    /**
     * Delay given to createDebounce; while it is pending, further place calls fail.
     */
    private static final long PLACE_ORDER_TIMEOUT = 50;

    private final OrderEntryService orderEntryServiceDelegate;
    private final Debounce placeOrderDebounce;

    /**
     * The order waiting to be sent; set by place and cleared by the debounce callback once the
     * delegate has been called.
     */
    private Account currentAccount;
    private OrderEntry currentOrderEntry;

    public DuplicatePlacePreventionOrderEntryService(@Named("brokerageOrderEntryService") OrderEntryService orderEntryServiceDelegate, AsyncTaskService asyncTaskService) {
        this.orderEntryServiceDelegate = orderEntryServiceDelegate;

        this.placeOrderDebounce = asyncTaskService.createDebounce(PLACE_ORDER_TIMEOUT,
            () -> {
                // The delegate's returned entry is discarded; the caller only ever holds the entry
                // place returned.
                orderEntryServiceDelegate.place(currentAccount, currentOrderEntry);
                currentAccount = null;
                currentOrderEntry = null;
            }
        );
    }

    @Override
    public OrderEntry place(Account account, OrderEntry orderEntry) {
        // Example: place, then place again before the debounce fires, gives an
        // IllegalStateException and keeps the first order; once the callback has run, isScheduled
        // is false and a new place goes ahead.
        if (placeOrderDebounce.isScheduled())
            throw new IllegalStateException("duplicate order placed!");

        currentAccount = account;
        currentOrderEntry = orderEntry;
        // An entry answered by an earlier send is pending again until the delegate places it.
        orderEntry.resetRequestState();
        placeOrderDebounce.schedule();
        // The same object that was passed in, not a result from the delegate.
        return currentOrderEntry;
    }

    @Override
    public OrderEntry force(Account account, OrderEntry orderEntry) {
        // Bypasses the debounce, so it is not blocked by a pending place and does not block one.
        return orderEntryServiceDelegate.force(account, orderEntry);
    }

    @Override
    public OrderEntry force(Account account, OrderEntry orderEntry, boolean cancellable) {
        return orderEntryServiceDelegate.force(account, orderEntry, cancellable);
    }

    @Override public PreflightResult preflight(Account account, OrderEntry orderEntry, Map<Security, Quote> quoteMap) {
        return orderEntryServiceDelegate.preflight(account, orderEntry, quoteMap);
    }

    @Override public PreflightResult editOrderPreflight(Account account, OrderEntry orderEntry, OrderStatus originalOrderStatus) {
        return orderEntryServiceDelegate.editOrderPreflight(account, orderEntry, originalOrderStatus);
    }

    @Override public RequestState cancel(Account account, String orderNumber) {
        return orderEntryServiceDelegate.cancel(account, orderNumber);
    }

    @Override public RequestState cancelAll(Collection<Account> accounts) {
        return orderEntryServiceDelegate.cancelAll(accounts);
    }

    @Override public RequestState cancelAll(Collection<Account> accounts, Security underlying) {
        return orderEntryServiceDelegate.cancelAll(accounts, underlying);
    }

    @Override public RequestState edit(Account account, OrderStatus originalOrderStatus, OrderEntry replacingOrderEntry) {
        return orderEntryServiceDelegate.edit(account, originalOrderStatus, replacingOrderEntry);
    }

	@Override public String toString(Account account, OrderEntry orderEntry) {
		return orderEntryServiceDelegate.toString(account, orderEntry);
	}
}
