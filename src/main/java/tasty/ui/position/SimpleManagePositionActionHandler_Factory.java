/*
 * Builds SimpleManagePositionActionHandler instances for dependency injection by pulling an order
 * entry manager, a bracket order entry manager and a futures roll entry manager from their
 * providers. The providers are stored at construction, and each call to get resolves them again.
 */
package tasty.ui.position;

import com.dough.ui.orderEntry.manager.OrderEntryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

import tasty.ui.orderentry.complex.BracketOrderEntryManager;
import tasty.ui.orderentry.futuresroll.FuturesRollEntryManager;

public final class SimpleManagePositionActionHandler_Factory implements Factory<SimpleManagePositionActionHandler> {
  private final Provider<OrderEntryManager> orderEntryManagerProvider;

  private final Provider<BracketOrderEntryManager> bracketOrderEntryManagerProvider;

  private final Provider<FuturesRollEntryManager> futuresRollEntryManagerProvider;

  public SimpleManagePositionActionHandler_Factory(Provider<OrderEntryManager> orderEntryManagerProvider,
      Provider<BracketOrderEntryManager> bracketOrderEntryManagerProvider,
      Provider<FuturesRollEntryManager> futuresRollEntryManagerProvider) {
    this.orderEntryManagerProvider = orderEntryManagerProvider;
    this.bracketOrderEntryManagerProvider = bracketOrderEntryManagerProvider;
    this.futuresRollEntryManagerProvider = futuresRollEntryManagerProvider;
  }

  @Override
  public SimpleManagePositionActionHandler get() {
    // Each call asks all three providers again, so the scope of each provider decides whether
    // managers are shared between the handlers built here.
    return newInstance(orderEntryManagerProvider.get(), bracketOrderEntryManagerProvider.get(), futuresRollEntryManagerProvider.get());
  }

  /**
   * Static entry point that only wraps the providers; no manager is resolved until get is called.
   */
  public static SimpleManagePositionActionHandler_Factory create(
      Provider<OrderEntryManager> orderEntryManagerProvider,
      Provider<BracketOrderEntryManager> bracketOrderEntryManagerProvider,
      Provider<FuturesRollEntryManager> futuresRollEntryManagerProvider) {
    return new SimpleManagePositionActionHandler_Factory(orderEntryManagerProvider, bracketOrderEntryManagerProvider, futuresRollEntryManagerProvider);
  }

  /**
   * Builds a handler straight from already resolved managers, with no providers involved.
   */
  public static SimpleManagePositionActionHandler newInstance(OrderEntryManager orderEntryManager,
      BracketOrderEntryManager bracketOrderEntryManager,
      FuturesRollEntryManager futuresRollEntryManager) {
    return new SimpleManagePositionActionHandler(orderEntryManager, bracketOrderEntryManager, futuresRollEntryManager);
  }
}
