/*
 * Dagger factory for AccountTableManager that holds one provider per constructor dependency. get
 * resolves the three direct dependencies at call time and wraps the columns-manager provider in a
 * memoizing Lazy, then builds through newInstance. create and newInstance are the static entry
 * points for a component: the first makes the factory from providers, the second builds an
 * instance from values already resolved.
 */
package tasty.ui;

import com.dough.ui.manager.AccountStatisticsUpdateManager;
import com.dough.ui.manager.SelectedAccountsManager;
import com.dough.util.AsyncTaskService;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

import tasty.ui.account.AccountTablePaginatedColumnsManager;

@SuppressWarnings("unchecked")
public final class AccountTableManager_Factory implements Factory<AccountTableManager> {
  private final Provider<AsyncTaskService> asyncTaskServiceProvider;

  private final Provider<SelectedAccountsManager> selectedAccountsManagerProvider;

  private final Provider<AccountStatisticsUpdateManager> accountStatisticsUpdateManagerProvider;

  /**
   * Never asked for a value here; it only feeds DoubleCheck.lazy, so the columns manager is not
   * built when AccountTableManager is built.
   */
  private final Provider<AccountTablePaginatedColumnsManager> columnManagerLazyProvider;

  public AccountTableManager_Factory(
      Provider<AsyncTaskService> asyncTaskServiceProvider,
      Provider<SelectedAccountsManager> selectedAccountsManagerProvider,
      Provider<AccountStatisticsUpdateManager> accountStatisticsUpdateManagerProvider,
      Provider<AccountTablePaginatedColumnsManager> columnManagerLazyProvider) {
    this.asyncTaskServiceProvider = asyncTaskServiceProvider;
    this.selectedAccountsManagerProvider = selectedAccountsManagerProvider;
    this.accountStatisticsUpdateManagerProvider = accountStatisticsUpdateManagerProvider;
    this.columnManagerLazyProvider = columnManagerLazyProvider;
  }

  @Override
  public AccountTableManager get() {
    // Each call makes a new Lazy, so two AccountTableManager instances made by this factory never
    // share one memoized columns manager through it.
    return newInstance(
        asyncTaskServiceProvider.get(),
        selectedAccountsManagerProvider.get(),
        accountStatisticsUpdateManagerProvider.get(),
        DoubleCheck.lazy(columnManagerLazyProvider));
  }

  public static AccountTableManager_Factory create(
      Provider<AsyncTaskService> asyncTaskServiceProvider,
      Provider<SelectedAccountsManager> selectedAccountsManagerProvider,
      Provider<AccountStatisticsUpdateManager> accountStatisticsUpdateManagerProvider,
      Provider<AccountTablePaginatedColumnsManager> columnManagerLazyProvider) {
    return new AccountTableManager_Factory(
        asyncTaskServiceProvider,
        selectedAccountsManagerProvider,
        accountStatisticsUpdateManagerProvider,
        columnManagerLazyProvider);
  }

  /**
   * Lets callers supply their own Lazy, for example one that already holds a columns manager,
   * instead of going through the providers.
   */
  public static AccountTableManager newInstance(
      AsyncTaskService asyncTaskService,
      SelectedAccountsManager selectedAccountsManager,
      AccountStatisticsUpdateManager accountStatisticsUpdateManager,
      Lazy<AccountTablePaginatedColumnsManager> columnManagerLazy) {
    return new AccountTableManager(
        asyncTaskService, selectedAccountsManager, accountStatisticsUpdateManager, columnManagerLazy);
  }
}
