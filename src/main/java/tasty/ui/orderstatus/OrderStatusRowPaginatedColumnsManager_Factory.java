/*
 * Builds OrderStatusRowPaginatedColumnsManager instances under Dagger's Factory contract from
 * three Providers: a run loop, a column meta factory and a column text bundle factory. The create
 * method only stores the providers, and nothing is resolved until get runs. get then resolves each
 * provider and passes the results to newInstance, which calls the constructor with its arguments
 * in that same order.
 */
package tasty.ui.orderstatus;

import dagger.internal.Factory;

import javax.inject.Provider;

import tasty.runloop.RunLoop;
import tasty.ui.boule.table.BouleColumnMetaFactory;
import tasty.ui.boule.table.BouleColumnTextBundleFactory;

public final class OrderStatusRowPaginatedColumnsManager_Factory implements Factory<OrderStatusRowPaginatedColumnsManager> {
  /**
   * The three providers are held unresolved until get is called. Whether managers share a run loop
   * or column factories depends on how each provider is scoped, not on this factory.
   */
  private final Provider<RunLoop> runLoopProvider;

  private final Provider<BouleColumnMetaFactory> bouleColumnMetaFactoryProvider;

  private final Provider<BouleColumnTextBundleFactory> bouleColumnTextBundleFactoryProvider;

  public OrderStatusRowPaginatedColumnsManager_Factory(Provider<RunLoop> runLoopProvider,
      Provider<BouleColumnMetaFactory> bouleColumnMetaFactoryProvider,
      Provider<BouleColumnTextBundleFactory> bouleColumnTextBundleFactoryProvider) {
    this.runLoopProvider = runLoopProvider;
    this.bouleColumnMetaFactoryProvider = bouleColumnMetaFactoryProvider;
    this.bouleColumnTextBundleFactoryProvider = bouleColumnTextBundleFactoryProvider;
  }

  @Override
  public OrderStatusRowPaginatedColumnsManager get() {
    // Every call to get asks all three providers again and builds a new manager, so this factory
    // keeps no instance of its own.
    return newInstance(runLoopProvider.get(), bouleColumnMetaFactoryProvider.get(), bouleColumnTextBundleFactoryProvider.get());
  }

  public static OrderStatusRowPaginatedColumnsManager_Factory create(
      Provider<RunLoop> runLoopProvider,
      Provider<BouleColumnMetaFactory> bouleColumnMetaFactoryProvider,
      Provider<BouleColumnTextBundleFactory> bouleColumnTextBundleFactoryProvider) {
    return new OrderStatusRowPaginatedColumnsManager_Factory(runLoopProvider, bouleColumnMetaFactoryProvider, bouleColumnTextBundleFactoryProvider);
  }

  /**
   * Lets callers build a manager from dependencies they have already resolved. The values go
   * straight to the constructor with no checks of their own here.
   */
  public static OrderStatusRowPaginatedColumnsManager newInstance(RunLoop runLoop,
      BouleColumnMetaFactory bouleColumnMetaFactory,
      BouleColumnTextBundleFactory bouleColumnTextBundleFactory) {
    return new OrderStatusRowPaginatedColumnsManager(runLoop, bouleColumnMetaFactory, bouleColumnTextBundleFactory);
  }
}
