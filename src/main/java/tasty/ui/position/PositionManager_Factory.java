/*
 * Builds PositionManager instances for dependency injection from one provider per constructor
 * argument. get resolves eight of the providers at once and wraps the other two, for the order
 * chains sorter and the paginated columns manager, in DoubleCheck.lazy. Those two objects are
 * therefore requested only when the manager first calls get on them, and the same object is
 * returned on later calls. The static create and newInstance methods let callers build the factory
 * or the manager directly without going through an instance.
 */
package tasty.ui.position;

import com.dough.service.BondDetailsService;
import com.dough.service.QuoteService;
import com.dough.tw.net.AppTwSession;
import com.dough.ui.manager.AccountStatisticsUpdateManager;
import com.dough.util.AsyncTaskService;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

import tasty.ui.orderstatus.UnderlyingWorkingOrderStatusesManager;

public final class PositionManager_Factory implements Factory<PositionManager> {
  private final Provider<UnderlyingPositionEntriesMapManager>
      underlyingPositionEntriesMapManagerProvider;

  private final Provider<UnderlyingWorkingOrderStatusesManager>
      underlyingWorkingOrderStatusesManagerProvider;

  private final Provider<QuoteService> quoteServiceProvider;

  private final Provider<AsyncTaskService> asyncTaskServiceProvider;

  private final Provider<AccountStatisticsUpdateManager> accountStatisticsUpdateManagerProvider;

  private final Provider<AppTwSession> appTwSessionProvider;

  /**
   * Despite the Lazy in its name, this field holds a plain Provider; the Lazy wrapper is made on
   * each call to get.
   */
  private final Provider<PositionTableSorterOrderChains> orderChainsSorterLazyProvider;

  private final Provider<PositionTableState> tableStateProvider;

  /**
   * This is also a plain Provider, turned inside get into the Lazy that the constructor expects.
   */
  private final Provider<PositionPaginatedColumnsManager> columnsManagerProvider;

  private final Provider<BondDetailsService> bondDetailsServiceProvider;

  /**
   * Only stores the providers; nothing is requested from them until get is called.
   */
  public PositionManager_Factory(
      Provider<UnderlyingPositionEntriesMapManager> underlyingPositionEntriesMapManagerProvider,
      Provider<UnderlyingWorkingOrderStatusesManager>
          underlyingWorkingOrderStatusesManagerProvider,
      Provider<QuoteService> quoteServiceProvider,
      Provider<AsyncTaskService> asyncTaskServiceProvider,
      Provider<AccountStatisticsUpdateManager> accountStatisticsUpdateManagerProvider,
      Provider<AppTwSession> appTwSessionProvider,
      Provider<PositionTableSorterOrderChains> orderChainsSorterLazyProvider,
      Provider<PositionTableState> tableStateProvider,
      Provider<PositionPaginatedColumnsManager> columnsManagerProvider,
      Provider<BondDetailsService> bondDetailsServiceProvider) {

    this.underlyingPositionEntriesMapManagerProvider =
        underlyingPositionEntriesMapManagerProvider;
    this.underlyingWorkingOrderStatusesManagerProvider =
        underlyingWorkingOrderStatusesManagerProvider;
    this.quoteServiceProvider = quoteServiceProvider;
    this.asyncTaskServiceProvider = asyncTaskServiceProvider;
    this.accountStatisticsUpdateManagerProvider = accountStatisticsUpdateManagerProvider;
    this.appTwSessionProvider = appTwSessionProvider;
    this.orderChainsSorterLazyProvider = orderChainsSorterLazyProvider;
    this.tableStateProvider = tableStateProvider;
    this.columnsManagerProvider = columnsManagerProvider;
    this.bondDetailsServiceProvider = bondDetailsServiceProvider;
  }

  /**
   * Each call makes a new PositionManager with fresh Lazy wrappers, so two managers built here do
   * not share their lazily created sorter or columns manager unless the providers themselves
   * return the same object. Arguments are resolved in constructor order, and the sorter and
   * columns manager providers are wrapped, not called.
   */
  @Override
  public PositionManager get() {
    return newInstance(
        underlyingPositionEntriesMapManagerProvider.get(),
        underlyingWorkingOrderStatusesManagerProvider.get(),
        quoteServiceProvider.get(),
        asyncTaskServiceProvider.get(),
        accountStatisticsUpdateManagerProvider.get(),
        appTwSessionProvider.get(),
        DoubleCheck.lazy(orderChainsSorterLazyProvider),
        tableStateProvider.get(),
        DoubleCheck.lazy(columnsManagerProvider),
        bondDetailsServiceProvider.get());
  }

  /**
   * Static counterpart of the constructor, taking the same ten providers in the same order and
   * returning a new factory that holds them.
   */
  public static PositionManager_Factory create(
      Provider<UnderlyingPositionEntriesMapManager> underlyingPositionEntriesMapManagerProvider,
      Provider<UnderlyingWorkingOrderStatusesManager>
          underlyingWorkingOrderStatusesManagerProvider,
      Provider<QuoteService> quoteServiceProvider,
      Provider<AsyncTaskService> asyncTaskServiceProvider,
      Provider<AccountStatisticsUpdateManager> accountStatisticsUpdateManagerProvider,
      Provider<AppTwSession> appTwSessionProvider,
      Provider<PositionTableSorterOrderChains> orderChainsSorterLazyProvider,
      Provider<PositionTableState> tableStateProvider,
      Provider<PositionPaginatedColumnsManager> columnsManagerProvider,
      Provider<BondDetailsService> bondDetailsServiceProvider) {
    return new PositionManager_Factory(
        underlyingPositionEntriesMapManagerProvider,
        underlyingWorkingOrderStatusesManagerProvider,
        quoteServiceProvider,
        asyncTaskServiceProvider,
        accountStatisticsUpdateManagerProvider,
        appTwSessionProvider,
        orderChainsSorterLazyProvider,
        tableStateProvider,
        columnsManagerProvider,
        bondDetailsServiceProvider);
  }

  /**
   * Takes resolved dependencies, with the two Lazy values supplied by the caller, and calls the
   * injectable constructor; get uses it after resolving or wrapping each provider.
   */
  public static PositionManager newInstance(
      UnderlyingPositionEntriesMapManager underlyingPositionEntriesMapManager,
      UnderlyingWorkingOrderStatusesManager underlyingWorkingOrderStatusesManager,
      QuoteService quoteService,
      AsyncTaskService asyncTaskService,
      AccountStatisticsUpdateManager accountStatisticsUpdateManager,
      AppTwSession appTwSession,
      Lazy<PositionTableSorterOrderChains> orderChainsSorterLazy,
      PositionTableState tableState,
      Lazy<PositionPaginatedColumnsManager> columnsManager,
      BondDetailsService bondDetailsService) {
    return new PositionManager(
        underlyingPositionEntriesMapManager,
        underlyingWorkingOrderStatusesManager,
        quoteService,
        asyncTaskService,
        accountStatisticsUpdateManager,
        appTwSession,
        orderChainsSorterLazy,
        tableState,
        columnsManager,
        bondDetailsService);
  }
}
