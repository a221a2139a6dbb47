/*
 * Builds OrderStatusStateChangedEventer instances under Dagger's Factory contract. get resolves
 * the AsyncTaskService provider on each call and passes it to newInstance, which is the eventer's
 * only constructor dependency; create just wraps the provider.
 */
package tasty.ui.orderstatus;

import com.dough.util.AsyncTaskService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OrderStatusStateChangedEventer_Factory implements Factory<OrderStatusStateChangedEventer> {
  private final Provider<AsyncTaskService> asyncTaskServiceProvider;

  public OrderStatusStateChangedEventer_Factory(
      Provider<AsyncTaskService> asyncTaskServiceProvider) {
    this.asyncTaskServiceProvider = asyncTaskServiceProvider;
  }

  @Override
  public OrderStatusStateChangedEventer get() {
    // The provider is resolved on every call, and each call builds a new eventer with its own
    // debounce.
    return newInstance(asyncTaskServiceProvider.get());
  }

  public static OrderStatusStateChangedEventer_Factory create(
      Provider<AsyncTaskService> asyncTaskServiceProvider) {
    return new OrderStatusStateChangedEventer_Factory(asyncTaskServiceProvider);
  }

  public static OrderStatusStateChangedEventer newInstance(AsyncTaskService asyncTaskService) {
    return new OrderStatusStateChangedEventer(asyncTaskService);
  }
}
