/*
 * Dagger factory that builds paginated column managers from three providers, one for each
 * constructor argument. It carries the same type parameters as the manager, which create and
 * newInstance infer at the call site.
 */
package tasty.ui.boule.table;

import com.dough.boule.Bouleable;

import dagger.internal.Factory;

import javax.inject.Provider;

import tasty.runloop.RunLoop;

public final class BoulePaginatedColumnsManager_Factory<T extends Bouleable, F extends Enum<F> & BouleColumnType<T>, C extends Enum<C> & BouleColumnType<T>> implements Factory<BoulePaginatedColumnsManager<T, F, C>> {
  /**
   * Keeps the providers rather than their values, so each get call asks them again.
   */
  private final Provider<RunLoop> runLoopProvider;

  private final Provider<BouleColumnMetaFactory> bouleColumnMetaFactoryProvider;

  private final Provider<BouleColumnTextBundleFactory> bouleColumnTextBundleFactoryProvider;

  public BoulePaginatedColumnsManager_Factory(Provider<RunLoop> runLoopProvider,
      Provider<BouleColumnMetaFactory> bouleColumnMetaFactoryProvider,
      Provider<BouleColumnTextBundleFactory> bouleColumnTextBundleFactoryProvider) {
    this.runLoopProvider = runLoopProvider;
    this.bouleColumnMetaFactoryProvider = bouleColumnMetaFactoryProvider;
    this.bouleColumnTextBundleFactoryProvider = bouleColumnTextBundleFactoryProvider;
  }

  /**
   * Each call builds a new manager from whatever every provider returns at that moment. Whether
   * those inputs are shared depends on the providers.
   */
  @Override
  public BoulePaginatedColumnsManager<T, F, C> get() {
    return newInstance(runLoopProvider.get(), bouleColumnMetaFactoryProvider.get(), bouleColumnTextBundleFactoryProvider.get());
  }

  public static <T extends Bouleable, F extends Enum<F> & BouleColumnType<T>, C extends Enum<C> & BouleColumnType<T>> BoulePaginatedColumnsManager_Factory<T, F, C> create(
      Provider<RunLoop> runLoopProvider,
      Provider<BouleColumnMetaFactory> bouleColumnMetaFactoryProvider,
      Provider<BouleColumnTextBundleFactory> bouleColumnTextBundleFactoryProvider) {
    return new BoulePaginatedColumnsManager_Factory<>(runLoopProvider, bouleColumnMetaFactoryProvider, bouleColumnTextBundleFactoryProvider);
  }

  /**
   * Constructs the manager directly from ready values, without providers.
   */
  public static <T extends Bouleable, F extends Enum<F> & BouleColumnType<T>, C extends Enum<C> & BouleColumnType<T>> BoulePaginatedColumnsManager<T, F, C> newInstance(
      RunLoop runLoop, BouleColumnMetaFactory bouleColumnMetaFactory,
      BouleColumnTextBundleFactory bouleColumnTextBundleFactory) {
    return new BoulePaginatedColumnsManager<>(runLoop, bouleColumnMetaFactory, bouleColumnTextBundleFactory);
  }
}
