/*
 * Builds BracketOrderEntryManager instances for Dagger from one Provider per constructor
 * dependency. The constructor and create only store the ten providers, and nothing is resolved
 * until get runs. get then pulls a value from every provider in constructor order and passes them
 * to newInstance, which calls the BracketOrderEntryManager constructor. To add a dependency to the
 * manager, add a field, a constructor parameter, a create parameter, a get call and a newInstance
 * parameter here, all in the same position.
 */
package tasty.ui.orderentry.complex;

import com.dough.trade.model.FuturesContractHelper;
import com.dough.trade.model.TradeSession;
import com.dough.trade.service.ComplexOrderEntryService;
import com.dough.trade.service.OrderTypesCalculator;
import com.dough.trade.util.StopLimitOrderHelper;
import com.dough.ui.orderEntry.StructureChangedTracker;
import com.dough.ui.orderEntry.manager.OrderEntryManager;
import com.dough.ui.orderEntry.manager.OrderEntryPreferenceHelper;
import com.dough.ui.orderEntry.manager.OrderEntryPricingState;

import dagger.internal.Factory;

import javax.inject.Provider;

import tasty.runloop.RunLoop;

public final class BracketOrderEntryManager_Factory implements Factory<BracketOrderEntryManager> {
  /**
   * Providers are held instead of resolved values, so each dependency is fetched when get runs.
   * Whether that yields a shared or a new object depends on the binding behind the provider, not
   * on this class.
   */
  private final Provider<RunLoop> runLoopProvider;

  private final Provider<OrderEntryManager> orderEntryManagerProvider;

  private final Provider<OrderEntryPricingState> orderEntryPricingStateProvider;

  private final Provider<StructureChangedTracker> structureChangedTrackerProvider;

  private final Provider<ComplexOrderEntryService> complexOrderEntryServiceProvider;

  /**
   * The manager receives the nested Wrapped type, so this provider is declared for Wrapped rather
   * than for FuturesContractHelper.
   */
  private final Provider<FuturesContractHelper.Wrapped> futuresContractHelperProvider;

  private final Provider<OrderEntryPreferenceHelper> orderEntryPreferenceHelperProvider;

  private final Provider<TradeSession> tradeSessionProvider;

  private final Provider<OrderTypesCalculator> orderTypesCalculatorProvider;

  private final Provider<StopLimitOrderHelper> stopLimitOrderHelperProvider;

  /**
   * Stores the providers as given, with no null checks and no calls to get. Building the factory
   * therefore touches none of the dependencies.
   */
  public BracketOrderEntryManager_Factory(
      Provider<RunLoop> runLoopProvider,
      Provider<OrderEntryManager> orderEntryManagerProvider,
      Provider<OrderEntryPricingState> orderEntryPricingStateProvider,
      Provider<StructureChangedTracker> structureChangedTrackerProvider,
      Provider<ComplexOrderEntryService> complexOrderEntryServiceProvider,
      Provider<FuturesContractHelper.Wrapped> futuresContractHelperProvider,
      Provider<OrderEntryPreferenceHelper> orderEntryPreferenceHelperProvider,
      Provider<TradeSession> tradeSessionProvider,
      Provider<OrderTypesCalculator> orderTypesCalculatorProvider,
      Provider<StopLimitOrderHelper> stopLimitOrderHelperProvider) {
    this.runLoopProvider = runLoopProvider;
    this.orderEntryManagerProvider = orderEntryManagerProvider;
    this.orderEntryPricingStateProvider = orderEntryPricingStateProvider;
    this.structureChangedTrackerProvider = structureChangedTrackerProvider;
    this.complexOrderEntryServiceProvider = complexOrderEntryServiceProvider;
    this.futuresContractHelperProvider = futuresContractHelperProvider;
    this.orderEntryPreferenceHelperProvider = orderEntryPreferenceHelperProvider;
    this.tradeSessionProvider = tradeSessionProvider;
    this.orderTypesCalculatorProvider = orderTypesCalculatorProvider;
    this.stopLimitOrderHelperProvider = stopLimitOrderHelperProvider;
  }

  /**
   * Each call resolves all ten providers and constructs a new BracketOrderEntryManager. The
   * factory keeps no instance, so any reuse across calls comes from scoping applied outside this
   * class.
   */
  @Override
  public BracketOrderEntryManager get() {
    return newInstance(
        runLoopProvider.get(),
        orderEntryManagerProvider.get(),
        orderEntryPricingStateProvider.get(),
        structureChangedTrackerProvider.get(),
        complexOrderEntryServiceProvider.get(),
        futuresContractHelperProvider.get(),
        orderEntryPreferenceHelperProvider.get(),
        tradeSessionProvider.get(),
        orderTypesCalculatorProvider.get(),
        stopLimitOrderHelperProvider.get());
  }

  /**
   * Static equivalent of the constructor that adds no caching or validation. Calling it twice
   * gives two independent factories over the same providers.
   */
  public static BracketOrderEntryManager_Factory create(
      Provider<RunLoop> runLoopProvider,
      Provider<OrderEntryManager> orderEntryManagerProvider,
      Provider<OrderEntryPricingState> orderEntryPricingStateProvider,
      Provider<StructureChangedTracker> structureChangedTrackerProvider,
      Provider<ComplexOrderEntryService> complexOrderEntryServiceProvider,
      Provider<FuturesContractHelper.Wrapped> futuresContractHelperProvider,
      Provider<OrderEntryPreferenceHelper> orderEntryPreferenceHelperProvider,
      Provider<TradeSession> tradeSessionProvider,
      Provider<OrderTypesCalculator> orderTypesCalculatorProvider,
      Provider<StopLimitOrderHelper> stopLimitOrderHelperProvider) {
    return new BracketOrderEntryManager_Factory(
        runLoopProvider,
        orderEntryManagerProvider,
        orderEntryPricingStateProvider,
        structureChangedTrackerProvider,
        complexOrderEntryServiceProvider,
        futuresContractHelperProvider,
        orderEntryPreferenceHelperProvider,
        tradeSessionProvider,
        orderTypesCalculatorProvider,
        stopLimitOrderHelperProvider);
  }

  /**
   * Builds a manager from dependencies that are already resolved. get also goes through this
   * method, so the provider path and the direct path share a single constructor call.
   */
  public static BracketOrderEntryManager newInstance(
      RunLoop runLoop,
      OrderEntryManager orderEntryManager,
      OrderEntryPricingState orderEntryPricingState,
      StructureChangedTracker structureChangedTracker,
      ComplexOrderEntryService complexOrderEntryService,
      FuturesContractHelper.Wrapped futuresContractHelper,
      OrderEntryPreferenceHelper orderEntryPreferenceHelper,
      TradeSession tradeSession,
      OrderTypesCalculator orderTypesCalculator,
      StopLimitOrderHelper stopLimitOrderHelper) {
    return new BracketOrderEntryManager(
        runLoop,
        orderEntryManager,
        orderEntryPricingState,
        structureChangedTracker,
        complexOrderEntryService,
        futuresContractHelper,
        orderEntryPreferenceHelper,
        tradeSession,
        orderTypesCalculator,
        stopLimitOrderHelper);
  }
}
