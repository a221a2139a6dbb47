/*
 * Builds CurveQuotePriceRangeState objects for dependency injection from eight providers, one per
 * constructor parameter. get() resolves every provider in constructor order and passes the results
 * to newInstance, which calls the public constructor. create builds the factory itself from the
 * same providers. The class only forwards dependencies and keeps no other state.
 */
package tasty.ui.orderentry.curve;

import com.dough.net.AppSession;
import com.dough.ui.orderEntry.MarketChangedTracker;
import com.dough.ui.orderEntry.StructureChangedTracker;
import com.dough.ui.orderEntry.manager.OrderEntryLoadingState;
import com.dough.ui.orderEntry.manager.QuotePriceRangeState;

import dagger.internal.Factory;

import javax.inject.Provider;

import tasty.runloop.RunLoop;

public final class CurveQuotePriceRangeState_Factory implements Factory<CurveQuotePriceRangeState> {
  /**
   * Each field below matches one constructor parameter of CurveQuotePriceRangeState, in the same
   * order.
   */
  private final Provider<RunLoop> runLoopProvider;

  private final Provider<AppSession> appSessionProvider;

  private final Provider<QuotePriceRangeState> quotePriceRangeStateProvider;

  private final Provider<OrderEntryLoadingState> orderEntryLoadingStateProvider;

  private final Provider<MarketChangedTracker> marketChangedTrackerProvider;

  private final Provider<StructureChangedTracker> structureChangedTrackerProvider;

  private final Provider<CurveDistributionState> curveDistributionStateProvider;

  private final Provider<CurveTicksState> curveTicksStateProvider;

  /**
   * Stores the providers only; none is resolved until get() is called.
   */
  public CurveQuotePriceRangeState_Factory(Provider<RunLoop> runLoopProvider,
      Provider<AppSession> appSessionProvider,
      Provider<QuotePriceRangeState> quotePriceRangeStateProvider,
      Provider<OrderEntryLoadingState> orderEntryLoadingStateProvider,
      Provider<MarketChangedTracker> marketChangedTrackerProvider,
      Provider<StructureChangedTracker> structureChangedTrackerProvider,
      Provider<CurveDistributionState> curveDistributionStateProvider,
      Provider<CurveTicksState> curveTicksStateProvider) {
    this.runLoopProvider = runLoopProvider;
    this.appSessionProvider = appSessionProvider;
    this.quotePriceRangeStateProvider = quotePriceRangeStateProvider;
    this.orderEntryLoadingStateProvider = orderEntryLoadingStateProvider;
    this.marketChangedTrackerProvider = marketChangedTrackerProvider;
    this.structureChangedTrackerProvider = structureChangedTrackerProvider;
    this.curveDistributionStateProvider = curveDistributionStateProvider;
    this.curveTicksStateProvider = curveTicksStateProvider;
  }

  @Override
  public CurveQuotePriceRangeState get() {
    // A new CurveQuotePriceRangeState is built on every call; whether its dependencies are shared
    // objects depends on each provider's scope.
    return newInstance(runLoopProvider.get(),
        appSessionProvider.get(), quotePriceRangeStateProvider.get(),
        orderEntryLoadingStateProvider.get(), marketChangedTrackerProvider.get(),
        structureChangedTrackerProvider.get(), curveDistributionStateProvider.get(),
        curveTicksStateProvider.get());
  }

  /**
   * Static entry point that takes the providers in constructor order and returns a new factory
   * holding them.
   */
  public static CurveQuotePriceRangeState_Factory create(Provider<RunLoop> runLoopProvider,
      Provider<AppSession> appSessionProvider,
      Provider<QuotePriceRangeState> quotePriceRangeStateProvider,
      Provider<OrderEntryLoadingState> orderEntryLoadingStateProvider,
      Provider<MarketChangedTracker> marketChangedTrackerProvider,
      Provider<StructureChangedTracker> structureChangedTrackerProvider,
      Provider<CurveDistributionState> curveDistributionStateProvider,
      Provider<CurveTicksState> curveTicksStateProvider) {
    return new CurveQuotePriceRangeState_Factory(runLoopProvider, appSessionProvider, quotePriceRangeStateProvider, orderEntryLoadingStateProvider, marketChangedTrackerProvider, structureChangedTrackerProvider, curveDistributionStateProvider, curveTicksStateProvider);
  }

  /**
   * Builds the state from already resolved dependencies; the argument order must match the
   * constructor, since several parameters would be swapped silently if reordered by hand.
   */
  public static CurveQuotePriceRangeState newInstance(RunLoop runLoop, AppSession appSession,
      QuotePriceRangeState quotePriceRangeState, OrderEntryLoadingState orderEntryLoadingState,
      MarketChangedTracker marketChangedTracker, StructureChangedTracker structureChangedTracker,
      CurveDistributionState curveDistributionState, CurveTicksState curveTicksState) {
    return new CurveQuotePriceRangeState(runLoop, appSession, quotePriceRangeState, orderEntryLoadingState, marketChangedTracker, structureChangedTracker, curveDistributionState, curveTicksState);
  }
}
