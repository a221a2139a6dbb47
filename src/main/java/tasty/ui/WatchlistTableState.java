/*
 * Holds the table's observable state on top of the sort state. It owns four quote filters, created
 * once and exposed by reference, and a selectedWatchlist property keyed by
 * Property.selectedWatchlist. UpcomingEvents maps the show-only flags of the dividends and
 * earnings filters to one enum value and back. loadAndSaveToWatchlistPreference starts an
 * asynchronous lookup of the last watchlist by name and returns a listener that writes each new
 * selection back to the preferences.
 */
package tasty.ui;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.boule.BouleProperty;
import com.dough.boule.Key;
import com.dough.boule.TearDownable;
import com.dough.boule.util.BouleUtil;
import com.dough.filter.DividendsFilter;
import com.dough.filter.EarningsRangeFilter;
import com.dough.filter.IvRankFilter;
import com.dough.filter.LiquidityRatingFilter;
import com.dough.model.Watchlist;
import com.dough.trade.model.Quote;
import com.dough.ui.manager.NestedWatchlistsManager;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;
import jsinterop.annotations.JsType;

import tasty.ui.boule.table.BouleTableSortState;

public class WatchlistTableState extends BouleTableSortState<Quote> {

	private final EarningsRangeFilter earningsFilter;
	private final DividendsFilter dividendsFilter;
	private final IvRankFilter ivRankFilter;
	private final LiquidityRatingFilter liquidityRatingFilter;
	/**
	 * WatchlistTableManager's updaters listen on this property's key.
	 */
	private final BouleProperty<Watchlist> selectedWatchlist;
	
	public WatchlistTableState() {
		super();
		this.earningsFilter = new EarningsRangeFilter();
		this.dividendsFilter = new DividendsFilter();
		this.ivRankFilter = new IvRankFilter();
		this.liquidityRatingFilter = new LiquidityRatingFilter();
		this.selectedWatchlist = new BouleProperty<>(this, Property.selectedWatchlist);
	}
	
	/**
	 * The lookup completes later through thenAccept, while the listener is registered at once.
	 * When the lookup sets the selection, the listener therefore writes the name straight back. A
	 * null selection stores null; otherwise the value stored is getKeyValue(), which the next call
	 * passes to findWatchlistByName. The returned handle covers only the listener.
	 */
	public TearDownable loadAndSaveToWatchlistPreference(NestedWatchlistsManager nestedWatchlistsManager, WatchlistPreferences preferences) {
		// Restore the last selected watchlist, then keep the preference in sync with the selection
		nestedWatchlistsManager.findWatchlistByName(preferences.lastWatchlistName.getValue())
				.thenAccept(this::setSelectedWatchlist);
		return BouleUtil.multiTearDown(
				selectedWatchlist.addSimpleListener(w -> preferences.lastWatchlistName.setValue((null == w) ? null : w.getKeyValue()))
		);
	}
	
	@JsProperty
	public UpcomingEvents getUpcomingEventsFilter() {
		// The result can be null. If both filters are set to show only their events, (true, true)
		// matches no constant and detect returns null.
		return UpcomingEvents.detect(getDividendsFilter().isShowOnlyDividends(), getEarningsFilter().isShowOnlyEarnings());
	}
	
	/**
	 * Convenience method, sets either or both {@link EarningsRangeFilter#isShowOnlyEarnings()} and {@link DividendsFilter#isShowOnlyDividends()}
	 */
	@JsProperty
	public void setUpcomingEventsFilter(UpcomingEvents upcoming) {
		// A null argument throws at this line. Dividends are set before earnings, so listeners can
		// see an intermediate combination. For example, DIVIDENDS_ONLY to EARNINGS_ONLY passes
		// through (false, false), and the reverse passes through (true, true).
		getDividendsFilter().setShowOnlyDividends(upcoming.getDividends());
		getEarningsFilter().setShowOnlyEarnings(upcoming.getEarnings());
	}
	
	@JsType
	public enum UpcomingEvents {
		
		/**
		 * Displays all symbols, regardless of if they have upcoming events
		 */
		ALL(false, false),
		/**
		 * Displays only symbols with upcoming dividends
		 */
		DIVIDENDS_ONLY(true, false),
		/**
		 * Displays only symbols with upcoming earnings
		 */
		EARNINGS_ONLY(false, true),
		
		;
		
		private final boolean dividends;
		private final boolean earnings;
		
		UpcomingEvents(boolean dividends, boolean earnings) {
			this.dividends = dividends;
			this.earnings = earnings;
		}
		
		public boolean getDividends() {
			return dividends;
		}
		
		public boolean getEarnings() {
			return earnings;
		}
		
		/**
		 * Scans the three constants in order and returns the first one whose flags both match, or
		 * null when none does.
		 */
		public static UpcomingEvents detect(boolean dividends, boolean earnings) {
			for (UpcomingEvents upcoming : UpcomingEvents.values()) {
				if (upcoming.dividends == dividends && upcoming.earnings == earnings) {
					return upcoming;
				}
			}
			return null;
		}
		
	}
	
	@JsProperty @NonNull
	public EarningsRangeFilter getEarningsFilter() {
		return earningsFilter;
	}
	
	@JsProperty @NonNull
	public DividendsFilter getDividendsFilter() {
		return dividendsFilter;
	}
	
	@JsProperty @NonNull
	public IvRankFilter getIvRankFilter() {
		return ivRankFilter;
	}
	
	@JsProperty @NonNull
	public LiquidityRatingFilter getLiquidityRatingFilter() {
		return liquidityRatingFilter;
	}
	
	@JsProperty
	@Nullable
	public Watchlist getSelectedWatchlist() {
		return selectedWatchlist.get();
	}
	
	@JsProperty
	public void setSelectedWatchlist(Watchlist selectedWatchlist) {
		this.selectedWatchlist.set(selectedWatchlist);
	}
	
	/**
	 * Returns the property itself so callers can listen to it or bind it, which the plain getter
	 * and setter do not allow.
	 */
	@JsMethod
	public BouleProperty<Watchlist> selectedWatchlistProperty() {
		return this.selectedWatchlist;
	}
	
	@JsType
	public enum Property implements Key {
		
		selectedWatchlist,
		
		;
		
	}
	
}
