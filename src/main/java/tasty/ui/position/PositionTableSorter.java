/*
 * Strategy for turning the row managers into one ordered row list for the table, with flat,
 * grouped and order-chains forms chosen by the sort manager. The default methods hold the shared
 * steps: a manager's header followed by its filtered rows, and working-order summary rows each
 * followed by their leg rows. Along the way they set the separator flags. Listenable lets a sorter
 * attach the sort manager's updater while it is the active sorter.
 */
package tasty.ui.position;

import com.dough.runloop.RunLoopUpdater;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import tasty.common.util.ListUtil;
import tasty.ui.position.model.BasePositionRowEntry;
import tasty.ui.position.model.PositionTableRowEntry;
import tasty.ui.position.model.PositionTableUniqueRowEntry;
import tasty.ui.position.model.WorkingOrderLegPositionTableRowEntry;
import tasty.ui.position.model.WorkingOrderSummaryPositionTableRowEntry;

public interface PositionTableSorter {
    List<BasePositionRowEntry> sort(Comparator<? super BasePositionRowEntry> comparator,
                                    PositionTableRowManagerMap rowManagerMap,
                                    PositionTableState tableState);

    /**
     * Looks at the provided filtered entries, updating the view and adding objects to the final entries as needed.
     *
     * <p>Also updates each {@link PositionTableRowManager}'s {@link PositionTableRowManager#setVisibleRowEntries}.</p>
     *
     * @param manager        The row manager.
     * @param filteredEntries The entries needed.
     * @param finalEntries   The view.
     * @param header         The header.
     * @param comparator     The comparator.
     * @param includeWorking Whether to include working entries.
     */
    default void updateVisibleExpandedEntries(PositionTableRowManager manager,
                                              List<PositionTableRowEntry> filteredEntries,
                                              List<BasePositionRowEntry> finalEntries,
                                              PositionTableUniqueRowEntry header,
                                              Comparator<? super BasePositionRowEntry> comparator,
                                              Boolean includeWorking) {
        // Separators are cleared first so only the last row set below can end up with one.
        for (PositionTableRowEntry entry : filteredEntries) {
            entry.setBelowSeparatorNeeded(false);
        }
        // Working rows are appended into filteredEntries itself, after the position rows, so they
        // become part of the manager's visible rows and sit under the header. includeWorking is
        // unboxed here and must not be null.
        if (includeWorking) {
            updateOnlyWorkingEntries(manager, comparator, filteredEntries, false);
        }
        manager.setVisibleRowEntries(filteredEntries);
        // A manager with no rows adds nothing, not even its header. Otherwise the last row gets a
        // separator when the manager is expanded, and the rows follow the header only when the
        // header itself is expanded.
        if (!filteredEntries.isEmpty()) {
            ListUtil.getLast(filteredEntries).setBelowSeparatorNeeded(manager.isExpanded());
            finalEntries.add(header);
            if (header.isExpanded()) { finalEntries.addAll(filteredEntries); }
        }
    }

    /** Adds the working entries of this manager, with their leg rows, to the final entries. */
    default void updateOnlyWorkingEntries(PositionTableRowManager manager,
                                                  Comparator<? super BasePositionRowEntry> comparator,
                                                  List<? super PositionTableRowEntry> finalEntries,
                                                  boolean onlyWorkingOrder) {
        // This list is the manager's own row array, so the sort reorders that array in place
        // rather than a copy.
        List<WorkingOrderSummaryPositionTableRowEntry> workingRowEntries = manager.getWorkingRowEntries();
        Collections.sort(workingRowEntries, comparator);
        for (WorkingOrderSummaryPositionTableRowEntry workingRowEntry : workingRowEntries) {
            // Summary rows are flagged as headers when the manager shows only working orders;
            // otherwise they sit under the position header.
            workingRowEntry.setHeader(onlyWorkingOrder);
            workingRowEntry.setBelowSeparatorNeeded(false);
            finalEntries.add(workingRowEntry);
            List<WorkingOrderLegPositionTableRowEntry> legRows = workingRowEntry.getLegRows();
            for (WorkingOrderLegPositionTableRowEntry legRow : legRows) {
                legRow.setBelowSeparatorNeeded(false);
            }
            finalEntries.addAll(legRows);
        }
        // In working-only mode the separator goes below the last leg row of the last summary, and
        // only when that leg exists.
        if (onlyWorkingOrder) {
            WorkingOrderSummaryPositionTableRowEntry lastSummary = ListUtil.getLast(workingRowEntries);
            WorkingOrderLegPositionTableRowEntry lastLeg = ListUtil.getLast(lastSummary.getLegRows());
            if (lastLeg != null) {
                lastLeg.setBelowSeparatorNeeded(true);
            }
        }
    }

    /**
     * A sorter implementing this is attached to the sort manager's updater while it is the active
     * sorter and detached when another sorter replaces it.
     */
    interface Listenable {
        void on(RunLoopUpdater updater);
        void off(RunLoopUpdater updater);
    }
}
