package tasty.ui.orderstatus;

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
        return orderEntryService.cancelAll(selectedAccountsManager.getObservableSelectedAccounts());
    }

    public RequestState cancelSelectedUnderlyingOrders() {
        return orderEntryService.cancelAll(selectedAccountsManager.getObservableSelectedAccounts(),
                selectedSecurityManager.getSelectedUnderlyingSecurity());
    }
}
