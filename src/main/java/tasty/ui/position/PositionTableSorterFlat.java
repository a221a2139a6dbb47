/*
 * Builds one flat row list for the position table, with no per-underlying headers. Bond rows (when
 * enabled) and the accepted position rows of every row manager are sorted together with the
 * caller's comparator. When working orders are included, each manager's working-order summaries
 * and their leg rows are spliced in below that manager's last position row in sorted order. Each
 * manager's visible position entries are reset to empty during the pass.
 */
package tasty.ui.position;

import com.dough.boule.BouleArray;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.util.SecurityEntriesUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import tasty.common.util.CollectionUtil;
import tasty.common.util.ListUtil;
import tasty.common.util.Tuple;
import tasty.ui.position.model.BasePositionRowEntry;
import tasty.ui.position.model.BondPositionTablePositionRowEntry;
import tasty.ui.position.model.PositionTableRowEntry;
import tasty.ui.position.model.WorkingOrderSummaryPositionTableRowEntry;

/**
 * Straight sorting in the current column sort order.
 */
public class PositionTableSorterFlat implements PositionTableSorter {
	/**
	 * Bond rows supplied by the caller; added whole to the sort input whenever the table state
	 * includes bonds.
	 */
	private final BouleArray<BondPositionTablePositionRowEntry> bondEntries;

	public PositionTableSorterFlat(BouleArray<BondPositionTablePositionRowEntry> bondEntries) {
		this.bondEntries = bondEntries;
	}

	@Override
	public List<BasePositionRowEntry> sort(Comparator<? super BasePositionRowEntry> comparator,
	                                       PositionTableRowManagerMap rowManagerMap,
	                                       PositionTableState tableState) {
		List<BasePositionRowEntry> positionEntries = new ArrayList<>();
		if (tableState.includesBonds()) {
			positionEntries.addAll(bondEntries);
		}

		final boolean includeWorking = tableState.includesWorking();
		List<Tuple<BasePositionRowEntry, List<WorkingOrderSummaryPositionTableRowEntry>>> workingHeaderEntries = new ArrayList<>();
		int workingRowCount = 0;

		for (PositionTableRowManager manager : rowManagerMap.getManagers()) {
			List<PositionTableRowEntry> filteredEntries = PositionTableSortManager.filterEntries(manager.getPositionRowEntries(), entry -> {
				// Cleared before the accept test runs, so the flag is reset even on entries that
				// end up rejected.
				entry.setBelowSeparatorNeeded(false);
				return isAcceptableForNoGroup(entry, tableState);
			});
			positionEntries.addAll(filteredEntries);
			manager.setVisiblePositionEntries(Collections.emptyList());
			if (includeWorking && CollectionUtil.isPresent(manager.getWorkingRowEntries())) {
				List<WorkingOrderSummaryPositionTableRowEntry> workingEntries = new ArrayList<>(manager.getWorkingRowEntries().size());
				for (WorkingOrderSummaryPositionTableRowEntry workingRowEntry : manager.getWorkingRowEntries()) {
					// Counts one row for the summary plus one per leg, so a summary with 2 legs
					// adds 3; the total only sizes finalEntries.
					workingRowCount += 1 + workingRowEntry.getLegRows().size();
					workingRowEntry.setHeader(true);
					workingEntries.add(workingRowEntry);
				}
				// Sorting this manager's rows on their own finds which of them comes last under
				// the comparator, and that row is where the summaries will be inserted.
				Collections.sort(filteredEntries, comparator);
				BasePositionRowEntry lastPositionEntry = ListUtil.getLast(filteredEntries);
				workingHeaderEntries.add(Tuple.of(lastPositionEntry, workingEntries));
			}
		}
		Collections.sort(positionEntries, comparator);

		if (includeWorking && !workingHeaderEntries.isEmpty()) {
			List<BasePositionRowEntry> finalEntries = new ArrayList<>(positionEntries.size() + workingRowCount);
			finalEntries.addAll(positionEntries);
			for (Tuple<BasePositionRowEntry, List<WorkingOrderSummaryPositionTableRowEntry>> e : workingHeaderEntries) {
				// Looked up after the combined sort. If the anchor is not in the list, the block
				// goes after the current last row, or at index 0 when the list is empty.
				int index = finalEntries.indexOf(e.getFirst());
				if (index < 0) {
					index = finalEntries.size() - 1;
				}
				List<WorkingOrderSummaryPositionTableRowEntry> summaries = e.getSecond();
				for (WorkingOrderSummaryPositionTableRowEntry summary : summaries) {
					summary.setBelowSeparatorNeeded(false);
					// Each summary goes in at index+1 with its legs right after it, so one
					// manager's summaries come out in reverse order: A then B after row 3 gives B,
					// B's legs, A, A's legs.
					finalEntries.add(index + 1, summary);
					summary.getLegRows().forEach(legRow -> legRow.setBelowSeparatorNeeded(false));
					finalEntries.addAll(index + 2, summary.getLegRows());
				}
			}
			return finalEntries;
		}
		return positionEntries;
	}

	/**
	 * Closed positions (invalid entries) pass only when the state includes them, and every entry
	 * must also pass the shared security acceptance check.
	 */
	private static boolean isAcceptableForNoGroup(PositionTableRowEntry rowEntry, PositionTableState tableState) {
		PositionEntry positionEntry = rowEntry.getPositionEntry();
		if (!tableState.includesClosedPositions() && !positionEntry.isValid()) {
			return false;
		}
		return SecurityEntriesUtil.isAcceptable(rowEntry.getPositionEntry(), tableState);
	}
}
