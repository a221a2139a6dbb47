/*
 * Produces the grouped row list. Per-underlying header rows and, when enabled, bond rows are
 * sorted by the caller's comparator and then walked in that order. Bond rows are copied straight
 * to the output. For each header, its manager's position rows are filtered and ordered by security
 * before being handed to updateVisibleExpandedEntries along with the output list, and the
 * manager's visible entries and the header's multi-account flag are refreshed. A header whose
 * manager has only working-order rows goes through updateOnlyWorkingEntries when working orders
 * are shown.
 */
package tasty.ui.position;

import com.dough.boule.BouleArray;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.util.SecurityEntriesUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import tasty.common.util.LambdaUtil;
import tasty.ui.position.model.BasePositionRowEntry;
import tasty.ui.position.model.BondPositionTablePositionRowEntry;
import tasty.ui.position.model.PositionTableRowEntry;
import tasty.ui.position.model.PositionTableUniqueRowEntry;

/**
 * Each underlying security is grouped and displayed as a header in sorted order.  All entries below it are the
 * corresponding {@link BasePositionRowEntry} instances.
 */
public class PositionTableSorterGrouped implements PositionTableSorter {
	/**
	 * Bond rows mixed into the header sort when the state includes bonds.
	 */
	private final BouleArray<BondPositionTablePositionRowEntry> bondEntries;

	public PositionTableSorterGrouped(BouleArray<BondPositionTablePositionRowEntry> bondEntries) {
		this.bondEntries = bondEntries;
	}

	@Override
	public List<BasePositionRowEntry> sort(Comparator<? super BasePositionRowEntry> comparator,
	                                       PositionTableRowManagerMap rowManagerMap,
	                                       PositionTableState tableState) {

		List<PositionTableUniqueRowEntry> headers = rowManagerMap.getHeadersCopy();
		List<BasePositionRowEntry> allEntries = new ArrayList<>(headers);
		if (tableState.includesBonds()) {
			allEntries.addAll(bondEntries);
		}
		allEntries.sort(comparator);

		final boolean includeWorking = tableState.includesWorking();
		List<BasePositionRowEntry> finalEntries = new ArrayList<>();
		for (BasePositionRowEntry rowEntry : allEntries) {
			if (rowEntry instanceof BondPositionTablePositionRowEntry) {
				finalEntries.add(rowEntry);
				continue;
			}
			// The cast holds because allEntries contains only headers from the manager map and
			// bond rows, and bond rows were handled above.
			PositionTableUniqueRowEntry header = (PositionTableUniqueRowEntry)rowEntry;
			PositionTableRowManager manager = header.getRowManager();
			if (manager.hasPositionRowEntries()) {
				List<PositionTableRowEntry> filteredEntries = PositionTableSortManager.filterEntries(manager.getPositionRowEntries(), entry -> {
					// Rows failing the security check are dropped first. Closed rows then survive
					// only if the state includes closed positions; otherwise a row must be valid.
					boolean acceptable = SecurityEntriesUtil.isAcceptable(entry.getPositionEntry(), tableState);
					if (!acceptable) {
						return false;
					}
					if (tableState.includesClosedPositions()) {
						return true;
					}
					return PositionTableSortManager.isValidEntry(entry);
				});
				filteredEntries.sort(PositionTableSortManager.SECURITY_COMPARATOR);
				updateVisibleExpandedEntries(manager, filteredEntries, finalEntries, header, comparator, includeWorking);
				// Statistics use the filtered rows' position entries, skipping rows that have
				// none.
				List<PositionEntry> entriesForStats = filteredEntries.stream().map(PositionTableRowEntry::getPositionEntry).filter(Objects::nonNull).collect(LambdaUtil.toArrayList(filteredEntries));
				manager.setVisiblePositionEntries(entriesForStats);
				header.setRepresentsMultipleAccounts(PositionRowEntryUtil.doPositionsRepresentMultipleAccounts(entriesForStats));
			}
			else if (includeWorking && manager.hasWorkingRowEntries()) {
				updateOnlyWorkingEntries(manager, comparator, finalEntries, true);
			}
		}
		return finalEntries;
	}
}
