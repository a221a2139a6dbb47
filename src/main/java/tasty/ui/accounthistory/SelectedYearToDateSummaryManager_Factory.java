/*
 * Dagger factory for SelectedYearToDateSummaryManager. It stores a provider of AsyncTaskService
 * and resolves a service from it each time get runs.
 */
package tasty.ui.accounthistory;

import com.dough.util.AsyncTaskService;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
  "unchecked",
  "rawtypes"
})
public final class SelectedYearToDateSummaryManager_Factory implements Factory<SelectedYearToDateSummaryManager> {
  private final Provider<AsyncTaskService> asyncTaskServiceProvider;

  public SelectedYearToDateSummaryManager_Factory(
      Provider<AsyncTaskService> asyncTaskServiceProvider) {
    this.asyncTaskServiceProvider = asyncTaskServiceProvider;
  }

  @Override
  public SelectedYearToDateSummaryManager get() {
    // Each call builds a new manager; create and newInstance are the static entry points, with and
    // without a provider.
    return newInstance(asyncTaskServiceProvider.get());
  }

  public static SelectedYearToDateSummaryManager_Factory create(
      Provider<AsyncTaskService> asyncTaskServiceProvider) {
    return new SelectedYearToDateSummaryManager_Factory(asyncTaskServiceProvider);
  }

  public static SelectedYearToDateSummaryManager newInstance(AsyncTaskService asyncTaskService) {
    return new SelectedYearToDateSummaryManager(asyncTaskService);
  }
}
