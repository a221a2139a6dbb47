/*
 * Builds UnderlyingPositionOrderViewHelper instances for dependency injection through
 * dagger.internal.Factory. get() pulls a RunLoop and an UnderlyingWorkingOrderStatusesManager from
 * the two providers and passes them to newInstance. create and newInstance are static shortcuts
 * for building the factory or the helper directly.
 */
package tasty.ui.position;

import dagger.internal.Factory;

import javax.inject.Provider;

import tasty.runloop.RunLoop;
import tasty.ui.orderstatus.UnderlyingWorkingOrderStatusesManager;

public final class UnderlyingPositionOrderViewHelper_Factory implements Factory<UnderlyingPositionOrderViewHelper> {
  private final Provider<RunLoop> runLoopProvider;

  private final Provider<UnderlyingWorkingOrderStatusesManager> underlyingWorkingOrderStatusesManagerProvider;

  public UnderlyingPositionOrderViewHelper_Factory(Provider<RunLoop> runLoopProvider,
      Provider<UnderlyingWorkingOrderStatusesManager> underlyingWorkingOrderStatusesManagerProvider) {
    this.runLoopProvider = runLoopProvider;
    this.underlyingWorkingOrderStatusesManagerProvider = underlyingWorkingOrderStatusesManagerProvider;
  }

  @Override
  public UnderlyingPositionOrderViewHelper get() {
    // Both providers are resolved again on every call, so whether the RunLoop or manager is shared
    // between helpers depends on the providers, not on this factory.
    return newInstance(runLoopProvider.get(), underlyingWorkingOrderStatusesManagerProvider.get());
  }

  public static UnderlyingPositionOrderViewHelper_Factory create(Provider<RunLoop> runLoopProvider,
      Provider<UnderlyingWorkingOrderStatusesManager> underlyingWorkingOrderStatusesManagerProvider) {
    return new UnderlyingPositionOrderViewHelper_Factory(runLoopProvider, underlyingWorkingOrderStatusesManagerProvider);
  }

  public static UnderlyingPositionOrderViewHelper newInstance(RunLoop runLoop,
      UnderlyingWorkingOrderStatusesManager underlyingWorkingOrderStatusesManager) {
    return new UnderlyingPositionOrderViewHelper(runLoop, underlyingWorkingOrderStatusesManager);
  }
}
