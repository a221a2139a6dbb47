/*
 * Maintains a sorted, symbol-filtered list of year-to-date position statistics for a table. The
 * sort manager sorts the summary manager's underlyings according to tableState, which starts as
 * SYMBOL ascending. A change to symbolPrefix or to the sorted entries schedules
 * handleFilterChanged. That method rebuilds the filtered array, refreshes the placeholder text and
 * pushes the result to the selected-summaries manager. The filtered array, summary statistics and
 * selected-summaries manager all belong to YearToDateSummaryManager, so this class writes into
 * state it shares with that manager.
 */
package tasty.ui.accounthistory;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.boule.BouleArray;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.Key;
import com.dough.boule.ReadOnlyProperty;
import com.dough.model.SortDirection;
import com.dough.runloop.RunLoopUpdater;
import com.dough.trade.model.Security;
import com.dough.trade.position.BouleablePositionStatistics;
import com.dough.util.AsyncTaskService;

import dagger.Lazy;
import dagger.Reusable;

import javax.inject.Inject;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.common.util.StringUtil;
import tasty.ui.boule.table.BouleTableSortManager;
import tasty.ui.boule.table.BouleTableSortState;
import tasty.ui.boule.table.FixedYearToDateColumnType;

@Reusable
public class YearToDateTableManager extends BouleObject {
	public enum Property implements Key {
		symbolPrefix,
		placeholderText
	}

	private final BouleTableSortState<BouleablePositionStatistics> tableState = new BouleTableSortState<>();
	private final BouleTableSortManager<BouleablePositionStatistics> sortManager;
	private final YearToDateSummaryManager yearToDateSummaryManager;
	private final RunLoopUpdater filterUpdater;
	private final BouleProperty<String> symbolPrefix = new BouleProperty<>(this, Property.symbolPrefix);
	private final BouleReadOnlyWrapperProperty<String> placeholderText = new BouleReadOnlyWrapperProperty<>(this, Property.placeholderText, "");
	private final Lazy<YearToDatePaginatedColumnsManager> columnsManager;

	@Inject
	public YearToDateTableManager(AsyncTaskService asyncTaskService, YearToDateSummaryManager yearToDateSummaryManager,
								  Lazy<YearToDatePaginatedColumnsManager> columnsManager) {
		this.yearToDateSummaryManager = yearToDateSummaryManager;
		// The default column and direction are set before sortManager is built because the sort
		// manager is given tableState and sorts by it.
		this.tableState.setSelectedColumn(FixedYearToDateColumnType.SYMBOL);
		this.tableState.setSortDirection(SortDirection.ASC);
		this.sortManager = new BouleTableSortManager<>(asyncTaskService, tableState, yearToDateSummaryManager.getUnderlyings());
		// Queues the first sort so sorted entries exist without waiting for a user sort change.
		this.sortManager.scheduleUpdate();
		// The filter pass is not run inline on each change: it goes through a task from
		// createScheduleOnce, triggered by prefix edits and by sorted-entry changes.
		this.filterUpdater = RunLoopUpdater
				.wrap(asyncTaskService.createScheduleOnce(this::handleFilterChanged))
				.on(this, Property.symbolPrefix)
				.on(this.sortManager.getSortedEntries());
		// Sets the placeholder from whatever the sorted and filtered arrays hold at construction,
		// before any filter pass has run.
		updatePlaceholderText();
		this.columnsManager = columnsManager;
	}

	private void handleFilterChanged() {
		BouleArray<BouleablePositionStatistics> filteredEntries = getFilteredPositionStatistics();
		// A null or empty prefix skips matching and copies every sorted entry, keeping the sort
		// order.
		if (StringUtil.isEmpty(getSymbolPrefix())) {
			filteredEntries.setAll(sortManager.getSortedEntries());
		} else {
			filteredEntries.clear();
			// A whitespace-only prefix trims to "" and then matches every symbol. The match is
			// case-insensitive, so "sp" matches "SPY".
			String cleanSymbolPrefix = getSymbolPrefix().trim();
			// Walking the sorted entries in order keeps the filtered list in the current sort
			// order.
			for (BouleablePositionStatistics positionStatistics : sortManager.getSortedEntries()) {
				Security statisticsSecurity = positionStatistics.getSecurity();
				// A match needs the symbol to start with the whole trimmed prefix, ignoring case.
				// If the symbol is shorter than the prefix, regionMatches returns false, so "SPYX"
				// never matches "SPY".
				if (statisticsSecurity.getSymbol().regionMatches(true, 0, cleanSymbolPrefix, 0, cleanSymbolPrefix.length())) {
					filteredEntries.add(positionStatistics);
				}
			}
		}

		// Runs after the array has been rebuilt, so its isEmpty checks see the new contents.
		updatePlaceholderText();
		getSelectedSummariesManager().setAllItems(filteredEntries);
	}

	/**
	 * "No trades filled" takes precedence over "No matches found". When both arrays have entries,
	 * the text keeps its previous value.
	 */
	private void updatePlaceholderText() {
		if (sortManager.getSortedEntries().isEmpty()) {
			setPlaceholderText("No trades filled");
		} else if (getFilteredPositionStatistics().isEmpty()) {
			setPlaceholderText("No matches found");
		}
	}

	@JsProperty
	@NonNull
	public BouleTableSortState<BouleablePositionStatistics> getTableState() {
		return tableState;
	}

	@JsProperty
	@Nullable
	public String getSymbolPrefix() {
		return symbolPrefix.get();
	}

	@JsProperty
	public void setSymbolPrefix(@Nullable String symbolPrefix) {
		this.symbolPrefix.set(symbolPrefix);
	}

	@JsMethod
	public BouleProperty<String> symbolPrefixProperty() {
		return symbolPrefix;
	}

	public String getPlaceholderText() {
		return placeholderText.get();
	}

	private void setPlaceholderText(String text) {
		placeholderText.set(text);
	}

	@JsMethod
	public ReadOnlyProperty<String> placeholderTextProperty() {
		// Returns the read-only view, so outside callers can observe the text but only this class
		// can change it.
		return placeholderText.getReadOnlyProperty();
	}

	@JsProperty
	public BouleArray<BouleablePositionStatistics> getFilteredPositionStatistics() {
		return yearToDateSummaryManager.getFilteredPositionStatistics();
	}

	@JsProperty
	public BouleablePositionStatistics getSummaryPositionStatistics() {
		return yearToDateSummaryManager.getSummaryPositionStatistics();
	}

	@JsProperty
	public SelectedYearToDateSummaryManager getSelectedSummariesManager() {
		return yearToDateSummaryManager.getSelectedSummariesManager();
	}

	@JsProperty
	public YearToDatePaginatedColumnsManager getColumnsManager() {
		// Dagger's Lazy creates the columns manager on the first call and returns that same
		// instance on later calls.
		return columnsManager.get();
	}
}
