// Replacement of outside code (the core library's trading model): an underlying quote's expirations.
package com.dough.trade.model;

import com.dough.util.ArrayProxy;

/**
 * The expirations the host adds, in the order it adds them.
 */
public class QuoteExpirations extends ArrayProxy<QuoteExpiration> {
    public QuoteExpiration findByKey(QuoteExpiration.Key key) {
        for (QuoteExpiration expiration : this) {
            if (expiration.getKey().equals(key)) {
                return expiration;
            }
        }
        return null;
    }
}
