// Replacement of outside code (the core library's order entry): stand-in of the host's state of
// what the order being entered has loaded.
package com.dough.ui.orderEntry.manager;

import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.trade.model.Security;
import com.dough.trade.model.UnderlyingQuote;

/**
 * The quote of the order's underlying, once the host has loaded it (null before), its security
 * (announced when another quote brings another one), and whether the host has loaded all the
 * screens need of it (quote and option chain).
 */
public class OrderEntryLoadingState extends BouleObject {
    public enum Property implements Key {
        underlyingQuote,
        underlyingSecurity,
        ready
    }

    private final BouleBooleanProperty ready = new BouleBooleanProperty(this, Property.ready);
    private UnderlyingQuote underlyingQuote;

    public UnderlyingQuote getUnderlyingQuote() {
        return underlyingQuote;
    }

    public void setUnderlyingQuote(UnderlyingQuote underlyingQuote) {
        ChangeEvent event = willTrigger(Property.underlyingQuote, this.underlyingQuote, underlyingQuote);
        ChangeEvent securityEvent = willTrigger(Property.underlyingSecurity, getUnderlyingSecurity(), null == underlyingQuote ? null : underlyingQuote.getSecurity());
        this.underlyingQuote = underlyingQuote;
        trigger(event);
        trigger(securityEvent);
    }

    /**
     * The security of the underlying's quote; null before it is loaded.
     */
    public Security getUnderlyingSecurity() {
        return null == underlyingQuote ? null : underlyingQuote.getSecurity();
    }

    public boolean isReady() {
        return ready.getValue();
    }

    public void setReady(boolean ready) {
        this.ready.setValue(ready);
    }
}
