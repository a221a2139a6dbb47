/*
 * Keeps the quote price range for the curve's target option expiration and publishes it as a
 * read-only property. Changes to readiness, the range overlay preference, market and structure
 * trackers, the target expiration and the ruler columns all go to a throttled scheduler, which
 * later runs update. update asks QuotePriceRangeState for a range from the underlying stock quote
 * and the target expiration, and stores the value when that request completes. A readiness change
 * also clears the range at once, ahead of the throttled recalculation.
 */
package tasty.ui.orderentry.curve;

import com.dough.boule.BouleObject;
import com.dough.boule.BouleReadOnlyProperty;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.Key;
import com.dough.net.AppSession;
import com.dough.preference.ui.OrderEntryViewPreferences;
import com.dough.runloop.RunLoopUpdater;
import com.dough.trade.model.OptionExpiration;
import com.dough.trade.model.QuotePriceRange;
import com.dough.ui.manager.BaseChangedEventer;
import com.dough.ui.orderEntry.MarketChangedTracker;
import com.dough.ui.orderEntry.StructureChangedTracker;
import com.dough.ui.orderEntry.manager.OrderEntryLoadingState;
import com.dough.ui.orderEntry.manager.QuotePriceRangeState;
import com.dough.util.WrappedRequestState;

import dagger.Reusable;

import javax.inject.Inject;

import tasty.runloop.RunLoop;
import tasty.runloop.Throttle;

@Reusable
public class CurveQuotePriceRangeState extends BouleObject {

    public static enum Property implements Key {
        quotePriceRange,
    }

    private final QuotePriceRangeState quotePriceRangeState;
    private final MarketChangedTracker marketChangedTracker;
    private final CurveDistributionState curveDistributionState;
    private final RunLoopUpdater scheduler;

    /**
     * Holds null after any clear and whenever there is no target expiration.
     */
    private final BouleReadOnlyWrapperProperty<QuotePriceRange> quotePriceRange = new BouleReadOnlyWrapperProperty<>(this, Property.quotePriceRange);

    @Inject
    public CurveQuotePriceRangeState(RunLoop runLoop,
            AppSession appSession,
            QuotePriceRangeState quotePriceRangeState,
            OrderEntryLoadingState orderEntryLoadingState,
            MarketChangedTracker marketChangedTracker,
            StructureChangedTracker structureChangedTracker,
            CurveDistributionState curveDistributionState,
            CurveTicksState curveTicksState) {
        // Events reach update through a Throttle on the run loop, built with the 33L argument,
        // rather than calling update directly.
        this.scheduler = RunLoopUpdater.wrap(new Throttle(runLoop, 33L, this::update));
        this.quotePriceRangeState = quotePriceRangeState;
        this.marketChangedTracker = marketChangedTracker;
        this.curveDistributionState = curveDistributionState;

        // Clears the range as soon as readiness changes, so a range from before the change is not
        // kept while the scheduled update waits.
        orderEntryLoadingState.addObserver(OrderEntryLoadingState.Property.ready, event -> setQuotePriceRangePrivate(null));
        // The casts select the BaseChangedEventer overload of on, which listens to any change
        // rather than one named property.
        scheduler
            .on(orderEntryLoadingState, OrderEntryLoadingState.Property.ready)
            .on(appSession.getOrderEntryViewPreferences(), OrderEntryViewPreferences.Property.rangeOverlayType)
            .on((BaseChangedEventer) marketChangedTracker)
            .on((BaseChangedEventer) structureChangedTracker)
            .on(curveDistributionState, CurveDistributionState.Property.targetOptionExpiration)
            .on(curveTicksState, CurveTicksState.Property.columns)
        ;
    }

    /**
     * Lets callers ask for a recalculation outside the listed triggers; it goes through the same
     * throttle.
     */
    public void schedule() {
        scheduler.schedule();
    }

    protected void update() {
        OptionExpiration targetOptionExpiration = curveDistributionState.getTargetOptionExpiration();
        if (null == targetOptionExpiration) {
            setQuotePriceRangePrivate(null);
            return;
        }

        // The range is set only when the request completes; whatever getValue returns then,
        // including null, replaces the stored value.
        WrappedRequestState<QuotePriceRange> requestState = quotePriceRangeState.calculateRange(marketChangedTracker.getUnderlyingStockQuote(), targetOptionExpiration);
        requestState.addCompleteListener(state -> setQuotePriceRangePrivate(requestState.getValue()));
    }

    public QuotePriceRange getQuotePriceRange() {
        return quotePriceRange.get();
    }

    public BouleReadOnlyProperty<QuotePriceRange> quotePriceRangeProperty() {
        return quotePriceRange.getReadOnlyProperty();
    }

    /**
     * Writes straight to the property; the next scheduled update can overwrite it.
     */
    @Deprecated
    public void setQuotePriceRange(QuotePriceRange quotePriceRange) {
        setQuotePriceRangePrivate(quotePriceRange);
    }

    private void setQuotePriceRangePrivate(QuotePriceRange quotePriceRange) {
        this.quotePriceRange.set(quotePriceRange);
    }
}
