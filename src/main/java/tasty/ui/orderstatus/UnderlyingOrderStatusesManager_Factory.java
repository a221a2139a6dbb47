/*
 * Builds UnderlyingOrderStatusesManager instances under Dagger's Factory contract. get resolves
 * the SelectedAccountsManager provider and passes it to newInstance, which calls the constructor.
 * create only wraps the provider, so nothing is resolved before get.
 */
package tasty.ui.orderstatus;

import com.dough.ui.manager.SelectedAccountsManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UnderlyingOrderStatusesManager_Factory implements Factory<UnderlyingOrderStatusesManager> {
  private final Provider<SelectedAccountsManager> selectedAccountsManagerProvider;

  public UnderlyingOrderStatusesManager_Factory(
      Provider<SelectedAccountsManager> selectedAccountsManagerProvider) {
    this.selectedAccountsManagerProvider = selectedAccountsManagerProvider;
  }

  @Override
  public UnderlyingOrderStatusesManager get() {
    // Each call builds a new manager. That manager immediately subscribes to the selection and
    // loads the accounts currently selected.
    return newInstance(selectedAccountsManagerProvider.get());
  }

  public static UnderlyingOrderStatusesManager_Factory create(
      Provider<SelectedAccountsManager> selectedAccountsManagerProvider) {
    return new UnderlyingOrderStatusesManager_Factory(selectedAccountsManagerProvider);
  }

  public static UnderlyingOrderStatusesManager newInstance(
      SelectedAccountsManager selectedAccountsManager) {
    return new UnderlyingOrderStatusesManager(selectedAccountsManager);
  }
}
