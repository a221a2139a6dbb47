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

/**
 * Fires an event to its observers of any key whenever the loaded underlying's quote is replaced
 * or any of its figures changes.
 */
public class MarketChangedTracker extends BaseChangedEventer<Event> {
    private final OrderEntryLoadingState loadingState;
    private final Observer<Event> quoteObserver = event -> trigger();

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

    private void watch(UnderlyingQuote quote) {
        if (null != quote) {
            quote.addObserver(quoteObserver);
        }
    }

    public UnderlyingQuote getUnderlyingStockQuote() {
        return loadingState.getUnderlyingQuote();
    }

    /**
     * A new map of the quotes it watches by security: the underlying's, once loaded.
     */
    public Map<Security, Quote> getQuotesMapCopy() {
        final Map<Security, Quote> copy = new HashMap<>();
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
