/*
 * Keeps sortedEntries as a copy of the source entries, ordered by the sort state's selected column
 * and direction. A throttled updater from the async task service reruns the sort when any sort
 * state property changes, and also when a given source array changes. scheduleUpdate forces a run.
 * Without a usable comparator, the copy keeps source order.
 */
package tasty.ui.boule.table;

import com.dough.boule.BouleArray;
import com.dough.boule.Bouleable;
import com.dough.model.SortDirection;
import com.dough.runloop.RunLoopUpdater;
import com.dough.util.ArrayProxy;
import com.dough.util.AsyncTaskService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import tasty.common.util.ComparatorUtil;

public class BouleTableSortManager<T extends Bouleable> {
	protected final RunLoopUpdater sortUpdater;
	
	protected final BouleArray<? extends T> sourceEntries;
	protected final BouleArray<T> sortedEntries;
	private final BouleTableSortState<T> sortState;
	
	public BouleTableSortManager(
			AsyncTaskService asyncTaskService,
			BouleTableSortState<T> sortState,
			BouleArray<? extends T> sourceEntries
	) {
		this.sourceEntries = sourceEntries;
		this.sortState = sortState;
		this.sortedEntries = new ArrayProxy<>();
		this.sortUpdater = RunLoopUpdater.wrap(asyncTaskService.createThrottle(33, this::sortEntries))
				.on(sortState, BouleTableSortState.Property.values());
		// With a null source the updater watches only the sort state, and sortEntries returns
		// early, so sortedEntries is never filled.
		if (null != sourceEntries) {
			sortUpdater.on(sourceEntries);
			sortUpdater.schedule();
		}
	}
	
	protected void cancel() {
		sortUpdater.cancel();
	}
	
	/**
	 * Returns null when no column or direction is chosen or the column has no comparator. DESC
	 * wraps the column's comparator in a reversed one.
	 */
	protected Comparator<? super T> getComparator() {
		BouleColumnType<T> column = sortState.getSelectedColumn();
		SortDirection sortDirection = sortState.getSortDirection();
		if (column == null || sortDirection == null) {
			return null;
		} else {
			Comparator<? super T> comparator = column.getComparator();
			if (null == comparator) {
				return null;
			} else if (SortDirection.DESC == sortDirection) {
				return ComparatorUtil.reversed(comparator);
			} else {
				return comparator;
			}
		}
	}
	
	/**
	 * Sorts a separate list, so the source array is not reordered, and publishes it with one
	 * setAll. Collections.sort is stable, so equal entries keep their source order.
	 */
	protected void sortEntries() {
		if (sourceEntries == null) {
			return;
		}
		final Comparator<? super T> comparator = getComparator();
		if (comparator == null) {
			sortedEntries.setAll(sourceEntries);
			return;
		}
		List<T> copy = new ArrayList<>(sourceEntries);
		Collections.sort(copy, comparator);
		sortedEntries.setAll(copy);
	}
	
	public BouleArray<T> getSortedEntries() {
		return sortedEntries;
	}
	
	public BouleTableSortState<T> getSortState() {
		return sortState;
	}
	
	public BouleArray<? extends T> getSourceEntries() {
		return sourceEntries;
	}
	
	public void scheduleUpdate() {
		sortUpdater.schedule();
	}
	
	public RunLoopUpdater getSortUpdater() {
		return sortUpdater;
	}
}
