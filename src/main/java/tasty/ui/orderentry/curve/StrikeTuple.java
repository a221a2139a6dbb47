/*
 * Immutable record that ties an expiration to one of its strikes and to a layout price fixed at
 * construction.
 */
package tasty.ui.orderentry.curve;

import com.dough.trade.model.OptionExpiration;
import com.dough.trade.model.OptionStrike;

/**
 * A strike of one expiration, with its price on the ruler's layout (the strike price times the
 * notional multiplier).
 */
public class StrikeTuple {
    private final OptionExpiration expiration;
    private final OptionStrike strike;
    private final double layoutPrice;

    public StrikeTuple(OptionExpiration expiration, OptionStrike strike, double layoutPrice) {
        this.expiration = expiration;
        this.strike = strike;
        this.layoutPrice = layoutPrice;
    }

    public OptionExpiration getExpiration() {
        return expiration;
    }

    public OptionStrike getStrike() {
        return strike;
    }

    /**
     * Delegates to the strike on every call, so a tuple built with a null strike throws here.
     */
    public double getStrikePrice() {
        return strike.getStrikePrice();
    }
}
