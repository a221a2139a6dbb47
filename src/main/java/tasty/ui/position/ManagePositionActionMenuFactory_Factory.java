/*
 * Builds ManagePositionActionMenuFactory objects for dependency injection. It keeps one Provider
 * for each constructor dependency and resolves all of them only when get() is called. Each get()
 * call asks every provider for a value and passes the values through newInstance. Nothing is
 * cached here, so each call builds a new menu factory. The static create and newInstance methods
 * let callers build the factory or the product directly, without going through get().
 */
package tasty.ui.position;

import com.dough.net.AppSession;
import com.dough.ui.manager.SelectedSecurityManager;
import com.dough.ui.orderEntry.manager.OrderEntryLegHelper;
import com.dough.ui.orderEntry.manager.OrderEntryPermutator;

import dagger.internal.Factory;

import java.util.Set;

import javax.inject.Provider;

import tasty.ui.orderentry.futuresroll.FuturesRollEntryManager;

/**
 * The seven provider fields map one-to-one onto the seven constructor parameters of
 * ManagePositionActionMenuFactory. Adding or removing a dependency means changing the fields, both
 * constructors, create, and newInstance together.
 */
public final class ManagePositionActionMenuFactory_Factory implements Factory<ManagePositionActionMenuFactory> {
  private final Provider<SelectedSecurityManager> selectedSecurityManagerProvider;

  private final Provider<SelectedPositionsManager> selectedPositionsManagerProvider;

  /**
   * The provider returns the whole handler Set in one call. The menu factory receives the
   * collection as a single argument, not one handler at a time.
   */
  private final Provider<Set<ManagePositionActionHandler>> managePositionActionHandlersProvider;

  private final Provider<OrderEntryLegHelper> orderEntryLegHelperProvider;

  private final Provider<OrderEntryPermutator> orderEntryPermutatorProvider;

  private final Provider<AppSession> appSessionProvider;

  private final Provider<FuturesRollEntryManager> futuresRollEntryManagerProvider;

  public ManagePositionActionMenuFactory_Factory(
      Provider<SelectedSecurityManager> selectedSecurityManagerProvider,
      Provider<SelectedPositionsManager> selectedPositionsManagerProvider,
      Provider<Set<ManagePositionActionHandler>> managePositionActionHandlersProvider,
      Provider<OrderEntryLegHelper> orderEntryLegHelperProvider,
      Provider<OrderEntryPermutator> orderEntryPermutatorProvider,
      Provider<AppSession> appSessionProvider,
      Provider<FuturesRollEntryManager> futuresRollEntryManagerProvider) {
    this.selectedSecurityManagerProvider = selectedSecurityManagerProvider;
    this.selectedPositionsManagerProvider = selectedPositionsManagerProvider;
    this.managePositionActionHandlersProvider = managePositionActionHandlersProvider;
    this.orderEntryLegHelperProvider = orderEntryLegHelperProvider;
    this.orderEntryPermutatorProvider = orderEntryPermutatorProvider;
    this.appSessionProvider = appSessionProvider;
    this.futuresRollEntryManagerProvider = futuresRollEntryManagerProvider;
  }

  @Override
  public ManagePositionActionMenuFactory get() {
    // The arguments are resolved left to right in the exact order of the constructor parameters.
    // Reordering them here would hand a value to the wrong parameter whenever two parameter types
    // line up.
    return newInstance(selectedSecurityManagerProvider.get(), selectedPositionsManagerProvider.get(), managePositionActionHandlersProvider.get(), orderEntryLegHelperProvider.get(), orderEntryPermutatorProvider.get(), appSessionProvider.get(), futuresRollEntryManagerProvider.get());
  }

  /**
   * This static entry point only stores the providers and resolves none of them. A dependency is
   * first looked up when get() is called, not when the factory is wired.
   */
  public static ManagePositionActionMenuFactory_Factory create(
      Provider<SelectedSecurityManager> selectedSecurityManagerProvider,
      Provider<SelectedPositionsManager> selectedPositionsManagerProvider,
      Provider<Set<ManagePositionActionHandler>> managePositionActionHandlersProvider,
      Provider<OrderEntryLegHelper> orderEntryLegHelperProvider,
      Provider<OrderEntryPermutator> orderEntryPermutatorProvider,
      Provider<AppSession> appSessionProvider,
      Provider<FuturesRollEntryManager> futuresRollEntryManagerProvider) {
    return new ManagePositionActionMenuFactory_Factory(selectedSecurityManagerProvider, selectedPositionsManagerProvider, managePositionActionHandlersProvider, orderEntryLegHelperProvider, orderEntryPermutatorProvider, appSessionProvider, futuresRollEntryManagerProvider);
  }

  /**
   * This builds the product from values that are already resolved. Callers that hold concrete
   * instances can skip providers entirely.
   */
  public static ManagePositionActionMenuFactory newInstance(
      SelectedSecurityManager selectedSecurityManager,
      SelectedPositionsManager selectedPositionsManager,
      Set<ManagePositionActionHandler> managePositionActionHandlers,
      OrderEntryLegHelper orderEntryLegHelper, OrderEntryPermutator orderEntryPermutator,
      AppSession appSession, FuturesRollEntryManager futuresRollEntryManager) {
    return new ManagePositionActionMenuFactory(selectedSecurityManager, selectedPositionsManager, managePositionActionHandlers, orderEntryLegHelper, orderEntryPermutator, appSession, futuresRollEntryManager);
  }
}
