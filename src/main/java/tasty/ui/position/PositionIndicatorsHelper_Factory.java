/*
 * Builds PositionIndicatorsHelper instances for dependency injection and holds one provider per
 * constructor argument. get asks every provider for a value on each call and passes the values to
 * newInstance, so each call makes a new helper with its own run-loop tasks and listener. create
 * and newInstance are static entry points that build the factory or the helper without needing a
 * factory instance.
 */
package tasty.ui.position;

import dagger.internal.Factory;

import javax.inject.Provider;

import tasty.runloop.RunLoop;
import tasty.ui.orderstatus.UnderlyingWorkingOrderStatusesManager;

public final class PositionIndicatorsHelper_Factory implements Factory<PositionIndicatorsHelper> {
  private final Provider<RunLoop> runLoopProvider;

  private final Provider<UnderlyingPositionEntriesMapManager>
      underlyingPositionEntriesMapManagerProvider;

  private final Provider<UnderlyingWorkingOrderStatusesManager>
      underlyingWorkingOrderStatusesManagerProvider;

  public PositionIndicatorsHelper_Factory(
      Provider<RunLoop> runLoopProvider,
      Provider<UnderlyingPositionEntriesMapManager> underlyingPositionEntriesMapManagerProvider,
      Provider<UnderlyingWorkingOrderStatusesManager>
          underlyingWorkingOrderStatusesManagerProvider) {

    this.runLoopProvider = runLoopProvider;
    this.underlyingPositionEntriesMapManagerProvider =
        underlyingPositionEntriesMapManagerProvider;
    this.underlyingWorkingOrderStatusesManagerProvider =
        underlyingWorkingOrderStatusesManagerProvider;
  }

  /**
   * The providers are asked in constructor-argument order: run loop, position entries manager,
   * then working order statuses manager.
   */
  @Override
  public PositionIndicatorsHelper get() {
    return newInstance(
        runLoopProvider.get(),
        underlyingPositionEntriesMapManagerProvider.get(),
        underlyingWorkingOrderStatusesManagerProvider.get());
  }

  public static PositionIndicatorsHelper_Factory create(
      Provider<RunLoop> runLoopProvider,
      Provider<UnderlyingPositionEntriesMapManager> underlyingPositionEntriesMapManagerProvider,
      Provider<UnderlyingWorkingOrderStatusesManager>
          underlyingWorkingOrderStatusesManagerProvider) {
    return new PositionIndicatorsHelper_Factory(
        runLoopProvider,
        underlyingPositionEntriesMapManagerProvider,
        underlyingWorkingOrderStatusesManagerProvider);
  }

  /**
   * Calls the injectable constructor directly with ready-made dependencies, for callers that
   * already hold them.
   */
  public static PositionIndicatorsHelper newInstance(
      RunLoop runLoop,
      UnderlyingPositionEntriesMapManager underlyingPositionEntriesMapManager,
      UnderlyingWorkingOrderStatusesManager underlyingWorkingOrderStatusesManager) {
    return new PositionIndicatorsHelper(
        runLoop, underlyingPositionEntriesMapManager, underlyingWorkingOrderStatusesManager);
  }
}
