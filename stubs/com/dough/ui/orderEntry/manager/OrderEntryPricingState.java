// Replacement of outside code (the core library's order entry): stand-in of the host's pricing
// state of the order being entered.
package com.dough.ui.orderEntry.manager;

import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.Key;
import com.dough.trade.util.pricestep.PriceStepConfig;
import com.dough.trade.util.pricestep.PriceStepConfigUtil;

/**
 * Whether the user has locked the limit price against repricing; the mid/natural bar's key; the
 * price steps.
 */
public class OrderEntryPricingState extends BouleObject {
    public enum Property implements Key {
        midNatHelper,
        limitPriceLocked
    }

    private final BouleBooleanProperty limitPriceLocked = new BouleBooleanProperty(this, Property.limitPriceLocked);
    private PriceStepConfig priceStepConfig = PriceStepConfigUtil.EQUITY;

    /**
     * The price steps of the ticket's security; the host sets them with the security.
     */
    public PriceStepConfig getPriceStepConfig() {
        return priceStepConfig;
    }

    public void setPriceStepConfig(PriceStepConfig priceStepConfig) {
        this.priceStepConfig = priceStepConfig;
    }

    public boolean isLimitPriceLocked() {
        return limitPriceLocked.getValue();
    }

    public void setLimitPriceLocked(boolean limitPriceLocked) {
        this.limitPriceLocked.setValue(limitPriceLocked);
    }
}
