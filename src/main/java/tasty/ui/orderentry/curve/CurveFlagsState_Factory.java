/*
 * Supplies CurveFlagsState instances to Dagger through its Factory interface. The constructor
 * stores five providers. Each get() call resolves all five, in constructor-parameter order, and
 * passes them to newInstance, which constructs a new state each time. Because every state
 * registers observers and owns flags, each instance needs its own tearDown. create() builds the
 * factory from providers, and newInstance builds a state directly from resolved dependencies.
 */
package tasty.ui.orderentry.curve;

import com.dough.net.AppSession;
import com.dough.util.AsyncTaskService;

import dagger.internal.Factory;

import javax.inject.Provider;

import tasty.ui.account.UnifiedAccountsManager;

public final class CurveFlagsState_Factory implements Factory<CurveFlagsState> {
  private final Provider<AppSession> appSessionProvider;

  private final Provider<AsyncTaskService> asyncTaskServiceProvider;

  private final Provider<CurvePositionFlagFactory> positionFlagFactoryProvider;

  private final Provider<CurveWorkingFlagFactory> workingFlagFactoryProvider;

  private final Provider<UnifiedAccountsManager> unifiedAccountsManagerProvider;

  /**
   * Stores the providers only, so no dependency is resolved until get() runs.
   */
  public CurveFlagsState_Factory(
      Provider<AppSession> appSessionProvider,
      Provider<AsyncTaskService> asyncTaskServiceProvider,
      Provider<CurvePositionFlagFactory> positionFlagFactoryProvider,
      Provider<CurveWorkingFlagFactory> workingFlagFactoryProvider,
      Provider<UnifiedAccountsManager> unifiedAccountsManagerProvider) {
    this.appSessionProvider = appSessionProvider;
    this.asyncTaskServiceProvider = asyncTaskServiceProvider;
    this.positionFlagFactoryProvider = positionFlagFactoryProvider;
    this.workingFlagFactoryProvider = workingFlagFactoryProvider;
    this.unifiedAccountsManagerProvider = unifiedAccountsManagerProvider;
  }

  @Override
  public CurveFlagsState get() {
    // Each call produces a separate CurveFlagsState with its own bindings to the accounts manager.
    return newInstance(
        appSessionProvider.get(),
        asyncTaskServiceProvider.get(),
        positionFlagFactoryProvider.get(),
        workingFlagFactoryProvider.get(),
        unifiedAccountsManagerProvider.get());
  }

  /**
   * Static equivalent of the constructor, taking the same providers in the same order.
   */
  public static CurveFlagsState_Factory create(
      Provider<AppSession> appSessionProvider,
      Provider<AsyncTaskService> asyncTaskServiceProvider,
      Provider<CurvePositionFlagFactory> positionFlagFactoryProvider,
      Provider<CurveWorkingFlagFactory> workingFlagFactoryProvider,
      Provider<UnifiedAccountsManager> unifiedAccountsManagerProvider) {
    return new CurveFlagsState_Factory(
        appSessionProvider,
        asyncTaskServiceProvider,
        positionFlagFactoryProvider,
        workingFlagFactoryProvider,
        unifiedAccountsManagerProvider);
  }

  /**
   * Argument order must match the CurveFlagsState constructor. get() relies on this method, so
   * both paths build the state identically.
   */
  public static CurveFlagsState newInstance(AppSession appSession,
      AsyncTaskService asyncTaskService, CurvePositionFlagFactory positionFlagFactory,
      CurveWorkingFlagFactory workingFlagFactory, UnifiedAccountsManager unifiedAccountsManager) {
    return new CurveFlagsState(
        appSession, asyncTaskService, positionFlagFactory, workingFlagFactory, unifiedAccountsManager);
  }
}
