/*
 * Dagger factory for OrderStatusActivityPreferenceAdapter, fed by an AsyncTaskService provider and
 * an AppSession provider. get reads both and builds a new adapter on each call. Each adapter has
 * its own scheduled save task and no pagination manager attached. newInstance builds one from
 * values already in hand.
 */
package tasty.ui.orderstatus;

import com.dough.net.AppSession;
import com.dough.util.AsyncTaskService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OrderStatusActivityPreferenceAdapter_Factory implements Factory<OrderStatusActivityPreferenceAdapter> {
  private final Provider<AsyncTaskService> asyncTaskServiceProvider;

  private final Provider<AppSession> appSessionProvider;

  public OrderStatusActivityPreferenceAdapter_Factory(
      Provider<AsyncTaskService> asyncTaskServiceProvider,
      Provider<AppSession> appSessionProvider) {
    this.asyncTaskServiceProvider = asyncTaskServiceProvider;
    this.appSessionProvider = appSessionProvider;
  }

  @Override
  public OrderStatusActivityPreferenceAdapter get() {
    return newInstance(asyncTaskServiceProvider.get(), appSessionProvider.get());
  }

  public static OrderStatusActivityPreferenceAdapter_Factory create(
      Provider<AsyncTaskService> asyncTaskServiceProvider,
      Provider<AppSession> appSessionProvider) {
    return new OrderStatusActivityPreferenceAdapter_Factory(asyncTaskServiceProvider, appSessionProvider);
  }

  public static OrderStatusActivityPreferenceAdapter newInstance(
      AsyncTaskService asyncTaskService, AppSession appSession) {
    return new OrderStatusActivityPreferenceAdapter(asyncTaskService, appSession);
  }
}
