/*
 * Carries a focus request for the order entry screen from a source to whoever handles it. The type
 * says whether to go to a price or to a security entry, and the getters return the entry and
 * target price exactly as they were passed in.
 */
package tasty.ui.orderentry;

import com.dough.boule.Event;
import com.dough.trade.model.SecurityEntry;

/**
 * A request that the order entry screen scroll to a price, or to a security entry at its price.
 * The entry is null for a price request.
 */
public class OrderEntryFocusEvent extends Event {
    /**
     * The constant names are lower case, so name() returns "price" and "securityEntry".
     */
    public enum Type {
        price,
        securityEntry
    }

    private final Type type;
    private final SecurityEntry securityEntry;
    /**
     * A primitive, so every request carries a number, including a security entry request.
     */
    private final double targetPrice;

    public OrderEntryFocusEvent(Object source, Type type, SecurityEntry securityEntry, double targetPrice) {
        super(source, null);
        this.type = type;
        this.securityEntry = securityEntry;
        this.targetPrice = targetPrice;
    }

    public Type getType() {
        return type;
    }

    public SecurityEntry getSecurityEntry() {
        return securityEntry;
    }

    public double getTargetPrice() {
        return targetPrice;
    }
}
