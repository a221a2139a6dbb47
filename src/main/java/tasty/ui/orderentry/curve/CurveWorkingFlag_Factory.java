/*
 * Builds CurveWorkingFlag objects that combine injected dependencies with an order status leg
 * given on each call. get(leg) resolves the loading state, ticks state, visible state and run loop
 * from their providers each time and passes them with the leg to newInstance, which calls the
 * constructor. Because it needs that extra argument, it does not implement Dagger's Factory;
 * CurveWorkingFlagFactory_Impl wraps it to expose the factory interface.
 */
package tasty.ui.orderentry.curve;

import com.dough.trade.model.OrderStatusLeg;
import com.dough.ui.orderEntry.manager.OrderEntryLoadingState;

import javax.inject.Provider;

import tasty.runloop.RunLoop;

public final class CurveWorkingFlag_Factory {
  private final Provider<OrderEntryLoadingState> loadingStateProvider;

  private final Provider<CurveTicksState> curveTicksStateProvider;

  private final Provider<CurveVisibleState> curveVisibleStateProvider;

  private final Provider<RunLoop> runLoopProvider;

  public CurveWorkingFlag_Factory(Provider<OrderEntryLoadingState> loadingStateProvider,
      Provider<CurveTicksState> curveTicksStateProvider,
      Provider<CurveVisibleState> curveVisibleStateProvider,
      Provider<RunLoop> runLoopProvider) {
    this.loadingStateProvider = loadingStateProvider;
    this.curveTicksStateProvider = curveTicksStateProvider;
    this.curveVisibleStateProvider = curveVisibleStateProvider;
    this.runLoopProvider = runLoopProvider;
  }

  /**
   * Each call constructs a new flag, which sets its text and position immediately and registers
   * its own run loop updaters.
   */
  public CurveWorkingFlag get(OrderStatusLeg orderStatusLeg) {
    return newInstance(loadingStateProvider.get(), curveTicksStateProvider.get(), curveVisibleStateProvider.get(), runLoopProvider.get(), orderStatusLeg);
  }

  public static CurveWorkingFlag_Factory create(
      Provider<OrderEntryLoadingState> loadingStateProvider,
      Provider<CurveTicksState> curveTicksStateProvider,
      Provider<CurveVisibleState> curveVisibleStateProvider,
      Provider<RunLoop> runLoopProvider) {
    return new CurveWorkingFlag_Factory(loadingStateProvider, curveTicksStateProvider, curveVisibleStateProvider, runLoopProvider);
  }

  /**
   * Lets callers build a flag from values they already hold, bypassing the providers.
   */
  public static CurveWorkingFlag newInstance(OrderEntryLoadingState loadingState,
      CurveTicksState curveTicksState, CurveVisibleState curveVisibleState, RunLoop runLoop,
      OrderStatusLeg orderStatusLeg) {
    return new CurveWorkingFlag(loadingState, curveTicksState, curveVisibleState, runLoop, orderStatusLeg);
  }
}
