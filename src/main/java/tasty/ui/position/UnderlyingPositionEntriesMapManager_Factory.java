/*
 * Builds UnderlyingPositionEntriesMapManager instances for dependency injection from providers of
 * the selected accounts manager, the underlying order statuses manager and the wrapped futures
 * contract helper. The providers are held in fields, and get resolves all three each time and
 * passes them to the constructor through newInstance.
 */
package tasty.ui.position;

import com.dough.trade.model.FuturesContractHelper;
import com.dough.ui.manager.SelectedAccountsManager;

import dagger.internal.Factory;

import javax.inject.Provider;

import tasty.ui.orderstatus.UnderlyingOrderStatusesManager;

public final class UnderlyingPositionEntriesMapManager_Factory implements Factory<UnderlyingPositionEntriesMapManager> {
  private final Provider<SelectedAccountsManager> selectedAccountsManagerProvider;

  private final Provider<UnderlyingOrderStatusesManager> underlyingOrderStatusesManagerProvider;

  private final Provider<FuturesContractHelper.Wrapped> futuresContractHelperProvider;

  public UnderlyingPositionEntriesMapManager_Factory(Provider<SelectedAccountsManager> selectedAccountsManagerProvider,
      Provider<UnderlyingOrderStatusesManager> underlyingOrderStatusesManagerProvider,
      Provider<FuturesContractHelper.Wrapped> futuresContractHelperProvider) {
    this.selectedAccountsManagerProvider = selectedAccountsManagerProvider;
    this.underlyingOrderStatusesManagerProvider = underlyingOrderStatusesManagerProvider;
    this.futuresContractHelperProvider = futuresContractHelperProvider;
  }

  @Override
  public UnderlyingPositionEntriesMapManager get() {
    // All three providers are resolved on each call. Every call therefore builds a new manager,
    // and that constructor subscribes to the selected accounts and order status sources again.
    return newInstance(selectedAccountsManagerProvider.get(), underlyingOrderStatusesManagerProvider.get(), futuresContractHelperProvider.get());
  }

  public static UnderlyingPositionEntriesMapManager_Factory create(
      Provider<SelectedAccountsManager> selectedAccountsManagerProvider,
      Provider<UnderlyingOrderStatusesManager> underlyingOrderStatusesManagerProvider,
      Provider<FuturesContractHelper.Wrapped> futuresContractHelperProvider) {
    // Static factory that only stores the providers; no dependency is resolved here.
    return new UnderlyingPositionEntriesMapManager_Factory(selectedAccountsManagerProvider, underlyingOrderStatusesManagerProvider, futuresContractHelperProvider);
  }

  public static UnderlyingPositionEntriesMapManager newInstance(
      SelectedAccountsManager selectedAccountsManager,
      UnderlyingOrderStatusesManager underlyingOrderStatusesManager,
      FuturesContractHelper.Wrapped futuresContractHelper) {
    // Passes the dependencies on in the constructor's parameter order, which must match if that
    // constructor changes.
    return new UnderlyingPositionEntriesMapManager(selectedAccountsManager, underlyingOrderStatusesManager, futuresContractHelper);
  }
}
