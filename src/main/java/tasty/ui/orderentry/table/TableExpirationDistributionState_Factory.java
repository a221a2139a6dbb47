/*
 * Builds TableExpirationDistributionState objects by combining an assisted QuoteExpiration with
 * services fetched from providers. get asks each provider for a value on every call and hands
 * them, with the expiration, to newInstance, which calls the constructor directly. The static
 * create is a shortcut for the constructor, used when the assisted factory implementation is wired
 * up.
 */
package tasty.ui.orderentry.table;

import com.dough.trade.model.QuoteExpiration;
import com.dough.ui.orderEntry.MarketChangedTracker;
import com.dough.util.AsyncTaskService;

import javax.inject.Provider;

public final class TableExpirationDistributionState_Factory {
  private final Provider<AsyncTaskService> asyncTaskServiceProvider;

  private final Provider<MarketChangedTracker> marketChangedTrackerProvider;

  public TableExpirationDistributionState_Factory(Provider<AsyncTaskService> asyncTaskServiceProvider,
      Provider<MarketChangedTracker> marketChangedTrackerProvider) {
    this.asyncTaskServiceProvider = asyncTaskServiceProvider;
    this.marketChangedTrackerProvider = marketChangedTrackerProvider;
  }

  public TableExpirationDistributionState get(QuoteExpiration quoteExpiration) {
    // Provider values are fetched on each call, so whether instances share services depends on how
    // those providers are scoped.
    return newInstance(asyncTaskServiceProvider.get(), marketChangedTrackerProvider.get(), quoteExpiration);
  }

  public static TableExpirationDistributionState_Factory create(Provider<AsyncTaskService> asyncTaskServiceProvider,
      Provider<MarketChangedTracker> marketChangedTrackerProvider) {
    return new TableExpirationDistributionState_Factory(asyncTaskServiceProvider, marketChangedTrackerProvider);
  }

  public static TableExpirationDistributionState newInstance(AsyncTaskService asyncTaskService,
      MarketChangedTracker marketChangedTracker, QuoteExpiration quoteExpiration) {
    return new TableExpirationDistributionState(asyncTaskService, marketChangedTracker, quoteExpiration);
  }
}
