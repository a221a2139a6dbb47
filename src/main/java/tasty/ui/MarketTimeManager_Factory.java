/*
 * Dagger factory for MarketTimeManager: get resolves the async task service from its provider at
 * each call and builds a new instance through newInstance, while create wraps a provider into a
 * factory.
 */
package tasty.ui;

import com.dough.util.AsyncTaskService;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class MarketTimeManager_Factory implements Factory<MarketTimeManager> {
  private final Provider<AsyncTaskService> asyncTaskServiceProvider;

  public MarketTimeManager_Factory(Provider<AsyncTaskService> asyncTaskServiceProvider) {
    this.asyncTaskServiceProvider = asyncTaskServiceProvider;
  }

  @Override
  public MarketTimeManager get() {
    return newInstance(asyncTaskServiceProvider.get());
  }

  public static MarketTimeManager_Factory create(
      Provider<AsyncTaskService> asyncTaskServiceProvider) {
    return new MarketTimeManager_Factory(asyncTaskServiceProvider);
  }

  public static MarketTimeManager newInstance(AsyncTaskService asyncTaskService) {
    return new MarketTimeManager(asyncTaskService);
  }
}
