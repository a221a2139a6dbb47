/*
 * Builds TableExpirationRangeState instances for the dependency graph from three providers: option
 * chain state, loading state and async task service. get asks each provider for a value on every
 * call and passes them to newInstance, which calls the injected constructor in the same argument
 * order. The static create is a shortcut for the constructor. Because the class is marked
 * Reusable, the graph may hand out a cached instance instead of calling get each time.
 */
package tasty.ui.orderentry.table;

import com.dough.ui.orderEntry.manager.OrderEntryLoadingState;
import com.dough.ui.orderEntry.manager.OrderEntryOptionChainState;
import com.dough.util.AsyncTaskService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TableExpirationRangeState_Factory implements Factory<TableExpirationRangeState> {
  private final Provider<OrderEntryOptionChainState> optionChainStateProvider;

  private final Provider<OrderEntryLoadingState> loadingStateProvider;

  private final Provider<AsyncTaskService> asyncTaskServiceProvider;

  public TableExpirationRangeState_Factory(Provider<OrderEntryOptionChainState> optionChainStateProvider,
      Provider<OrderEntryLoadingState> loadingStateProvider,
      Provider<AsyncTaskService> asyncTaskServiceProvider) {
    this.optionChainStateProvider = optionChainStateProvider;
    this.loadingStateProvider = loadingStateProvider;
    this.asyncTaskServiceProvider = asyncTaskServiceProvider;
  }

  @Override
  public TableExpirationRangeState get() {
    // Argument order must match the constructor: chain state, loading state, then async service;
    // the first two are different types, so a swap would not compile.
    return newInstance(optionChainStateProvider.get(), loadingStateProvider.get(), asyncTaskServiceProvider.get());
  }

  public static TableExpirationRangeState_Factory create(Provider<OrderEntryOptionChainState> optionChainStateProvider,
      Provider<OrderEntryLoadingState> loadingStateProvider,
      Provider<AsyncTaskService> asyncTaskServiceProvider) {
    return new TableExpirationRangeState_Factory(optionChainStateProvider,
        loadingStateProvider, asyncTaskServiceProvider);
  }

  public static TableExpirationRangeState newInstance(OrderEntryOptionChainState optionChainState,
      OrderEntryLoadingState loadingState, AsyncTaskService asyncTaskService) {
    return new TableExpirationRangeState(optionChainState, loadingState, asyncTaskService);
  }
}
