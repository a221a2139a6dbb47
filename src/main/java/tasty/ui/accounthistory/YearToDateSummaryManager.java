/*
 * Produces the year-to-date summary for the current account and tracks the account's underlying
 * positions. summaryPositionStatistics mirrors the totals of the selected rows or, when nothing is
 * selected, the totals that a YearToDateStatisticsUpdater computes over
 * filteredPositionStatistics. A schedule-once updater redoes that choice whenever the selection or
 * either totals object changes. A separate throttled updater follows the current account's
 * underlying positions map and copies its values into underlyings. An account observer moves that
 * subscription when the account switches.
 */
package tasty.ui.accounthistory;

import com.dough.boule.BouleArray;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Observer;
import com.dough.boule.TearDownable;
import com.dough.runloop.RunLoopUpdater;
import com.dough.trade.model.Account;
import com.dough.trade.model.TradeSession;
import com.dough.trade.position.BouleablePositionStatistics;
import com.dough.trade.position.PositionStatistics;
import com.dough.trade.position.SummaryPositionStatistics;
import com.dough.util.ArrayProxy;
import com.dough.util.AsyncTaskService;

import dagger.Reusable;

import javax.inject.Inject;

@Reusable
public class YearToDateSummaryManager implements TearDownable {

    /**
     * This is the one object handed out by getSummaryPositionStatistics; its fields are
     * overwritten in place, so observers keep a single reference.
     */
    private final SummaryPositionStatistics summaryPositionStatistics = new SummaryPositionStatistics(null);
    private final SelectedYearToDateSummaryManager selectedSummariesManager;
    private final YearToDateStatisticsUpdater accountYearToDateStatisticsUpdater;

    protected final AsyncTaskService asyncTaskService;
    protected final TradeSession tradeSession;

    private final RunLoopUpdater summaryTotalsUpdater;
    private final RunLoopUpdater positionUpdater;

    private final Observer<ChangeEvent> accountObserver = (ChangeEvent e) -> handleAccountEvent(e);

    @SuppressWarnings("Boule")
    private final BouleArray<BouleablePositionStatistics> filteredPositionStatistics = new ArrayProxy<>();
    private final BouleArray<BouleablePositionStatistics> underlyings = new ArrayProxy<>();

    @Inject
    public YearToDateSummaryManager(AsyncTaskService asyncTaskService, SelectedYearToDateSummaryManager selectedYearToDateSummariesManager, TradeSession tradeSession) {
        this.selectedSummariesManager = selectedYearToDateSummariesManager;
        this.accountYearToDateStatisticsUpdater = new YearToDateStatisticsUpdater(filteredPositionStatistics, asyncTaskService);
        this.asyncTaskService = asyncTaskService;
        this.tradeSession = tradeSession;

        // Recomputes when the selection changes or either totals change. Schedule-once merges
        // several triggers into a single run.
        this.summaryTotalsUpdater = RunLoopUpdater.wrap(asyncTaskService.createScheduleOnce(this::updateSummaryTotals))
                .on(selectedSummariesManager.getSelectedItems())
                .on(selectedSummariesManager.getTotals())
                .on(accountYearToDateStatisticsUpdater.getTotals());

        // Throttled to 33, so a burst of position changes recopies underlyings only a few times.
        positionUpdater = RunLoopUpdater.wrap(asyncTaskService.createThrottle(33, this::handlePositionUpdate));

        // The observer is registered before the initial subscription, so a later account change
        // moves the subscription away from whichever account is current now.
        tradeSession.addObserver(TradeSession.Property.currentAccount, accountObserver);
        if (null != tradeSession.getCurrentAccount()) {
            positionUpdater.on((BouleArray) tradeSession.getCurrentAccount().getUnderlyingPositionsMap());
            positionUpdater.schedule();
        }

        summaryTotalsUpdater.schedule();
    }

    private void updateSummaryTotals() {
        // An empty selection falls back to the account totals, so the summary shows the values of
        // one of the two totals objects.
        if (selectedSummariesManager.isEmpty()) {
            updateSummaryPositionStatistics(accountYearToDateStatisticsUpdater.getTotals());
        } else {
            updateSummaryPositionStatistics(selectedSummariesManager.getTotals());
        }
    }

    private void handleAccountEvent(ChangeEvent e) {
        // The selection belongs to the old account, so it is cleared, and a pending position copy
        // is cancelled before the subscription moves.
        selectedSummariesManager.clear();
        positionUpdater.cancel();

        @SuppressWarnings("Boule") Account oldAccount = (Account) e.getOldValue();
        if (null != oldAccount) {
            positionUpdater.off((BouleArray) oldAccount.getUnderlyingPositionsMap());
        }
        @SuppressWarnings("Boule") Account newAccount = (Account) e.getNewValue();
        if (null != newAccount) {
            positionUpdater.on((BouleArray) newAccount.getUnderlyingPositionsMap());
        }
        // Schedules one copy, so underlyings reflect the new account without waiting for its
        // positions to change.
        positionUpdater.schedule();
    }

    private void updateSummaryPositionStatistics(BouleablePositionStatistics boulePositionStatistics) {
        // The five fields are copied one by one instead of swapping the object, so anything bound
        // to summaryPositionStatistics sees the new values.
        this.summaryPositionStatistics.setRealizedGain(boulePositionStatistics.getRealizedGain());
        this.summaryPositionStatistics.setUnrealizedYearGain(boulePositionStatistics.getUnrealizedYearGain());
        this.summaryPositionStatistics.setYearGain(boulePositionStatistics.getYearGain());
        this.summaryPositionStatistics.setCommissions(boulePositionStatistics.getCommissions());
        this.summaryPositionStatistics.setFees(boulePositionStatistics.getFees());
    }

    private void handlePositionUpdate() {
        Account account = tradeSession.getCurrentAccount();
        if (null != account) {
            // Replaces the contents of underlyings with the current values of the account's
            // underlying positions map.
            underlyings.setAll(account.getUnderlyingPositionsMap().values());
        }
    }

    public BouleArray<BouleablePositionStatistics> getUnderlyings() {
        return underlyings;
    }

    BouleArray<BouleablePositionStatistics> getFilteredPositionStatistics(){
        return this.filteredPositionStatistics;
    }

    public SelectedYearToDateSummaryManager getSelectedSummariesManager() {
        return selectedSummariesManager;
    }

    public BouleablePositionStatistics getSummaryPositionStatistics() {
        return summaryPositionStatistics;
    }

    @Override
    public void tearDown() {
        // The account observer is removed first, so no account change can re-subscribe
        // positionUpdater after it is torn down.
        tradeSession.removeObserver(TradeSession.Property.currentAccount, accountObserver);
        positionUpdater.tearDown();
        summaryTotalsUpdater.tearDown();
        accountYearToDateStatisticsUpdater.tearDown();
    }
}
