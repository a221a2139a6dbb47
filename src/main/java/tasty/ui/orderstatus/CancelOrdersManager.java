/*
 * Turns the two cancel actions into cancelAll requests on the order entry service, scoped to the
 * accounts selected at the moment of the call. Both methods read the selections each time and
 * return the RequestState they get, so a caller can follow the request's progress.
 */
package tasty.ui.orderstatus;

import com.dough.trade.model.Security;
import com.dough.trade.service.OrderEntryService;
import com.dough.ui.manager.SelectedAccountsManager;
import com.dough.ui.manager.SelectedSecurityManager;
import com.dough.util.RequestState;

import javax.inject.Inject;

/**
 * Cancels the working orders of the selected accounts: all of them, or those of the selected
 * security's underlying.
 */
public class CancelOrdersManager {
    private final OrderEntryService orderEntryService;
    private final SelectedAccountsManager selectedAccountsManager;
    private final SelectedSecurityManager selectedSecurityManager;

    @Inject
    public CancelOrdersManager(OrderEntryService orderEntryService,
            SelectedAccountsManager selectedAccountsManager,
            SelectedSecurityManager selectedSecurityManager) {
        this.orderEntryService = orderEntryService;
        this.selectedAccountsManager = selectedAccountsManager;
        this.selectedSecurityManager = selectedSecurityManager;
    }

    public RequestState cancelAllOrders() {
        // Passes the observable selected accounts to the service as they are, with no narrowing by
        // security.
        return orderEntryService.cancelAll(selectedAccountsManager.getObservableSelectedAccounts());
    }

    /**
     * With no security selected there is no underlying, and nothing is cancelled.
     */
    public RequestState cancelSelectedUnderlyingOrders() {
        Security underlying = selectedSecurityManager.getSelectedUnderlyingSecurity();
        if (null == underlying) {
            // Returns an already successful state without calling the service, so callers handle
            // this case like a finished request.
            return RequestState.success();
        }
        // Uses the same account scope as cancelAllOrders, narrowed to the selected underlying.
        return orderEntryService.cancelAll(selectedAccountsManager.getObservableSelectedAccounts(), underlying);
    }
}
