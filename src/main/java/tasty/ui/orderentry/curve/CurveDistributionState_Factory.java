/*
 * Supplies CurveDistributionState instances to Dagger through its Factory interface. The
 * constructor stores six providers without resolving them. Each get() call asks every provider for
 * a value, in constructor-parameter order, and passes the results to newInstance, which builds a
 * new state every time. create() is a static way to build the factory from the same providers.
 * newInstance lets code that already holds the six dependencies build the state without any
 * providers.
 */
package tasty.ui.orderentry.curve;

import com.dough.ui.orderEntry.MarketChangedTracker;
import com.dough.ui.orderEntry.StructureChangedTracker;
import com.dough.ui.orderEntry.manager.OrderEntryLoadingState;
import com.dough.ui.orderEntry.manager.OrderEntryOptionChainState;

import dagger.internal.Factory;

import javax.inject.Provider;

import tasty.runloop.RunLoop;
import tasty.ui.position.UnderlyingPositionEntriesMapManager;

public final class CurveDistributionState_Factory implements Factory<CurveDistributionState> {
  private final Provider<OrderEntryLoadingState> loadingStateProvider;

  private final Provider<OrderEntryOptionChainState> optionChainStateProvider;

  private final Provider<RunLoop> runLoopProvider;

  private final Provider<StructureChangedTracker> structureChangedTrackerProvider;

  private final Provider<MarketChangedTracker> marketChangedTrackerProvider;

  private final Provider<UnderlyingPositionEntriesMapManager> positionEntriesMapManagerProvider;

  /**
   * Only keeps references here, so no dependency is resolved until get() is called, and each get()
   * may see a different value from a provider.
   */
  public CurveDistributionState_Factory(
      Provider<OrderEntryLoadingState> loadingStateProvider,
      Provider<OrderEntryOptionChainState> optionChainStateProvider,
      Provider<RunLoop> runLoopProvider,
      Provider<StructureChangedTracker> structureChangedTrackerProvider,
      Provider<MarketChangedTracker> marketChangedTrackerProvider,
      Provider<UnderlyingPositionEntriesMapManager> positionEntriesMapManagerProvider) {
    this.loadingStateProvider = loadingStateProvider;
    this.optionChainStateProvider = optionChainStateProvider;
    this.runLoopProvider = runLoopProvider;
    this.structureChangedTrackerProvider = structureChangedTrackerProvider;
    this.marketChangedTrackerProvider = marketChangedTrackerProvider;
    this.positionEntriesMapManagerProvider = positionEntriesMapManagerProvider;
  }

  @Override
  public CurveDistributionState get() {
    // Argument order must match the CurveDistributionState constructor. Swapping providers of the
    // same type would compile but wire the wrong tracker or state.
    return newInstance(
        loadingStateProvider.get(),
        optionChainStateProvider.get(),
        runLoopProvider.get(),
        structureChangedTrackerProvider.get(),
        marketChangedTrackerProvider.get(),
        positionEntriesMapManagerProvider.get());
  }

  /**
   * Static equivalent of the constructor, so callers can build the factory without naming the
   * constructor directly.
   */
  public static CurveDistributionState_Factory create(
      Provider<OrderEntryLoadingState> loadingStateProvider,
      Provider<OrderEntryOptionChainState> optionChainStateProvider,
      Provider<RunLoop> runLoopProvider,
      Provider<StructureChangedTracker> structureChangedTrackerProvider,
      Provider<MarketChangedTracker> marketChangedTrackerProvider,
      Provider<UnderlyingPositionEntriesMapManager> positionEntriesMapManagerProvider) {
    return new CurveDistributionState_Factory(
        loadingStateProvider,
        optionChainStateProvider,
        runLoopProvider,
        structureChangedTrackerProvider,
        marketChangedTrackerProvider,
        positionEntriesMapManagerProvider);
  }

  /**
   * Builds a new state directly from already-resolved dependencies. get() routes through here, so
   * both paths construct the state the same way.
   */
  public static CurveDistributionState newInstance(OrderEntryLoadingState loadingState,
      OrderEntryOptionChainState optionChainState, RunLoop runLoop,
      StructureChangedTracker structureChangedTracker, MarketChangedTracker marketChangedTracker,
      UnderlyingPositionEntriesMapManager positionEntriesMapManager) {
    return new CurveDistributionState(loadingState, optionChainState, runLoop,
        structureChangedTracker, marketChangedTracker, positionEntriesMapManager);
  }
}
