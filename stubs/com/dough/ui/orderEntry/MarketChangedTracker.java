// Replacement of outside code (the core library's order entry): announces changes of the market
// data of the shared ticket's underlying.
package com.dough.ui.orderEntry;

import com.dough.boule.Event;
import com.dough.boule.Observer;
import com.dough.trade.model.Quote;
import com.dough.trade.model.Security;
import com.dough.trade.model.UnderlyingQuote;
import com.dough.ui.manager.BaseChangedEventer;
import com.dough.ui.orderEntry.manager.OrderEntryLoadingState;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Fires an event to its observers of any key whenever the loaded underlying's quote is replaced
 * or any of its figures changes, and when a quote of the ticket's legs that the host subscribed to
 * comes or changes.
 */
public class MarketChangedTracker extends BaseChangedEventer<Event> {
    private final OrderEntryLoadingState loadingState;
    private final Observer<Event> quoteObserver = event -> trigger();
    private final Map<Security, Quote> quotes = new ConcurrentHashMap<>();

    public MarketChangedTracker(OrderEntryLoadingState loadingState) {
        this.loadingState = loadingState;
        watch(loadingState.getUnderlyingQuote());
        loadingState.addObserver(OrderEntryLoadingState.Property.underlyingQuote, event -> {
            UnderlyingQuote previous = (UnderlyingQuote) event.getOldValue();
            if (null != previous) {
                previous.removeObserver(quoteObserver);
            }
            watch((UnderlyingQuote) event.getNewValue());
            trigger();
        });
    }

    private void watch(Quote quote) {
        if (null != quote) {
            quote.addObserver(quoteObserver);
        }
    }

    public UnderlyingQuote getUnderlyingStockQuote() {
        return loadingState.getUnderlyingQuote();
    }

    /**
     * The host's subscription to a quote of the ticket's legs: it is watched, in place of an
     * earlier quote of its security.
     */
    public void putQuote(Quote quote) {
        final Quote previous = quotes.put(quote.getSecurity(), quote);
        if (null != previous) {
            previous.removeObserver(quoteObserver);
        }
        watch(quote);
        trigger();
    }

    /**
     * A new map of the legs' quotes and the underlying's, by security.
     */
    public Map<Security, Quote> getQuotesMapCopy() {
        final Map<Security, Quote> copy = new HashMap<>(quotes);
        final UnderlyingQuote underlyingQuote = getUnderlyingStockQuote();
        if (null != underlyingQuote) {
            copy.put(underlyingQuote.getSecurity(), underlyingQuote);
        }
        return copy;
    }

    @Override
    protected Event createEvent() {
        return new Event(this, null);
    }
}
