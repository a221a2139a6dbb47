/*
 * Builds ExpandablePositionManager instances for Dagger injection from ten providers that are held
 * from construction onward. Each get() call resolves eight providers right away and passes them to
 * newInstance. The order-chains sorter and the paginated columns manager are instead wrapped with
 * DoubleCheck.lazy, so they are not created until the manager first asks for them. The static
 * create method only wraps the providers in a factory. newInstance calls the constructor directly,
 * so callers that already hold the dependencies can skip the providers entirely.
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

public final class ExpandablePositionManager_Factory implements Factory<ExpandablePositionManager> {
  private final Provider<UnderlyingPositionEntriesMapManager>
      underlyingPositionEntriesMapManagerProvider;

  private final Provider<UnderlyingWorkingOrderStatusesManager>
      underlyingWorkingOrderStatusesManagerProvider;

  private final Provider<QuoteService> quoteServiceProvider;

  private final Provider<AsyncTaskService> asyncTaskServiceProvider;

  private final Provider<AccountStatisticsUpdateManager> accountStatisticsUpdateManagerProvider;

  private final Provider<AppTwSession> appTwSessionProvider;

  /**
   * This provider is never called inside get(); it is only handed to DoubleCheck.lazy, so
   * resolving it is deferred to the manager.
   */
  private final Provider<PositionTableSorterOrderChains> orderChainsSorterLazyProvider;

  private final Provider<PositionTableState> tableStateProvider;

  /**
   * Like the sorter provider, this one is only ever wrapped as a Lazy, so the columns manager is
   * built on first use, not when the factory runs.
   */
  private final Provider<PositionPaginatedColumnsManager> columnsManagerProvider;

  private final Provider<BondDetailsService> bondDetailsServiceProvider;

  public ExpandablePositionManager_Factory(
      Provider<UnderlyingPositionEntriesMapManager> underlyingPositionEntriesMapManagerProvider,
      Provider<UnderlyingWorkingOrderStatusesManager> underlyingWorkingOrderStatusesManagerProvider,
      Provider<QuoteService> quoteServiceProvider,
      Provider<AsyncTaskService> asyncTaskServiceProvider,
      Provider<AccountStatisticsUpdateManager> accountStatisticsUpdateManagerProvider,
      Provider<AppTwSession> appTwSessionProvider,
      Provider<PositionTableSorterOrderChains> orderChainsSorterLazyProvider,
      Provider<PositionTableState> tableStateProvider,
      Provider<PositionPaginatedColumnsManager> columnsManagerProvider,
      Provider<BondDetailsService> bondDetailsServiceProvider) {
    this.underlyingPositionEntriesMapManagerProvider = underlyingPositionEntriesMapManagerProvider;
    this.underlyingWorkingOrderStatusesManagerProvider = underlyingWorkingOrderStatusesManagerProvider;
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
   * Each call builds a separate ExpandablePositionManager. Whether the dependencies inside it are
   * shared or new depends on how each provider is scoped.
   */
  @Override
  public ExpandablePositionManager get() {
    // A new Lazy wrapper is made on each get(), so two managers never share a cached sorter or
    // columns manager through the wrapper. The provider itself may still return a shared instance.
    // DoubleCheck caches the first value it gets, and later calls on the same Lazy return that
    // cached value.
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
   * Stores the providers without calling any of them, so none of the dependencies have to exist
   * yet when the factory is built.
   */
  public static ExpandablePositionManager_Factory create(
      Provider<UnderlyingPositionEntriesMapManager> underlyingPositionEntriesMapManagerProvider,
      Provider<UnderlyingWorkingOrderStatusesManager> underlyingWorkingOrderStatusesManagerProvider,
      Provider<QuoteService> quoteServiceProvider,
      Provider<AsyncTaskService> asyncTaskServiceProvider,
      Provider<AccountStatisticsUpdateManager> accountStatisticsUpdateManagerProvider,
      Provider<AppTwSession> appTwSessionProvider,
      Provider<PositionTableSorterOrderChains> orderChainsSorterLazyProvider,
      Provider<PositionTableState> tableStateProvider,
      Provider<PositionPaginatedColumnsManager> columnsManagerProvider,
      Provider<BondDetailsService> bondDetailsServiceProvider) {
    return new ExpandablePositionManager_Factory(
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
   * The arguments must follow the constructor's parameter order exactly. In particular, the sorter
   * and the columns manager are passed as Lazy handles, not as resolved objects.
   */
  public static ExpandablePositionManager newInstance(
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
    return new ExpandablePositionManager(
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
