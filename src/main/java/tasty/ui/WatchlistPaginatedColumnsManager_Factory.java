/*
 * Builds WatchlistPaginatedColumnsManager instances through Dagger's Factory interface. The
 * factory holds three providers. On each get() it pulls a RunLoop, a BouleColumnMetaFactory and a
 * BouleColumnTextBundleFactory from them and hands them to newInstance, which calls the
 * constructor. The static create and newInstance methods let callers build the factory or the
 * manager without an existing factory instance.
 */
package tasty.ui;

import dagger.internal.Factory;

import javax.inject.Provider;

import tasty.runloop.RunLoop;
import tasty.ui.boule.table.BouleColumnMetaFactory;
import tasty.ui.boule.table.BouleColumnTextBundleFactory;

public final class WatchlistPaginatedColumnsManager_Factory implements Factory<WatchlistPaginatedColumnsManager> {
  private final Provider<RunLoop> runLoopProvider;

  private final Provider<BouleColumnMetaFactory> bouleColumnMetaFactoryProvider;

  private final Provider<BouleColumnTextBundleFactory> bouleColumnTextBundleFactoryProvider;

  public WatchlistPaginatedColumnsManager_Factory(Provider<RunLoop> runLoopProvider,
      Provider<BouleColumnMetaFactory> bouleColumnMetaFactoryProvider,
      Provider<BouleColumnTextBundleFactory> bouleColumnTextBundleFactoryProvider) {
    this.runLoopProvider = runLoopProvider;
    this.bouleColumnMetaFactoryProvider = bouleColumnMetaFactoryProvider;
    this.bouleColumnTextBundleFactoryProvider = bouleColumnTextBundleFactoryProvider;
  }

  @Override
  public WatchlistPaginatedColumnsManager get() {
    // Each call asks every provider again, so whether the three dependencies are shared between
    // managers depends on how those providers are scoped. The argument order must match the
    // manager's constructor.
    return newInstance(runLoopProvider.get(), bouleColumnMetaFactoryProvider.get(), bouleColumnTextBundleFactoryProvider.get());
  }

  public static WatchlistPaginatedColumnsManager_Factory create(
      Provider<RunLoop> runLoopProvider,
      Provider<BouleColumnMetaFactory> bouleColumnMetaFactoryProvider,
      Provider<BouleColumnTextBundleFactory> bouleColumnTextBundleFactoryProvider) {
    return new WatchlistPaginatedColumnsManager_Factory(runLoopProvider, bouleColumnMetaFactoryProvider, bouleColumnTextBundleFactoryProvider);
  }

  public static WatchlistPaginatedColumnsManager newInstance(RunLoop runLoop,
      BouleColumnMetaFactory bouleColumnMetaFactory,
      BouleColumnTextBundleFactory bouleColumnTextBundleFactory) {
    return new WatchlistPaginatedColumnsManager(runLoop, bouleColumnMetaFactory, bouleColumnTextBundleFactory);
  }
}
