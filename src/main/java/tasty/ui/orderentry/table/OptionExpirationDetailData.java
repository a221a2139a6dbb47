/*
 * Builds the per-expiration data a table row shows. It gathers the ticket legs in this expiration,
 * the account's positions and working legs filtered to the expiration, and an expected-move price
 * range. The range is recalculated through a run-loop throttle whenever the underlying's last
 * price changes and is stored when the asynchronous calculation completes. The quote listener, the
 * legs object and both filters are released together on tear-down.
 */
package tasty.ui.orderentry.table;

import com.dough.boule.BouleArray;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleReadOnlyProperty;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.Key;
import com.dough.boule.util.FilteringBouleArrayAdapter;
import com.dough.runloop.RunLoopUpdater;
import com.dough.trade.model.OptionExpiration;
import com.dough.trade.model.OrderStatusLeg;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.Quote;
import com.dough.trade.model.QuotePriceRange;
import com.dough.trade.model.Security;
import com.dough.trade.model.UnderlyingQuote;
import com.dough.ui.orderEntry.manager.QuotePriceRangeState;

import javax.inject.Provider;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.runloop.RunLoop;
import tasty.runloop.Throttle;
import tasty.ui.account.UnifiedAccountsManager;

public class OptionExpirationDetailData extends BouleObject {

    public enum Property implements Key {
        expectedMoveRange,
    }

    private final OptionExpiration optionExpiration;
    private final OptionLegsForExpiration optionLegsForExpiration;
    private final FilteringBouleArrayAdapter<PositionEntry> optionPositionEntries;
    private final FilteringBouleArrayAdapter<OrderStatusLeg> optionWorkingLegs;
    /**
     * This is written only by the throttled calculation callback; outside code sees it through
     * expectedMoveRangeProperty as read-only.
     */
    private final BouleReadOnlyWrapperProperty<QuotePriceRange> expectedMoveRange = new BouleReadOnlyWrapperProperty<>(this, Property.expectedMoveRange);

    public OptionExpirationDetailData(
            final OptionExpiration optionExpiration,
            final UnderlyingQuote underlyingQuote,
            final QuotePriceRangeState quotePriceRangeState,
            final RunLoop runLoop,
            final UnifiedAccountsManager unifiedAccountsManager,
            final Provider<OptionLegsForExpiration> optionLegsForExpirationProvider) {

        this.optionExpiration = optionExpiration;

        // The legs object comes from the provider and is then pointed at this expiration.
        // setOptionExpiration schedules its first rebuild.
        this.optionLegsForExpiration = optionLegsForExpirationProvider.get();
        this.optionLegsForExpiration.setOptionExpiration(optionExpiration);

        final Security underlyingSecurity = optionExpiration.getUnderlyingSecurity();
        // The position source is the account manager's valid positions for the expiration's
        // underlying, so other underlyings never reach the filter.
        final BouleArray<PositionEntry> positionEntries = unifiedAccountsManager.getValidPositionEntriesForUnderlying(underlyingSecurity);

        // Both adapters keep the account arrays as their source and show only the option entries
        // that match this expiration.
        this.optionPositionEntries = SecurityEntriesForExpirationUtil.createOptionsFilteredList(positionEntries, optionExpiration);
        this.optionWorkingLegs = SecurityEntriesForExpirationUtil.createOptionsFilteredList(unifiedAccountsManager.getWorkingOrderStatusLegs(), optionExpiration);

        // The Throttle limits how often calculateRange runs, so rapid price ticks do not start a
        // calculation each time. thenAccept stores the result only after the calculation finishes.
        final RunLoopUpdater underlyingPriceUpdater = RunLoopUpdater.wrap(new Throttle(runLoop, 1000L, () ->
                quotePriceRangeState.getExpectedMoveRangeCalculator()
                        .calculateRange(underlyingQuote, optionExpiration)
                        .thenAccept(this::setExpectedMoveRange)
        ));
        // The updater watches Quote.Property.last. schedule() also queues a first run, so the
        // range is filled before the price first changes.
        underlyingPriceUpdater.on(underlyingQuote, Quote.Property.last)
                .schedule();
        // On tear-down the updater stops listening to the quote, the legs stop following the
        // ticket and the filters release the account arrays.
        registerForTearDown(underlyingPriceUpdater, optionLegsForExpiration,
                () -> optionPositionEntries.setSourceArray(null), () -> optionWorkingLegs.setSourceArray(null));
    }

    @JsProperty
    public OptionLegsForExpiration getOptionLegsForExpiration() {
        return optionLegsForExpiration;
    }

    @JsProperty
    public FilteringBouleArrayAdapter<PositionEntry> getOptionPositionEntriesAdapter() {
        return optionPositionEntries;
    }

    @JsProperty
    public FilteringBouleArrayAdapter<OrderStatusLeg> getOptionWorkingLegsAdapter() {
        return optionWorkingLegs;
    }

    /**
     * This is private, so the throttled result is the only way the range changes.
     */
    private void setExpectedMoveRange(final QuotePriceRange expectedMoveRange) {
        this.expectedMoveRange.set(expectedMoveRange);
    }

    public QuotePriceRange getExpectedMoveRange() {
        return this.expectedMoveRange.get();
    }

    @JsMethod
    public BouleReadOnlyProperty<QuotePriceRange> expectedMoveRangeProperty() {
        return expectedMoveRange.getReadOnlyProperty();
    }
}
