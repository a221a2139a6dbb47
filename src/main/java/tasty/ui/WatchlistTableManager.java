/*
 * Drives the watchlist table. The selected watchlist's securities become a quote list, which feeds
 * a filter collection carrying the four filter objects owned by WatchlistTableState. The sort
 * manager exposes that collection's output through getFilteredQuotes. Two run-loop updaters
 * connect this pipeline to the state: a schedule-once task reloads securities when
 * selectedWatchlist changes, and a throttled task reloads the filtered collection. The columns
 * manager is created only when getColumnManager is first called.
 */
package tasty.ui;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.boule.BouleArray;
import com.dough.boule.TearDownable;
import com.dough.boule.util.BouleUtil;
import com.dough.filter.DebouncedQuoteFilterCollection;
import com.dough.filter.Filter;
import com.dough.model.Watchlist;
import com.dough.runloop.RunLoopUpdater;
import com.dough.service.QuoteService;
import com.dough.trade.model.Quote;
import com.dough.trade.util.SecuritiesToQuotesList;
import com.dough.ui.manager.NestedWatchlistsManager;
import com.dough.util.AsyncTaskService;

import dagger.Lazy;

import java.util.Arrays;

import javax.inject.Inject;

import jsinterop.annotations.JsProperty;

import tasty.ui.boule.table.BouleTableSortManager;

public class WatchlistTableManager implements TearDownable {
	
	/**
	 * This value is passed to createThrottle as the interval for filter reloads.
	 */
	private static final int INVALIDATION_THROTTLE = 200;
	
	private final SecuritiesToQuotesList securitiesToQuotesList;
	private final DebouncedQuoteFilterCollection<Quote> filteredQuotes;
	private final BouleTableSortManager<Quote> sortManager;
	private final WatchlistTableState tableState;
	private final RunLoopUpdater selectedWatchlistUpdater;
	private final RunLoopUpdater reloadUpdater;
	private final Lazy<WatchlistPaginatedColumnsManager> columnsManager;
	private final NestedWatchlistsManager nestedWatchlistsManager;
	
	@Inject
	public WatchlistTableManager(AsyncTaskService asyncTaskService, QuoteService quoteService, Lazy<WatchlistPaginatedColumnsManager> columnsManager, NestedWatchlistsManager nestedWatchlistsManager) {
		this.columnsManager = columnsManager;
		this.nestedWatchlistsManager = nestedWatchlistsManager;
		this.tableState = new WatchlistTableState();
		this.securitiesToQuotesList = new SecuritiesToQuotesList(quoteService);
		this.filteredQuotes = new DebouncedQuoteFilterCollection<>(asyncTaskService.getRunLoop(), 33L, true);
		this.filteredQuotes.setSource(this.securitiesToQuotesList);
		// These are the same filter instances held by tableState, so changes made through
		// getTableState act on this collection directly.
		this.filteredQuotes.getFilters().addAll(Arrays.asList(new Filter[]{
				tableState.getEarningsFilter(),
				tableState.getIvRankFilter(),
				tableState.getLiquidityRatingFilter(),
				tableState.getDividendsFilter()
		}));
		this.sortManager = new BouleTableSortManager<>(asyncTaskService, tableState, filteredQuotes);
		// The updater is bound to the selectedWatchlist property. The schedule() call that follows
		// queues one initial run at construction.
		this.selectedWatchlistUpdater = RunLoopUpdater.wrap(asyncTaskService.createScheduleOnce(this::selectedWatchlistUpdated))
				.on(tableState, WatchlistTableState.Property.selectedWatchlist);
		selectedWatchlistUpdater.schedule();
		// WatchlistTableState.Property has only selectedWatchlist, so this throttled reload is
		// triggered by the same change as the updater above.
		this.reloadUpdater = RunLoopUpdater.wrap(asyncTaskService.createThrottle(INVALIDATION_THROTTLE, this.filteredQuotes::reload))
				.on(tableState, WatchlistTableState.Property.values());
		reloadUpdater.schedule();
	}
	
	/**
	 * Returns a single handle for three bindings: table state to preferences, columns to
	 * preferences, and selection to lastWatchlistName. Calling it forces creation of the lazy
	 * columns manager. The caller owns the handle, and this class's tearDown does not release it.
	 */
	public TearDownable loadAndSaveToPreference(WatchlistPreferences preferences) {
		return BouleUtil.multiTearDown(
				this.tableState.loadAndSaveToPreference(preferences),
				this.getColumnManager().loadAndBindToPreference(preferences),
				this.tableState.loadAndSaveToWatchlistPreference(nestedWatchlistsManager, preferences)
		);
	}
	
	@JsProperty
	@NonNull
	public WatchlistTableState getTableState() {
		return tableState;
	}
	
	@JsProperty
	@NonNull
	public BouleArray<Quote> getFilteredQuotes() {
		// Returns the sort manager's array, not filteredQuotes itself.
		return sortManager.getSortedEntries();
	}
	
	@JsProperty
	@NonNull
	public DebouncedQuoteFilterCollection<Quote> getFilterCollection() {
		return filteredQuotes;
	}
	
	@JsProperty
	@Nullable
	public Watchlist getSelectedWatchlist() {
		return tableState.getSelectedWatchlist();
	}
	
	@JsProperty
	@NonNull
	public WatchlistPaginatedColumnsManager getColumnManager() {
		return columnsManager.get();
	}
	
	/**
	 * A null selection leaves the current list in place. Otherwise the quote list is given the new
	 * securities first and the sorted entries are then set from it, so the two steps must stay in
	 * this order.
	 */
	private void selectedWatchlistUpdated() {
		if (getSelectedWatchlist() == null) {
			return;
		}
		this.securitiesToQuotesList.setSecurities(getSelectedWatchlist());
		this.sortManager.getSortedEntries().setAll(securitiesToQuotesList);
	}
	
	@Override
	public void tearDown() {
		// The updaters are stopped first so that no scheduled callback runs against state or
		// sources that are already torn down.
		selectedWatchlistUpdater.tearDown();
		reloadUpdater.tearDown();
		tableState.tearDown();
		securitiesToQuotesList.tearDown();
		filteredQuotes.tearDown();
	}
	
}
