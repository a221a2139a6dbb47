/*
 * Produces the full table row list by picking one of three sorters from the table state and
 * letting it walk every manager in the row manager map. A sort runs through sortEntries whenever
 * the sort updater fires. The updater listens to every table state property and to each row
 * manager's registrations. When no comparator is selected, rows are ordered by security. Static
 * helpers filter row lists for the sorters.
 */
package tasty.ui.position;

import com.dough.boule.BouleArray;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.SecurityComparators;
import com.dough.util.AsyncTaskService;

import dagger.Lazy;

import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import tasty.common.util.LambdaUtil;
import tasty.ui.boule.table.BouleTableSortManager;
import tasty.ui.position.model.BasePositionRowEntry;
import tasty.ui.position.model.BondPositionTablePositionRowEntry;
import tasty.ui.position.model.PositionTableRowEntry;

public class PositionTableSortManager extends BouleTableSortManager<BasePositionRowEntry> {
    /**
     * Fallback order: compares rows by their securities using the default security comparator.
     */
    static final Comparator<BasePositionRowEntry> SECURITY_COMPARATOR =
            (first, second) -> SecurityComparators.DEFAULT.compare(first.getSecurity(), second.getSecurity());
    private final PositionTableState tableState;
    private final PositionTableRowManagerMap rowManagerMap;
    private final Lazy<PositionTableSorterOrderChains> orderChainsSorterLazy;
    private final PositionTableSorter groupedSorter;
    private final PositionTableSorter flatSorter;
    private final BouleArray<BondPositionTablePositionRowEntry> bondEntries;

    private PositionTableSorter sorter;

    /**
     * Flat and grouped sorters are built up front; the order-chains sorter is only obtained
     * through the lazy provider when that group mode is first used.
     */
    public PositionTableSortManager(AsyncTaskService asyncTaskService, BouleArray<BasePositionRowEntry> sourceEntries,
                                    PositionTableState tableState, PositionTableRowManagerMap rowManagerMap,
                                    Lazy<PositionTableSorterOrderChains> orderChainsSorterLazy,
                                    BouleArray<BondPositionTablePositionRowEntry> bondEntries) {
        super(asyncTaskService, tableState, sourceEntries);
        this.tableState = tableState;
        this.rowManagerMap = rowManagerMap;
        this.orderChainsSorterLazy = orderChainsSorterLazy;
        groupedSorter = new PositionTableSorterGrouped(bondEntries);
        flatSorter = new PositionTableSorterFlat(bondEntries);
        this.bondEntries = bondEntries;
        // Any change to any table state property schedules a re-sort.
        sortUpdater.on(this.tableState, PositionTableState.Property.values());
    }

    /**
     * Cancels through the base class, then sorts at once on the calling thread.
     */
    public void sortNow() {
        cancel();
        sortEntries();
    }

    public PositionTableState getTableState() {
        return tableState;
    }

    /**
     * Always uses the flat sorter, whatever the group mode, and returns the list without writing
     * it to sortedEntries, so the visible table is unchanged.
     */
    List<BasePositionRowEntry> getFlattenedEntriesCopy() {
        Comparator<? super BasePositionRowEntry> comparator= getComparator();
        if (null == comparator) {
            comparator = SECURITY_COMPARATOR;
        }
        List<BasePositionRowEntry> sortedCopy = flatSorter.sort(comparator, rowManagerMap, tableState);
        return sortedCopy;
    }

    @Override
    protected void sortEntries() {
        Comparator<? super BasePositionRowEntry> comparator= getComparator();
        if (null == comparator) {
            comparator = SECURITY_COMPARATOR;
        }
        // The sorter is switched before sorting so a listenable sorter is attached to the updater
        // from this pass onward.
        setSorter(determineSorter());
        List<BasePositionRowEntry> sortedCopy = sorter.sort(comparator, rowManagerMap, tableState);
        sortedEntries.setAll(sortedCopy);
    }

    /**
     * Only the active sorter stays attached to sortUpdater: the old listenable sorter is detached
     * and the new one attached. Returning early on the same sorter avoids attaching it twice.
     */
    private void setSorter(PositionTableSorter sorter) {
        if (this.sorter == sorter) {
            return;
        }
        if (this.sorter instanceof PositionTableSorter.Listenable) {
            ((PositionTableSorter.Listenable) this.sorter).off(sortUpdater);
        }
        this.sorter = sorter;
        if (this.sorter instanceof PositionTableSorter.Listenable) {
            ((PositionTableSorter.Listenable) this.sorter).on(sortUpdater);
        }
    }

    /**
     * Grouping off gives the flat sorter; grouping on with ORDER_CHAINS gives the order-chains
     * sorter, with the bond entries set again on each call; any other group mode gives the grouped
     * sorter.
     */
    private PositionTableSorter determineSorter() {
        if (tableState.isGroup()) {
            if (tableState.getGroupMode() == PositionGroupMode.ORDER_CHAINS) {
                PositionTableSorterOrderChains sorterOrderChains = orderChainsSorterLazy.get();
                sorterOrderChains.setBondEntries(bondEntries);
                return orderChainsSorterLazy.get();
            } else {
                return groupedSorter;
            }
        } else {
            return flatSorter;
        }
    }

    static List<PositionTableRowEntry> filterEntries(List<? extends PositionTableRowEntry> rowEntries,
                                                     Predicate<PositionTableRowEntry> isAcceptableFunction) {
        // The raw cast widens the element type to PositionTableRowEntry; the filtered elements are
        // already of that type.
        return (List) rowEntries.stream().filter(isAcceptableFunction)
                .collect(LambdaUtil.toArrayList(rowEntries));
    }

    /**
     * Rows without a position entry always pass; rows with one pass only if that entry is valid.
     */
    static boolean isValidEntry(PositionTableRowEntry rowEntry) {
        PositionEntry positionEntry = rowEntry.getPositionEntry();
        if (positionEntry == null) {
            return true;
        }
        return positionEntry.isValid();
    }
}
