/*
 * Dagger factory that builds a MiniOrderStatusRowManager from a RunLoop and an
 * OrderStatusPaginationManager. Callers either wrap two providers with create and call get, or
 * pass ready values to newInstance.
 */
package tasty.ui.orderstatus;

import dagger.internal.Factory;

import javax.inject.Provider;

import tasty.runloop.RunLoop;

public final class MiniOrderStatusRowManager_Factory implements Factory<MiniOrderStatusRowManager> {
  private final Provider<RunLoop> runLoopProvider;

  private final Provider<OrderStatusPaginationManager> paginationManagerProvider;

  public MiniOrderStatusRowManager_Factory(
      Provider<RunLoop> runLoopProvider,
      Provider<OrderStatusPaginationManager> paginationManagerProvider) {
    this.runLoopProvider = runLoopProvider;
    this.paginationManagerProvider = paginationManagerProvider;
  }

  @Override
  public MiniOrderStatusRowManager get() {
    // Both providers are read in constructor order on every call, and a new row manager is
    // constructed each time, so one shared manager must be kept by the caller.
    return newInstance(runLoopProvider.get(), paginationManagerProvider.get());
  }

  public static MiniOrderStatusRowManager_Factory create(
      Provider<RunLoop> runLoopProvider,
      Provider<OrderStatusPaginationManager> paginationManagerProvider) {
    return new MiniOrderStatusRowManager_Factory(runLoopProvider, paginationManagerProvider);
  }

  public static MiniOrderStatusRowManager newInstance(
      RunLoop runLoop, OrderStatusPaginationManager paginationManager) {
    return new MiniOrderStatusRowManager(runLoop, paginationManager);
  }
}
