/*
 * Supplies CurveVisibleState instances for Dagger by keeping one Provider for each of the five
 * constructor arguments and resolving all of them on every get() call. create wraps a set of
 * providers in a new factory, and newInstance invokes the constructor with resolved values, so
 * get() chains the two. The constructor registers a run loop updater and an observer on the states
 * it receives, so each instance built here adds its own listeners to those shared states.
 */
package tasty.ui.orderentry.curve;

import com.dough.ui.orderEntry.StructureChangedTracker;
import com.dough.ui.orderEntry.manager.OrderEntryLoadingState;
import com.dough.ui.orderEntry.manager.OrderEntryOptionChainState;

import dagger.internal.Factory;

import javax.inject.Provider;

import tasty.runloop.RunLoop;

public final class CurveVisibleState_Factory implements Factory<CurveVisibleState> {
  private final Provider<OrderEntryLoadingState> loadingStateProvider;

  private final Provider<OrderEntryOptionChainState> optionChainStateProvider;

  private final Provider<RunLoop> runLoopProvider;

  private final Provider<StructureChangedTracker> structureChangedTrackerProvider;

  private final Provider<CurveDistributionState> distributionStateProvider;

  public CurveVisibleState_Factory(Provider<OrderEntryLoadingState> loadingStateProvider,
      Provider<OrderEntryOptionChainState> optionChainStateProvider,
      Provider<RunLoop> runLoopProvider,
      Provider<StructureChangedTracker> structureChangedTrackerProvider,
      Provider<CurveDistributionState> distributionStateProvider) {
    this.loadingStateProvider = loadingStateProvider;
    this.optionChainStateProvider = optionChainStateProvider;
    this.runLoopProvider = runLoopProvider;
    this.structureChangedTrackerProvider = structureChangedTrackerProvider;
    this.distributionStateProvider = distributionStateProvider;
  }

  @Override
  public CurveVisibleState get() {
    // Providers are resolved in constructor parameter order. The distribution state is resolved
    // even though the constructor only uses it inside the mode listener.
    return newInstance(loadingStateProvider.get(), optionChainStateProvider.get(), runLoopProvider.get(), structureChangedTrackerProvider.get(), distributionStateProvider.get());
  }

  public static CurveVisibleState_Factory create(
      Provider<OrderEntryLoadingState> loadingStateProvider,
      Provider<OrderEntryOptionChainState> optionChainStateProvider,
      Provider<RunLoop> runLoopProvider,
      Provider<StructureChangedTracker> structureChangedTrackerProvider,
      Provider<CurveDistributionState> distributionStateProvider) {
    return new CurveVisibleState_Factory(loadingStateProvider, optionChainStateProvider, runLoopProvider, structureChangedTrackerProvider, distributionStateProvider);
  }

  /**
   * Builds an instance from values the caller already holds, bypassing the providers.
   */
  public static CurveVisibleState newInstance(OrderEntryLoadingState loadingState,
      OrderEntryOptionChainState optionChainState, RunLoop runLoop,
      StructureChangedTracker structureChangedTracker, CurveDistributionState distributionState) {
    return new CurveVisibleState(loadingState, optionChainState, runLoop, structureChangedTracker, distributionState);
  }
}
