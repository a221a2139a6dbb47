/*
 * Dagger factory for TransactionManager that keeps one provider per constructor argument and
 * resolves them only when get runs. Five arguments are fetched directly from their providers,
 * while the columns-manager provider is wrapped with DoubleCheck.lazy, so TransactionManager
 * receives a Lazy that builds the columns manager at most once, on first use. create stores the
 * providers; newInstance builds from values already in hand.
 */
package tasty.ui.accounthistory;

import com.dough.trade.model.TradeSession;
import com.dough.trade.service.TransactionService;
import com.dough.util.AsyncTaskService;
import com.dough.util.DoughLoggerFactory;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
  "unchecked",
  "rawtypes"
})
public final class TransactionManager_Factory implements Factory<TransactionManager> {
  private final Provider<TransactionService> transactionServiceProvider;

  private final Provider<AsyncTaskService> asyncTaskServiceProvider;

  private final Provider<TradeSession> tradeSessionProvider;

  private final Provider<SelectedTransactionsManager> selectedTransactionsManagerProvider;

  private final Provider<DoughLoggerFactory> loggerFactoryProvider;

  // Kept as a provider rather than resolved in get, so the columns manager can be created later
  // through Lazy.
  private final Provider<TransactionPaginatedColumnsManager> columnsManagerProvider;

  public TransactionManager_Factory(Provider<TransactionService> transactionServiceProvider,
      Provider<AsyncTaskService> asyncTaskServiceProvider,
      Provider<TradeSession> tradeSessionProvider,
      Provider<SelectedTransactionsManager> selectedTransactionsManagerProvider,
      Provider<DoughLoggerFactory> loggerFactoryProvider,
      Provider<TransactionPaginatedColumnsManager> columnsManagerProvider) {
    this.transactionServiceProvider = transactionServiceProvider;
    this.asyncTaskServiceProvider = asyncTaskServiceProvider;
    this.tradeSessionProvider = tradeSessionProvider;
    this.selectedTransactionsManagerProvider = selectedTransactionsManagerProvider;
    this.loggerFactoryProvider = loggerFactoryProvider;
    this.columnsManagerProvider = columnsManagerProvider;
  }

  @Override
  public TransactionManager get() {
    // Each call resolves the eager providers again and wraps a new Lazy, so two managers built
    // here never share one Lazy holder; whether they share a columns manager depends on what its
    // provider returns.
    return newInstance(transactionServiceProvider.get(), asyncTaskServiceProvider.get(), tradeSessionProvider.get(), selectedTransactionsManagerProvider.get(), loggerFactoryProvider.get(), DoubleCheck.lazy(columnsManagerProvider));
  }

  // Stores the providers and resolves nothing; no dependency is created until get runs.
  public static TransactionManager_Factory create(
      Provider<TransactionService> transactionServiceProvider,
      Provider<AsyncTaskService> asyncTaskServiceProvider,
      Provider<TradeSession> tradeSessionProvider,
      Provider<SelectedTransactionsManager> selectedTransactionsManagerProvider,
      Provider<DoughLoggerFactory> loggerFactoryProvider,
      Provider<TransactionPaginatedColumnsManager> columnsManagerProvider) {
    return new TransactionManager_Factory(transactionServiceProvider, asyncTaskServiceProvider, tradeSessionProvider, selectedTransactionsManagerProvider, loggerFactoryProvider, columnsManagerProvider);
  }

  // Callers must supply their own Lazy, for example DoubleCheck.lazy over a provider, as get does.
  public static TransactionManager newInstance(TransactionService transactionService,
      AsyncTaskService asyncTaskService, TradeSession tradeSession,
      SelectedTransactionsManager selectedTransactionsManager, DoughLoggerFactory loggerFactory,
      Lazy<TransactionPaginatedColumnsManager> columnsManager) {
    return new TransactionManager(transactionService, asyncTaskService, tradeSession, selectedTransactionsManager, loggerFactory, columnsManager);
  }
}
