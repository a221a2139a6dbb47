/*
 * Builds WarningCancelOrderService objects for Dagger: an instance holds one provider per
 * constructor argument, get asks each provider for a value and passes them to newInstance, and the
 * static create and newInstance let callers build the factory or the service directly.
 */
package tasty.ui.orderstatus;

import com.dough.trade.service.ComplexOrderEntryService;
import com.dough.trade.service.OrderEntryService;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * A {@link Factory} for {@link WarningCancelOrderService}.
 */
public final class WarningCancelOrderService_Factory implements Factory<WarningCancelOrderService> {
  /**
   * Providers rather than values, so dependencies are resolved at each get, not when the factory
   * is made.
   */
  private final Provider<OrderEntryService> orderEntryServiceProvider;
  private final Provider<ComplexOrderEntryService> complexOrderEntryServiceProvider;
  private final Provider<WarningOrderStatusHandler> warningHandlerProvider;

  public WarningCancelOrderService_Factory(
      Provider<OrderEntryService> orderEntryServiceProvider,
      Provider<ComplexOrderEntryService> complexOrderEntryServiceProvider,
      Provider<WarningOrderStatusHandler> warningHandlerProvider) {
    this.orderEntryServiceProvider = orderEntryServiceProvider;
    this.complexOrderEntryServiceProvider = complexOrderEntryServiceProvider;
    this.warningHandlerProvider = warningHandlerProvider;
  }

  @Override
  public WarningCancelOrderService get() {
    return newInstance(
        orderEntryServiceProvider.get(),
        complexOrderEntryServiceProvider.get(),
        warningHandlerProvider.get());
  }

  public static WarningCancelOrderService_Factory create(
      Provider<OrderEntryService> orderEntryServiceProvider,
      Provider<ComplexOrderEntryService> complexOrderEntryServiceProvider,
      Provider<WarningOrderStatusHandler> warningHandlerProvider) {
    return new WarningCancelOrderService_Factory(
        orderEntryServiceProvider, complexOrderEntryServiceProvider, warningHandlerProvider);
  }

  /**
   * Constructs the service from ready values without providers; get routes through here so
   * construction lives in one place.
   */
  public static WarningCancelOrderService newInstance(
      OrderEntryService orderEntryService,
      ComplexOrderEntryService complexOrderEntryService,
      WarningOrderStatusHandler warningHandler) {
    return new WarningCancelOrderService(
        orderEntryService, complexOrderEntryService, warningHandler);
  }
}
