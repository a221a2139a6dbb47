/*
 * Builds DeltaEtfEquivalentColumnRender.Header instances, with the run loop and app session taken
 * from providers and the column meta and ETF prefix supplied per call.
 */
package tasty.ui.position;

import com.dough.net.AppSession;

import javax.inject.Provider;

import tasty.runloop.RunLoop;
import tasty.ui.boule.table.BouleColumnMeta;
import tasty.ui.position.model.BasePositionRowEntry;

public final class DeltaEtfEquivalentColumnRender_Header_Factory {
  private final Provider<RunLoop> runLoopProvider;

  private final Provider<AppSession> appSessionProvider;

  public DeltaEtfEquivalentColumnRender_Header_Factory(Provider<RunLoop> runLoopProvider,
      Provider<AppSession> appSessionProvider) {
    this.runLoopProvider = runLoopProvider;
    this.appSessionProvider = appSessionProvider;
  }

  /**
   * The prefix is passed through unchanged; Factory.headerForColumn passes "ETF " or "/ ETF "
   * depending on the column type.
   */
  public DeltaEtfEquivalentColumnRender.Header get(
      BouleColumnMeta<BasePositionRowEntry> columnMeta, String etfHeaderPrefix) {
    return newInstance(runLoopProvider.get(), appSessionProvider.get(), columnMeta, etfHeaderPrefix);
  }

  public static DeltaEtfEquivalentColumnRender_Header_Factory create(
      Provider<RunLoop> runLoopProvider, Provider<AppSession> appSessionProvider) {
    return new DeltaEtfEquivalentColumnRender_Header_Factory(runLoopProvider, appSessionProvider);
  }

  /**
   * Each call constructs a new Header, which schedules its first header text update in its
   * constructor.
   */
  public static DeltaEtfEquivalentColumnRender.Header newInstance(RunLoop runLoop,
      AppSession appSession, BouleColumnMeta<BasePositionRowEntry> columnMeta,
      String etfHeaderPrefix) {
    return new DeltaEtfEquivalentColumnRender.Header(runLoop, appSession, columnMeta, etfHeaderPrefix);
  }
}
