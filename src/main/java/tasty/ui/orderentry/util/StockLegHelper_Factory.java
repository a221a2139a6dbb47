/*
 * Builds StockLegHelper objects for dependency injection. Each get() takes one OrderEntryManager,
 * OrderEntryPricingState and OrderEntryLoadingState from the stored providers and passes them to
 * newInstance, which calls the constructor in that same order. create wraps three providers in a
 * new factory, so whether helpers share dependencies depends only on what those providers return.
 */
package tasty.ui.orderentry.util;

import com.dough.ui.orderEntry.manager.OrderEntryLoadingState;
import com.dough.ui.orderEntry.manager.OrderEntryManager;
import com.dough.ui.orderEntry.manager.OrderEntryPricingState;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StockLegHelper_Factory implements Factory<StockLegHelper> {
  private final Provider<OrderEntryManager> orderEntryManagerProvider;

  private final Provider<OrderEntryPricingState> pricingStateProvider;

  private final Provider<OrderEntryLoadingState> loadingStateProvider;

  public StockLegHelper_Factory(
      Provider<OrderEntryManager> orderEntryManagerProvider,
      Provider<OrderEntryPricingState> pricingStateProvider,
      Provider<OrderEntryLoadingState> loadingStateProvider) {
    this.orderEntryManagerProvider = orderEntryManagerProvider;
    this.pricingStateProvider = pricingStateProvider;
    this.loadingStateProvider = loadingStateProvider;
  }

  @Override
  public StockLegHelper get() {
    // Every call queries all three providers again, in manager, pricing, loading order, and builds
    // a new helper. Nothing is cached in the factory.
    return newInstance(
        orderEntryManagerProvider.get(), pricingStateProvider.get(), loadingStateProvider.get());
  }

  public static StockLegHelper_Factory create(
      Provider<OrderEntryManager> orderEntryManagerProvider,
      Provider<OrderEntryPricingState> pricingStateProvider,
      Provider<OrderEntryLoadingState> loadingStateProvider) {
    return new StockLegHelper_Factory(
        orderEntryManagerProvider, pricingStateProvider, loadingStateProvider);
  }

  public static StockLegHelper newInstance(
      OrderEntryManager orderEntryManager,
      OrderEntryPricingState pricingState,
      OrderEntryLoadingState loadingState) {
    return new StockLegHelper(orderEntryManager, pricingState, loadingState);
  }
}
