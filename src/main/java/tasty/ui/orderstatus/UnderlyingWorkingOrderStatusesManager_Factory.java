/*
 * Builds UnderlyingWorkingOrderStatusesManager instances under Dagger's Factory contract from two
 * Providers: an UnderlyingOrderStatusesManager and a RunLoop. get resolves both providers and
 * passes them to newInstance, which calls the constructor in that order. create only stores the
 * providers.
 */
package tasty.ui.orderstatus;

import dagger.internal.Factory;

import javax.inject.Provider;

import tasty.runloop.RunLoop;

public final class UnderlyingWorkingOrderStatusesManager_Factory implements Factory<UnderlyingWorkingOrderStatusesManager> {
  private final Provider<UnderlyingOrderStatusesManager> orderStatusesManagerProvider;

  private final Provider<RunLoop> runLoopProvider;

  public UnderlyingWorkingOrderStatusesManager_Factory(
      Provider<UnderlyingOrderStatusesManager> orderStatusesManagerProvider,
      Provider<RunLoop> runLoopProvider) {
    this.orderStatusesManagerProvider = orderStatusesManagerProvider;
    this.runLoopProvider = runLoopProvider;
  }

  @Override
  public UnderlyingWorkingOrderStatusesManager get() {
    // Both providers are resolved on every call. Whether managers share one
    // UnderlyingOrderStatusesManager depends on that provider's scoping.
    return newInstance(orderStatusesManagerProvider.get(), runLoopProvider.get());
  }

  public static UnderlyingWorkingOrderStatusesManager_Factory create(
      Provider<UnderlyingOrderStatusesManager> orderStatusesManagerProvider,
      Provider<RunLoop> runLoopProvider) {
    return new UnderlyingWorkingOrderStatusesManager_Factory(orderStatusesManagerProvider, runLoopProvider);
  }

  /**
   * Builds a manager from dependencies that are already resolved. Its filter cache starts empty.
   */
  public static UnderlyingWorkingOrderStatusesManager newInstance(
      UnderlyingOrderStatusesManager orderStatusesManager, RunLoop runLoop) {
    return new UnderlyingWorkingOrderStatusesManager(orderStatusesManager, runLoop);
  }
}
