/*
 * Builds YearToDateSummaryManager instances for dependency injection. The constructor and create
 * only store the three providers, so nothing is resolved when the factory is made. Each get()
 * pulls one value from each provider, in constructor-parameter order, and passes them to
 * newInstance, which calls the manager's constructor directly.
 */
package tasty.ui.accounthistory;

import com.dough.trade.model.TradeSession;
import com.dough.util.AsyncTaskService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class YearToDateSummaryManager_Factory implements Factory<YearToDateSummaryManager> {
	private final Provider<AsyncTaskService> asyncTaskServiceProvider;
	private final Provider<SelectedYearToDateSummaryManager> selectedSummariesManagerProvider;
	private final Provider<TradeSession> tradeSessionProvider;

	public YearToDateSummaryManager_Factory(Provider<AsyncTaskService> asyncTaskServiceProvider,
								 Provider<SelectedYearToDateSummaryManager> selectedSummariesManagerProvider,
								 Provider<TradeSession> tradeSessionProvider) {
		this.asyncTaskServiceProvider = asyncTaskServiceProvider;
		this.selectedSummariesManagerProvider = selectedSummariesManagerProvider;
		this.tradeSessionProvider = tradeSessionProvider;
	}

	@Override
	public YearToDateSummaryManager get() {
		// The providers are asked again on every call, so whether two managers share a dependency
		// depends on how each provider is scoped, not on this factory.
		return newInstance(asyncTaskServiceProvider.get(), selectedSummariesManagerProvider.get(), tradeSessionProvider.get());
	}

	public static YearToDateSummaryManager_Factory create(Provider<AsyncTaskService> asyncTaskServiceProvider,
								 Provider<SelectedYearToDateSummaryManager> selectedSummariesManagerProvider,
								 Provider<TradeSession> tradeSessionProvider) {
		return new YearToDateSummaryManager_Factory(asyncTaskServiceProvider, selectedSummariesManagerProvider, tradeSessionProvider);
	}

	/**
	 * Static so callers that already hold the three dependencies can build a manager without
	 * creating a factory or any providers.
	 */
	public static YearToDateSummaryManager newInstance(AsyncTaskService asyncTaskService,
									SelectedYearToDateSummaryManager selectedSummariesManager,
									TradeSession tradeSession) {
		return new YearToDateSummaryManager(asyncTaskService, selectedSummariesManager, tradeSession);
	}
}
