// Replacement of outside code (the core library's trading model): the quote of a cryptocurrency.
package com.dough.trade.model;

public class CryptoQuote extends Quote {
    public CryptoQuote(Security security) {
        super(security);
    }
}
