/*
 * Builds TransactionPaginatedColumnsManager instances for Dagger from three providers: the run
 * loop, the column meta factory and the column text bundle factory. An instance holds the
 * providers and resolves them on each get call. The static create method wraps providers in a new
 * factory, and newInstance passes dependencies that are already resolved straight to the
 * constructor.
 */
package tasty.ui.accounthistory;

import dagger.internal.Factory;

import javax.inject.Provider;

import tasty.runloop.RunLoop;
import tasty.ui.boule.table.BouleColumnMetaFactory;
import tasty.ui.boule.table.BouleColumnTextBundleFactory;

public final class TransactionPaginatedColumnsManager_Factory implements Factory<TransactionPaginatedColumnsManager> {
  private final Provider<RunLoop> runLoopProvider;

  private final Provider<BouleColumnMetaFactory> bouleColumnMetaFactoryProvider;

  private final Provider<BouleColumnTextBundleFactory> bouleColumnTextBundleFactoryProvider;

  public TransactionPaginatedColumnsManager_Factory(Provider<RunLoop> runLoopProvider,
      Provider<BouleColumnMetaFactory> bouleColumnMetaFactoryProvider,
      Provider<BouleColumnTextBundleFactory> bouleColumnTextBundleFactoryProvider) {
    this.runLoopProvider = runLoopProvider;
    this.bouleColumnMetaFactoryProvider = bouleColumnMetaFactoryProvider;
    this.bouleColumnTextBundleFactoryProvider = bouleColumnTextBundleFactoryProvider;
  }

  @Override
  public TransactionPaginatedColumnsManager get() {
    // Each call asks every provider again and builds a new manager, because this factory caches
    // nothing itself.
    return newInstance(
        runLoopProvider.get(), bouleColumnMetaFactoryProvider.get(), bouleColumnTextBundleFactoryProvider.get());
  }

  public static TransactionPaginatedColumnsManager_Factory create(
      Provider<RunLoop> runLoopProvider,
      Provider<BouleColumnMetaFactory> bouleColumnMetaFactoryProvider,
      Provider<BouleColumnTextBundleFactory> bouleColumnTextBundleFactoryProvider) {
    return new TransactionPaginatedColumnsManager_Factory(
        runLoopProvider, bouleColumnMetaFactoryProvider, bouleColumnTextBundleFactoryProvider);
  }

  /**
   * Passes the three dependencies to the constructor in the order it declares them.
   */
  public static TransactionPaginatedColumnsManager newInstance(
      RunLoop runLoop, BouleColumnMetaFactory bouleColumnMetaFactory, BouleColumnTextBundleFactory bouleColumnTextBundleFactory) {
    return new TransactionPaginatedColumnsManager(
        runLoop, bouleColumnMetaFactory, bouleColumnTextBundleFactory);
  }
}
