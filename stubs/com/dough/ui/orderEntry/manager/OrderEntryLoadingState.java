// Replacement of outside code (the core library's order entry): stand-in of the host's state of
// what the order being entered has loaded.
package com.dough.ui.orderEntry.manager;

import com.dough.boule.BouleObject;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.trade.model.UnderlyingQuote;

/**
 * The quote of the order's underlying, once the host has loaded it; null before.
 */
public class OrderEntryLoadingState extends BouleObject {
    public enum Property implements Key {
        underlyingQuote
    }

    private UnderlyingQuote underlyingQuote;

    public UnderlyingQuote getUnderlyingQuote() {
        return underlyingQuote;
    }

    public void setUnderlyingQuote(UnderlyingQuote underlyingQuote) {
        ChangeEvent event = willTrigger(Property.underlyingQuote, this.underlyingQuote, underlyingQuote);
        this.underlyingQuote = underlyingQuote;
        trigger(event);
    }
}
