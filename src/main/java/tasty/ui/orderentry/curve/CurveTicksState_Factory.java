/*
 * Dagger factory for CurveTicksState that keeps one provider for each constructor argument. Each
 * get() call reads every provider and passes the values to the constructor, so any sharing of
 * instances comes from how the providers and the component are bound, not from this class. The
 * static create method builds the factory from the providers. The static newInstance method calls
 * the constructor directly with values that are already resolved, in the same order as the
 * constructor's parameters.
 */
package tasty.ui.orderentry.curve;

import com.dough.trade.model.FuturesContractHelper;
import com.dough.ui.orderEntry.manager.OrderEntryLoadingState;
import com.dough.ui.orderEntry.manager.OrderEntryOptionChainState;

import dagger.internal.Factory;

import javax.inject.Provider;

import tasty.runloop.RunLoop;

public final class CurveTicksState_Factory implements Factory<CurveTicksState> {
  private final Provider<OrderEntryLoadingState> loadingStateProvider;

  private final Provider<OrderEntryOptionChainState> optionChainStateProvider;

  private final Provider<RunLoop> runLoopProvider;

  private final Provider<FuturesContractHelper.Wrapped> futuresContractHelperProvider;

  private final Provider<CurveColumnFactory> curveTickColumnFactoryProvider;

  public CurveTicksState_Factory(
      Provider<OrderEntryLoadingState> loadingStateProvider,
      Provider<OrderEntryOptionChainState> optionChainStateProvider,
      Provider<RunLoop> runLoopProvider,
      Provider<FuturesContractHelper.Wrapped> futuresContractHelperProvider,
      Provider<CurveColumnFactory> curveTickColumnFactoryProvider) {
    this.loadingStateProvider = loadingStateProvider;
    this.optionChainStateProvider = optionChainStateProvider;
    this.runLoopProvider = runLoopProvider;
    this.futuresContractHelperProvider = futuresContractHelperProvider;
    this.curveTickColumnFactoryProvider = curveTickColumnFactoryProvider;
  }

  /**
   * Every call reads each provider again and builds a new state object, which runs the
   * constructor's observer wiring and may schedule a first update.
   */
  @Override
  public CurveTicksState get() {
    return new CurveTicksState(
        loadingStateProvider.get(),
        optionChainStateProvider.get(),
        runLoopProvider.get(),
        futuresContractHelperProvider.get(),
        curveTickColumnFactoryProvider.get());
  }

  public static CurveTicksState_Factory create(
      Provider<OrderEntryLoadingState> loadingStateProvider,
      Provider<OrderEntryOptionChainState> optionChainStateProvider,
      Provider<RunLoop> runLoopProvider,
      Provider<FuturesContractHelper.Wrapped> futuresContractHelperProvider,
      Provider<CurveColumnFactory> curveTickColumnFactoryProvider) {
    return new CurveTicksState_Factory(loadingStateProvider, optionChainStateProvider, runLoopProvider, futuresContractHelperProvider, curveTickColumnFactoryProvider);
  }

  /**
   * Arguments must come in the constructor's order: loading state, option chain state, run loop,
   * futures helper, column factory.
   */
  public static CurveTicksState newInstance(OrderEntryLoadingState loadingState, OrderEntryOptionChainState optionChainState, RunLoop runLoop, FuturesContractHelper.Wrapped futuresContractHelper, CurveColumnFactory curveTickColumnFactory) {
    return new CurveTicksState(loadingState, optionChainState, runLoop, futuresContractHelper, curveTickColumnFactory);
  }
}
