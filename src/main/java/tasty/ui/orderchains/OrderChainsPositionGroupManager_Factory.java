/*
 * Dagger factory that builds OrderChainsPositionGroupManager instances from seven injected
 * providers. get() asks each provider for one value, in constructor parameter order, and hands
 * them to newInstance. newInstance always invokes the constructor, so every get() yields a new
 * manager. Whether the dependencies themselves are shared depends on how each provider is bound,
 * not on this class.
 */
package tasty.ui.orderchains;

import com.dough.trade.model.TradeSession;
import com.dough.tw.orderchain.OrderChainService;
import com.dough.tw.streamer.OrderChainMessageHandler;
import com.dough.ui.manager.AccountStatisticsUpdateManager;
import com.dough.ui.manager.SelectedAccountsManager;

import dagger.internal.Factory;

import javax.inject.Provider;

import tasty.runloop.RunLoop;

public final class OrderChainsPositionGroupManager_Factory implements Factory<OrderChainsPositionGroupManager> {
  /**
   * The factory keeps only providers and never caches what they return; a dependency is fetched
   * only when get() runs.
   */
  private final Provider<TradeSession> tradeSessionProvider;

  private final Provider<SelectedAccountsManager> selectedAccountsManagerProvider;

  private final Provider<OrderChainService> orderChainServiceProvider;

  private final Provider<OrderChainMessageHandler> orderChainMessageHandlerProvider;

  private final Provider<AccountStatisticsUpdateManager> accountStatisticsUpdateManagerProvider;

  private final Provider<OrderChainsStatisticsUpdater> orderChainsStatisticsUpdaterProvider;

  private final Provider<RunLoop> runLoopProvider;

  public OrderChainsPositionGroupManager_Factory(
      Provider<TradeSession> tradeSessionProvider,
      Provider<SelectedAccountsManager> selectedAccountsManagerProvider,
      Provider<OrderChainService> orderChainServiceProvider,
      Provider<OrderChainMessageHandler> orderChainMessageHandlerProvider,
      Provider<AccountStatisticsUpdateManager> accountStatisticsUpdateManagerProvider,
      Provider<OrderChainsStatisticsUpdater> orderChainsStatisticsUpdaterProvider,
      Provider<RunLoop> runLoopProvider) {
    this.tradeSessionProvider = tradeSessionProvider;
    this.selectedAccountsManagerProvider = selectedAccountsManagerProvider;
    this.orderChainServiceProvider = orderChainServiceProvider;
    this.orderChainMessageHandlerProvider = orderChainMessageHandlerProvider;
    this.accountStatisticsUpdateManagerProvider = accountStatisticsUpdateManagerProvider;
    this.orderChainsStatisticsUpdaterProvider = orderChainsStatisticsUpdaterProvider;
    this.runLoopProvider = runLoopProvider;
  }

  /**
   * Each call fetches all seven dependencies afresh and constructs a new manager, so any
   * single-instance behaviour must come from a scope wrapping this factory.
   */
  @Override
  public OrderChainsPositionGroupManager get() {
    return newInstance(
        tradeSessionProvider.get(),
        selectedAccountsManagerProvider.get(),
        orderChainServiceProvider.get(),
        orderChainMessageHandlerProvider.get(),
        accountStatisticsUpdateManagerProvider.get(),
        orderChainsStatisticsUpdaterProvider.get(),
        runLoopProvider.get());
  }

  /**
   * Static creation path equivalent to the constructor; it stores the providers without calling
   * any of them, so no TradeSession, run loop or service is built yet.
   */
  public static OrderChainsPositionGroupManager_Factory create(
      Provider<TradeSession> tradeSessionProvider,
      Provider<SelectedAccountsManager> selectedAccountsManagerProvider,
      Provider<OrderChainService> orderChainServiceProvider,
      Provider<OrderChainMessageHandler> orderChainMessageHandlerProvider,
      Provider<AccountStatisticsUpdateManager> accountStatisticsUpdateManagerProvider,
      Provider<OrderChainsStatisticsUpdater> orderChainsStatisticsUpdaterProvider,
      Provider<RunLoop> runLoopProvider) {
    return new OrderChainsPositionGroupManager_Factory(
        tradeSessionProvider,
        selectedAccountsManagerProvider,
        orderChainServiceProvider,
        orderChainMessageHandlerProvider,
        accountStatisticsUpdateManagerProvider,
        orderChainsStatisticsUpdaterProvider,
        runLoopProvider);
  }

  /**
   * Lets callers that already hold the seven dependencies build the manager directly, skipping the
   * providers; arguments go to the constructor in the same order get() fetches them.
   */
  public static OrderChainsPositionGroupManager newInstance(TradeSession tradeSession,
      SelectedAccountsManager selectedAccountsManager, OrderChainService orderChainService,
      OrderChainMessageHandler orderChainMessageHandler,
      AccountStatisticsUpdateManager accountStatisticsUpdateManager,
      OrderChainsStatisticsUpdater orderChainsStatisticsUpdater, RunLoop runLoop) {
    return new OrderChainsPositionGroupManager(
        tradeSession,
        selectedAccountsManager,
        orderChainService,
        orderChainMessageHandler,
        accountStatisticsUpdateManager,
        orderChainsStatisticsUpdater,
        runLoop);
  }
}
