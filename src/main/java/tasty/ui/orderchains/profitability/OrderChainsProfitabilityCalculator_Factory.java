/*
 * Dagger factory that builds OrderChainsProfitabilityCalculator from four providers, one per
 * constructor dependency. Each call to get() asks every provider for a value and passes the four
 * values to the constructor through newInstance. The static create wraps a set of providers in a
 * factory. The static newInstance builds a calculator from ready values, bypassing the providers.
 */
package tasty.ui.orderchains.profitability;

import com.dough.pop.PopService;
import com.dough.profitability.ProfitabilityService;
import com.dough.strategy.service.detection.StrategyPlayDetectionService;
import com.dough.trade.model.FuturesContractHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Holds providers instead of values, so dependency lookup is deferred until get() is called.
 */
public final class OrderChainsProfitabilityCalculator_Factory implements Factory<OrderChainsProfitabilityCalculator> {
  private final Provider<ProfitabilityService> profitabilityServiceProvider;

  private final Provider<PopService> popServiceProvider;

  private final Provider<StrategyPlayDetectionService> strategyPlayDetectionServiceProvider;

  private final Provider<FuturesContractHelper.Wrapped> futuresHelperProvider;

  /**
   * Provider order matches the calculator constructor's parameter order, which get() relies on.
   */
  public OrderChainsProfitabilityCalculator_Factory(
      Provider<ProfitabilityService> profitabilityServiceProvider,
      Provider<PopService> popServiceProvider,
      Provider<StrategyPlayDetectionService> strategyPlayDetectionServiceProvider,
      Provider<FuturesContractHelper.Wrapped> futuresHelperProvider) {
    this.profitabilityServiceProvider = profitabilityServiceProvider;
    this.popServiceProvider = popServiceProvider;
    this.strategyPlayDetectionServiceProvider = strategyPlayDetectionServiceProvider;
    this.futuresHelperProvider = futuresHelperProvider;
  }

  @Override
  public OrderChainsProfitabilityCalculator get() {
    // Each call asks all four providers again, so whether dependencies are shared depends on how
    // each provider is scoped.
    return newInstance(profitabilityServiceProvider.get(), popServiceProvider.get(), strategyPlayDetectionServiceProvider.get(), futuresHelperProvider.get());
  }

  /**
   * Static entry point used to wire this factory into a component, taking providers in the same
   * order as the constructor.
   */
  public static OrderChainsProfitabilityCalculator_Factory create(
      Provider<ProfitabilityService> profitabilityServiceProvider,
      Provider<PopService> popServiceProvider,
      Provider<StrategyPlayDetectionService> strategyPlayDetectionServiceProvider,
      Provider<FuturesContractHelper.Wrapped> futuresHelperProvider) {
    return new OrderChainsProfitabilityCalculator_Factory(profitabilityServiceProvider, popServiceProvider, strategyPlayDetectionServiceProvider, futuresHelperProvider);
  }

  /**
   * Builds a calculator directly from resolved dependencies, and is the single place where the
   * constructor is invoked.
   */
  public static OrderChainsProfitabilityCalculator newInstance(
      ProfitabilityService profitabilityService, PopService popService,
      StrategyPlayDetectionService strategyPlayDetectionService,
      FuturesContractHelper.Wrapped futuresHelper) {
    return new OrderChainsProfitabilityCalculator(profitabilityService, popService, strategyPlayDetectionService, futuresHelper);
  }
}
