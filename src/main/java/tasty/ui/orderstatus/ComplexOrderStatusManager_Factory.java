/*
 * Supplies ComplexOrderStatusManager objects for dependency injection. get() resolves a
 * ComplexOrderStatusService from the stored provider and passes it to newInstance, which calls the
 * constructor. create is a static shorthand for the constructor.
 */
package tasty.ui.orderstatus;

import com.dough.trade.service.ComplexOrderStatusService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ComplexOrderStatusManager_Factory implements Factory<ComplexOrderStatusManager> {
  private final Provider<ComplexOrderStatusService> complexOrderStatusServiceProvider;

  public ComplexOrderStatusManager_Factory(
      Provider<ComplexOrderStatusService> complexOrderStatusServiceProvider) {
    this.complexOrderStatusServiceProvider = complexOrderStatusServiceProvider;
  }

  @Override
  public ComplexOrderStatusManager get() {
    // The provider is consulted on each call, not once at construction, and a new manager is built
    // every time.
    return newInstance(complexOrderStatusServiceProvider.get());
  }

  public static ComplexOrderStatusManager_Factory create(
      Provider<ComplexOrderStatusService> complexOrderStatusServiceProvider) {
    return new ComplexOrderStatusManager_Factory(complexOrderStatusServiceProvider);
  }

  public static ComplexOrderStatusManager newInstance(
      ComplexOrderStatusService complexOrderStatusService) {
    return new ComplexOrderStatusManager(complexOrderStatusService);
  }
}
