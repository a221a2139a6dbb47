/*
 * Supplies CancelOrdersManager objects for dependency injection. The constructor and create both
 * just store three providers. get() resolves the order entry service, the selected accounts
 * manager and the selected security manager from them and hands the values to newInstance, which
 * passes them straight to the CancelOrdersManager constructor. newInstance can also be called
 * directly with ready objects, without going through any provider.
 */
package tasty.ui.orderstatus;

import com.dough.trade.service.OrderEntryService;
import com.dough.ui.manager.SelectedAccountsManager;
import com.dough.ui.manager.SelectedSecurityManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CancelOrdersManager_Factory implements Factory<CancelOrdersManager> {
  private final Provider<OrderEntryService> orderEntryServiceProvider;

  private final Provider<SelectedAccountsManager> selectedAccountsManagerProvider;

  private final Provider<SelectedSecurityManager> selectedSecurityManagerProvider;

  public CancelOrdersManager_Factory(
      Provider<OrderEntryService> orderEntryServiceProvider,
      Provider<SelectedAccountsManager> selectedAccountsManagerProvider,
      Provider<SelectedSecurityManager> selectedSecurityManagerProvider) {
    this.orderEntryServiceProvider = orderEntryServiceProvider;
    this.selectedAccountsManagerProvider = selectedAccountsManagerProvider;
    this.selectedSecurityManagerProvider = selectedSecurityManagerProvider;
  }

  @Override
  public CancelOrdersManager get() {
    // Each call asks every provider afresh and constructs a new manager, so the factory holds no
    // instance of its own. Any sharing comes from what the providers return.
    return newInstance(
        orderEntryServiceProvider.get(),
        selectedAccountsManagerProvider.get(),
        selectedSecurityManagerProvider.get());
  }

  public static CancelOrdersManager_Factory create(
      Provider<OrderEntryService> orderEntryServiceProvider,
      Provider<SelectedAccountsManager> selectedAccountsManagerProvider,
      Provider<SelectedSecurityManager> selectedSecurityManagerProvider) {
    return new CancelOrdersManager_Factory(
        orderEntryServiceProvider,
        selectedAccountsManagerProvider,
        selectedSecurityManagerProvider);
  }

  /**
   * Argument order must match the CancelOrdersManager constructor: service, accounts, security.
   */
  public static CancelOrdersManager newInstance(
      OrderEntryService orderEntryService,
      SelectedAccountsManager selectedAccountsManager,
      SelectedSecurityManager selectedSecurityManager) {
    return new CancelOrdersManager(
        orderEntryService, selectedAccountsManager, selectedSecurityManager);
  }
}
