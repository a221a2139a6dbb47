/*
 * Defines the saved settings for one watchlist view. These cover IV rank bounds and out-of-range
 * flags, an earnings day window, four liquidity rating toggles, earnings and dividend flags, and
 * the name of the last opened watchlist. Each field is built with this node, a Property key and a
 * default value. The base class gets every fixed and selectable column type plus a default column
 * order. The two static factories differ only in the default watchlist and the default columns:
 * fourteen for main, three for the sidebar.
 */
package tasty.ui;

import com.dough.boule.Key;
import com.dough.preference.model.BooleanField;
import com.dough.preference.model.IntegerField;
import com.dough.preference.model.NestedField;
import com.dough.preference.model.PercentField;
import com.dough.preference.model.StringField;
import com.dough.trade.model.Quote;

import tasty.common.Percent;
import tasty.ui.boule.table.BoulePaginatedColumnBasePreferences;
import tasty.ui.boule.table.FixedWatchlistColumnType;
import tasty.ui.boule.table.WatchlistColumnType;

public class WatchlistPreferences
		extends BoulePaginatedColumnBasePreferences<Quote, FixedWatchlistColumnType, WatchlistColumnType> {
	
	/**
	 * Each name becomes the default of lastWatchlistName. WatchlistTableState passes that value to
	 * findWatchlistByName, so the string has to match the name that lookup expects.
	 */
	public enum DefaultWatchlist {
		
		TastytradeDefault("#!?readonly?!# - tastytrade Default"),
		Positions("#!?readonly?!# - Positions"),
		;
		
		private final String watchlistName;
		
		DefaultWatchlist(String watchlistName) {
			this.watchlistName = watchlistName;
		}
		
		public String getWatchlistName() {
			return watchlistName;
		}
		
	}
	
	/**
	 * The main view opens on the default list with the full column set.
	 */
	public static WatchlistPreferences createForMain(NestedField parent, String name) {
		return new WatchlistPreferences(parent, name, DefaultWatchlist.TastytradeDefault, DEFAULT_MAIN_COLUMNS);
	}
	
	/**
	 * The sidebar opens on positions with only bid, ask and net change.
	 */
	public static WatchlistPreferences createForSidebar(NestedField parent, String name) {
		return new WatchlistPreferences(parent, name, DefaultWatchlist.Positions, DEFAULT_SIDEBAR_COLUMNS);
	}
	
	/**
	 * The array order is the default column order handed to the base class.
	 */
	private static final WatchlistColumnType[] DEFAULT_MAIN_COLUMNS = {
			WatchlistColumnType.LAST,
			WatchlistColumnType.NET_CHANGE,
			WatchlistColumnType.BID_EXCHANGE,
			WatchlistColumnType.ASK_EXCHANGE,
			WatchlistColumnType.NET_CHANGE_PERCENT,
			WatchlistColumnType.IV_RANK,
			WatchlistColumnType.VOLUME,
			WatchlistColumnType.BETA,
			WatchlistColumnType.DIVIDEND_YIELD,
			WatchlistColumnType.CORR_SPY_3_MONTH,
			WatchlistColumnType.LIQUIDITY_RATING,
			WatchlistColumnType.IV_INDEX,
			WatchlistColumnType.DESCRIPTION,
			WatchlistColumnType.EXCHANGE,
	};
	private static final WatchlistColumnType[] DEFAULT_SIDEBAR_COLUMNS = {
			WatchlistColumnType.BID,
			WatchlistColumnType.ASK,
			WatchlistColumnType.NET_CHANGE,
	};
	
	/**
	 * Each constant keys one field below. Most fields share their constant's name, but
	 * ivRankLessThanZero and ivRankGreaterThanHundred back the fields ivLessThanZero and
	 * ivGreaterThanHundred.
	 */
	public enum Property implements Key {
		
		ivRankMin,
		ivRankMax,
		ivRankLessThanZero,
		ivRankGreaterThanHundred,
		showOnlyEarnings,
		earningsInclusiveRange,
		earningsLowerDays,
		earningsUpperDays,
		includeLiquidityRating1,
		includeLiquidityRating2,
		includeLiquidityRating3,
		includeLiquidityRating4,
		lastWatchlistName,
		hideEarnings,
		showOnlyDividends,
		;
		
	}
	
	/**
	 * The defaults are 0 to 100 percent for the bounds, with both out-of-range flags set to true.
	 */
	public final PercentField ivRankMin = new PercentField.AsDecimal(this, Property.ivRankMin, Percent.ZERO);
	public final PercentField ivRankMax = new PercentField.AsDecimal(this, Property.ivRankMax, Percent.ONE_HUNDRED);
	public final BooleanField ivLessThanZero = new BooleanField(this, Property.ivRankLessThanZero, true);
	public final BooleanField ivGreaterThanHundred = new BooleanField(this, Property.ivRankGreaterThanHundred, true);
	public final BooleanField showOnlyEarnings = new BooleanField(this, Property.showOnlyEarnings, false);
	public final BooleanField earningsInclusiveRange = new BooleanField(this, Property.earningsInclusiveRange, true);
	/**
	 * The earnings window defaults to 0 through 120 days, inclusive.
	 */
	public final IntegerField earningsLowerDays = new IntegerField(this, Property.earningsLowerDays, 0);
	public final IntegerField earningsUpperDays = new IntegerField(this, Property.earningsUpperDays, 120);
	/**
	 * All four liquidity ratings are included by default.
	 */
	public final BooleanField includeLiquidityRating1 = new BooleanField(this, Property.includeLiquidityRating1, true);
	public final BooleanField includeLiquidityRating2 = new BooleanField(this, Property.includeLiquidityRating2, true);
	public final BooleanField includeLiquidityRating3 = new BooleanField(this, Property.includeLiquidityRating3, true);
	public final BooleanField includeLiquidityRating4 = new BooleanField(this, Property.includeLiquidityRating4, true);
	/**
	 * This field is not initialized inline because its default comes from the constructor
	 * argument. Java runs the field initializers after super() and before the constructor body, so
	 * this is the last field assigned.
	 */
	public final StringField lastWatchlistName;
	public final BooleanField hideEarnings = new BooleanField(this, Property.hideEarnings, false);
	public final BooleanField showOnlyDividends = new BooleanField(this, Property.showOnlyDividends, false);
	
	public WatchlistPreferences(NestedField parent, String name, DefaultWatchlist defaultWatchlist, WatchlistColumnType... defaultColumns) {
		// defaultColumns is varargs, so a caller passing none gives the base class an empty array.
		super(parent, name, FixedWatchlistColumnType.values(), WatchlistColumnType.values(), defaultColumns);
		this.lastWatchlistName = new StringField(this, Property.lastWatchlistName, defaultWatchlist.getWatchlistName());
	}
	
}
