// Replacement of outside code (the core library's trading model): an underlying quote's expirations.
package com.dough.trade.model;

import com.dough.util.ArrayProxy;
import com.dough.util.RequestState;
import com.dough.util.ServerLoaded;

/**
 * The expirations the host adds, in the order it adds them; loaded once the host, as the server,
 * completes their request state.
 */
public class QuoteExpirations extends ArrayProxy<QuoteExpiration> implements ServerLoaded {
    private final RequestState requestState = new RequestState();

    @Override
    public RequestState getRequestState() {
        return requestState;
    }

    public boolean isLoaded() {
        return requestState.isLoaded();
    }

    /**
     * The expiration of the option expiration's day, added when there is none yet.
     */
    public QuoteExpiration findOrCreate(OptionExpiration optionExpiration) {
        final QuoteExpiration.Key key = QuoteExpiration.toKey(optionExpiration.getDate());
        QuoteExpiration expiration = findByKey(key);
        if (null == expiration) {
            expiration = new QuoteExpiration(key);
            add(expiration);
        }
        return expiration;
    }

    public QuoteExpiration findByKey(QuoteExpiration.Key key) {
        for (QuoteExpiration expiration : this) {
            if (expiration.getKey().equals(key)) {
                return expiration;
            }
        }
        return null;
    }
}
