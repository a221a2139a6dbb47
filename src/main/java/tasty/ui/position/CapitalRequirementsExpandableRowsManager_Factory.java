/*
 * Dagger factory that builds CapitalRequirementsExpandableRowsManager from providers of its run
 * loop and margination service.
 */
package tasty.ui.position;

import com.dough.tw.amargination.TwAmarginationService;

import dagger.internal.Factory;

import javax.inject.Provider;

import tasty.runloop.RunLoop;

public final class CapitalRequirementsExpandableRowsManager_Factory implements Factory<CapitalRequirementsExpandableRowsManager> {
  private final Provider<RunLoop> runLoopProvider;

  private final Provider<TwAmarginationService> twAmarginationServiceProvider;

  public CapitalRequirementsExpandableRowsManager_Factory(Provider<RunLoop> runLoopProvider,
      Provider<TwAmarginationService> twAmarginationServiceProvider) {
    this.runLoopProvider = runLoopProvider;
    this.twAmarginationServiceProvider = twAmarginationServiceProvider;
  }

  @Override
  public CapitalRequirementsExpandableRowsManager get() {
    // Each call resolves both providers anew and constructs a new manager, so this factory itself
    // keeps no instance.
    return newInstance(runLoopProvider.get(), twAmarginationServiceProvider.get());
  }

  public static CapitalRequirementsExpandableRowsManager_Factory create(
      Provider<RunLoop> runLoopProvider,
      Provider<TwAmarginationService> twAmarginationServiceProvider) {
    return new CapitalRequirementsExpandableRowsManager_Factory(runLoopProvider, twAmarginationServiceProvider);
  }

  /**
   * Static path that bypasses the providers, for callers that already hold both dependencies.
   */
  public static CapitalRequirementsExpandableRowsManager newInstance(RunLoop runLoop,
      TwAmarginationService twAmarginationService) {
    return new CapitalRequirementsExpandableRowsManager(runLoop, twAmarginationService);
  }
}
