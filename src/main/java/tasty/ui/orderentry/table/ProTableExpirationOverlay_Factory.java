/*
 * Builds ProTableExpirationOverlay instances by combining injected dependencies with an expiration
 * entry supplied on each call. get asks every provider for a value at call time and passes those
 * values with the entry to newInstance, which calls the overlay constructor.
 */
package tasty.ui.orderentry.table;

import com.dough.net.AppSession;
import com.dough.ui.orderEntry.manager.QuotePriceRangeState;

import javax.inject.Provider;

import tasty.runloop.RunLoop;

public final class ProTableExpirationOverlay_Factory {
  private final Provider<AppSession> appSessionProvider;

  private final Provider<RunLoop> runLoopProvider;

  private final Provider<QuotePriceRangeState> quotePriceRangeStateProvider;

  private final Provider<ProTableManager> managerProvider;

  public ProTableExpirationOverlay_Factory(
      Provider<AppSession> appSessionProvider,
      Provider<RunLoop> runLoopProvider,
      Provider<QuotePriceRangeState> quotePriceRangeStateProvider,
      Provider<ProTableManager> managerProvider) {
    this.appSessionProvider = appSessionProvider;
    this.runLoopProvider = runLoopProvider;
    this.quotePriceRangeStateProvider = quotePriceRangeStateProvider;
    this.managerProvider = managerProvider;
  }

  /**
   * Providers are queried on every call rather than once at construction, so each overlay receives
   * whatever the providers return at that moment.
   */
  public ProTableExpirationOverlay get(ProTableExpirationEntry expirationEntry) {
    return newInstance(
        appSessionProvider.get(),
        runLoopProvider.get(),
        quotePriceRangeStateProvider.get(),
        managerProvider.get(),
        expirationEntry);
  }

  public static ProTableExpirationOverlay_Factory create(
      Provider<AppSession> appSessionProvider,
      Provider<RunLoop> runLoopProvider,
      Provider<QuotePriceRangeState> quotePriceRangeStateProvider,
      Provider<ProTableManager> managerProvider) {
    return new ProTableExpirationOverlay_Factory(
        appSessionProvider, runLoopProvider, quotePriceRangeStateProvider, managerProvider);
  }

  /**
   * Bypasses the providers for callers that already hold every dependency; the arguments are
   * positional and must follow the constructor's order.
   */
  public static ProTableExpirationOverlay newInstance(
      AppSession appSession,
      RunLoop runLoop,
      QuotePriceRangeState quotePriceRangeState,
      ProTableManager manager,
      ProTableExpirationEntry expirationEntry) {
    return new ProTableExpirationOverlay(
        appSession, runLoop, quotePriceRangeState, manager, expirationEntry);
  }
}
