/*
 * Dagger factory for CurveDistributionCanvasHelper, holding one provider per constructor
 * dependency. On every call, get pulls a value from each provider and hands them to newInstance,
 * which invokes the package-private injected constructor. create is a static shortcut to the
 * factory constructor.
 */
package tasty.ui.orderentry.curve;

import dagger.internal.Factory;

import javax.inject.Provider;

import tasty.runloop.RunLoop;

public final class CurveDistributionCanvasHelper_Factory implements Factory<CurveDistributionCanvasHelper> {
  private final Provider<RunLoop> runLoopProvider;

  private final Provider<CurveTicksState> curveTicksStateProvider;

  private final Provider<CurveVisibleState> visibleStateProvider;

  private final Provider<CurveDistributionState> distributionStateProvider;

  public CurveDistributionCanvasHelper_Factory(Provider<RunLoop> runLoopProvider,
      Provider<CurveTicksState> curveTicksStateProvider, Provider<CurveVisibleState> visibleStateProvider,
      Provider<CurveDistributionState> distributionStateProvider) {
    this.runLoopProvider = runLoopProvider;
    this.curveTicksStateProvider = curveTicksStateProvider;
    this.visibleStateProvider = visibleStateProvider;
    this.distributionStateProvider = distributionStateProvider;
  }

  @Override
  public CurveDistributionCanvasHelper get() {
    // The providers are read in the constructor's parameter order: run loop, ticks state, visible
    // state, distribution state.
    return newInstance(runLoopProvider.get(), curveTicksStateProvider.get(), visibleStateProvider.get(), distributionStateProvider.get());
  }

  public static CurveDistributionCanvasHelper_Factory create(Provider<RunLoop> runLoopProvider,
      Provider<CurveTicksState> curveTicksStateProvider, Provider<CurveVisibleState> visibleStateProvider,
      Provider<CurveDistributionState> distributionStateProvider) {
    return new CurveDistributionCanvasHelper_Factory(runLoopProvider, curveTicksStateProvider, visibleStateProvider, distributionStateProvider);
  }

  /**
   * Lets callers that already hold the four dependencies build an instance without going through
   * providers.
   */
  public static CurveDistributionCanvasHelper newInstance(RunLoop runLoop,
      CurveTicksState curveTicksState, CurveVisibleState visibleState,
      CurveDistributionState distributionState) {
    return new CurveDistributionCanvasHelper(runLoop, curveTicksState, visibleState, distributionState);
  }
}
