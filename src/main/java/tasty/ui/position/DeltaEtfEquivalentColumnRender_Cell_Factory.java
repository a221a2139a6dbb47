/*
 * Builds DeltaEtfEquivalentColumnRender.Cell instances, combining the run loop and app session
 * taken from providers with a column meta supplied per call.
 */
package tasty.ui.position;

import com.dough.net.AppSession;

import javax.inject.Provider;

import tasty.runloop.RunLoop;
import tasty.ui.boule.table.BouleColumnMeta;
import tasty.ui.position.model.BasePositionRowEntry;

public final class DeltaEtfEquivalentColumnRender_Cell_Factory {
  private final Provider<RunLoop> runLoopProvider;

  private final Provider<AppSession> appSessionProvider;

  public DeltaEtfEquivalentColumnRender_Cell_Factory(Provider<RunLoop> runLoopProvider,
      Provider<AppSession> appSessionProvider) {
    this.runLoopProvider = runLoopProvider;
    this.appSessionProvider = appSessionProvider;
  }

  /**
   * Each call asks both providers again and returns a new Cell for the given column.
   */
  public DeltaEtfEquivalentColumnRender.Cell get(BouleColumnMeta<BasePositionRowEntry> columnMeta) {
    return newInstance(runLoopProvider.get(), appSessionProvider.get(), columnMeta);
  }

  public static DeltaEtfEquivalentColumnRender_Cell_Factory create(
      Provider<RunLoop> runLoopProvider, Provider<AppSession> appSessionProvider) {
    return new DeltaEtfEquivalentColumnRender_Cell_Factory(runLoopProvider, appSessionProvider);
  }

  /**
   * Bypasses the providers; callers pass every dependency directly.
   */
  public static DeltaEtfEquivalentColumnRender.Cell newInstance(RunLoop runLoop,
      AppSession appSession, BouleColumnMeta<BasePositionRowEntry> columnMeta) {
    return new DeltaEtfEquivalentColumnRender.Cell(runLoop, appSession, columnMeta);
  }
}
