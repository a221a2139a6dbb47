/*
 * Totals row for a position detail view, built from statistics alone with no position entry or
 * quotes. Its account and multi-account flag are recomputed from a replaceable array of position
 * entries. The recomputation runs as a once-scheduled task wrapped in a RunLoopUpdater:
 * setPositionEntries moves the updater's listening from the old array to the new one and schedules
 * a run, and changes in the watched array also schedule one.
 */
package tasty.ui.position.model;

import com.dough.boule.BouleArray;
import com.dough.runloop.RunLoopUpdater;
import com.dough.trade.model.Account;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.position.BouleablePositionStatistics;
import com.dough.util.AsyncTaskService;

import tasty.ui.position.PositionRowEntryUtil;

/**
 * Row of PositionDetail that displays totals
 */
public class PositionDetailTotalsRowEntry extends BasePositionRowEntry {
  //region members
  private final AsyncTaskService asyncTaskService;
  private final RunLoopUpdater accountUpdater;
  private Account account;
  private BouleArray<PositionEntry> positionEntries;
  //endregion

  public PositionDetailTotalsRowEntry(BouleablePositionStatistics positionStatistics, AsyncTaskService asyncTaskService) {
    super(null, positionStatistics, null, null);

    this.asyncTaskService = asyncTaskService;
    // The task takes the account of the first entry, or null when there is no array or no first
    // entry, and sets the multi-account flag from the whole array.
    this.accountUpdater = RunLoopUpdater.wrap(asyncTaskService.createScheduleOnce(() -> {
      final PositionEntry positionEntry = positionEntries != null ? positionEntries.getFirstObject() : null;
      account = null != positionEntry ? positionEntry.getAccount() : null;
      setRepresentsMultipleAccounts(PositionRowEntryUtil.doPositionsRepresentMultipleAccounts(positionEntries));
    }));
  }

  //region accessors
  public void setPositionEntries(BouleArray<PositionEntry> positionEntries) {
    // Stop listening to the previous array first, otherwise its changes would keep rescheduling
    // recomputation after it has been replaced.
    if (null != this.positionEntries) {
      accountUpdater.off(this.positionEntries);
    }

    this.positionEntries = positionEntries;

    if (null != this.positionEntries) {
      accountUpdater.on(positionEntries);
    }

    // Scheduled even when null is passed, so the account is cleared to match the missing array.
    accountUpdater.schedule();
  }

  public BouleArray<PositionEntry> getPositionEntries() {
    return positionEntries;
  }

  @Override
  public Account getAccount() {
    return account;
  }
  //endregion
}
