/*
 * Dagger factory for FuturesRollEntryManager. It stores six providers, and each get() pulls one
 * value from every provider and passes them, in constructor order, to newInstance to build a new
 * manager. The static create method wraps the providers in a factory, and newInstance builds a
 * manager directly from values that are already resolved.
 */
package tasty.ui.orderentry.futuresroll;

import com.dough.net.AppSession;
import com.dough.service.QuoteService;
import com.dough.trade.model.FuturesContractHelper;
import com.dough.trade.model.TradeSession;
import com.dough.trade.service.OrderEntryService;

import dagger.internal.Factory;

import javax.inject.Provider;

import tasty.runloop.RunLoop;

public final class FuturesRollEntryManager_Factory implements Factory<FuturesRollEntryManager> {
  private final Provider<RunLoop> runLoopProvider;

  private final Provider<AppSession> appSessionProvider;

  private final Provider<TradeSession> tradeSessionProvider;

  private final Provider<QuoteService> quoteServiceProvider;

  private final Provider<FuturesContractHelper.Wrapped> futuresContractHelperProvider;

  private final Provider<OrderEntryService> orderEntryServiceProvider;

  public FuturesRollEntryManager_Factory(Provider<RunLoop> runLoopProvider,
      Provider<AppSession> appSessionProvider, Provider<TradeSession> tradeSessionProvider,
      Provider<QuoteService> quoteServiceProvider,
      Provider<FuturesContractHelper.Wrapped> futuresContractHelperProvider,
      Provider<OrderEntryService> orderEntryServiceProvider) {
    this.runLoopProvider = runLoopProvider;
    this.appSessionProvider = appSessionProvider;
    this.tradeSessionProvider = tradeSessionProvider;
    this.quoteServiceProvider = quoteServiceProvider;
    this.futuresContractHelperProvider = futuresContractHelperProvider;
    this.orderEntryServiceProvider = orderEntryServiceProvider;
  }

  @Override
  public FuturesRollEntryManager get() {
    // Every call builds a new manager; whether the injected services are shared depends on how
    // each provider is bound.
    return newInstance(runLoopProvider.get(), appSessionProvider.get(), tradeSessionProvider.get(), quoteServiceProvider.get(), futuresContractHelperProvider.get(), orderEntryServiceProvider.get());
  }

  /**
   * Only stores the providers; nothing is resolved until get() is called.
   */
  public static FuturesRollEntryManager_Factory create(Provider<RunLoop> runLoopProvider,
      Provider<AppSession> appSessionProvider, Provider<TradeSession> tradeSessionProvider,
      Provider<QuoteService> quoteServiceProvider,
      Provider<FuturesContractHelper.Wrapped> futuresContractHelperProvider,
      Provider<OrderEntryService> orderEntryServiceProvider) {
    return new FuturesRollEntryManager_Factory(runLoopProvider, appSessionProvider, tradeSessionProvider, quoteServiceProvider, futuresContractHelperProvider, orderEntryServiceProvider);
  }

  public static FuturesRollEntryManager newInstance(RunLoop runLoop, AppSession appSession,
      TradeSession tradeSession, QuoteService quoteService,
      FuturesContractHelper.Wrapped futuresContractHelper, OrderEntryService orderEntryService) {
    // The arguments are passed in the constructor's order, so a change to the manager's
    // constructor must be mirrored here.
    return new FuturesRollEntryManager(runLoop, appSession, tradeSession, quoteService, futuresContractHelper, orderEntryService);
  }
}
