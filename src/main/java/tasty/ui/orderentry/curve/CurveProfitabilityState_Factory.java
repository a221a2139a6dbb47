/*
 * Builds CurveProfitabilityState objects for dependency injection, holding one Provider per
 * constructor dependency. get() resolves each provider and hands the values to newInstance, which
 * calls the constructor. create is a static way to build the factory from the same three
 * providers.
 */
package tasty.ui.orderentry.curve;

import com.dough.ui.orderEntry.manager.OrderEntryStatisticsState;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CurveProfitabilityState_Factory implements Factory<CurveProfitabilityState> {
  private final Provider<OrderEntryStatisticsState> profitabilityStateProvider;

  private final Provider<CurveTicksState> curveTicksStateProvider;

  private final Provider<CurveVisibleState> curveVisibleStateProvider;

  public CurveProfitabilityState_Factory(
      Provider<OrderEntryStatisticsState> profitabilityStateProvider,
      Provider<CurveTicksState> curveTicksStateProvider,
      Provider<CurveVisibleState> curveVisibleStateProvider) {
    this.profitabilityStateProvider = profitabilityStateProvider;
    this.curveTicksStateProvider = curveTicksStateProvider;
    this.curveVisibleStateProvider = curveVisibleStateProvider;
  }

  @Override
  public CurveProfitabilityState get() {
    // Providers are resolved in constructor parameter order on every call; whether the same
    // dependency objects come back depends on how each provider is scoped.
    return newInstance(
        profitabilityStateProvider.get(),
        curveTicksStateProvider.get(),
        curveVisibleStateProvider.get());
  }

  public static CurveProfitabilityState_Factory create(
      Provider<OrderEntryStatisticsState> profitabilityStateProvider,
      Provider<CurveTicksState> curveTicksStateProvider,
      Provider<CurveVisibleState> curveVisibleStateProvider) {
    return new CurveProfitabilityState_Factory(profitabilityStateProvider, curveTicksStateProvider, curveVisibleStateProvider);
  }

  /**
   * Lives in the same package because the CurveProfitabilityState constructor is package-private.
   */
  public static CurveProfitabilityState newInstance(
      OrderEntryStatisticsState profitabilityState,
      CurveTicksState curveTicksState,
      CurveVisibleState curveVisibleState) {
    return new CurveProfitabilityState(profitabilityState, curveTicksState, curveVisibleState);
  }
}
