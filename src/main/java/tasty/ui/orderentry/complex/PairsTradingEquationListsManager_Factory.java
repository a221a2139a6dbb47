/*
 * Builds PairsTradingEquationListsManager objects for dagger by holding one Provider per
 * constructor argument: a RunLoop, an AppSession and a TwPairsWatchlistService. get draws a value
 * from each provider and hands them to newInstance, which calls the constructor in that argument
 * order.
 */
package tasty.ui.orderentry.complex;

import com.dough.net.AppSession;
import com.dough.tw.service.TwPairsWatchlistService;

import dagger.internal.Factory;

import javax.inject.Provider;

import tasty.runloop.RunLoop;

public final class PairsTradingEquationListsManager_Factory implements Factory<PairsTradingEquationListsManager> {
  private final Provider<RunLoop> runLoopProvider;

  private final Provider<AppSession> appSessionProvider;

  private final Provider<TwPairsWatchlistService> twPairsWatchlistServiceProvider;

  public PairsTradingEquationListsManager_Factory(Provider<RunLoop> runLoopProvider,
      Provider<AppSession> appSessionProvider, Provider<TwPairsWatchlistService> twPairsWatchlistServiceProvider) {
    this.runLoopProvider = runLoopProvider;
    this.appSessionProvider = appSessionProvider;
    this.twPairsWatchlistServiceProvider = twPairsWatchlistServiceProvider;
  }

  /**
   * Makes a new manager on every call; whether the three arguments are shared between managers
   * depends on what the providers return.
   */
  @Override
  public PairsTradingEquationListsManager get() {
    return newInstance(runLoopProvider.get(), appSessionProvider.get(), twPairsWatchlistServiceProvider.get());
  }

  /**
   * Only stores the providers; nothing is drawn from them until get is called.
   */
  public static PairsTradingEquationListsManager_Factory create(Provider<RunLoop> runLoopProvider,
      Provider<AppSession> appSessionProvider, Provider<TwPairsWatchlistService> twPairsWatchlistServiceProvider) {
    return new PairsTradingEquationListsManager_Factory(runLoopProvider, appSessionProvider, twPairsWatchlistServiceProvider);
  }

  /**
   * Bypasses the providers and builds a manager directly from values already in hand.
   */
  public static PairsTradingEquationListsManager newInstance(RunLoop runLoop, AppSession appSession,
      TwPairsWatchlistService twPairsWatchlistService) {
    return new PairsTradingEquationListsManager(runLoop, appSession, twPairsWatchlistService);
  }
}
