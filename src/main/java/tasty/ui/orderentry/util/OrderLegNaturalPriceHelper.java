/*
 * Follows one order leg and keeps a text of its natural price current. Setting a leg moves the
 * updater's listeners from the old leg's security and action onto the new leg. Those changes, and
 * bid or ask changes on the held quote, reach update through the runLoop.scheduleOnce callback.
 * update swaps the quote subscription whenever the leg's security no longer matches the held
 * quote's. It then rebuilds the NaturalPriceHelper and writes either the formatted price or empty
 * text. The leg, the quote and the helper are shared state that only setOrderEntryLeg and update
 * change.
 */
package tasty.ui.orderentry.util;

import com.dough.boule.BouleObject;
import com.dough.boule.BouleReadOnlyProperty;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.Key;
import com.dough.runloop.RunLoopUpdater;
import com.dough.service.QuoteService;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.Quote;
import com.dough.trade.model.Security;
import com.dough.util.QuotePriceFormatter;

import javax.inject.Inject;

import jsinterop.annotations.JsMethod;

import tasty.runloop.RunLoop;

/**
 * The natural price of an order leg: it subscribes to the quote of the leg's security (and
 * releases it when the security changes, the leg is replaced or the helper is torn down) and
 * publishes the price of the leg's action on it as text, "" without a quote.
 */
public class OrderLegNaturalPriceHelper extends BouleObject {
    public enum Property implements Key {
        naturalPriceText
    }

    private final QuoteService quoteService;
    private final RunLoopUpdater updater;
    /**
     * Starts as empty text, which is also the value update writes when there is no quote.
     */
    private final BouleReadOnlyWrapperProperty<String> naturalPriceText = new BouleReadOnlyWrapperProperty<>(this, Property.naturalPriceText, "");
    private OrderEntryLeg orderEntryLeg;
    private Quote quote;
    private NaturalPriceHelper naturalPriceHelper;

    @Inject
    public OrderLegNaturalPriceHelper(RunLoop runLoop, QuoteService quoteService) {
        this.quoteService = quoteService;
        // Every property registered with this updater leads to update through the scheduleOnce
        // callback.
        this.updater = RunLoopUpdater.wrap(runLoop.scheduleOnce(this::update));
        // On tear-down, clearing the leg makes update release any held quote subscription, and the
        // updater is torn down with it.
        registerForTearDown(() -> setOrderEntryLeg(null), updater);
    }

    public void setOrderEntryLeg(OrderEntryLeg orderEntryLeg) {
        if (null != this.orderEntryLeg) {
            updater.off(this.orderEntryLeg, OrderEntryLeg.Property.security, OrderEntryLeg.Property.action);
        }
        this.orderEntryLeg = orderEntryLeg;
        if (null != orderEntryLeg) {
            updater.on(orderEntryLeg, OrderEntryLeg.Property.security, OrderEntryLeg.Property.action);
        }
        // Called directly, not through the run loop, so the text and helper are current as soon as
        // this method returns.
        update();
    }

    private void update() {
        Security security = null == orderEntryLeg ? null : orderEntryLeg.getSecurity();
        // A held quote is unsubscribed and dropped when its security differs from the leg's, or
        // when there is no leg. Because equals is called on the quote's security, a null security
        // simply counts as different.
        if (null != quote && !quote.getSecurity().equals(security)) {
            updater.off(quote, Quote.Property.bid, Quote.Property.ask);
            quoteService.unsubscribeQuote(quote);
            quote = null;
        }
        // Subscribes only when no quote is held, so an unchanged security keeps its existing
        // subscription instead of resubscribing.
        if (null == quote && null != security) {
            quote = quoteService.getQuote(security);
            updater.on(quote, Quote.Property.bid, Quote.Property.ask);
        }
        // Rebuilt on every update because the leg's action may have changed. A non-null quote here
        // implies a non-null leg, since the quote is dropped whenever the leg is gone.
        naturalPriceHelper = null == quote ? null : new NaturalPriceHelper(orderEntryLeg.getAction(), quote);
        naturalPriceText.set(null == naturalPriceHelper ? "" : QuotePriceFormatter.format(naturalPriceHelper.getNaturalPrice(), security));
    }

    /**
     * The natural price of the leg's action on its quote; null without a quote.
     */
    public NaturalPriceHelper getNaturalPriceHelper() {
        return naturalPriceHelper;
    }

    @JsMethod
    public BouleReadOnlyProperty<String> naturalPriceTextProperty() {
        return naturalPriceText.getReadOnlyProperty();
    }
}
