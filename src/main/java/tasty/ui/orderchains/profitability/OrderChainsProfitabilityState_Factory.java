/*
 * Builds OrderChainsProfitabilityState objects for Dagger's dependency graph. It holds one
 * Provider for each constructor dependency and resolves them only when get() is called. get()
 * pulls a value from each provider and passes them to newInstance, which calls the constructor
 * directly. The static create method wraps a set of providers in a new factory, so the graph can
 * hand this factory out wherever the state is injected.
 */
package tasty.ui.orderchains.profitability;

import com.dough.trade.model.TradeSession;
import com.dough.ui.orderEntry.MarketChangedTracker;
import com.dough.ui.orderEntry.StructureChangedTracker;
import com.dough.ui.orderEntry.manager.OrderEntryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

import tasty.runloop.RunLoop;
import tasty.ui.orderchains.OrderChainsPositionGroupManager;

public final class OrderChainsProfitabilityState_Factory implements Factory<OrderChainsProfitabilityState> {
  /**
   * Each provider is queried on every get(). Whether that returns a shared or a fresh object
   * depends on how the dependency is bound, not on this factory.
   */
  private final Provider<StructureChangedTracker> structureChangedTrackerProvider;

  private final Provider<MarketChangedTracker> marketChangedTrackerProvider;

  private final Provider<OrderChainsPositionGroupManager> orderChainsPositionGroupManagerProvider;

  private final Provider<RunLoop> runLoopProvider;

  private final Provider<OrderChainsProfitabilityCalculator> orderChainsProfitabilityCalculatorProvider;

  private final Provider<TradeSession> tradeSessionProvider;

  private final Provider<OrderEntryManager> orderEntryManagerProvider;

  /**
   * Only stores the providers. Nothing is resolved until get(), so building the factory costs
   * nothing and creates no dependencies.
   */
  public OrderChainsProfitabilityState_Factory(
      Provider<StructureChangedTracker> structureChangedTrackerProvider,
      Provider<MarketChangedTracker> marketChangedTrackerProvider,
      Provider<OrderChainsPositionGroupManager> orderChainsPositionGroupManagerProvider,
      Provider<RunLoop> runLoopProvider,
      Provider<OrderChainsProfitabilityCalculator> orderChainsProfitabilityCalculatorProvider,
      Provider<TradeSession> tradeSessionProvider,
      Provider<OrderEntryManager> orderEntryManagerProvider) {
    this.structureChangedTrackerProvider = structureChangedTrackerProvider;
    this.marketChangedTrackerProvider = marketChangedTrackerProvider;
    this.orderChainsPositionGroupManagerProvider = orderChainsPositionGroupManagerProvider;
    this.runLoopProvider = runLoopProvider;
    this.orderChainsProfitabilityCalculatorProvider = orderChainsProfitabilityCalculatorProvider;
    this.tradeSessionProvider = tradeSessionProvider;
    this.orderEntryManagerProvider = orderEntryManagerProvider;
  }

  @Override
  public OrderChainsProfitabilityState get() {
    // Argument order must follow the parameter order of the OrderChainsProfitabilityState
    // constructor exactly. Several parameters differ only by type, so a reordering that still
    // type-checks would not happen here, but adding a dependency means updating the fields, both
    // constructors and both static methods together.
    return newInstance(
        structureChangedTrackerProvider.get(),
        marketChangedTrackerProvider.get(),
        orderChainsPositionGroupManagerProvider.get(),
        runLoopProvider.get(),
        orderChainsProfitabilityCalculatorProvider.get(),
        tradeSessionProvider.get(),
        orderEntryManagerProvider.get());
  }

  /**
   * Static entry point for the graph. It is equivalent to calling the constructor with the same
   * seven providers.
   */
  public static OrderChainsProfitabilityState_Factory create(
      Provider<StructureChangedTracker> structureChangedTrackerProvider,
      Provider<MarketChangedTracker> marketChangedTrackerProvider,
      Provider<OrderChainsPositionGroupManager> orderChainsPositionGroupManagerProvider,
      Provider<RunLoop> runLoopProvider,
      Provider<OrderChainsProfitabilityCalculator> orderChainsProfitabilityCalculatorProvider,
      Provider<TradeSession> tradeSessionProvider,
      Provider<OrderEntryManager> orderEntryManagerProvider) {
    return new OrderChainsProfitabilityState_Factory(
        structureChangedTrackerProvider,
        marketChangedTrackerProvider,
        orderChainsPositionGroupManagerProvider,
        runLoopProvider,
        orderChainsProfitabilityCalculatorProvider,
        tradeSessionProvider,
        orderEntryManagerProvider);
  }

  /**
   * Lets callers that already hold resolved dependencies build the state without wrapping them in
   * providers. get() also goes through this method, so both paths construct the state the same
   * way.
   */
  public static OrderChainsProfitabilityState newInstance(
      StructureChangedTracker structureChangedTracker,
      MarketChangedTracker marketChangedTracker,
      OrderChainsPositionGroupManager orderChainsPositionGroupManager,
      RunLoop runLoop,
      OrderChainsProfitabilityCalculator orderChainsProfitabilityCalculator,
      TradeSession tradeSession,
      OrderEntryManager orderEntryManager) {
    return new OrderChainsProfitabilityState(
        structureChangedTracker,
        marketChangedTracker,
        orderChainsPositionGroupManager,
        runLoop,
        orderChainsProfitabilityCalculator,
        tradeSession,
        orderEntryManager);
  }
}
