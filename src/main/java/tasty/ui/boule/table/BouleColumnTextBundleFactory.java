/*
 * Maps each supported column type class to a lazily wrapped text bundle and resolves a column's
 * title through it. getTitle looks up the column's runtime class, gives a no-resource title entry
 * when the class has no entry, and otherwise asks the bundle for the enum constant's titles.
 */
package tasty.ui.boule.table;

import com.dough.util.ImmutableMap;
import com.dough.util.LazyInit;

import dagger.Reusable;

import javax.inject.Inject;

import tasty.ui.util.TitleLookup;

@Reusable
public class BouleColumnTextBundleFactory {
	/**
	 * Keys are column type classes and values wrap each bundle's constructor reference. The array
	 * passed to create lists key and value alternately, so every class must be followed directly
	 * by its wrapper.
	 */
	private final ImmutableMap<Class, LazyInit> map;
	
	@Inject
	public BouleColumnTextBundleFactory() {
		this.map = ImmutableMap.create(
				Class.class,
				LazyInit.class,
				new Object[]{
						FixedPositionColumnType.class, LazyInit.of(FixedPositionColumnTypeTextBundle::new),
						PositionRowColumnType.class, LazyInit.of(PositionRowColumnTypeTextBundle::new),
						FixedWatchlistColumnType.class, LazyInit.of(FixedWatchlistColumnTypeTextBundle::new),
						WatchlistColumnType.class, LazyInit.of(WatchlistColumnTypeTextBundle::new),
						FixedYearToDateColumnType.class, LazyInit.of(FixedYearToDateColumnTypeTextBundle::new),
						YearToDateColumnType.class, LazyInit.of(YearToDateColumnTypeTextBundle::new),
						ProTableTradingColumnType.class, LazyInit.of(ProTableTradingColumnTypeTextBundle::new),
						
						FixedTransactionColumnType.class,	LazyInit.of(FixedTransactionColumnTypeTextBundle::new),
						TransactionColumnType.class,	LazyInit.of(TransactionColumnTypeTextBundle::new),
						
						FixedAccountColumnType.class,	LazyInit.of(FixedAccountColumnTypeTextBundle::new),
						AccountColumnType.class,	LazyInit.of(AccountColumnTypeTextBundle::new),
						FixedOrderStatusRowColumnType.class,	LazyInit.of(FixedOrderStatusRowColumnTypeTextBundle::new),
						OrderStatusRowColumnType.class,	LazyInit.of(OrderStatusRowColumnTypeTextBundle::new),
				}
		);
	}
	
	/**
	 * The lookup uses the exact runtime class, so an enum constant with its own class body, which
	 * is an anonymous subclass, gets the no-resource entry. A registered class that is not an enum
	 * throws IllegalArgumentException.
	 */
	public TitleLookup getTitle(BouleColumnType<?> columnType) {
		final LazyInit<BouleColumnTextBundle> lazyInit = map.get(columnType.getClass());
		if (null == lazyInit) {
			return TitleLookup.createNoResourceEntry(columnType);
		}
		if (columnType instanceof Enum) {
			return lazyInit.get().findTitles((Enum) columnType);
		}
		throw new IllegalArgumentException("Unknown columnType: " + columnType);
	}
	
}
