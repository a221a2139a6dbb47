/*
 * Keeps one SummaryPositionStatistics object up to date for a changing set of positions. An
 * interval task runs CalcStats.update over the current entries every CALC_INTERVAL milliseconds
 * and carries the last price forward between runs. setPositionEntries detaches from the old array,
 * resets that carried price, and attaches to the new one. tearDown detaches and then disposes of
 * the updater.
 */
package tasty.ui.position;

import com.dough.boule.BouleArray;
import com.dough.boule.TearDownable;
import com.dough.runloop.RunLoopUpdater;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.position.SummaryPositionStatistics;
import com.dough.ui.manager.AccountStatisticsUpdateManager;
import com.dough.util.AsyncTaskService;

public class PositionDetailStatsUpdater implements TearDownable {

  public PositionDetailStatsUpdater(final AccountStatisticsUpdateManager accountStatisticsUpdateManager, AsyncTaskService asyncTaskService) {
    this.accountStatisticsUpdateManager = accountStatisticsUpdateManager;
    // The updater wraps a repeating interval task. It is switched on and off per positions array
    // in setPositionEntries rather than running from construction.
    this.statsUpdater = RunLoopUpdater.wrap(asyncTaskService.createInterval(CALC_INTERVAL, this::calculateStats));
  }

  public void setPositionEntries(final BouleArray<PositionEntry> positionEntries) {
    // Pending work is cancelled and the listener is removed from the old array first. Otherwise
    // changes to the old positions would keep triggering calculations after a switch.
    if (null != this.positionEntries) {
      this.statsUpdater.cancel();
      this.statsUpdater.off(this.positionEntries);
    }

    this.positionEntries = positionEntries;
    // NaN marks that no previous price exists, so the first calculation for a new set of positions
    // starts without one.
    this.previousLastPrice = Double.NaN;

    if (null != this.positionEntries) {
      // Passing null leaves the updater detached. A non-null array is watched, and one calculation
      // is scheduled right away.
      this.statsUpdater.on(positionEntries);
      this.statsUpdater.schedule();
    }
  }

  public SummaryPositionStatistics getSummaryPositionStatistics() {
    return summaryPositionStatistics;
  }

  /**
   * Stops listening to the current entries and tears down the stats updater
   */
  @Override
  public void tearDown() {
    // Detaching first removes the array listener before the updater itself is torn down.
    setPositionEntries(null);
    statsUpdater.tearDown();
  }

  private void calculateStats() {
    // The returned value becomes the previous price for the next run. The summary statistics
    // object is updated in place, so holders of its reference see new values.
    this.previousLastPrice = CalcStats.update(this.previousLastPrice, this.positionEntries, this.summaryPositionStatistics, accountStatisticsUpdateManager);
  }

  private BouleArray<PositionEntry> positionEntries;
  private final SummaryPositionStatistics summaryPositionStatistics = new SummaryPositionStatistics(null);
  private final AccountStatisticsUpdateManager accountStatisticsUpdateManager;
  private final RunLoopUpdater statsUpdater;
  private static final long CALC_INTERVAL = 1000L;
  private double previousLastPrice = Double.NaN;
}
