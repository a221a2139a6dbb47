/*
 * Selection manager for position statistics that also exposes totals for the selection. The
 * constructor hands the inherited selectedItems array and the AsyncTaskService to a
 * YearToDateStatisticsUpdater, and getTotals returns whatever that updater currently holds.
 */
package tasty.ui.accounthistory;

import com.dough.trade.position.BouleablePositionStatistics;
import com.dough.util.AsyncTaskService;

import dagger.Reusable;

import javax.inject.Inject;

@Reusable
public class SelectedYearToDateSummaryManager extends SelectedManager<BouleablePositionStatistics> {

    private final YearToDateStatisticsUpdater statisticsUpdater;

    @Inject
    public SelectedYearToDateSummaryManager(AsyncTaskService asyncTaskService) {
        this.statisticsUpdater = new YearToDateStatisticsUpdater(selectedItems, asyncTaskService);
    }

    public BouleablePositionStatistics getTotals() {
        return this.statisticsUpdater.getTotals();
    }
}
