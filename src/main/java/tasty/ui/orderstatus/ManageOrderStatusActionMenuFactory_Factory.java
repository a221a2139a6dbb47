/*
 * Supplies ManageOrderStatusActionMenuFactory objects for dependency injection. It holds providers
 * for the warning cancel service, the complex order status manager, the complex order manager and
 * the action handler. get() resolves all four and passes them to newInstance, which forwards them
 * in the same order to the menu factory constructor. create is a static wrapper around this
 * factory's constructor.
 */
package tasty.ui.orderstatus;

import dagger.internal.Factory;

import javax.inject.Provider;

import tasty.ui.orderentry.complex.ComplexOrderManager;

public final class ManageOrderStatusActionMenuFactory_Factory
    implements Factory<ManageOrderStatusActionMenuFactory> {
  private final Provider<WarningCancelOrderService> warningCancelOrderServiceProvider;

  private final Provider<ComplexOrderStatusManager> complexOrderStatusManagerProvider;

  private final Provider<ComplexOrderManager> complexOrderManagerProvider;

  private final Provider<ManageOrderStatusActionHandler> manageOrderStatusActionHandlerProvider;

  public ManageOrderStatusActionMenuFactory_Factory(
      Provider<WarningCancelOrderService> warningCancelOrderServiceProvider,
      Provider<ComplexOrderStatusManager> complexOrderStatusManagerProvider,
      Provider<ComplexOrderManager> complexOrderManagerProvider,
      Provider<ManageOrderStatusActionHandler> manageOrderStatusActionHandlerProvider) {
    this.warningCancelOrderServiceProvider = warningCancelOrderServiceProvider;
    this.complexOrderStatusManagerProvider = complexOrderStatusManagerProvider;
    this.complexOrderManagerProvider = complexOrderManagerProvider;
    this.manageOrderStatusActionHandlerProvider = manageOrderStatusActionHandlerProvider;
  }

  @Override
  public ManageOrderStatusActionMenuFactory get() {
    // Nothing is cached here: every call resolves the four providers again and constructs a new
    // menu factory.
    return newInstance(
        warningCancelOrderServiceProvider.get(),
        complexOrderStatusManagerProvider.get(),
        complexOrderManagerProvider.get(),
        manageOrderStatusActionHandlerProvider.get());
  }

  /**
   * Equivalent to calling the constructor with the same four providers.
   */
  public static ManageOrderStatusActionMenuFactory_Factory create(
      Provider<WarningCancelOrderService> warningCancelOrderServiceProvider,
      Provider<ComplexOrderStatusManager> complexOrderStatusManagerProvider,
      Provider<ComplexOrderManager> complexOrderManagerProvider,
      Provider<ManageOrderStatusActionHandler> manageOrderStatusActionHandlerProvider) {
    return new ManageOrderStatusActionMenuFactory_Factory(
        warningCancelOrderServiceProvider,
        complexOrderStatusManagerProvider,
        complexOrderManagerProvider,
        manageOrderStatusActionHandlerProvider);
  }

  /**
   * Can construct the menu factory from outside the injection graph because it sits in the same
   * package as that class's package-private constructor.
   */
  public static ManageOrderStatusActionMenuFactory newInstance(
      WarningCancelOrderService warningCancelOrderService,
      ComplexOrderStatusManager complexOrderStatusManager,
      ComplexOrderManager complexOrderManager,
      ManageOrderStatusActionHandler manageOrderStatusActionHandler) {
    // Argument order mirrors the constructor: cancel service, status manager, complex manager,
    // handler.
    return new ManageOrderStatusActionMenuFactory(
        warningCancelOrderService,
        complexOrderStatusManager,
        complexOrderManager,
        manageOrderStatusActionHandler);
  }
}
