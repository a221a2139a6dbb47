// Replacement of outside code (the core library's trading utilities): the quotes of a list of
// securities.
package com.dough.trade.util;

import com.dough.boule.TearDownable;
import com.dough.model.Watchlist;
import com.dough.service.QuoteService;
import com.dough.trade.model.Quote;
import com.dough.trade.model.Security;
import com.dough.util.ArrayProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the quotes of the given securities, in their order, each subscribed through the quote
 * service until it is replaced or the list is torn down.
 */
public class SecuritiesToQuotesList extends ArrayProxy<Quote> implements TearDownable {
    private final QuoteService quoteService;

    public SecuritiesToQuotesList(QuoteService quoteService) {
        this.quoteService = quoteService;
    }

    /**
     * Replaces the content with the quotes of the watchlist's securities, in one change.
     */
    public void setSecurities(Watchlist watchlist) {
        final List<Quote> previous = new ArrayList<>(this);
        final List<Quote> quotes = new ArrayList<>();
        for (Security security : watchlist.getSecurities()) {
            quotes.add(quoteService.getQuote(security));
        }
        setAll(quotes);
        previous.forEach(quoteService::unsubscribeQuote);
    }

    @Override
    public void tearDown() {
        final List<Quote> previous = new ArrayList<>(this);
        clear();
        previous.forEach(quoteService::unsubscribeQuote);
    }
}
