/*
 * Builds OrderStatusPaginationManager for Dagger injection. One provider is held for each
 * constructor argument, and get() asks every provider for its value at call time before passing
 * all of them to newInstance. Each call to get() therefore creates a new manager from whatever the
 * providers return at that moment.
 */
package tasty.ui.orderstatus;

import com.dough.trade.service.OrderStatusService;
import com.dough.ui.manager.SelectedAccountsManager;
import com.dough.util.AsyncTaskService;
import com.dough.util.DoughLoggerFactory;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OrderStatusPaginationManager_Factory implements Factory<OrderStatusPaginationManager> {
  private final Provider<DoughLoggerFactory> doughLoggerFactoryProvider;

  private final Provider<AsyncTaskService> asyncTaskServiceProvider;

  private final Provider<UnderlyingOrderStatusesManager> orderStatusesManagerProvider;

  private final Provider<OrderStatusService> orderStatusServiceProvider;

  private final Provider<SelectedAccountsManager> selectedAccountsManagerProvider;

  /**
   * Stores the providers only; nothing is requested from them until get() runs.
   */
  public OrderStatusPaginationManager_Factory(Provider<DoughLoggerFactory> doughLoggerFactoryProvider,
      Provider<AsyncTaskService> asyncTaskServiceProvider,
      Provider<UnderlyingOrderStatusesManager> orderStatusesManagerProvider,
      Provider<OrderStatusService> orderStatusServiceProvider,
      Provider<SelectedAccountsManager> selectedAccountsManagerProvider) {
    this.doughLoggerFactoryProvider = doughLoggerFactoryProvider;
    this.asyncTaskServiceProvider = asyncTaskServiceProvider;
    this.orderStatusesManagerProvider = orderStatusesManagerProvider;
    this.orderStatusServiceProvider = orderStatusServiceProvider;
    this.selectedAccountsManagerProvider = selectedAccountsManagerProvider;
  }

  @Override
  public OrderStatusPaginationManager get() {
    // Provider order here must match the parameter order of newInstance and of the manager's
    // constructor.
    return newInstance(doughLoggerFactoryProvider.get(), asyncTaskServiceProvider.get(), orderStatusesManagerProvider.get(), orderStatusServiceProvider.get(), selectedAccountsManagerProvider.get());
  }

  /**
   * Static entry point that wraps the five providers in a new factory.
   */
  public static OrderStatusPaginationManager_Factory create(Provider<DoughLoggerFactory> doughLoggerFactoryProvider,
      Provider<AsyncTaskService> asyncTaskServiceProvider,
      Provider<UnderlyingOrderStatusesManager> orderStatusesManagerProvider,
      Provider<OrderStatusService> orderStatusServiceProvider,
      Provider<SelectedAccountsManager> selectedAccountsManagerProvider) {
    return new OrderStatusPaginationManager_Factory(doughLoggerFactoryProvider, asyncTaskServiceProvider, orderStatusesManagerProvider, orderStatusServiceProvider, selectedAccountsManagerProvider);
  }

  /**
   * Creates the manager directly from ready values, bypassing the providers.
   */
  public static OrderStatusPaginationManager newInstance(DoughLoggerFactory doughLoggerFactory,
      AsyncTaskService asyncTaskService, UnderlyingOrderStatusesManager orderStatusesManager,
      OrderStatusService orderStatusService, SelectedAccountsManager selectedAccountsManager) {
    return new OrderStatusPaginationManager(doughLoggerFactory, asyncTaskService, orderStatusesManager, orderStatusService, selectedAccountsManager);
  }
}
