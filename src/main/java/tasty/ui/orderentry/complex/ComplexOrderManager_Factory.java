/*
 * Builds ComplexOrderManager instances for Dagger from three providers that are resolved only
 * inside get. One of them supplies the BracketOrderEntryManager, so each resolution here can also
 * build a bracket manager through its own factory if that binding is unscoped. create and the
 * constructor only store the providers, and newInstance calls the ComplexOrderManager constructor
 * with resolved values in the same order.
 */
package tasty.ui.orderentry.complex;

import com.dough.trade.service.ComplexOrderEntryService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ComplexOrderManager_Factory implements Factory<ComplexOrderManager> {
  private final Provider<ComplexOrderEntryService> complexOrderEntryServiceProvider;

  private final Provider<ComplexOrderManagerUiCallbacks> complexOrderManagerUiCallbacksProvider;

  private final Provider<BracketOrderEntryManager> bracketOrderEntryManagerProvider;

  public ComplexOrderManager_Factory(
      Provider<ComplexOrderEntryService> complexOrderEntryServiceProvider,
      Provider<ComplexOrderManagerUiCallbacks> complexOrderManagerUiCallbacksProvider,
      Provider<BracketOrderEntryManager> bracketOrderEntryManagerProvider) {
    this.complexOrderEntryServiceProvider = complexOrderEntryServiceProvider;
    this.complexOrderManagerUiCallbacksProvider = complexOrderManagerUiCallbacksProvider;
    this.bracketOrderEntryManagerProvider = bracketOrderEntryManagerProvider;
  }

  @Override
  public ComplexOrderManager get() {
    return newInstance(
        complexOrderEntryServiceProvider.get(),
        complexOrderManagerUiCallbacksProvider.get(),
        bracketOrderEntryManagerProvider.get());
  }

  public static ComplexOrderManager_Factory create(
      Provider<ComplexOrderEntryService> complexOrderEntryServiceProvider,
      Provider<ComplexOrderManagerUiCallbacks> complexOrderManagerUiCallbacksProvider,
      Provider<BracketOrderEntryManager> bracketOrderEntryManagerProvider) {
    return new ComplexOrderManager_Factory(
        complexOrderEntryServiceProvider,
        complexOrderManagerUiCallbacksProvider,
        bracketOrderEntryManagerProvider);
  }

  /**
   * Builds a manager from dependencies that are already resolved. get also goes through this
   * method, so both paths share one constructor call.
   */
  public static ComplexOrderManager newInstance(
      ComplexOrderEntryService complexOrderEntryService,
      ComplexOrderManagerUiCallbacks complexOrderManagerUiCallbacks,
      BracketOrderEntryManager bracketOrderEntryManager) {
    return new ComplexOrderManager(
        complexOrderEntryService, complexOrderManagerUiCallbacks, bracketOrderEntryManager);
  }
}
