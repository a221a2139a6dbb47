/*
 * Builds WatchlistTableManager through Dagger's Factory interface from four providers. get()
 * resolves AsyncTaskService, QuoteService and NestedWatchlistsManager immediately. It wraps the
 * columns-manager provider in DoubleCheck.lazy, so that manager is created only when
 * WatchlistTableManager first asks for it, and is then reused by that instance. The static create
 * and newInstance methods let callers build the factory or the manager directly.
 */
package tasty.ui;

import com.dough.service.QuoteService;
import com.dough.ui.manager.NestedWatchlistsManager;
import com.dough.util.AsyncTaskService;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class WatchlistTableManager_Factory implements Factory<WatchlistTableManager> {
  private final Provider<AsyncTaskService> asyncTaskServiceProvider;

  private final Provider<QuoteService> quoteServiceProvider;

  /**
   * This provider is kept unresolved because get() turns it into a Lazy rather than calling it.
   */
  private final Provider<WatchlistPaginatedColumnsManager> columnsManagerProvider;

  private final Provider<NestedWatchlistsManager> nestedWatchlistsManagerProvider;

  public WatchlistTableManager_Factory(Provider<AsyncTaskService> asyncTaskServiceProvider,
      Provider<QuoteService> quoteServiceProvider,
      Provider<WatchlistPaginatedColumnsManager> columnsManagerProvider,
      Provider<NestedWatchlistsManager> nestedWatchlistsManagerProvider) {
    this.asyncTaskServiceProvider = asyncTaskServiceProvider;
    this.quoteServiceProvider = quoteServiceProvider;
    this.columnsManagerProvider = columnsManagerProvider;
    this.nestedWatchlistsManagerProvider = nestedWatchlistsManagerProvider;
  }

  @Override
  public WatchlistTableManager get() {
    // Each get() makes a fresh Lazy. Each WatchlistTableManager therefore memoizes its own columns
    // manager, unless the provider itself returns a shared instance.
    return newInstance(asyncTaskServiceProvider.get(), quoteServiceProvider.get(), DoubleCheck.lazy(columnsManagerProvider), nestedWatchlistsManagerProvider.get());
  }

  public static WatchlistTableManager_Factory create(
      Provider<AsyncTaskService> asyncTaskServiceProvider,
      Provider<QuoteService> quoteServiceProvider,
      Provider<WatchlistPaginatedColumnsManager> columnsManagerProvider,
      Provider<NestedWatchlistsManager> nestedWatchlistsManagerProvider) {
    return new WatchlistTableManager_Factory(asyncTaskServiceProvider, quoteServiceProvider, columnsManagerProvider, nestedWatchlistsManagerProvider);
  }

  public static WatchlistTableManager newInstance(AsyncTaskService asyncTaskService,
      QuoteService quoteService, Lazy<WatchlistPaginatedColumnsManager> columnsManager,
      NestedWatchlistsManager nestedWatchlistsManager) {
    return new WatchlistTableManager(asyncTaskService, quoteService, columnsManager, nestedWatchlistsManager);
  }
}
