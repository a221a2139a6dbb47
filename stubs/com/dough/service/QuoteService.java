// Replacement of outside code (the core library's services): stand-in of the brokerage server's
// quote feed, holding in memory the quotes that the host gives it.
package com.dough.service;

import com.dough.trade.model.Quote;
import com.dough.trade.model.Security;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class QuoteService {
    private final Map<Security, Quote> quotes = new ConcurrentHashMap<>();

    public void putQuote(Quote quote) {
        quotes.put(quote.getSecurity(), quote);
    }

    /**
     * The quote held for the security, or null; nothing is requested.
     */
    public Quote peek(Security security) {
        return security == null ? null : quotes.get(security);
    }
}
