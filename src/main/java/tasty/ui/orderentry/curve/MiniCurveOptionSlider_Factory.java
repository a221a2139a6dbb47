/*
 * Builds option mini sliders by pairing a leg supplied by the caller with the run loop, visible
 * state and ticks state drawn from providers. get asks each provider again on every call, while
 * newInstance takes the dependencies directly and skips the providers.
 */
package tasty.ui.orderentry.curve;

import com.dough.trade.model.OrderEntryLeg;

import javax.inject.Provider;

import tasty.runloop.RunLoop;

public final class MiniCurveOptionSlider_Factory {
  private final Provider<RunLoop> runLoopProvider;

  private final Provider<CurveVisibleState> curveVisibleStateProvider;

  private final Provider<CurveTicksState> curveTicksStateProvider;

  public MiniCurveOptionSlider_Factory(Provider<RunLoop> runLoopProvider,
      Provider<CurveVisibleState> curveVisibleStateProvider,
      Provider<CurveTicksState> curveTicksStateProvider) {
    this.runLoopProvider = runLoopProvider;
    this.curveVisibleStateProvider = curveVisibleStateProvider;
    this.curveTicksStateProvider = curveTicksStateProvider;
  }

  /**
   * Provider values are fetched on every call, so whether sliders share the same state objects
   * depends on how those providers are scoped.
   */
  public MiniCurveOptionSlider get(OrderEntryLeg optionLeg) {
    return newInstance(runLoopProvider.get(), curveVisibleStateProvider.get(), curveTicksStateProvider.get(), optionLeg);
  }

  /**
   * Static entry point equivalent to the constructor.
   */
  public static MiniCurveOptionSlider_Factory create(Provider<RunLoop> runLoopProvider,
      Provider<CurveVisibleState> curveVisibleStateProvider,
      Provider<CurveTicksState> curveTicksStateProvider) {
    return new MiniCurveOptionSlider_Factory(runLoopProvider, curveVisibleStateProvider, curveTicksStateProvider);
  }

  public static MiniCurveOptionSlider newInstance(RunLoop runLoop,
      CurveVisibleState curveVisibleState, CurveTicksState curveTicksState,
      OrderEntryLeg optionLeg) {
    return new MiniCurveOptionSlider(runLoop, curveVisibleState, curveTicksState, optionLeg);
  }
}
