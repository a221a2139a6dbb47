/*
 * Builds YearToDateTableManager instances for dependency injection. The async service and summary
 * manager are resolved eagerly on each get(). The columns-manager provider is wrapped in
 * DoubleCheck.lazy instead, so no columns manager is created until the table manager first asks
 * for one. create and the constructor only store providers, and newInstance calls the table
 * manager's constructor directly.
 */
package tasty.ui.accounthistory;

import com.dough.util.AsyncTaskService;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class YearToDateTableManager_Factory implements Factory<YearToDateTableManager> {
	private final Provider<AsyncTaskService> asyncTaskServiceProvider;
	private final Provider<YearToDateSummaryManager> yearToDateSummaryManagerProvider;
	private final Provider<YearToDatePaginatedColumnsManager> columnsManagerProvider;

	public YearToDateTableManager_Factory(Provider<AsyncTaskService> asyncTaskServiceProvider,
								 Provider<YearToDateSummaryManager> yearToDateSummaryManagerProvider,
								 Provider<YearToDatePaginatedColumnsManager> columnsManagerProvider) {
		this.asyncTaskServiceProvider = asyncTaskServiceProvider;
		this.yearToDateSummaryManagerProvider = yearToDateSummaryManagerProvider;
		this.columnsManagerProvider = columnsManagerProvider;
	}

	@Override
	public YearToDateTableManager get() {
		// A new DoubleCheck.lazy wrapper is made for each get(), so each table manager gets its
		// own lazily created columns manager. Within one table manager, every call returns the
		// same instance.
		return newInstance(asyncTaskServiceProvider.get(), yearToDateSummaryManagerProvider.get(), DoubleCheck.lazy(columnsManagerProvider));
	}

	/**
	 * Static entry point that matches the public constructor, so the factory can be built from
	 * providers alone.
	 */
	public static YearToDateTableManager_Factory create(Provider<AsyncTaskService> asyncTaskServiceProvider,
								 Provider<YearToDateSummaryManager> yearToDateSummaryManagerProvider,
								 Provider<YearToDatePaginatedColumnsManager> columnsManagerProvider) {
		return new YearToDateTableManager_Factory(asyncTaskServiceProvider, yearToDateSummaryManagerProvider, columnsManagerProvider);
	}

	public static YearToDateTableManager newInstance(AsyncTaskService asyncTaskService,
									YearToDateSummaryManager yearToDateSummaryManager,
									Lazy<YearToDatePaginatedColumnsManager> columnsManager) {
		return new YearToDateTableManager(asyncTaskService, yearToDateSummaryManager, columnsManager);
	}
}
