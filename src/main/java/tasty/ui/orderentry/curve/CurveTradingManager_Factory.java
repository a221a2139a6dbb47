/*
 * Builds CurveTradingManager instances for Dagger by holding one Provider for each constructor
 * dependency and turning them into arguments in get(). The static create method wraps a set of
 * providers in a new factory, and newInstance calls the constructor directly, so get() is where
 * the providers are resolved. Six dependencies are resolved eagerly on every get() call, while the
 * quote renderer is passed on as its Provider and the flags state as a Lazy wrapper.
 */
package tasty.ui.orderentry.curve;

import com.dough.ui.orderEntry.manager.OrderEntryManager;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class CurveTradingManager_Factory implements Factory<CurveTradingManager> {
  private final Provider<OrderEntryManager> orderEntryManagerProvider;

  private final Provider<CurveVisibleState> visibleStateProvider;

  private final Provider<CurveTicksState> ticksStateProvider;

  private final Provider<CurveCellQuoteRenderer> curveCellQuoteRendererProvider;

  private final Provider<CurveFlagsState> flagsStateProvider;

  private final Provider<CurveLegSlidersState> legSlidersStateProvider;

  private final Provider<CurveProfitabilityState> profitabilityStateProvider;

  private final Provider<CurveDistributionState> distributionStateProvider;

  public CurveTradingManager_Factory(Provider<OrderEntryManager> orderEntryManagerProvider,
      Provider<CurveVisibleState> visibleStateProvider,
      Provider<CurveTicksState> ticksStateProvider,
      Provider<CurveCellQuoteRenderer> curveCellQuoteRendererProvider,
      Provider<CurveFlagsState> flagsStateProvider,
      Provider<CurveLegSlidersState> legSlidersStateProvider,
      Provider<CurveProfitabilityState> profitabilityStateProvider,
      Provider<CurveDistributionState> distributionStateProvider) {
    this.orderEntryManagerProvider = orderEntryManagerProvider;
    this.visibleStateProvider = visibleStateProvider;
    this.ticksStateProvider = ticksStateProvider;
    this.curveCellQuoteRendererProvider = curveCellQuoteRendererProvider;
    this.flagsStateProvider = flagsStateProvider;
    this.legSlidersStateProvider = legSlidersStateProvider;
    this.profitabilityStateProvider = profitabilityStateProvider;
    this.distributionStateProvider = distributionStateProvider;
  }

  @Override
  public CurveTradingManager get() {
    // The renderer provider is handed over unresolved, so the manager can obtain renderers itself.
    // DoubleCheck.lazy wraps the flags provider so that it is first resolved when the Lazy is
    // read, and later reads return that same instance. Each get() call builds a new Lazy, so that
    // memoization holds per manager, not across managers.
    return newInstance(orderEntryManagerProvider.get(), visibleStateProvider.get(),
        ticksStateProvider.get(), curveCellQuoteRendererProvider,
        DoubleCheck.lazy(flagsStateProvider), legSlidersStateProvider.get(),
        profitabilityStateProvider.get(), distributionStateProvider.get());
  }

  public static CurveTradingManager_Factory create(
      Provider<OrderEntryManager> orderEntryManagerProvider,
      Provider<CurveVisibleState> visibleStateProvider,
      Provider<CurveTicksState> ticksStateProvider,
      Provider<CurveCellQuoteRenderer> curveCellQuoteRendererProvider,
      Provider<CurveFlagsState> flagsStateProvider,
      Provider<CurveLegSlidersState> legSlidersStateProvider,
      Provider<CurveProfitabilityState> profitabilityStateProvider,
      Provider<CurveDistributionState> distributionStateProvider) {
    return new CurveTradingManager_Factory(orderEntryManagerProvider, visibleStateProvider, ticksStateProvider, curveCellQuoteRendererProvider, flagsStateProvider, legSlidersStateProvider, profitabilityStateProvider, distributionStateProvider);
  }

  /**
   * Takes resolved values except for the renderer Provider and the flags Lazy, in the
   * CurveTradingManager constructor order. Callers that bypass get() must build those two wrappers
   * themselves.
   */
  public static CurveTradingManager newInstance(OrderEntryManager orderEntryManager,
      CurveVisibleState visibleState, CurveTicksState ticksState,
      Provider<CurveCellQuoteRenderer> curveCellQuoteRendererProvider,
      Lazy<CurveFlagsState> flagsState, CurveLegSlidersState legSlidersState,
      CurveProfitabilityState profitabilityState, CurveDistributionState distributionState) {
    return new CurveTradingManager(orderEntryManager, visibleState, ticksState, curveCellQuoteRendererProvider, flagsState, legSlidersState, profitabilityState, distributionState);
  }
}
