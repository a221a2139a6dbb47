/*
 * Builds PairsTradingEntryManager instances for Dagger from nine stored providers. get resolves
 * eight of them immediately. The UnderlyingPositionOrderViewHelper provider is instead passed
 * through unresolved, so the manager decides when, and how often, to obtain that helper. The
 * constructor and create only store the providers. newInstance takes that one dependency as a
 * Provider as well, so the positions of the parameters in get, newInstance and the manager
 * constructor must stay aligned.
 */
package tasty.ui.orderentry.complex;

import com.dough.net.AppSession;
import com.dough.service.QuoteService;
import com.dough.trade.model.FuturesContractHelper;
import com.dough.trade.model.TradeSession;
import com.dough.trade.service.ComplexOrderEntryService;
import com.dough.ui.orderEntry.manager.OrderEntryLegHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

import tasty.runloop.RunLoop;
import tasty.ui.position.UnderlyingPositionOrderViewHelper;

public final class PairsTradingEntryManager_Factory implements Factory<PairsTradingEntryManager> {
  private final Provider<RunLoop> runLoopProvider;

  private final Provider<AppSession> appSessionProvider;

  private final Provider<TradeSession> tradeSessionProvider;

  private final Provider<OrderEntryLegHelper> orderEntryLegHelperProvider;

  private final Provider<QuoteService> quoteServiceProvider;

  private final Provider<ComplexOrderEntryService> complexOrderEntryServiceProvider;

  private final Provider<FuturesContractHelper.Wrapped> futuresContractHelperProvider;

  /**
   * Unlike the other fields, this provider goes to the manager itself rather than being resolved
   * here.
   */
  private final Provider<UnderlyingPositionOrderViewHelper>
      underlyingPositionOrderViewHelperProvider;

  /**
   * The field is named equationListsManager, but it supplies a PairsTradingEquationListsManager.
   * The name is used unchanged in create and newInstance.
   */
  private final Provider<PairsTradingEquationListsManager> equationListsManagerProvider;

  /**
   * Stores the nine providers as given, with no null checks and no calls to get.
   */
  public PairsTradingEntryManager_Factory(
      Provider<RunLoop> runLoopProvider,
      Provider<AppSession> appSessionProvider,
      Provider<TradeSession> tradeSessionProvider,
      Provider<OrderEntryLegHelper> orderEntryLegHelperProvider,
      Provider<QuoteService> quoteServiceProvider,
      Provider<ComplexOrderEntryService> complexOrderEntryServiceProvider,
      Provider<FuturesContractHelper.Wrapped> futuresContractHelperProvider,
      Provider<UnderlyingPositionOrderViewHelper> underlyingPositionOrderViewHelperProvider,
      Provider<PairsTradingEquationListsManager> equationListsManagerProvider) {
    this.runLoopProvider = runLoopProvider;
    this.appSessionProvider = appSessionProvider;
    this.tradeSessionProvider = tradeSessionProvider;
    this.orderEntryLegHelperProvider = orderEntryLegHelperProvider;
    this.quoteServiceProvider = quoteServiceProvider;
    this.complexOrderEntryServiceProvider = complexOrderEntryServiceProvider;
    this.futuresContractHelperProvider = futuresContractHelperProvider;
    this.underlyingPositionOrderViewHelperProvider = underlyingPositionOrderViewHelperProvider;
    this.equationListsManagerProvider = equationListsManagerProvider;
  }

  /**
   * Each call resolves eight providers and builds a new manager. The helper provider is handed
   * over as is, so nothing is fetched from it at this point.
   */
  @Override
  public PairsTradingEntryManager get() {
    return newInstance(
        runLoopProvider.get(),
        appSessionProvider.get(),
        tradeSessionProvider.get(),
        orderEntryLegHelperProvider.get(),
        quoteServiceProvider.get(),
        complexOrderEntryServiceProvider.get(),
        futuresContractHelperProvider.get(),
        underlyingPositionOrderViewHelperProvider,
        equationListsManagerProvider.get());
  }

  /**
   * Static equivalent of the constructor that adds no caching or validation.
   */
  public static PairsTradingEntryManager_Factory create(
      Provider<RunLoop> runLoopProvider,
      Provider<AppSession> appSessionProvider,
      Provider<TradeSession> tradeSessionProvider,
      Provider<OrderEntryLegHelper> orderEntryLegHelperProvider,
      Provider<QuoteService> quoteServiceProvider,
      Provider<ComplexOrderEntryService> complexOrderEntryServiceProvider,
      Provider<FuturesContractHelper.Wrapped> futuresContractHelperProvider,
      Provider<UnderlyingPositionOrderViewHelper> underlyingPositionOrderViewHelperProvider,
      Provider<PairsTradingEquationListsManager> equationListsManagerProvider) {
    return new PairsTradingEntryManager_Factory(
        runLoopProvider,
        appSessionProvider,
        tradeSessionProvider,
        orderEntryLegHelperProvider,
        quoteServiceProvider,
        complexOrderEntryServiceProvider,
        futuresContractHelperProvider,
        underlyingPositionOrderViewHelperProvider,
        equationListsManagerProvider);
  }

  /**
   * The eighth parameter is a Provider, not a helper instance. Direct callers must therefore pass
   * something that can supply a UnderlyingPositionOrderViewHelper on demand.
   */
  public static PairsTradingEntryManager newInstance(
      RunLoop runLoop,
      AppSession appSession,
      TradeSession tradeSession,
      OrderEntryLegHelper orderEntryLegHelper,
      QuoteService quoteService,
      ComplexOrderEntryService complexOrderEntryService,
      FuturesContractHelper.Wrapped futuresContractHelper,
      Provider<UnderlyingPositionOrderViewHelper> underlyingPositionOrderViewHelperProvider,
      PairsTradingEquationListsManager equationListsManager) {
    return new PairsTradingEntryManager(
        runLoop,
        appSession,
        tradeSession,
        orderEntryLegHelper,
        quoteService,
        complexOrderEntryService,
        futuresContractHelper,
        underlyingPositionOrderViewHelperProvider,
        equationListsManager);
  }
}
