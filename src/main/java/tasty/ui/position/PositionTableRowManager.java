/*
 * Builds and maintains the table rows for one group of positions that share an underlying
 * security: position rows and working-order rows are kept in step with two observed source arrays,
 * and a header row carries summary statistics for the group. The constructor wires everything in
 * order. It picks the security used for formatting, creates the statistics updater and the header,
 * attaches the array observers, and registers the row arrays and the expanded property with the
 * sort manager's updater. It also schedules the debounced check for whether the rows span more
 * than one account. Sorters later read the row arrays, call back with the visible rows, and
 * tearDown undoes the observer and sort registrations.
 */
package tasty.ui.position;

import com.dough.boule.BouleArray;
import com.dough.boule.BouleObject;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.boule.util.BouleArrayObserver;
import com.dough.runloop.RunLoopUpdater;
import com.dough.service.QuoteService;
import com.dough.trade.model.Account;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.PositionGroup;
import com.dough.trade.model.Security;
import com.dough.trade.util.SecurityEntriesUtil;
import com.dough.ui.manager.AccountStatisticsUpdateManager;
import com.dough.ui.manager.UniquePositionEntries;
import com.dough.util.ArrayProxyMap;
import com.dough.util.AsyncTaskService;
import com.dough.util.KeyAccessor;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import tasty.runloop.LoopRunnable;
import tasty.ui.position.model.PositionTablePositionRowEntry;
import tasty.ui.position.model.PositionTableRowEntry;
import tasty.ui.position.model.PositionTableUniqueRowEntry;
import tasty.ui.position.model.SimpleWorkingOrderSummaryPositionTableRowEntry;
import tasty.ui.position.model.WorkingOrderSummaryPositionTableRowEntry;

public class PositionTableRowManager extends BouleObject {
    /**
     * Keys for the change events fired by setExpanded and setHasMoreThanOneAccount; the sort
     * updater is registered on expanded.
     */
    public static enum Property implements Key {
        hasMoreThanOneAccount, expanded
    }

    /**
     * Keys position rows by their PositionEntry so positionRowEntries.removeByKeys can drop rows
     * given the source entries that were removed; the key is fixed per row, so set is refused.
     */
    public static final KeyAccessor<PositionEntry, PositionTableRowEntry> POSITION_KEY_ACCESSOR = new KeyAccessor<PositionEntry, PositionTableRowEntry>() {
        @Override
        public PositionEntry get(PositionTableRowEntry object) {
            return object.getPositionEntry();
        }

        @Override
        public void set(PositionTableRowEntry object, PositionEntry value) {
            throw new UnsupportedOperationException();
        }
    };

    /**
     * Keys working rows by their OrderStatus so workingRowEntries.removeByKeys can drop rows for
     * removed order statuses when orders are not summarized; set is refused like the position
     * accessor.
     */
    public static final KeyAccessor<OrderStatus, WorkingOrderSummaryPositionTableRowEntry> WORKING_KEY_ACCESSOR = new KeyAccessor<OrderStatus, WorkingOrderSummaryPositionTableRowEntry>() {
        @Override
        public OrderStatus get(WorkingOrderSummaryPositionTableRowEntry object) {
            return object.getOrderStatus();
        }

        @Override
        public void set(WorkingOrderSummaryPositionTableRowEntry object, OrderStatus value) {
            throw new UnsupportedOperationException();
        }
    };

    private final UniquePositionEntries uniquePositionEntries;
    private final QuoteService quoteService;
    private final AccountStatisticsUpdateManager accountStatisticsUpdateManager;
    private final BouleArray<OrderStatus> workingOrderStatuses;
    /**
     * Rows are built in addPositionEntries and removed by key through POSITION_KEY_ACCESSOR.
     */
    private final ArrayProxyMap<PositionEntry, PositionTablePositionRowEntry> positionRowEntries = new ArrayProxyMap<>(PositionTablePositionRowEntry.class, POSITION_KEY_ACCESSOR, ArrayProxyMap.noCreator());
    private final ArrayProxyMap<OrderStatus, WorkingOrderSummaryPositionTableRowEntry> workingRowEntries = new ArrayProxyMap<>(WorkingOrderSummaryPositionTableRowEntry.class, WORKING_KEY_ACCESSOR, ArrayProxyMap.noCreator());
    /**
     * Used only when the table summarizes working orders: one row holds every current order
     * status, set when the first statuses arrive and cleared to null once its last status is
     * removed.
     */
    private SimpleWorkingOrderSummaryPositionTableRowEntry workingOrdersSummaryRow;
    private final PositionRowEntryStatsUpdater statisticsUpdater;
    protected final PositionTableSortManager sortManager;
    private final PositionTableUniqueRowEntry header;
    /**
     * Forwards additions and removals on the source entries to the row array; the start and end
     * indices are ignored, so row order is left to the sorters.
     */
    private final BouleArrayObserver<PositionEntry> positionEntriesArrayObserver = new BouleArrayObserver<>(
            new BouleArrayObserver.Callback<PositionEntry>() {
                @Override
                public void removedItems(List<PositionEntry> items, int startIndex, int endIndex) {
                    removePositionEntries(items);
                }

                @Override
                public void addedItems(List<PositionEntry> items, int startIndex, int endIndex) {
                    addPositionEntries(items);
                }
            });
    /**
     * Same forwarding for working order statuses, routed through the summarize-or-not choice in
     * addWorkingEntries and removeWorkingEntries.
     */
    private final BouleArrayObserver<OrderStatus> orderStatusArrayObserver = new BouleArrayObserver<>(
            new BouleArrayObserver.Callback<OrderStatus>() {
                @Override
                public void removedItems(List<OrderStatus> items, int startIndex, int endIndex) {
                    removeWorkingEntries(items);
                }

                @Override
                public void addedItems(List<OrderStatus> items, int startIndex, int endIndex) {
                    addWorkingEntries(items);
                }
            });
    /**
     * Debounced task that recomputes hasMoreThanOneAccount and is rescheduled whenever
     * positionRowEntries changes.
     */
    private final LoopRunnable hasMoreThanOneAccountUpdater;
    private final PositionTableState tableState;
    /**
     * Written by sorters through setVisibleRowEntries; null until the first sort passes this
     * manager.
     */
    private List<PositionTableRowEntry> visibleRowEntries;
    private final Security targetSecurity;
    private boolean expanded;
    private boolean hasMoreThanOneAccount;


    /**
     * Order matters: targetSecurity must exist before the statistics updater is built, and the
     * statistics updater before the header, because the header takes its summary statistics.
     */
    public PositionTableRowManager(UniquePositionEntries uniquePositionEntries,
                                   QuoteService quoteService, AsyncTaskService asyncTaskService,
                                   AccountStatisticsUpdateManager accountStatisticsUpdateManager,
                                   BouleArray<OrderStatus> workingOrderStatuses,
                                   PositionTableSortManager sortManager,
                                   PositionTableState tableState) {
        this.uniquePositionEntries = uniquePositionEntries;
        this.quoteService = quoteService;
        this.accountStatisticsUpdateManager = accountStatisticsUpdateManager;
        this.workingOrderStatuses = workingOrderStatuses;
        this.tableState = tableState;
        this.targetSecurity = determineTargetSecurityForFormatting(uniquePositionEntries.getValidEntries(),
                uniquePositionEntries.getUnderlyingSecurity());
        this.statisticsUpdater = new PositionRowEntryStatsUpdater(accountStatisticsUpdateManager, targetSecurity);
        this.sortManager = sortManager;
        this.header = PositionRowEntryUtil.buildHeader(quoteService, this, uniquePositionEntries,
                statisticsUpdater.getSummaryPositionStatistics());
        // Observers are attached only after header and statisticsUpdater exist, since the row
        // builders receive this manager.
        positionEntriesArrayObserver.setSource(uniquePositionEntries.getEntries(), true);
        orderStatusArrayObserver.setSource(workingOrderStatuses, true);
        // Changes to the expanded flag or to either row array notify the sort manager's updater,
        // so the table re-sorts when rows come, go or are expanded.
        sortManager.getSortUpdater().on(this, Property.expanded)
                .on(positionRowEntries).on(workingRowEntries);
        hasMoreThanOneAccountUpdater = RunLoopUpdater.wrap(asyncTaskService.createDebounce(33L, this::updateHasMoreThanOneAccount)).on(positionRowEntries);
        // Scheduled once up front so the flag is computed even if the row array never changes
        // after construction.
        hasMoreThanOneAccountUpdater.schedule();
    }

    /** If all valid entries are options, then return the option; otherwise, return the underlying. */
    public static Security determineTargetSecurityForFormatting(List<PositionEntry> validEntries,
                                                               Security underlyingSecurity) {
        // Examples: three valid entries that are all options give the first option's security; two
        // options plus one stock give the underlying; no options, including an empty list, give
        // the underlying.
        List<PositionEntry> optionEntries = SecurityEntriesUtil.getOptionEntries(validEntries);
        if (optionEntries.isEmpty()) {
            return underlyingSecurity;
        }
        if (optionEntries.size() == validEntries.size()) {
            return optionEntries.get(0).getSecurity();
        }
        return underlyingSecurity;
    }

    /**
     * Compares every row's account with the first row's account and stops at the first difference;
     * with no rows the flag is set to false. Assumes the first row has a non-null account.
     */
    private void updateHasMoreThanOneAccount() {
        boolean hasMoreThanOneAccountUpdate = false;
        if (positionRowEntries.isEmpty()) {
            setHasMoreThanOneAccount(hasMoreThanOneAccountUpdate);
            return;
        }
        Account account = positionRowEntries.get(0).getAccount();
        for (PositionTableRowEntry rowEntry : getPositionRowEntries()) {
            if (!account.equals(rowEntry.getAccount())) {
                hasMoreThanOneAccountUpdate = true;
                break;
            }
        }
        setHasMoreThanOneAccount(hasMoreThanOneAccountUpdate);
    }

    public PositionTableUniqueRowEntry getHeader() {
        return header;
    }

    public void setVisiblePositionEntries(List<PositionEntry> positionEntries) {
        setVisiblePositionEntries(positionEntries, null);
    }

    /**
     * positionGroups is null when called through the one-argument overload.
     */
    public void setVisiblePositionEntries(List<PositionEntry> positionEntries, List<PositionGroup> positionGroups) {
        statisticsUpdater.setPositionEntries(positionEntries);
        statisticsUpdater.setPositionGroups(positionGroups);
    }

    public BouleArray<PositionTablePositionRowEntry> getPositionRowEntries() {
        return positionRowEntries;
    }

    public BouleArray<WorkingOrderSummaryPositionTableRowEntry> getWorkingRowEntries() {
        return workingRowEntries;
    }

    public List<PositionTableRowEntry> getVisibleRowEntries() {
        return visibleRowEntries;
    }

    public void setVisibleRowEntries(List<PositionTableRowEntry> visibleRowEntries) {
        this.visibleRowEntries = visibleRowEntries;
    }

    /**
     * Summarize mode is read from the table state on each call: in summarize mode all statuses go
     * into one shared summary row, otherwise each status gets its own row.
     */
    private void addWorkingEntries(List<OrderStatus> items) {
        if (tableState.summarizeWorkingOrders()) {
            addWorkingEntriesToSimpleSummary(items);
        } else {
            List<WorkingOrderSummaryPositionTableRowEntry> mapped = items.stream()
                    .map(orderStatus -> PositionRowEntryUtil.buildOrderStatusRowEntry(orderStatus, this))
                    .collect(Collectors.toList());
            workingRowEntries.addAll(mapped);
        }
    }

    /**
     * The empty check keeps an empty batch from creating a summary row that holds no orders.
     */
    private void addWorkingEntriesToSimpleSummary(List<OrderStatus> items) {
        if (items.isEmpty()) {
            return;
        }
        if (workingOrdersSummaryRow == null) {
            workingOrdersSummaryRow = new SimpleWorkingOrderSummaryPositionTableRowEntry(items.get(0), this);
            workingRowEntries.add(workingOrdersSummaryRow);
        }
        workingOrdersSummaryRow.addOrderStatuses(items);
    }

    /**
     * Uses the same summarize-mode check as addWorkingEntries to choose between shrinking the
     * shared summary row and removing per-order rows by key.
     */
    private void removeWorkingEntries(List<OrderStatus> items) {
        if (tableState.summarizeWorkingOrders()) {
            removeWorkingEntriesFromSimpleSummary(items);
        } else {
            workingRowEntries.removeByKeys(items);
        }
    }

    /**
     * Precondition: the summary row exists, which holds only after statuses were added in
     * summarize mode. Once it is empty the row leaves the table and is cleared, so the next add
     * builds a fresh one.
     */
    private void removeWorkingEntriesFromSimpleSummary(List<OrderStatus> items) {
        workingOrdersSummaryRow.removeOrderStatuses(items);
        if (workingOrdersSummaryRow.getOrderStatuses().isEmpty()) {
            workingRowEntries.remove(workingOrdersSummaryRow);
            workingOrdersSummaryRow = null;
        }
    }

    /**
     * Rows are built first and then added in one addAll call.
     */
    private void addPositionEntries(List<PositionEntry> items) {
        List<PositionTablePositionRowEntry> mapped = new ArrayList<>(items.size());
        for (PositionEntry positionEntry : items) {
            mapped.add(PositionRowEntryUtil.buildPositionRowEntry(quoteService, this, positionEntry));
        }
        positionRowEntries.addAll(mapped);
    }

    private void removePositionEntries(List<PositionEntry> items) {
        positionRowEntries.removeByKeys(items);
    }

    /**
     * Detaches from the statistics updater, the sort updater and both source arrays so this
     * manager no longer reacts to them after removal.
     */
    @Override
    public void tearDown() {
        statisticsUpdater.tearDown();
        sortManager.getSortUpdater().off(this, Property.expanded)
                .off(positionRowEntries).off(workingRowEntries);
        positionEntriesArrayObserver.setSource(null);
        orderStatusArrayObserver.setSource(null);
    }

    public boolean hasPositionRowEntries() {
        return !positionRowEntries.isEmpty();
    }

    public boolean hasWorkingRowEntries() {
        return !workingRowEntries.isEmpty();
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        // The event is prepared with the old and new values before the field changes, then fired
        // after the assignment so listeners read the new state.
        ChangeEvent event = willTrigger(Property.expanded, this.expanded, expanded);
        this.expanded = expanded;
        trigger(event);
    }

    public boolean hasMoreThanOneAccount() {
        return hasMoreThanOneAccount;
    }

    private void setHasMoreThanOneAccount(boolean hasMoreThanOneAccount) {
        // The event is built with the old value before the field is overwritten, then fired.
        ChangeEvent changeEvent = new ChangeEvent(this, Property.hasMoreThanOneAccount,
                this.hasMoreThanOneAccount, hasMoreThanOneAccount);
        this.hasMoreThanOneAccount = hasMoreThanOneAccount;
        trigger(changeEvent);
    }

    public void expand() {
        setExpanded(true);
    }

    public void collapse() {
        setExpanded(false);
    }

    public UniquePositionEntries getUniquePositionEntries() {
        return uniquePositionEntries;
    }

    public AccountStatisticsUpdateManager getAccountStatisticsUpdateManager() {
        return accountStatisticsUpdateManager;
    }

    public BouleArray<OrderStatus> getWorkingOrderStatuses() {
        return workingOrderStatuses;
    }

    public Security getTargetSecurity() {
        return targetSecurity;
    }
}
