/*
 * Factory for AccountTablePaginatedColumnsManager that keeps a Provider for each of its three
 * dependencies. get() resolves them and hands them to newInstance, which calls the constructor;
 * create wraps existing providers in a new factory.
 */
package tasty.ui.account;

import dagger.internal.Factory;

import javax.inject.Provider;

import tasty.runloop.RunLoop;
import tasty.ui.boule.table.BouleColumnMetaFactory;
import tasty.ui.boule.table.BouleColumnTextBundleFactory;

public final class AccountTablePaginatedColumnsManager_Factory implements Factory<AccountTablePaginatedColumnsManager> {
  private final Provider<RunLoop> runLoopProvider;

  private final Provider<BouleColumnMetaFactory> bouleColumnMetaFactoryProvider;

  private final Provider<BouleColumnTextBundleFactory> bouleColumnTextBundleFactoryProvider;

  public AccountTablePaginatedColumnsManager_Factory(Provider<RunLoop> runLoopProvider,
      Provider<BouleColumnMetaFactory> bouleColumnMetaFactoryProvider,
      Provider<BouleColumnTextBundleFactory> bouleColumnTextBundleFactoryProvider) {
    this.runLoopProvider = runLoopProvider;
    this.bouleColumnMetaFactoryProvider = bouleColumnMetaFactoryProvider;
    this.bouleColumnTextBundleFactoryProvider = bouleColumnTextBundleFactoryProvider;
  }

  @Override
  public AccountTablePaginatedColumnsManager get() {
    // Every call resolves the providers again and returns a new manager instance.
    return newInstance(runLoopProvider.get(), bouleColumnMetaFactoryProvider.get(), bouleColumnTextBundleFactoryProvider.get());
  }

  public static AccountTablePaginatedColumnsManager_Factory create(
      Provider<RunLoop> runLoopProvider, Provider<BouleColumnMetaFactory> bouleColumnMetaFactoryProvider,
      Provider<BouleColumnTextBundleFactory> bouleColumnTextBundleFactoryProvider) {
    // Stores the providers only; none is resolved here.
    return new AccountTablePaginatedColumnsManager_Factory(runLoopProvider, bouleColumnMetaFactoryProvider, bouleColumnTextBundleFactoryProvider);
  }

  public static AccountTablePaginatedColumnsManager newInstance(RunLoop runLoop,
      BouleColumnMetaFactory bouleColumnMetaFactory,
      BouleColumnTextBundleFactory bouleColumnTextBundleFactory) {
    // Builds directly from already resolved dependencies.
    return new AccountTablePaginatedColumnsManager(runLoop, bouleColumnMetaFactory, bouleColumnTextBundleFactory);
  }
}
