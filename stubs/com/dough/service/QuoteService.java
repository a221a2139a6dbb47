// Replacement of outside code (the core library's services): stand-in of the brokerage server's
// quote feed, holding in memory the quotes that the host gives it.
package com.dough.service;

import com.dough.trade.model.FuturesContract;
import com.dough.trade.model.OptionQuote;
import com.dough.trade.model.Quote;
import com.dough.trade.model.Security;
import com.dough.trade.model.StockQuote;
import com.dough.trade.model.UnderlyingQuote;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class QuoteService {
    /**
     * The shares one option contract of an empty quote stands for.
     */
    private static final double OPTION_MULTIPLIER = 100;

    private final Map<Security, Quote> quotes = new ConcurrentHashMap<>();
    /**
     * The securities whose quote the host gave; the others were made empty on a subscription.
     */
    private final Set<Security> fed = ConcurrentHashMap.newKeySet();
    private final Map<Security, Integer> subscriptions = new HashMap<>();
    /**
     * The calendar spread quotes the host gave, by their source and target contracts.
     */
    private final Map<List<FuturesContract>, Quote> spreadQuotes = new ConcurrentHashMap<>();

    public void putQuote(Quote quote) {
        quotes.put(quote.getSecurity(), quote);
        fed.add(quote.getSecurity());
    }

    /**
     * The host gives the quote of the spread from the source contract to the target; the quote's
     * security names the spread.
     */
    public void putFuturesCalendarSpreadQuote(FuturesContract source, FuturesContract target, Quote quote) {
        spreadQuotes.put(Arrays.asList(source, target), quote);
        putQuote(quote);
    }

    /**
     * Subscribes to the quote of the spread from the source contract to the target; null when
     * the host gave none.
     */
    public Quote getFuturesCalendarSpreadQuote(FuturesContract source, FuturesContract target) {
        final Quote quote = spreadQuotes.get(Arrays.asList(source, target));
        return null == quote ? null : getQuote(quote.getSecurity());
    }

    /**
     * The quote held for the security, or null; nothing is requested.
     */
    public Quote peek(Security security) {
        return security == null ? null : quotes.get(security);
    }

    /**
     * Subscribes to the security's quote: the one held, or a new empty one of the security's
     * kind (an option quote for an option, a stock quote for a stock, an underlying quote for
     * other underlyings), held from then on. No security has no quote.
     */
    public synchronized Quote getQuote(Security security) {
        if (null == security) {
            return null;
        }
        subscriptions.merge(security, 1, Integer::sum);
        return quotes.computeIfAbsent(security, QuoteService::emptyQuote);
    }

    /**
     * Subscribes to an option's quote, as {@link #getQuote(Security)}.
     */
    public OptionQuote getOptionQuote(Security security) {
        return (OptionQuote) getQuote(security);
    }

    /**
     * Ends one subscription of the quote; when none is left, a quote the host did not give is no
     * longer held.
     */
    public synchronized void unsubscribeQuote(Quote quote) {
        final Security security = quote.getSecurity();
        final Integer left = subscriptions.computeIfPresent(security, (key, count) -> count > 1 ? count - 1 : null);
        if (null == left && !fed.contains(security)) {
            quotes.remove(security, quote);
        }
    }

    private static Quote emptyQuote(Security security) {
        if (null == security.getAssetType()) {
            return new Quote(security);
        }
        if (security.getAssetType().isOptionLike()) {
            return new OptionQuote(security, OPTION_MULTIPLIER);
        }
        return security.getAssetType().isStock() ? new StockQuote(security) : new UnderlyingQuote(security);
    }
}
