/*
 * Creates CurveStockSlider instances for Dagger. Each get() pulls one value from every provider
 * and passes them to the constructor in its parameter order. create wraps six providers in a
 * factory, and newInstance calls the constructor directly for callers that already hold the
 * dependencies.
 */
package tasty.ui.orderentry.curve;

import com.dough.service.QuoteService;
import com.dough.ui.orderEntry.manager.OrderEntryManager;
import com.dough.ui.orderEntry.manager.OrderEntryPricingState;

import dagger.internal.Factory;

import javax.inject.Provider;

import tasty.runloop.RunLoop;

public final class CurveStockSlider_Factory implements Factory<CurveStockSlider> {
  private final Provider<OrderEntryManager> orderEntryManagerProvider;

  private final Provider<CurveVisibleState> curveVisibleStateProvider;

  private final Provider<CurveTicksState> curveTicksStateProvider;

  private final Provider<OrderEntryPricingState> orderEntryPricingStateProvider;

  private final Provider<QuoteService> quoteServiceProvider;

  private final Provider<RunLoop> runLoopProvider;

  /**
   * Stores the providers without calling them; dependencies are resolved only when get() runs.
   */
  public CurveStockSlider_Factory(Provider<OrderEntryManager> orderEntryManagerProvider,
      Provider<CurveVisibleState> curveVisibleStateProvider,
      Provider<CurveTicksState> curveTicksStateProvider,
      Provider<OrderEntryPricingState> orderEntryPricingStateProvider,
      Provider<QuoteService> quoteServiceProvider, Provider<RunLoop> runLoopProvider) {
    this.orderEntryManagerProvider = orderEntryManagerProvider;
    this.curveVisibleStateProvider = curveVisibleStateProvider;
    this.curveTicksStateProvider = curveTicksStateProvider;
    this.orderEntryPricingStateProvider = orderEntryPricingStateProvider;
    this.quoteServiceProvider = quoteServiceProvider;
    this.runLoopProvider = runLoopProvider;
  }

  /**
   * Resolves all six providers on every call. Whether two sliders share a dependency depends on
   * that provider's scope, not on this factory.
   */
  @Override
  public CurveStockSlider get() {
    return newInstance(orderEntryManagerProvider.get(), curveVisibleStateProvider.get(), curveTicksStateProvider.get(), orderEntryPricingStateProvider.get(), quoteServiceProvider.get(), runLoopProvider.get());
  }

  public static CurveStockSlider_Factory create(
      Provider<OrderEntryManager> orderEntryManagerProvider,
      Provider<CurveVisibleState> curveVisibleStateProvider,
      Provider<CurveTicksState> curveTicksStateProvider,
      Provider<OrderEntryPricingState> orderEntryPricingStateProvider,
      Provider<QuoteService> quoteServiceProvider, Provider<RunLoop> runLoopProvider) {
    return new CurveStockSlider_Factory(orderEntryManagerProvider, curveVisibleStateProvider, curveTicksStateProvider, orderEntryPricingStateProvider, quoteServiceProvider, runLoopProvider);
  }

  /**
   * Argument order mirrors the CurveStockSlider constructor; swapping the two state arguments
   * would still compile only if their types matched, which they do not.
   */
  public static CurveStockSlider newInstance(OrderEntryManager orderEntryManager,
      CurveVisibleState curveVisibleState, CurveTicksState curveTicksState,
      OrderEntryPricingState orderEntryPricingState, QuoteService quoteService, RunLoop runLoop) {
    return new CurveStockSlider(orderEntryManager, curveVisibleState, curveTicksState, orderEntryPricingState, quoteService, runLoop);
  }
}
