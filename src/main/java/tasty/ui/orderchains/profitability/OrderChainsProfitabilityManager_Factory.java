/*
 * Dagger factory that builds OrderChainsProfitabilityManager from four providers, one per
 * constructor dependency. get() asks every provider for a value on each call and forwards the
 * values through newInstance. The static create returns a factory around given providers. The
 * static newInstance calls the manager constructor with ready values.
 */
package tasty.ui.orderchains.profitability;

import com.dough.ui.orderEntry.manager.OrderEntryLoadingState;
import com.dough.ui.orderEntry.manager.OrderEntryStatisticsState;

import dagger.internal.Factory;

import javax.inject.Provider;

import tasty.runloop.RunLoop;

/**
 * Keeps providers rather than instances, so dependencies are resolved only when a manager is
 * requested.
 */
public final class OrderChainsProfitabilityManager_Factory implements Factory<OrderChainsProfitabilityManager> {
  private final Provider<OrderEntryStatisticsState> statisticsStateProvider;

  private final Provider<OrderChainsProfitabilityState> orderChainsProfitabilityStateProvider;

  private final Provider<OrderEntryLoadingState> orderEntryLoadingStateProvider;

  private final Provider<RunLoop> runLoopProvider;

  /**
   * Parameters follow the manager constructor's order: statistics state, order-chain state,
   * loading state, run loop.
   */
  public OrderChainsProfitabilityManager_Factory(
      Provider<OrderEntryStatisticsState> statisticsStateProvider,
      Provider<OrderChainsProfitabilityState> orderChainsProfitabilityStateProvider,
      Provider<OrderEntryLoadingState> orderEntryLoadingStateProvider,
      Provider<RunLoop> runLoopProvider) {
    this.statisticsStateProvider = statisticsStateProvider;
    this.orderChainsProfitabilityStateProvider = orderChainsProfitabilityStateProvider;
    this.orderEntryLoadingStateProvider = orderEntryLoadingStateProvider;
    this.runLoopProvider = runLoopProvider;
  }

  @Override
  public OrderChainsProfitabilityManager get() {
    // Every call resolves all four providers afresh, and the manager constructor registers
    // observers each time.
    return newInstance(statisticsStateProvider.get(), orderChainsProfitabilityStateProvider.get(), orderEntryLoadingStateProvider.get(), runLoopProvider.get());
  }

  /**
   * Static wiring entry point that returns a factory over the given providers.
   */
  public static OrderChainsProfitabilityManager_Factory create(
      Provider<OrderEntryStatisticsState> statisticsStateProvider,
      Provider<OrderChainsProfitabilityState> orderChainsProfitabilityStateProvider,
      Provider<OrderEntryLoadingState> orderEntryLoadingStateProvider,
      Provider<RunLoop> runLoopProvider) {
    return new OrderChainsProfitabilityManager_Factory(statisticsStateProvider, orderChainsProfitabilityStateProvider, orderEntryLoadingStateProvider, runLoopProvider);
  }

  /**
   * Constructs the manager directly from resolved values, and is the only place this factory calls
   * the constructor.
   */
  public static OrderChainsProfitabilityManager newInstance(
      OrderEntryStatisticsState statisticsState,
      OrderChainsProfitabilityState orderChainsProfitabilityState,
      OrderEntryLoadingState orderEntryLoadingState, RunLoop runLoop) {
    return new OrderChainsProfitabilityManager(statisticsState, orderChainsProfitabilityState, orderEntryLoadingState, runLoop);
  }
}
