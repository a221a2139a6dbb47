/*
 * Dagger factory that builds OrderChainsStatisticsUpdater instances from five providers. get()
 * asks each provider once, in constructor order, and passes the values to newInstance, which
 * always invokes the constructor. Every get() therefore yields a new updater that registers its
 * own observer with the AccountStatisticsUpdateManager it receives.
 */
package tasty.ui.orderchains;

import com.dough.service.QuoteService;
import com.dough.trade.model.FuturesContractHelper;
import com.dough.trade.model.TradeSession;
import com.dough.ui.manager.AccountStatisticsUpdateManager;

import dagger.internal.Factory;

import javax.inject.Provider;

import tasty.runloop.RunLoop;

public final class OrderChainsStatisticsUpdater_Factory implements Factory<OrderChainsStatisticsUpdater> {
  private final Provider<RunLoop> runLoopProvider;

  private final Provider<QuoteService> quoteServiceProvider;

  private final Provider<FuturesContractHelper.Wrapped> futuresContractHelperProvider;

  private final Provider<TradeSession> tradeSessionProvider;

  private final Provider<AccountStatisticsUpdateManager> accountStatisticsUpdateManagerProvider;

  public OrderChainsStatisticsUpdater_Factory(Provider<RunLoop> runLoopProvider,
      Provider<QuoteService> quoteServiceProvider,
      Provider<FuturesContractHelper.Wrapped> futuresContractHelperProvider,
      Provider<TradeSession> tradeSessionProvider,
      Provider<AccountStatisticsUpdateManager> accountStatisticsUpdateManagerProvider) {
    this.runLoopProvider = runLoopProvider;
    this.quoteServiceProvider = quoteServiceProvider;
    this.futuresContractHelperProvider = futuresContractHelperProvider;
    this.tradeSessionProvider = tradeSessionProvider;
    this.accountStatisticsUpdateManagerProvider = accountStatisticsUpdateManagerProvider;
  }

  /**
   * Each call constructs a new updater that adds an observer to the manager, so every instance
   * obtained here needs its own tearDown when discarded.
   */
  @Override
  public OrderChainsStatisticsUpdater get() {
    return newInstance(
        runLoopProvider.get(),
        quoteServiceProvider.get(),
        futuresContractHelperProvider.get(),
        tradeSessionProvider.get(),
        accountStatisticsUpdateManagerProvider.get());
  }

  /**
   * Only stores the providers; none is called until get() runs.
   */
  public static OrderChainsStatisticsUpdater_Factory create(
      Provider<RunLoop> runLoopProvider,
      Provider<QuoteService> quoteServiceProvider,
      Provider<FuturesContractHelper.Wrapped> futuresContractHelperProvider,
      Provider<TradeSession> tradeSessionProvider,
      Provider<AccountStatisticsUpdateManager> accountStatisticsUpdateManagerProvider) {
    return new OrderChainsStatisticsUpdater_Factory(
        runLoopProvider,
        quoteServiceProvider,
        futuresContractHelperProvider,
        tradeSessionProvider,
        accountStatisticsUpdateManagerProvider);
  }

  /**
   * Direct construction path for callers holding the five dependencies; the argument order matches
   * the constructor and the order in which get() fetches them.
   */
  public static OrderChainsStatisticsUpdater newInstance(RunLoop runLoop, QuoteService quoteService,
      FuturesContractHelper.Wrapped futuresContractHelper, TradeSession tradeSession,
      AccountStatisticsUpdateManager accountStatisticsUpdateManager) {
    return new OrderChainsStatisticsUpdater(
        runLoop,
        quoteService,
        futuresContractHelper,
        tradeSession,
        accountStatisticsUpdateManager);
  }
}
