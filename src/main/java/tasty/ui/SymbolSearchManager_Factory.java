/*
 * Dagger factory for SymbolSearchManager holding a provider for each of its five constructor
 * dependencies. get resolves them all at the moment of the call, in constructor order, and hands
 * them to newInstance, which calls the constructor. create is the static way to wrap a set of
 * providers into a factory. Because nothing is cached here, every get builds a new manager with
 * its own debounce and search request counter.
 */
package tasty.ui;

import com.dough.net.AppSession;
import com.dough.service.QuoteService;
import com.dough.service.SymbolSearchService;
import com.dough.trade.model.TradeSession;

import dagger.internal.Factory;

import javax.inject.Provider;

import tasty.runloop.RunLoop;

@SuppressWarnings("unchecked")
public final class SymbolSearchManager_Factory implements Factory<SymbolSearchManager> {
  private final Provider<AppSession> appSessionProvider;

  private final Provider<TradeSession> tradeSessionProvider;

  private final Provider<SymbolSearchService> symbolSearchServiceProvider;

  private final Provider<RunLoop> runLoopProvider;

  private final Provider<QuoteService> quoteServiceProvider;

  public SymbolSearchManager_Factory(
      Provider<AppSession> appSessionProvider,
      Provider<TradeSession> tradeSessionProvider,
      Provider<SymbolSearchService> symbolSearchServiceProvider,
      Provider<RunLoop> runLoopProvider,
      Provider<QuoteService> quoteServiceProvider) {
    this.appSessionProvider = appSessionProvider;
    this.tradeSessionProvider = tradeSessionProvider;
    this.symbolSearchServiceProvider = symbolSearchServiceProvider;
    this.runLoopProvider = runLoopProvider;
    this.quoteServiceProvider = quoteServiceProvider;
  }

  @Override
  public SymbolSearchManager get() {
    // Resolving the providers at call time means each get may see whatever instances the providers
    // return at that moment, including new ones.
    return newInstance(
        appSessionProvider.get(),
        tradeSessionProvider.get(),
        symbolSearchServiceProvider.get(),
        runLoopProvider.get(),
        quoteServiceProvider.get());
  }

  public static SymbolSearchManager_Factory create(
      Provider<AppSession> appSessionProvider,
      Provider<TradeSession> tradeSessionProvider,
      Provider<SymbolSearchService> symbolSearchServiceProvider,
      Provider<RunLoop> runLoopProvider,
      Provider<QuoteService> quoteServiceProvider) {
    return new SymbolSearchManager_Factory(
        appSessionProvider,
        tradeSessionProvider,
        symbolSearchServiceProvider,
        runLoopProvider,
        quoteServiceProvider);
  }

  /**
   * Builds directly from resolved values; the constructor also registers an observer on the given
   * AppSession.
   */
  public static SymbolSearchManager newInstance(
      AppSession appSession,
      TradeSession tradeSession,
      SymbolSearchService symbolSearchService,
      RunLoop runLoop,
      QuoteService quoteService) {
    return new SymbolSearchManager(
        appSession, tradeSession, symbolSearchService, runLoop, quoteService);
  }
}
