/*
 * Orders the position table by underlying like the grouped view, but inside each underlying it
 * gathers positions into the order-chain position groups supplied by
 * OrderChainsPositionGroupManager. For every header, accepted rows are split into open and closed.
 * Open rows are matched greedily against each account's groups, whose legs consume held quantity,
 * and any leftover quantity becomes an ungrouped row. Closed rows are appended at the end when
 * shown. The group manager is registered with and removed from a RunLoopUpdater through on and
 * off, and setBondEntries must supply the bond rows before sort runs with bonds included.
 */
package tasty.ui.position;

import com.dough.boule.BouleArray;
import com.dough.runloop.RunLoopUpdater;
import com.dough.trade.model.Account;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.PositionEntryDelegated;
import com.dough.trade.model.PositionGroup;
import com.dough.trade.model.PositionGroups;
import com.dough.trade.model.Security;
import com.dough.trade.util.SecurityEntriesUtil;
import com.dough.ui.manager.UniquePositionEntries;
import com.dough.util.ArrayProxy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.inject.Inject;

import tasty.common.Quantity;
import tasty.common.util.LambdaUtil;
import tasty.common.util.Tuple;
import tasty.ui.orderchains.OrderChainsPositionGroupManager;
import tasty.ui.position.model.BasePositionRowEntry;
import tasty.ui.position.model.BondPositionTablePositionRowEntry;
import tasty.ui.position.model.PositionTableGroupHeaderRowEntry;
import tasty.ui.position.model.PositionTablePositionRowEntry;
import tasty.ui.position.model.PositionTableRowEntry;
import tasty.ui.position.model.PositionTableUniqueRowEntry;

public class PositionTableSorterOrderChains implements PositionTableSorter, PositionTableSorter.Listenable {
	/**
	 * Source of position groups per account and underlying; read during sorting and passed to
	 * managers along with the visible entries.
	 */
	private final OrderChainsPositionGroupManager orderChainsGroupManager;
	/**
	 * Set only through setBondEntries, not the constructor. ArrayList.addAll throws on a null
	 * collection, so a sort with bonds included needs this set first.
	 */
	private BouleArray<BondPositionTablePositionRowEntry> bondEntries;

	@Inject
	public PositionTableSorterOrderChains(OrderChainsPositionGroupManager orderChainsGroupManager) {
		this.orderChainsGroupManager = orderChainsGroupManager;
	}

	public void setBondEntries(BouleArray<BondPositionTablePositionRowEntry> bondEntries) {
		this.bondEntries = bondEntries;
	}

	@Override
	public void on(RunLoopUpdater updater) {
		// Subscribes the group manager to the updater; off removes the same registration.
		updater.on(orderChainsGroupManager);
	}

	@Override
	public void off(RunLoopUpdater updater) {
		updater.off(orderChainsGroupManager);
	}

	@Override
	public List<BasePositionRowEntry> sort(Comparator<? super BasePositionRowEntry> comparator,
	                                       PositionTableRowManagerMap rowManagerMap, PositionTableState tableState) {

		List<PositionTableUniqueRowEntry> headers = rowManagerMap.getHeadersCopy();
		List<BasePositionRowEntry> allEntries = new ArrayList<>(headers);
		if (tableState.includesBonds()) {
			allEntries.addAll(bondEntries);
		}

		allEntries.sort(comparator);
		List<BasePositionRowEntry> finalEntries = new ArrayList<>();
		final boolean includeWorking = tableState.includesWorking();
		for (BasePositionRowEntry rowEntry : allEntries) {
			if (rowEntry instanceof BondPositionTablePositionRowEntry) {
				finalEntries.add(rowEntry);
				continue;
			}
			PositionTableUniqueRowEntry header = (PositionTableUniqueRowEntry)rowEntry;
			PositionTableRowManager manager = header.getRowManager();
			if (manager.hasPositionRowEntries()) {
				List<PositionTableRowEntry> firstFilterPass = PositionTableSortManager.filterEntries(manager.getPositionRowEntries(),
						entry -> SecurityEntriesUtil.isAcceptable(entry.getPositionEntry(), tableState));

				// Splits accepted rows: valid ones take part in grouping, and the rest are closed
				// positions kept aside.
				List<PositionTableRowEntry> secondFilterPass = new ArrayList<>(firstFilterPass.size());
				List<PositionTableRowEntry> closedPositions = new ArrayList<>(firstFilterPass.size());
				for (PositionTableRowEntry entry : firstFilterPass) {
					if (PositionTableSortManager.isValidEntry(entry)) {
						secondFilterPass.add(entry);
					}
					else {
						closedPositions.add(entry);
					}
				}

				Collections.sort(secondFilterPass, PositionTableSortManager.SECURITY_COMPARATOR);
				// The enriched list is always a fresh mutable list, since closed rows may be
				// appended to it next.
				List<PositionTableRowEntry> filteredEntries = enrichWithOrderChainsGrouping(manager, secondFilterPass, comparator);
				if (tableState.includesClosedPositions()) {
					// Closed rows follow all group rows in the caller's order, and appear only
					// when the state includes closed positions.
					Collections.sort(closedPositions, comparator);
					filteredEntries.addAll(closedPositions);
				}

				updateVisibleExpandedEntries(manager, filteredEntries, finalEntries, header, comparator, includeWorking);
				// Group header rows are left out so each position counts once in the statistics
				// and the multi-account check.
				List<PositionEntry> entriesForStats = filteredEntries.stream()
						.filter(entry -> !(entry instanceof PositionTableGroupHeaderRowEntry))
						.map(PositionTableRowEntry::getPositionEntry)
						.filter(Objects::nonNull).collect(LambdaUtil.toArrayList(filteredEntries));
				// Unlike the grouped view, the manager also receives the underlying's position
				// groups.
				manager.setVisiblePositionEntries(entriesForStats, orderChainsGroupManager.getPositionGroups(header.getUnderlyingSecurity()));
				header.setRepresentsMultipleAccounts(PositionRowEntryUtil.doPositionsRepresentMultipleAccounts(entriesForStats));
			}
			else if (includeWorking && manager.hasWorkingRowEntries()) {
				updateOnlyWorkingEntries(manager, comparator, finalEntries, true);
			}
		}
		return finalEntries;
	}

	/**
	 * Enrich the given list of entries with order chain grouping.
	 */
	private List<PositionTableRowEntry> enrichWithOrderChainsGrouping(PositionTableRowManager manager,
	                                                                  List<PositionTableRowEntry> filteredEntries,
	                                                                  Comparator<? super BasePositionRowEntry> comparator) {

		// Both early exits return a new list rather than a shared empty one so the caller can
		// append closed rows. When the manager has no unique entries, no open rows are shown.
		if (filteredEntries.isEmpty()) {
			return new ArrayList<>();
		}

		UniquePositionEntries uniquePositionEntries = manager.getUniquePositionEntries();
		ArrayProxy<PositionEntry> entries = uniquePositionEntries.getEntries();
		if (entries.isEmpty()) {
			return new ArrayList<>();
		}

		// quantityMap starts as the total quantity held per account and security and is drawn down
		// as groups claim legs, while filteredEntriesBySecurity keeps the last row seen per key.
		// Two rows of 3 and 2 for one key give 5.
		Map<Tuple<Account, Security>, Quantity> quantityMap = new HashMap<>();
		Map<Tuple<Account, Security>, PositionTableRowEntry> filteredEntriesBySecurity = new HashMap<>();
		for (PositionTableRowEntry entry : filteredEntries) {
			Quantity qty = entry.getPositionEntry().getQuantity();

			Tuple<Account, Security> key = Tuple.of(entry.getAccount(), entry.getSecurity());
			quantityMap.compute(key, (tuple, prevQty) -> {
				if (null == prevQty) {
					return qty;
				}
				return qty.add(prevQty);
			});

			filteredEntriesBySecurity.put(key, entry);
		}

		List<PositionTableGroupHeaderRowEntry> groupedHeaders = new ArrayList<>(filteredEntries.size());
		// Used for appropriate array sizing when computing final array.
		int totalChildEntries = 0;
		// Groups are looked up once per distinct account among the filtered rows.
		List<Account> accounts = filteredEntries.stream().map(PositionTableRowEntry::getAccount).distinct().collect(
				Collectors.toList());
		for (Account account : accounts) {
			PositionGroups positionGroups = orderChainsGroupManager.getPositionGroups(account, uniquePositionEntries
					.getUnderlyingSecurity());

			for (PositionGroup positionGroup : positionGroups) {
				// Groups are tried in the order PositionGroups yields them, and each match lowers
				// the remaining quantities, so a later group needing more than is left is skipped.
				// With 5 held and two groups needing 3 each, only the first is shown.
				boolean matches = matches(positionGroup, quantityMap);
				if (!matches) {
					continue;
				}
				PositionTableGroupHeaderRowEntry groupedHeader = new PositionTableGroupHeaderRowEntry(manager, positionGroup);
				groupedHeaders.add(groupedHeader);
				for (PositionEntryDelegated positionEntryDelegated : positionGroup.getEntries()) {
					Tuple<Account, Security> key = Tuple.of(positionEntryDelegated.getAccount(), positionEntryDelegated.getSecurity());
					PositionTableRowEntry filteredEntry = filteredEntriesBySecurity.get(key);
					// The child pairs the group's leg with the row shown for that key, which
					// carries the quotes.
					groupedHeader.addChildEntry(positionEntryDelegated, filteredEntry);
					totalChildEntries++;
					// Subtracting the leg quantity leaves what is still unclaimed: 5 held minus a
					// 3-lot leg leaves 2.
					quantityMap.compute(key, (security, quantity) -> quantity.subtract(positionEntryDelegated.getQuantity()));
				}

				groupedHeader.sortChildEntries(comparator);
			}

		}
		groupedHeaders.sort(comparator);

		// Each key with quantity left over becomes one ungrouped row; keys fully claimed by groups
		// (zero) get none.
		List<PositionTablePositionRowEntry> ungroupedEntries = quantityMap.entrySet().stream()
				.filter(entry -> !entry.getValue().isZero())
				.map(entry -> {
			Tuple<Account, Security> entryKey = entry.getKey();
			PositionTableRowEntry filteredEntry = filteredEntriesBySecurity.get(entryKey);
			PositionGroups positionGroups = orderChainsGroupManager.getPositionGroups(entryKey.getFirst(), entryKey.getSecond().getUnderlyingSecurity());
			// Reuses the account's ungrouped entry for the security when one exists, or else
			// creates one wrapping the row's position entry. Its quantity is then overwritten with
			// the leftover, for example 2.
			PositionEntryDelegated ungroupedEntry = positionGroups.getUngroupedEntries().getEntries().findByKeyElseCreate(
					entryKey.getSecond(),
					key -> new PositionEntryDelegated(filteredEntry.getPositionEntry(), null));
			ungroupedEntry.setQuantity(entry.getValue());
			return new PositionTablePositionRowEntry(manager, ungroupedEntry, filteredEntry.getQuote(), filteredEntry.getUnderlyingQuote());
		}).collect(Collectors.toList());

		// Capacity covers each group header, each ungrouped row and each child added to a header.
		int baseSize = groupedHeaders.size() + ungroupedEntries.size() + totalChildEntries;
		List<PositionTableRowEntry> acc = new ArrayList<>(baseSize);

		// Layout: ungrouped rows first, ordered by security, then each group header followed by
		// its children, ordered by security.
		Collections.sort(ungroupedEntries, PositionTableSortManager.SECURITY_COMPARATOR);
		acc.addAll(ungroupedEntries);

		for (PositionTableGroupHeaderRowEntry groupedHeader : groupedHeaders) {
			acc.add(groupedHeader);

			List<PositionTableRowEntry> childEntries = groupedHeader.getChildEntries();
			Collections.sort(childEntries, PositionTableSortManager.SECURITY_COMPARATOR);
			acc.addAll(childEntries);
		}

		return acc;
	}

	/**
	 * A group fits only if, for every leg, the remaining quantity for that account and security
	 * (zero when absent) is at least the leg's quantity. A group with no legs always fits.
	 */
	static boolean matches(PositionGroup positionGroup, Map<Tuple<Account, Security>, Quantity> quantityMap) {
		for (PositionEntry entry : positionGroup.getEntries()) {
			Tuple<Account, Security> key = Tuple.of(entry.getAccount(), entry.getSecurity());
			Quantity current = quantityMap.getOrDefault(key, Quantity.ZERO);

			if (current.isLessThan(entry.getQuantity())) {
				return false;
			}
		}
		return true;
	}
}
