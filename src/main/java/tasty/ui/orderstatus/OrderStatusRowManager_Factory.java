/*
 * Builds OrderStatusRowManager for Dagger injection. The run loop and the pagination manager are
 * fetched when get() runs. The columns manager provider is wrapped in DoubleCheck.lazy, so one
 * instance is made on first use and then kept. The pricing calculator provider is passed on
 * unchanged, so the row manager asks it again on each createPricingCalculator call.
 */
package tasty.ui.orderstatus;

import com.dough.ui.bind.OrderStatusMarketPricingCalculator;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

import tasty.runloop.RunLoop;

public final class OrderStatusRowManager_Factory implements Factory<OrderStatusRowManager> {
  private final Provider<RunLoop> runLoopProvider;

  private final Provider<OrderStatusPaginationManager> paginationManagerProvider;

  private final Provider<OrderStatusRowPaginatedColumnsManager> columnsManagerProvider;

  private final Provider<OrderStatusMarketPricingCalculator> pricingCalculatorProvider;

  public OrderStatusRowManager_Factory(Provider<RunLoop> runLoopProvider,
      Provider<OrderStatusPaginationManager> paginationManagerProvider,
      Provider<OrderStatusRowPaginatedColumnsManager> columnsManagerProvider,
      Provider<OrderStatusMarketPricingCalculator> pricingCalculatorProvider) {
    this.runLoopProvider = runLoopProvider;
    this.paginationManagerProvider = paginationManagerProvider;
    this.columnsManagerProvider = columnsManagerProvider;
    this.pricingCalculatorProvider = pricingCalculatorProvider;
  }

  @Override
  public OrderStatusRowManager get() {
    // Each get() call builds a new DoubleCheck.lazy wrapper, so the cached columns manager belongs
    // to that one row manager.
    return newInstance(runLoopProvider.get(), paginationManagerProvider.get(), DoubleCheck.lazy(columnsManagerProvider), pricingCalculatorProvider);
  }

  public static OrderStatusRowManager_Factory create(Provider<RunLoop> runLoopProvider,
      Provider<OrderStatusPaginationManager> paginationManagerProvider,
      Provider<OrderStatusRowPaginatedColumnsManager> columnsManagerProvider,
      Provider<OrderStatusMarketPricingCalculator> pricingCalculatorProvider) {
    // Static entry point that wraps the four providers in a new factory.
    return new OrderStatusRowManager_Factory(runLoopProvider, paginationManagerProvider, columnsManagerProvider, pricingCalculatorProvider);
  }

  public static OrderStatusRowManager newInstance(RunLoop runLoop,
      OrderStatusPaginationManager paginationManager,
      Lazy<OrderStatusRowPaginatedColumnsManager> columnsManager,
      Provider<OrderStatusMarketPricingCalculator> pricingCalculatorProvider) {
    // Creates the row manager from ready values and the given Lazy and Provider.
    return new OrderStatusRowManager(runLoop, paginationManager, columnsManager, pricingCalculatorProvider);
  }
}
