/*
 * Builds OptionLegsForExpiration as a Dagger Factory. It holds providers for the structure-change
 * tracker and the run loop and resolves both each time an instance is requested.
 */
package tasty.ui.orderentry.table;

import com.dough.ui.orderEntry.StructureChangedTracker;

import dagger.internal.Factory;

import javax.inject.Provider;

import tasty.runloop.RunLoop;

public final class OptionLegsForExpiration_Factory implements Factory<OptionLegsForExpiration> {
  private final Provider<StructureChangedTracker> structureChangedTrackerProvider;

  private final Provider<RunLoop> runLoopProvider;

  public OptionLegsForExpiration_Factory(Provider<StructureChangedTracker> structureChangedTrackerProvider,
      Provider<RunLoop> runLoopProvider) {
    this.structureChangedTrackerProvider = structureChangedTrackerProvider;
    this.runLoopProvider = runLoopProvider;
  }

  /**
   * Each call asks both providers for their current objects and builds a new instance with them.
   */
  @Override
  public OptionLegsForExpiration get() {
    return newInstance(structureChangedTrackerProvider.get(), runLoopProvider.get());
  }

  /**
   * This static entry point wraps the two providers in a factory without resolving either one.
   */
  public static OptionLegsForExpiration_Factory create(
      Provider<StructureChangedTracker> structureChangedTrackerProvider,
      Provider<RunLoop> runLoopProvider) {
    return new OptionLegsForExpiration_Factory(structureChangedTrackerProvider, runLoopProvider);
  }

  /**
   * Builds an instance directly from resolved dependencies; get uses it, and callers that already
   * hold both objects can use it too.
   */
  public static OptionLegsForExpiration newInstance(StructureChangedTracker structureChangedTracker,
      RunLoop runLoop) {
    return new OptionLegsForExpiration(structureChangedTracker, runLoop);
  }
}
