/*
 * Builds CurveLegSlidersState objects from injection providers. The constructor stores five
 * providers; get() asks each one for a value and hands all five to newInstance, which calls the
 * state's constructor directly. create is a static shortcut for the constructor. newInstance can
 * be used without any providers when the dependencies are already at hand.
 */
package tasty.ui.orderentry.curve;

import com.dough.ui.orderEntry.StructureChangedTracker;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CurveLegSlidersState_Factory implements Factory<CurveLegSlidersState> {
  private final Provider<StructureChangedTracker> structureChangedTrackerProvider;

  private final Provider<CurveOptionSliderFactory> optionSliderFactoryProvider;

  private final Provider<MiniCurveOptionSliderFactory> miniOptionSliderFactoryProvider;

  private final Provider<CurveStockSlider> stockSliderProvider;

  private final Provider<MiniCurveStockSlider> miniStockSliderProvider;

  public CurveLegSlidersState_Factory(
      Provider<StructureChangedTracker> structureChangedTrackerProvider,
      Provider<CurveOptionSliderFactory> optionSliderFactoryProvider,
      Provider<MiniCurveOptionSliderFactory> miniOptionSliderFactoryProvider,
      Provider<CurveStockSlider> stockSliderProvider,
      Provider<MiniCurveStockSlider> miniStockSliderProvider) {
    this.structureChangedTrackerProvider = structureChangedTrackerProvider;
    this.optionSliderFactoryProvider = optionSliderFactoryProvider;
    this.miniOptionSliderFactoryProvider = miniOptionSliderFactoryProvider;
    this.stockSliderProvider = stockSliderProvider;
    this.miniStockSliderProvider = miniStockSliderProvider;
  }

  /**
   * Each call asks all five providers again. Whether the tracker, the two slider factories and the
   * two stock sliders are shared or new therefore depends on how each provider is bound.
   */
  @Override
  public CurveLegSlidersState get() {
    return newInstance(
        structureChangedTrackerProvider.get(),
        optionSliderFactoryProvider.get(),
        miniOptionSliderFactoryProvider.get(),
        stockSliderProvider.get(),
        miniStockSliderProvider.get());
  }

  /**
   * Only stores the providers; nothing is pulled from them until get() runs.
   */
  public static CurveLegSlidersState_Factory create(
      Provider<StructureChangedTracker> structureChangedTrackerProvider,
      Provider<CurveOptionSliderFactory> optionSliderFactoryProvider,
      Provider<MiniCurveOptionSliderFactory> miniOptionSliderFactoryProvider,
      Provider<CurveStockSlider> stockSliderProvider,
      Provider<MiniCurveStockSlider> miniStockSliderProvider) {
    return new CurveLegSlidersState_Factory(
        structureChangedTrackerProvider,
        optionSliderFactoryProvider,
        miniOptionSliderFactoryProvider,
        stockSliderProvider,
        miniStockSliderProvider);
  }

  /**
   * Argument order must match the CurveLegSlidersState constructor: tracker, option slider
   * factory, mini option slider factory, stock slider, mini stock slider.
   */
  public static CurveLegSlidersState newInstance(StructureChangedTracker structureChangedTracker,
      CurveOptionSliderFactory optionSliderFactory,
      MiniCurveOptionSliderFactory miniOptionSliderFactory, CurveStockSlider stockSlider,
      MiniCurveStockSlider miniStockSlider) {
    return new CurveLegSlidersState(structureChangedTracker, optionSliderFactory, miniOptionSliderFactory, stockSlider, miniStockSlider);
  }
}
