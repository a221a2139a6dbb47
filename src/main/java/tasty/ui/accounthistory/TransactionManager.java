/*
 * Drives the transaction history view: it owns the filter state, a pagination helper that loads
 * rows for that filter, and a totals row summing fees, amounts and commissions. Any filter change
 * goes through a debounce to forceRefresh, which clears the selection and schedules a reload.
 * Changes to the selection or to the loaded rows go through a schedule-once updater to
 * handleSelectedTransactionChanged, which recomputes the totals over the selection, or over all
 * loaded rows when nothing is selected. The account filter is tied both ways to the trade
 * session's current account.
 */
package tasty.ui.accounthistory;

import com.dough.boule.BouleArray;
import com.dough.runloop.RunLoopUpdater;
import com.dough.trade.model.CostBuilder;
import com.dough.trade.model.TradeSession;
import com.dough.trade.model.Transaction;
import com.dough.trade.service.TransactionService;
import com.dough.util.AsyncTaskService;
import com.dough.util.DateHelper;
import com.dough.util.DateUtil;
import com.dough.util.DoughLoggerFactory;
import com.dough.util.RequestState;

import dagger.Lazy;
import dagger.Reusable;

import java.util.Date;

import javax.inject.Inject;

import jsinterop.annotations.JsProperty;

import tasty.common.util.StringUtil;

@Reusable
public class TransactionManager {

    /**
     * Quiet period passed to createDebounce, so a burst of filter edits, such as the two date sets
     * a days-back change makes, leads to a single reload.
     */
    private static final long DEBOUNCE_DELAY = 200L;

    protected final TransactionFilterState transactionFilterState;
    protected final TransactionPaginationHelper transactionPaginationHelper;
    /**
     * One instance, mutated in place by setTotals and returned as is by getTotalsTransaction.
     */
    protected final Transaction totalsTransaction = new Transaction(null, null);
    protected final SelectedTransactionsManager selectedTransactionsManager;
    private final RunLoopUpdater selectedTransactionsDebounceUpdater;
    private final RunLoopUpdater filterChangedDebounceUpdater;
    private final Lazy<TransactionPaginatedColumnsManager> columnsManager;

    @Inject
    public TransactionManager(
            TransactionService transactionService,
            AsyncTaskService asyncTaskService,
            TradeSession tradeSession,
            SelectedTransactionsManager selectedTransactionsManager,
            DoughLoggerFactory loggerFactory,
            Lazy<TransactionPaginatedColumnsManager> columnsManager) {
        this.selectedTransactionsManager = selectedTransactionsManager;
        this.transactionFilterState = new TransactionFilterState();
        this.transactionPaginationHelper = new TransactionPaginationHelper(transactionService, asyncTaskService, transactionFilterState, loggerFactory);
        // A range pick finds its ends in the live rows.
        selectedTransactionsManager.setAllItems(transactionPaginationHelper.getTransactions());

        // Registered with every Property key, so a change to any filter field, including the
        // deprecated transaction type, triggers the debounced refresh.
        this.filterChangedDebounceUpdater = RunLoopUpdater.wrap(asyncTaskService.createDebounce(DEBOUNCE_DELAY, this::forceRefresh)).on(transactionFilterState, TransactionFilterState.Property.values());

        // Listens to both arrays because the totals depend on the selection and, when nothing is
        // selected, on the loaded rows.
        this.selectedTransactionsDebounceUpdater = RunLoopUpdater
                .wrap(asyncTaskService.createScheduleOnce(this::handleSelectedTransactionChanged))
                .on(selectedTransactionsManager.getSelectedTransactions())
                .on(transactionPaginationHelper.getTransactions());

        // Switching accounts anywhere that uses the session's current account updates this filter
        // and so triggers a reload.
        transactionFilterState.accountProperty().bindBothWays(tradeSession.currentAccountProperty());
        // Initial range covers today from start to end of day; these sets come after the filter
        // listener is registered, so they also feed the debounce.
        transactionFilterState.setStartDate(((DateHelper) DateHelper.now().setToStartOfDay()).toDate());
        transactionFilterState.setEndDate(((DateHelper) DateHelper.now().setToEndOfDay()).toDate());
        this.columnsManager = columnsManager;
    }

    /**
     * Clears the selection before the reload so no selected rows carry over to the new row set;
     * schedule defers the load, unlike refresh in doRefresh.
     */
    private void forceRefresh() {
        selectedTransactionsManager.clear();
        transactionPaginationHelper.schedule();
    }

    public void doRefresh() {
        selectedTransactionsManager.clear();
        transactionPaginationHelper.refresh();
    }

    public RequestState loadNextPage() {
        return transactionPaginationHelper.loadNextPage();
    }

    /**
     * Reloads only while the range ends today and the first page is shown; an end date of
     * yesterday, a later page or an unset end date does nothing.
     */
    public void refreshIfLive() {
        Date endDate = transactionFilterState.getEndDate();
        if (null == endDate) {
            return;
        }
        Date endOfToday = ((DateHelper) DateHelper.now().setToEndOfDay()).toDate();
        if (DateUtil.isSameDay(endDate, endOfToday) && transactionPaginationHelper.isFirstPage()) {
            this.transactionPaginationHelper.refresh();
        }
    }

    /**
     * With nothing selected the totals cover all loaded rows and take the pagination description;
     * with three rows selected the description reads "Selected 3 rows", and with one, "Selected 1
     * row".
     */
    private void handleSelectedTransactionChanged() {
        if (selectedTransactionsManager.isEmpty()) {
            setTotals(transactionPaginationHelper.getTransactions());
            totalsTransaction.setDescription(transactionPaginationHelper.getPaginationDescription());
        } else {
            final BouleArray<Transaction> selectedTransactions = selectedTransactionsManager.getSelectedTransactions();
            setTotals(selectedTransactions);
            totalsTransaction.setDescription("Selected " + selectedTransactions.size() + " " + StringUtil.pluralize(selectedTransactions.size(), "row", "rows"));
        }
    }

    /**
     * Each of the three amounts gets its own CostBuilder, adjusted once per transaction and then
     * written to the totals row.
     */
    private void setTotals(BouleArray<Transaction> transactions) {
        CostBuilder feeCostBuilder = new CostBuilder();
        CostBuilder amountCostBuilder = new CostBuilder();
        CostBuilder commissionCostBuilder = new CostBuilder();
        for (final Transaction transaction : transactions) {
            feeCostBuilder.adjust(transaction.getTransactionFees());
            amountCostBuilder.adjust(transaction.getValueWithoutFees());
            commissionCostBuilder.adjust(transaction.getCommission());
        }
        totalsTransaction.setTransactionFees(feeCostBuilder.toCost());
        totalsTransaction.setValueWithoutFees(amountCostBuilder.toCost());
        totalsTransaction.setCommission(commissionCostBuilder.toCost());
    }

    @JsProperty
    public Transaction getTotalsTransaction() {
        return totalsTransaction;
    }

    @JsProperty
    public BouleArray<Transaction> getTransactions() {
        return transactionPaginationHelper.getTransactions();
    }

    public String getPaginationDescription() {
        return transactionPaginationHelper.getPaginationDescription();
    }

    @JsProperty
    public SelectedTransactionsManager getSelectedTransactionsManager() {
        return selectedTransactionsManager;
    }

    @JsProperty
    public TransactionFilterState getTransactionFilterState() {
        return transactionFilterState;
    }

    @JsProperty
    public TransactionPaginationHelper getTransactionPaginationHelper() {
        return transactionPaginationHelper;
    }

    /**
     * The columns manager is created on first call through Lazy, not when this manager is built.
     */
    @JsProperty
    public TransactionPaginatedColumnsManager getColumnsManager() {
        return columnsManager.get();
    }
}
