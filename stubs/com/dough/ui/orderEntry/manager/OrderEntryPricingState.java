// Replacement of outside code (the core library's order entry): stand-in of the host's pricing
// state of the order being entered.
package com.dough.ui.orderEntry.manager;

import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.Key;

/**
 * Whether the user has locked the limit price against repricing; the mid/natural bar's key.
 */
public class OrderEntryPricingState extends BouleObject {
    public enum Property implements Key {
        midNatHelper,
        limitPriceLocked
    }

    private final BouleBooleanProperty limitPriceLocked = new BouleBooleanProperty(this, Property.limitPriceLocked);

    public boolean isLimitPriceLocked() {
        return limitPriceLocked.getValue();
    }

    public void setLimitPriceLocked(boolean limitPriceLocked) {
        this.limitPriceLocked.setValue(limitPriceLocked);
    }
}
