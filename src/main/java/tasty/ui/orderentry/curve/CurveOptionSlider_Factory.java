/*
 * Creates CurveOptionSlider objects by combining six injected dependencies, held as providers,
 * with the leg and sliders state given by the caller. get pulls a value from each provider and
 * passes everything to newInstance, which calls the slider's constructor. create is a static
 * shortcut for the constructor. Callers reach this class through CurveOptionSliderFactory_Impl.
 */
package tasty.ui.orderentry.curve;

import com.dough.trade.model.OrderEntryLeg;
import com.dough.ui.orderEntry.manager.OrderEntryManager;
import com.dough.ui.orderEntry.manager.OrderEntryOptionChainState;

import javax.inject.Provider;

import tasty.runloop.RunLoop;
import tasty.ui.orderentry.util.OrderLegNaturalPriceHelper;

public final class CurveOptionSlider_Factory {
  private final Provider<OrderEntryManager> orderEntryManagerProvider;

  private final Provider<RunLoop> runLoopProvider;

  private final Provider<CurveVisibleState> curveVisibleStateProvider;

  private final Provider<CurveTicksState> curveTicksStateProvider;

  private final Provider<OrderEntryOptionChainState> optionChainStateProvider;

  private final Provider<OrderLegNaturalPriceHelper> orderLegNaturalPriceHelperProvider;

  public CurveOptionSlider_Factory(Provider<OrderEntryManager> orderEntryManagerProvider,
      Provider<RunLoop> runLoopProvider, Provider<CurveVisibleState> curveVisibleStateProvider,
      Provider<CurveTicksState> curveTicksStateProvider,
      Provider<OrderEntryOptionChainState> optionChainStateProvider,
      Provider<OrderLegNaturalPriceHelper> orderLegNaturalPriceHelperProvider) {
    this.orderEntryManagerProvider = orderEntryManagerProvider;
    this.runLoopProvider = runLoopProvider;
    this.curveVisibleStateProvider = curveVisibleStateProvider;
    this.curveTicksStateProvider = curveTicksStateProvider;
    this.optionChainStateProvider = optionChainStateProvider;
    this.orderLegNaturalPriceHelperProvider = orderLegNaturalPriceHelperProvider;
  }

  /**
   * Each call asks every provider again, so whether a dependency is shared depends on its binding.
   * The slider calls setOrderEntryLeg on whatever natural price helper it receives.
   */
  public CurveOptionSlider get(OrderEntryLeg optionLeg, CurveLegSlidersState curveLegSlidersState) {
    return newInstance(
        orderEntryManagerProvider.get(),
        runLoopProvider.get(),
        curveVisibleStateProvider.get(),
        curveTicksStateProvider.get(),
        optionChainStateProvider.get(),
        orderLegNaturalPriceHelperProvider.get(),
        optionLeg,
        curveLegSlidersState);
  }

  /**
   * Only stores the providers; nothing is pulled from them until get runs.
   */
  public static CurveOptionSlider_Factory create(
      Provider<OrderEntryManager> orderEntryManagerProvider, Provider<RunLoop> runLoopProvider,
      Provider<CurveVisibleState> curveVisibleStateProvider,
      Provider<CurveTicksState> curveTicksStateProvider,
      Provider<OrderEntryOptionChainState> optionChainStateProvider,
      Provider<OrderLegNaturalPriceHelper> orderLegNaturalPriceHelperProvider) {
    return new CurveOptionSlider_Factory(
        orderEntryManagerProvider,
        runLoopProvider,
        curveVisibleStateProvider,
        curveTicksStateProvider,
        optionChainStateProvider,
        orderLegNaturalPriceHelperProvider);
  }

  /**
   * Argument order follows the CurveOptionSlider constructor: the six dependencies first, then the
   * caller's leg and sliders state.
   */
  public static CurveOptionSlider newInstance(OrderEntryManager orderEntryManager,
      RunLoop runLoop, CurveVisibleState curveVisibleState, CurveTicksState curveTicksState,
      OrderEntryOptionChainState optionChainState,
      OrderLegNaturalPriceHelper orderLegNaturalPriceHelper, OrderEntryLeg optionLeg,
      CurveLegSlidersState curveLegSlidersState) {
    return new CurveOptionSlider(orderEntryManager, runLoop, curveVisibleState, curveTicksState, optionChainState, orderLegNaturalPriceHelper, optionLeg, curveLegSlidersState);
  }
}
