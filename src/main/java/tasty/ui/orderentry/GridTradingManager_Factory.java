/*
 * Builds GridTradingManager instances for Dagger from nine Providers, one per constructor
 * dependency. The constructor only stores the providers, and nothing is resolved until get is
 * called. get pulls one value from each provider and hands them to newInstance, which calls the
 * GridTradingManager constructor. create is a static shorthand for the constructor, and
 * newInstance lets a caller that already holds every dependency build a manager without providers.
 */
package tasty.ui.orderentry;

import com.dough.net.AppSession;
import com.dough.service.QuoteService;
import com.dough.trade.model.FuturesContractHelper;
import com.dough.trade.model.TradeSession;
import com.dough.trade.service.OrderEntryService;
import com.dough.trade.service.OrderTypesCalculator;
import com.dough.ui.orderEntry.manager.OrderEntryLegHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

import tasty.runloop.RunLoop;
import tasty.ui.position.UnderlyingPositionOrderViewHelper;

public final class GridTradingManager_Factory implements Factory<GridTradingManager> {
  private final Provider<RunLoop> runLoopProvider;

  private final Provider<AppSession> appSessionProvider;

  private final Provider<TradeSession> tradeSessionProvider;

  private final Provider<QuoteService> quoteServiceProvider;

  /**
   * Provides the nested Wrapped type of FuturesContractHelper, not FuturesContractHelper itself,
   * because that is the type the GridTradingManager constructor takes.
   */
  private final Provider<FuturesContractHelper.Wrapped> futuresContractHelperProvider;

  private final Provider<UnderlyingPositionOrderViewHelper> positionOrderHelperProvider;

  private final Provider<OrderEntryLegHelper> orderEntryLegHelperProvider;

  private final Provider<OrderEntryService> orderEntryServiceProvider;

  private final Provider<OrderTypesCalculator> orderTypesCalculatorProvider;

  /**
   * Stores the providers without calling them, so building the factory creates none of the
   * dependencies.
   */
  public GridTradingManager_Factory(Provider<RunLoop> runLoopProvider,
      Provider<AppSession> appSessionProvider, Provider<TradeSession> tradeSessionProvider,
      Provider<QuoteService> quoteServiceProvider,
      Provider<FuturesContractHelper.Wrapped> futuresContractHelperProvider,
      Provider<UnderlyingPositionOrderViewHelper> positionOrderHelperProvider,
      Provider<OrderEntryLegHelper> orderEntryLegHelperProvider,
      Provider<OrderEntryService> orderEntryServiceProvider,
      Provider<OrderTypesCalculator> orderTypesCalculatorProvider) {
    this.runLoopProvider = runLoopProvider;
    this.appSessionProvider = appSessionProvider;
    this.tradeSessionProvider = tradeSessionProvider;
    this.quoteServiceProvider = quoteServiceProvider;
    this.futuresContractHelperProvider = futuresContractHelperProvider;
    this.positionOrderHelperProvider = positionOrderHelperProvider;
    this.orderEntryLegHelperProvider = orderEntryLegHelperProvider;
    this.orderEntryServiceProvider = orderEntryServiceProvider;
    this.orderTypesCalculatorProvider = orderTypesCalculatorProvider;
  }

  /**
   * Queries every provider on each call and builds a new manager every time, so whether two
   * managers share a dependency depends on how each Provider is scoped. Java evaluates arguments
   * left to right, so the providers are queried in the order listed.
   */
  @Override
  public GridTradingManager get() {
    return newInstance(runLoopProvider.get(), appSessionProvider.get(), tradeSessionProvider.get(), quoteServiceProvider.get(), futuresContractHelperProvider.get(), positionOrderHelperProvider.get(), orderEntryLegHelperProvider.get(), orderEntryServiceProvider.get(), orderTypesCalculatorProvider.get());
  }

  public static GridTradingManager_Factory create(Provider<RunLoop> runLoopProvider,
      Provider<AppSession> appSessionProvider, Provider<TradeSession> tradeSessionProvider,
      Provider<QuoteService> quoteServiceProvider,
      Provider<FuturesContractHelper.Wrapped> futuresContractHelperProvider,
      Provider<UnderlyingPositionOrderViewHelper> positionOrderHelperProvider,
      Provider<OrderEntryLegHelper> orderEntryLegHelperProvider,
      Provider<OrderEntryService> orderEntryServiceProvider,
      Provider<OrderTypesCalculator> orderTypesCalculatorProvider) {
    return new GridTradingManager_Factory(runLoopProvider, appSessionProvider, tradeSessionProvider, quoteServiceProvider, futuresContractHelperProvider, positionOrderHelperProvider, orderEntryLegHelperProvider, orderEntryServiceProvider, orderTypesCalculatorProvider);
  }

  /**
   * Passes its nine arguments straight through in the order the GridTradingManager constructor
   * declares them. Any change to that parameter list has to be mirrored here, in get, in create
   * and in the fields.
   */
  public static GridTradingManager newInstance(RunLoop runLoop, AppSession appSession,
      TradeSession tradeSession, QuoteService quoteService,
      FuturesContractHelper.Wrapped futuresContractHelper,
      UnderlyingPositionOrderViewHelper positionOrderHelper, OrderEntryLegHelper orderEntryLegHelper,
      OrderEntryService orderEntryService, OrderTypesCalculator orderTypesCalculator) {
    return new GridTradingManager(runLoop, appSession, tradeSession, quoteService, futuresContractHelper, positionOrderHelper, orderEntryLegHelper, orderEntryService, orderTypesCalculator);
  }
}
