/*
 * Keeps a totals row for a list of year-to-date position statistics. An array observer reacts to
 * rows being added or removed and subscribes the throttled totals updater to each row's unrealized
 * year gain. Every trigger reschedules adjustTotals, which rebuilds the totals from scratch over
 * the whole list. tearDown stops both the updater and the observer.
 */
package tasty.ui.accounthistory;

import com.dough.boule.BouleArray;
import com.dough.boule.TearDownable;
import com.dough.boule.util.BouleArrayObserver;
import com.dough.runloop.RunLoopUpdater;
import com.dough.trade.position.BouleablePositionStatistics;
import com.dough.trade.position.PositionStatistics;
import com.dough.trade.position.SummaryPositionStatistics;
import com.dough.util.AsyncTaskService;

import java.util.List;

public class YearToDateStatisticsUpdater implements TearDownable {

    private final BouleArray<BouleablePositionStatistics> positionStatistics;
    /**
     * One summary object is kept for the lifetime of this updater, so observers of getTotals hold
     * the same reference while its values change.
     */
    private final BouleablePositionStatistics totals = new SummaryPositionStatistics(null);

    private final BouleArrayObserver.Callback<BouleablePositionStatistics> positionStatisticsArrayCallback = new BouleArrayObserver.Callback<BouleablePositionStatistics>() {
        @Override
        public void removedItems(List<BouleablePositionStatistics> items, int startIndex, int endIndex) {
            // Only unrealizedYearGain is watched on each row; changes to the other fields are
            // picked up only when a later trigger recomputes the totals.
            totalsUpdater.off(items, PositionStatistics.Property.unrealizedYearGain);
            totalsUpdater.schedule();
        }

        @Override
        public void addedItems(List<BouleablePositionStatistics> items, int startIndex, int endIndex) {
            // Newly added rows are subscribed, and a recount is scheduled because the set of rows
            // changed.
            totalsUpdater.on(items, PositionStatistics.Property.unrealizedYearGain);
            totalsUpdater.schedule();
        }
    };
    private final BouleArrayObserver<BouleablePositionStatistics> positionStatisticsArrayObserver = new BouleArrayObserver<>(positionStatisticsArrayCallback);

    private final RunLoopUpdater totalsUpdater;

    public YearToDateStatisticsUpdater(BouleArray<BouleablePositionStatistics> positionStatistics, AsyncTaskService asyncTaskService) {
        this.positionStatistics = positionStatistics;
        positionStatisticsArrayObserver.setSource(positionStatistics);
        // Throttled to 33, so a burst of row changes leads to few recomputations.
        this.totalsUpdater = RunLoopUpdater.wrap(asyncTaskService.createThrottle(33, this::adjustTotals));
        // Computes the totals once for the rows already present.
        this.totalsUpdater.schedule();
    }

    private void adjustTotals() {
        SummaryPositionStatistics totals = (SummaryPositionStatistics) getTotals();
        // Clearing first makes each run a full recount rather than an increment; an empty list
        // leaves the totals cleared.
        totals.clear();

        for (BouleablePositionStatistics positions : positionStatistics) {
            // Each of the five fields is folded in with adjust, one row at a time.
            totals.setRealizedGain(totals.getRealizedGain().adjust(positions.getRealizedGain()));
            totals.setUnrealizedYearGain(totals.getUnrealizedYearGain().adjust(positions.getUnrealizedYearGain()));
            totals.setYearGain(totals.getYearGain().adjust(positions.getYearGain()));
            totals.setCommissions(totals.getCommissions().adjust(positions.getCommissions()));
            totals.setFees(totals.getFees().adjust(positions.getFees()));
        }
    }

    public BouleablePositionStatistics getTotals() {
        return totals;
    }

    public BouleArray<BouleablePositionStatistics> getPositionStatistics() {
        return positionStatistics;
    }

    @Override
    public void tearDown() {
        // Stops pending recomputations and detaches from the array, so no further row events
        // arrive.
        totalsUpdater.tearDown();
        positionStatisticsArrayObserver.tearDown();
    }
}
