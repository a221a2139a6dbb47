/*
 * Creates PositionDetailManager instances for dependency injection from six providers. Five
 * providers are resolved eagerly on each get() call. The columns manager provider is instead
 * wrapped in a Lazy, so the columns manager is only built when the detail manager first asks for
 * it. create and newInstance offer the same construction from providers or from values that are
 * already resolved.
 */
package tasty.ui.position;

import com.dough.service.QuoteService;
import com.dough.ui.manager.AccountStatisticsUpdateManager;
import com.dough.util.AsyncTaskService;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class PositionDetailManager_Factory implements Factory<PositionDetailManager> {
  private final Provider<UnderlyingPositionEntriesMapManager> positionEntriesMapManagerProvider;

  private final Provider<QuoteService> quoteServiceProvider;

  private final Provider<AsyncTaskService> asyncTaskServiceProvider;

  private final Provider<AccountStatisticsUpdateManager> accountStatisticsUpdateManagerProvider;

  /**
   * The provider is injected as is. Any named qualifier the detail manager's constructor declares
   * must already be reflected in the provider given here.
   */
  private final Provider<SelectedPositionsManager> selectedPositionsManagerProvider;

  private final Provider<PositionDetailPaginatedColumnsManager> columnsManagerProvider;

  public PositionDetailManager_Factory(
      Provider<UnderlyingPositionEntriesMapManager> positionEntriesMapManagerProvider,
      Provider<QuoteService> quoteServiceProvider,
      Provider<AsyncTaskService> asyncTaskServiceProvider,
      Provider<AccountStatisticsUpdateManager> accountStatisticsUpdateManagerProvider,
      Provider<SelectedPositionsManager> selectedPositionsManagerProvider,
      Provider<PositionDetailPaginatedColumnsManager> columnsManagerProvider) {
    this.positionEntriesMapManagerProvider = positionEntriesMapManagerProvider;
    this.quoteServiceProvider = quoteServiceProvider;
    this.asyncTaskServiceProvider = asyncTaskServiceProvider;
    this.accountStatisticsUpdateManagerProvider = accountStatisticsUpdateManagerProvider;
    this.selectedPositionsManagerProvider = selectedPositionsManagerProvider;
    this.columnsManagerProvider = columnsManagerProvider;
  }

  @Override
  public PositionDetailManager get() {
    // DoubleCheck.lazy wraps the columns provider so that the first get() on the Lazy creates the
    // columns manager and later calls return that same one. Each get() here still builds a new
    // PositionDetailManager with its own Lazy.
    return newInstance(positionEntriesMapManagerProvider.get(), quoteServiceProvider.get(), asyncTaskServiceProvider.get(), accountStatisticsUpdateManagerProvider.get(), selectedPositionsManagerProvider.get(), DoubleCheck.lazy(columnsManagerProvider));
  }

  public static PositionDetailManager_Factory create(
      Provider<UnderlyingPositionEntriesMapManager> positionEntriesMapManagerProvider,
      Provider<QuoteService> quoteServiceProvider,
      Provider<AsyncTaskService> asyncTaskServiceProvider,
      Provider<AccountStatisticsUpdateManager> accountStatisticsUpdateManagerProvider,
      Provider<SelectedPositionsManager> selectedPositionsManagerProvider,
      Provider<PositionDetailPaginatedColumnsManager> columnsManagerProvider) {
    return new PositionDetailManager_Factory(positionEntriesMapManagerProvider, quoteServiceProvider, asyncTaskServiceProvider, accountStatisticsUpdateManagerProvider, selectedPositionsManagerProvider, columnsManagerProvider);
  }

  /**
   * The last parameter is a Lazy, not a concrete manager. Callers that build the manager directly
   * must supply their own deferral.
   */
  public static PositionDetailManager newInstance(
      UnderlyingPositionEntriesMapManager positionEntriesMapManager, QuoteService quoteService,
      AsyncTaskService asyncTaskService,
      AccountStatisticsUpdateManager accountStatisticsUpdateManager,
      SelectedPositionsManager selectedPositionsManager,
      Lazy<PositionDetailPaginatedColumnsManager> columnsManager) {
    return new PositionDetailManager(positionEntriesMapManager, quoteService, asyncTaskService, accountStatisticsUpdateManager, selectedPositionsManager, columnsManager);
  }
}
