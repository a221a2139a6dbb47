/*
 * Factory for AccountPreferenceManager that holds one Provider per constructor dependency. get()
 * pulls the app session, trade session, selected-accounts manager and run loop from their
 * providers and passes them to newInstance, which calls the constructor directly.
 */
package tasty.ui.account;

import com.dough.net.AppSession;
import com.dough.trade.model.TradeSession;
import com.dough.ui.manager.SelectedAccountsManager;

import dagger.internal.Factory;

import javax.inject.Provider;

import tasty.runloop.RunLoop;

public final class AccountPreferenceManager_Factory implements Factory<AccountPreferenceManager> {
  private final Provider<AppSession> appSessionProvider;

  private final Provider<TradeSession> tradeSessionProvider;

  private final Provider<SelectedAccountsManager> selectedAccountsManagerProvider;

  private final Provider<RunLoop> runLoopProvider;

  public AccountPreferenceManager_Factory(
      Provider<AppSession> appSessionProvider,
      Provider<TradeSession> tradeSessionProvider,
      Provider<SelectedAccountsManager> selectedAccountsManagerProvider,
      Provider<RunLoop> runLoopProvider) {
    this.appSessionProvider = appSessionProvider;
    this.tradeSessionProvider = tradeSessionProvider;
    this.selectedAccountsManagerProvider = selectedAccountsManagerProvider;
    this.runLoopProvider = runLoopProvider;
  }

  @Override
  public AccountPreferenceManager get() {
    // Each call resolves all four providers afresh and builds a new manager; any reuse comes from
    // how this factory is held, not from this method.
    return newInstance(
        appSessionProvider.get(),
        tradeSessionProvider.get(),
        selectedAccountsManagerProvider.get(),
        runLoopProvider.get());
  }

  /**
   * Only stores the providers; nothing is resolved until get() is called.
   */
  public static AccountPreferenceManager_Factory create(
      Provider<AppSession> appSessionProvider,
      Provider<TradeSession> tradeSessionProvider,
      Provider<SelectedAccountsManager> selectedAccountsManagerProvider,
      Provider<RunLoop> runLoopProvider) {
    return new AccountPreferenceManager_Factory(
        appSessionProvider,
        tradeSessionProvider,
        selectedAccountsManagerProvider,
        runLoopProvider);
  }

  /**
   * Skips the providers entirely, for callers that already hold the four dependencies.
   */
  public static AccountPreferenceManager newInstance(
      AppSession appSession,
      TradeSession tradeSession,
      SelectedAccountsManager selectedAccountsManager,
      RunLoop runLoop) {
    return new AccountPreferenceManager(
        appSession, tradeSession, selectedAccountsManager, runLoop);
  }
}
