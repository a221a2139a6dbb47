/*
 * Keeps an overlay model for one expiration in the option table in step with its underlying quote.
 * While the expiration entry is expanded, a throttled updater reacts to changes of the
 * underlying's last price and of the range overlay preference. Each run rebuilds the distribution
 * helper and the price range, marks the at-the-money strike and the in-the-money flags on the
 * strike rows, and copies the last price and its direction. Results are exposed as observable
 * read-only properties, and the pixel methods turn row heights and prices into vertical offsets
 * for drawing. Collapsing the entry unsubscribes from both sources and cancels pending runs.
 */
package tasty.ui.orderentry.table;

import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleBooleanReadOnlyProperty;
import com.dough.boule.BouleDoubleProperty;
import com.dough.boule.BouleDoubleReadOnlyProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleReadOnlyProperty;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.Key;
import com.dough.math.util.DistributionHelper;
import com.dough.net.AppSession;
import com.dough.preference.ui.OrderEntryViewPreferences;
import com.dough.runloop.RunLoopUpdater;
import com.dough.trade.model.NumericDirection;
import com.dough.trade.model.OptionStrike;
import com.dough.trade.model.OptionType;
import com.dough.trade.model.Quote;
import com.dough.trade.model.QuotePriceRange;
import com.dough.trade.model.UnderlyingQuote;
import com.dough.trade.util.OptionUtil;
import com.dough.ui.orderEntry.manager.QuotePriceRangeState;

import dagger.assisted.Assisted;
import dagger.assisted.AssistedInject;

import java.util.ListIterator;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.runloop.RunLoop;
import tasty.runloop.Throttle;

public class ProTableExpirationOverlay extends BouleObject {

	/**
	 * Set only from inside this class and exposed read-only. A recomputed helper replaces it only
	 * when it is not similar to the current one, so observers are not notified for near-identical
	 * results.
	 */
	private final BouleReadOnlyWrapperProperty<DistributionHelper> distributionHelper = new BouleReadOnlyWrapperProperty<>(this, Property.distributionHelper);
	private final BouleReadOnlyWrapperProperty<QuotePriceRange> priceRange = new BouleReadOnlyWrapperProperty<>(this, Property.priceRange);
	private final BouleReadOnlyWrapperProperty<NumericDirection> underlyingLastDirection = new BouleReadOnlyWrapperProperty<>(this, Property.underlyingLastDirection);
	private final BouleDoubleProperty underlyingLastPrice = new BouleDoubleProperty(this, Property.underlyingLastPrice);
	/**
	 * Starts false and becomes true only when the last price equals the at-the-money strike price
	 * exactly.
	 */
	private final BouleBooleanProperty inTheMoneySplit = new BouleBooleanProperty(this, Property.inTheMoneySplit, false);

	private final QuotePriceRangeState quotePriceRangeState;
	private final ProTableManager manager;
	private final ProTableExpirationEntry expirationEntry;
	private final UnderlyingQuote underlyingQuote;
	private final OrderEntryViewPreferences orderEntryViewPreferences;
	private final RunLoopUpdater viewUpdater;

	@AssistedInject
	public ProTableExpirationOverlay(
			AppSession appSession,
			RunLoop runLoop,
			QuotePriceRangeState quotePriceRangeState,
			ProTableManager manager,
			@Assisted ProTableExpirationEntry expirationEntry) {
		this.quotePriceRangeState = quotePriceRangeState;
		this.manager = manager;
		this.expirationEntry = expirationEntry;
		this.underlyingQuote = expirationEntry.getUnderlyingQuote();
		this.orderEntryViewPreferences = appSession.getOrderEntryViewPreferences();

		// 1000 / 30 is integer division and gives 33 ms, so update runs at most about thirty times
		// a second on the run loop.
		viewUpdater = RunLoopUpdater.wrap(new Throttle(runLoop, 1000 / 30, this::update));

		// Runs before the expanded observer is added, so an entry that is already expanded
		// subscribes and gets a first update without waiting for a toggle.
		manageViewUpdater();
		// The updater's subscriptions end when this object is torn down.
		registerForTearDown(viewUpdater);

		expirationEntry.expandedProperty().addObserver(event -> manageViewUpdater());
	}

	/**
	 * When expanded, subscribes to the last price and the overlay preference and schedules a
	 * throttled update. Otherwise it drops both subscriptions and cancels any pending run, so a
	 * collapsed entry does no work. Both branches touch the same two sources, which keeps
	 * subscribe and unsubscribe paired across toggles.
	 */
	private void manageViewUpdater() {
		if (expirationEntry.isExpanded()) {
			viewUpdater.on(underlyingQuote, Quote.Property.last)
					.on(orderEntryViewPreferences, OrderEntryViewPreferences.Property.rangeOverlayType)
					.schedule();
		} else {
			viewUpdater.off(underlyingQuote, Quote.Property.last)
					.off(orderEntryViewPreferences, OrderEntryViewPreferences.Property.rangeOverlayType)
					.cancel();
		}
	}

	private void update() {
		// Checked again because the run happens after scheduling; a collapsed entry keeps its last
		// computed values.
		if (!expirationEntry.isExpanded()) {
			return;
		}

		// Order matters: updateStrikes stores the at-the-money strike price that updateInTheMoney
		// reads, so updateStrikes must run before updateInTheMoney.
		updateDistributionHelper();
		updatePriceRange();
		updateStrikes();
		updateUnderlyingLast();
		updateInTheMoney();
	}

	private void updateDistributionHelper() {
		// No helper is built until the expirations have loaded; until then the previous helper, or
		// null, stays in place.
		if (null != underlyingQuote && underlyingQuote.getExpirations().isLoaded()) {
			DistributionHelper previousHelper = getDistributionHelper();
			DistributionHelper nextHelper = DistributionHelper.withStockQuoteAndQuoteExpiration(underlyingQuote, expirationEntry.getQuoteExpiration());
			// The first helper is always stored; later ones are stored only when they differ
			// enough from the current one.
			if (null == previousHelper || !DistributionHelper.isSimilar(previousHelper, nextHelper)) {
				setDistributionHelper(nextHelper);
			}
		}
	}

	private void updatePriceRange() {
		// The range comes back asynchronously and is stored when the result completes, which can
		// be after this call returns.
		quotePriceRangeState.calculateRange(expirationEntry.getUnderlyingQuote(), expirationEntry.getExpiration())
				.thenAccept(this::setPriceRange);
	}

	private void updateStrikes() {
		final double lastPrice = underlyingQuote.getLast();
		// The strike closest to the last price is recorded on the entry as the at-the-money
		// strike.
		final OptionStrike atTheMoneyStrike = expirationEntry.getExpiration().strikeClosestTo(lastPrice);
		expirationEntry.setAtTheMoneyStrikePrice(atTheMoneyStrike.getStrikePrice());
		// Every row is judged against the same lastPrice read once above, so all call and put
		// flags agree on a single price.
		for (ListIterator<ProTableStrikeEntry> iter = expirationEntry.getStrikeEntries().listIterator(); iter.hasNext();) {
			ProTableStrikeEntry strikeEntry = iter.next();
			final double strikePrice = strikeEntry.getOptionStrike().getStrikePrice();
			strikeEntry.setCallInTheMoney(OptionUtil.isInTheMoney(OptionType.CALL, strikePrice, lastPrice));
			strikeEntry.setPutInTheMoney(OptionUtil.isInTheMoney(OptionType.PUT, strikePrice, lastPrice));
		}
	}

	private void updateUnderlyingLast() {
		// This local shadows the field but reads the quote from the same expiration entry.
		UnderlyingQuote underlyingQuote = expirationEntry.getUnderlyingQuote();
		setUnderlyingLastDirection(underlyingQuote.getLastDirection());
		setUnderlyingLastPrice(underlyingQuote.getLast());
	}

	void updateInTheMoney() {
		final double lastPrice = underlyingQuote.getLast();
		final double atTheMoneyStrikePrice = expirationEntry.getAtTheMoneyStrikePrice();
		// Exact double comparison: a last price of 105.00 against a strike of 105.00 gives true,
		// while 105.01 gives false.
		setInTheMoneySplit(lastPrice == atTheMoneyStrikePrice);
	}

	@JsMethod
	public double pixelOffsetByRowHeight(double rowHeight) {
		// The +1 leaves one row before the entry's strike rows. For example, index 2 with a row
		// height of 20 gives (2 + 1) * 20 = 60.
		return (expirationEntry.getIndex() + 1) * rowHeight;
	}

	@JsMethod
	public double pixelHeightByRowHeight(double rowHeight) {
		// The height is one row per strike entry, so 12 strikes at 20 give 240.
		return expirationEntry.getStrikeEntries().size() * rowHeight;
	}

	@JsMethod
	public double priceToPixelOffsetByRowHeight(double price, double rowHeight) {
		// The flag passed is the inverse of the ascending setting, so it is true when strikes are
		// sorted descending.
		return expirationEntry.getExpirationRange().priceToPixelOffsetByCellSize(price, rowHeight, !manager.isStrikePricesAscending());
	}

	private void setDistributionHelper(DistributionHelper helper) {
		this.distributionHelper.set(helper);
	}

	@JsProperty
	public DistributionHelper getDistributionHelper() {
		return this.distributionHelper.get();
	}

	@JsMethod
	public BouleReadOnlyProperty<DistributionHelper> distributionHelperProperty() {
		return this.distributionHelper.getReadOnlyProperty();
	}

	private void setPriceRange(QuotePriceRange range) {
		this.priceRange.set(range);
	}

	@JsProperty
	public QuotePriceRange getPriceRange() {
		return this.priceRange.get();
	}

	@JsMethod
	public BouleReadOnlyProperty<QuotePriceRange> priceRangeProperty() {
		return this.priceRange.getReadOnlyProperty();
	}

	private void setUnderlyingLastDirection(NumericDirection direction) {
		this.underlyingLastDirection.set(direction);
	}

	@JsProperty
	public NumericDirection getUnderlyingLastDirection() {
		return this.underlyingLastDirection.get();
	}

	@JsMethod
	public BouleReadOnlyProperty<NumericDirection> underlyingLastDirectionProperty() {
		return this.underlyingLastDirection.getReadOnlyProperty();
	}

	void setUnderlyingLastPrice(double price) {
		this.underlyingLastPrice.setValue(price);
	}

	@JsProperty
	public double getUnderlyingLastPrice() {
		return this.underlyingLastPrice.getValue();
	}

	@JsMethod
	public BouleDoubleReadOnlyProperty underlyingLastPriceProperty() {
		return this.underlyingLastPrice.getReadOnlyProperty();
	}

	public boolean getInTheMoneySplit() {
		return this.inTheMoneySplit.getValue();
	}

	private void setInTheMoneySplit(boolean isSplit) {
		this.inTheMoneySplit.setValue(isSplit);
	}

	@JsMethod
	public BouleBooleanReadOnlyProperty inTheMoneySplitProperty() {
		return this.inTheMoneySplit.getReadOnlyProperty();
	}

	@JsMethod
	public double calculateCallLineTopOffset(double rowHeight) {
		// With a cell size of 1 the offset comes back in rows; rounding snaps it to a whole row,
		// and the result is scaled and moved up half a row. For example, 4.6 rows rounds to 5, and
		// with a row height of 20 this gives 5 * 20 - 10 = 90.
		double callLineOffset = Math.round(priceToPixelOffsetByRowHeight(getUnderlyingLastPrice(), 1)) * rowHeight - (rowHeight/2);
		boolean callInTheMoney = OptionUtil.isInTheMoney(OptionType.CALL, expirationEntry.getAtTheMoneyStrikePrice(), getUnderlyingLastPrice());
		// Only when the last price sits exactly on the at-the-money strike is the line moved one
		// row. The direction depends on whether the call is in the money at that strike and on the
		// sort order.
		if (getInTheMoneySplit()) {
			if (manager.isStrikePricesAscending()) {
				callLineOffset += callInTheMoney ? -rowHeight : 0;
			} else {
				callLineOffset += callInTheMoney ? 0 : rowHeight;
			}
		}
		return callLineOffset;
	}

	@JsMethod
	public double calculatePutLineTopOffset(double rowHeight) {
		// Same base offset as the call line, so the two lines differ only through the split
		// adjustment below.
		double putLineOffset = Math.round(priceToPixelOffsetByRowHeight(getUnderlyingLastPrice(), 1)) * rowHeight - (rowHeight/2);
		boolean putInTheMoney = OptionUtil.isInTheMoney(OptionType.PUT, expirationEntry.getAtTheMoneyStrikePrice(), getUnderlyingLastPrice());
		// Mirror of the call case: with ascending strikes the line moves down a row when the put
		// is not in the money; with descending strikes it moves up a row when the put is in the
		// money.
		if (getInTheMoneySplit()) {
			if (manager.isStrikePricesAscending()) {
				putLineOffset += putInTheMoney ? 0 : rowHeight;
			} else {
				putLineOffset += putInTheMoney ? -rowHeight : 0;
			}
		}
		return putLineOffset;
	}

	/**
	 * Keys that identify each observable property; each is passed to its property's constructor.
	 */
	public enum Property implements Key {
		distributionHelper,
		priceRange,
		underlyingLastDirection,
		underlyingLastPrice,
		inTheMoneySplit
	}
}
