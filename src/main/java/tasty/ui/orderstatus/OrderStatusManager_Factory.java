/*
 * Dagger factory that creates an OrderStatusManager from a RunLoop and an
 * OrderStatusPaginationManager. create captures the two providers, get resolves them and
 * constructs the manager, and newInstance serves callers that already hold both values.
 */
package tasty.ui.orderstatus;

import dagger.internal.Factory;

import javax.inject.Provider;

import tasty.runloop.RunLoop;

public final class OrderStatusManager_Factory implements Factory<OrderStatusManager> {
  private final Provider<RunLoop> runLoopProvider;

  private final Provider<OrderStatusPaginationManager> paginationManagerProvider;

  public OrderStatusManager_Factory(
      Provider<RunLoop> runLoopProvider,
      Provider<OrderStatusPaginationManager> paginationManagerProvider) {
    this.runLoopProvider = runLoopProvider;
    this.paginationManagerProvider = paginationManagerProvider;
  }

  @Override
  public OrderStatusManager get() {
    // Both providers are queried on every call, and a new manager is constructed each time.
    return newInstance(runLoopProvider.get(), paginationManagerProvider.get());
  }

  public static OrderStatusManager_Factory create(
      Provider<RunLoop> runLoopProvider,
      Provider<OrderStatusPaginationManager> paginationManagerProvider) {
    return new OrderStatusManager_Factory(runLoopProvider, paginationManagerProvider);
  }

  public static OrderStatusManager newInstance(
      RunLoop runLoop, OrderStatusPaginationManager paginationManager) {
    return new OrderStatusManager(runLoop, paginationManager);
  }
}
