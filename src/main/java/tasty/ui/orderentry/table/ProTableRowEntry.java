/*
 * Base for option table rows: every row, header or strike, carries its expiration range and
 * reaches its expiration and date through it.
 */
package tasty.ui.orderentry.table;

import com.dough.boule.BouleObject;
import com.dough.trade.model.OptionExpiration;

import java.util.Date;

import jsinterop.annotations.JsProperty;

/**
 * A row of the option table: an expiration's header or one of its strikes.
 */
public abstract class ProTableRowEntry extends BouleObject {
    private final OptionExpirationRange expirationRange;

    protected ProTableRowEntry(OptionExpirationRange expirationRange) {
        this.expirationRange = expirationRange;
    }

    @JsProperty
    public OptionExpirationRange getExpirationRange() {
        return expirationRange;
    }

    @JsProperty
    public OptionExpiration getExpiration() {
        return expirationRange.getOptionExpiration();
    }

    /**
     * Chains through the range's expiration, so a row built with a null range fails here.
     */
    public Date getExpirationDate() {
        return getExpiration().getDate();
    }
}
