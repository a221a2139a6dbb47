/*
 * Builds stock-leg drag helpers from providers of the pricing state, the curve ticks state and the
 * order-entry manager. get fetches from each provider on every call and constructs a new helper.
 * newInstance accepts the dependencies directly, and create is a static shorthand for the
 * constructor.
 */
package tasty.ui.orderentry.curve;

import com.dough.ui.orderEntry.manager.OrderEntryManager;
import com.dough.ui.orderEntry.manager.OrderEntryPricingState;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StockLegDragHelper_Factory implements Factory<StockLegDragHelper> {
  private final Provider<OrderEntryPricingState> pricingStateProvider;

  private final Provider<CurveTicksState> curveTicksStateProvider;

  private final Provider<OrderEntryManager> orderEntryManagerProvider;

  public StockLegDragHelper_Factory(Provider<OrderEntryPricingState> pricingStateProvider,
      Provider<CurveTicksState> curveTicksStateProvider,
      Provider<OrderEntryManager> orderEntryManagerProvider) {
    this.pricingStateProvider = pricingStateProvider;
    this.curveTicksStateProvider = curveTicksStateProvider;
    this.orderEntryManagerProvider = orderEntryManagerProvider;
  }

  @Override
  public StockLegDragHelper get() {
    // Arguments go in the order pricing state, ticks state, then manager, unlike the option-leg
    // helper factory, which puts the manager first.
    return newInstance(pricingStateProvider.get(), curveTicksStateProvider.get(), orderEntryManagerProvider.get());
  }

  public static StockLegDragHelper_Factory create(
      Provider<OrderEntryPricingState> pricingStateProvider,
      Provider<CurveTicksState> curveTicksStateProvider,
      Provider<OrderEntryManager> orderEntryManagerProvider) {
    return new StockLegDragHelper_Factory(pricingStateProvider, curveTicksStateProvider, orderEntryManagerProvider);
  }

  public static StockLegDragHelper newInstance(OrderEntryPricingState pricingState,
      CurveTicksState curveTicksState, OrderEntryManager orderEntryManager) {
    return new StockLegDragHelper(pricingState, curveTicksState, orderEntryManager);
  }
}
