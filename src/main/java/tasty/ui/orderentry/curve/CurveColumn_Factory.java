/*
 * Builds CurveColumn instances from two injected dependencies and two per-call arguments, the
 * ruler tick and the column index. On each call, get() fetches the visible state and the trading
 * manager from their providers and passes all four values to the CurveColumn constructor through
 * newInstance. CurveColumnFactory_Impl calls get with the per-call values.
 */
package tasty.ui.orderentry.curve;

import javax.inject.Provider;

public final class CurveColumn_Factory {
  private final Provider<CurveVisibleState> visibleStateProvider;

  private final Provider<CurveTradingManager> curveTradingManagerProvider;

  public CurveColumn_Factory(Provider<CurveVisibleState> visibleStateProvider,
      Provider<CurveTradingManager> curveTradingManagerProvider) {
    this.visibleStateProvider = visibleStateProvider;
    this.curveTradingManagerProvider = curveTradingManagerProvider;
  }

  public CurveColumn get(CurveTick rulerTick, int columnIndex) {
    return newInstance(visibleStateProvider.get(), curveTradingManagerProvider.get(), rulerTick, columnIndex);
  }

  public static CurveColumn_Factory create(Provider<CurveVisibleState> visibleStateProvider,
      Provider<CurveTradingManager> curveTradingManagerProvider) {
    return new CurveColumn_Factory(visibleStateProvider, curveTradingManagerProvider);
  }

  public static CurveColumn newInstance(CurveVisibleState visibleState,
      CurveTradingManager curveTradingManager, CurveTick rulerTick, int columnIndex) {
    return new CurveColumn(visibleState, curveTradingManager, rulerTick, columnIndex);
  }
}
