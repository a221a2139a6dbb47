/*
 * Dagger factory that wraps an UnderlyingOrderStatusesManager in an OpenOrderStatusesMonitor,
 * either through a provider via create and get or directly via newInstance.
 */
package tasty.ui.orderstatus;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OpenOrderStatusesMonitor_Factory implements Factory<OpenOrderStatusesMonitor> {
  private final Provider<UnderlyingOrderStatusesManager> orderStatusesManagerProvider;

  public OpenOrderStatusesMonitor_Factory(
      Provider<UnderlyingOrderStatusesManager> orderStatusesManagerProvider) {
    this.orderStatusesManagerProvider = orderStatusesManagerProvider;
  }

  @Override
  public OpenOrderStatusesMonitor get() {
    // Each get asks the provider again and builds a new monitor, so callers that need one monitor
    // must hold on to the result.
    return newInstance(orderStatusesManagerProvider.get());
  }

  public static OpenOrderStatusesMonitor_Factory create(
      Provider<UnderlyingOrderStatusesManager> orderStatusesManagerProvider) {
    return new OpenOrderStatusesMonitor_Factory(orderStatusesManagerProvider);
  }

  public static OpenOrderStatusesMonitor newInstance(
      UnderlyingOrderStatusesManager orderStatusesManager) {
    return new OpenOrderStatusesMonitor(orderStatusesManager);
  }
}
