/*
 * Supplies OrderEntryFocusManager instances for Dagger from a StockLegHelper provider. create
 * wraps the constructor, and newInstance builds a manager from a helper already in hand.
 */
package tasty.ui.orderentry;

import dagger.internal.Factory;

import javax.inject.Provider;

import tasty.ui.orderentry.util.StockLegHelper;

public final class OrderEntryFocusManager_Factory implements Factory<OrderEntryFocusManager> {
  private final Provider<StockLegHelper> stockLegHelperProvider;

  public OrderEntryFocusManager_Factory(Provider<StockLegHelper> stockLegHelperProvider) {
    this.stockLegHelperProvider = stockLegHelperProvider;
  }

  @Override
  public OrderEntryFocusManager get() {
    // Queries the provider on every call, so each call builds a new manager.
    return newInstance(stockLegHelperProvider.get());
  }

  public static OrderEntryFocusManager_Factory create(
      Provider<StockLegHelper> stockLegHelperProvider) {
    return new OrderEntryFocusManager_Factory(stockLegHelperProvider);
  }

  public static OrderEntryFocusManager newInstance(StockLegHelper stockLegHelper) {
    return new OrderEntryFocusManager(stockLegHelper);
  }
}
