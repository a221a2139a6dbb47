/*
 * Dagger factory that builds a LiveTransactionsUpdater. It keeps a TransactionManager provider and
 * asks it for a manager each time get runs, then hands that manager to newInstance, so each get
 * call constructs a new updater.
 */
package tasty.ui.accounthistory;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
  "unchecked",
  "rawtypes"
})
public final class LiveTransactionsUpdater_Factory implements Factory<LiveTransactionsUpdater> {
  private final Provider<TransactionManager> transactionManagerProvider;

  public LiveTransactionsUpdater_Factory(Provider<TransactionManager> transactionManagerProvider) {
    this.transactionManagerProvider = transactionManagerProvider;
  }

  @Override
  public LiveTransactionsUpdater get() {
    return newInstance(transactionManagerProvider.get());
  }

  public static LiveTransactionsUpdater_Factory create(
      Provider<TransactionManager> transactionManagerProvider) {
    return new LiveTransactionsUpdater_Factory(transactionManagerProvider);
  }

  // Static path that skips the provider, for callers that already hold a TransactionManager.
  public static LiveTransactionsUpdater newInstance(TransactionManager transactionManager) {
    return new LiveTransactionsUpdater(transactionManager);
  }
}
