/*
 * Supplies stock mini sliders without any caller arguments. get takes a run loop, visible state,
 * ticks state and full stock slider from the providers and passes them to the constructor, and
 * newInstance does the same with dependencies passed in directly.
 */
package tasty.ui.orderentry.curve;

import dagger.internal.Factory;

import javax.inject.Provider;

import tasty.runloop.RunLoop;

public final class MiniCurveStockSlider_Factory implements Factory<MiniCurveStockSlider> {
  private final Provider<RunLoop> runLoopProvider;

  private final Provider<CurveVisibleState> curveVisibleStateProvider;

  private final Provider<CurveTicksState> curveTicksStateProvider;

  /**
   * The full stock slider comes from a provider, so the mini slider mirrors whichever instance
   * that provider returns.
   */
  private final Provider<CurveStockSlider> curveStockSliderProvider;

  public MiniCurveStockSlider_Factory(Provider<RunLoop> runLoopProvider,
      Provider<CurveVisibleState> curveVisibleStateProvider,
      Provider<CurveTicksState> curveTicksStateProvider,
      Provider<CurveStockSlider> curveStockSliderProvider) {
    this.runLoopProvider = runLoopProvider;
    this.curveVisibleStateProvider = curveVisibleStateProvider;
    this.curveTicksStateProvider = curveTicksStateProvider;
    this.curveStockSliderProvider = curveStockSliderProvider;
  }

  @Override
  public MiniCurveStockSlider get() {
    // Each call fetches all four dependencies again and constructs a new slider.
    return newInstance(runLoopProvider.get(), curveVisibleStateProvider.get(), curveTicksStateProvider.get(), curveStockSliderProvider.get());
  }

  /**
   * Static entry point equivalent to the constructor.
   */
  public static MiniCurveStockSlider_Factory create(Provider<RunLoop> runLoopProvider,
      Provider<CurveVisibleState> curveVisibleStateProvider,
      Provider<CurveTicksState> curveTicksStateProvider,
      Provider<CurveStockSlider> curveStockSliderProvider) {
    return new MiniCurveStockSlider_Factory(runLoopProvider, curveVisibleStateProvider, curveTicksStateProvider, curveStockSliderProvider);
  }

  public static MiniCurveStockSlider newInstance(RunLoop runLoop,
      CurveVisibleState curveVisibleState, CurveTicksState curveTicksState,
      CurveStockSlider curveStockSlider) {
    return new MiniCurveStockSlider(runLoop, curveVisibleState, curveTicksState, curveStockSlider);
  }
}
