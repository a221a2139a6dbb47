/*
 * Groups the per-expiration strike tuples under the one ruler strike price they share; both values
 * are fixed at construction.
 */
package tasty.ui.orderentry.curve;

import java.util.List;

/**
 * One strike price of the ruler and its strike in each expiration that lists it.
 */
public class StrikeMeta {
    /**
     * The price is boxed, so it may be null and is compared with equals rather than ==.
     */
    private final Double strikePrice;
    private final List<StrikeTuple> strikeTuples;

    public StrikeMeta(Double strikePrice, List<StrikeTuple> strikeTuples) {
        this.strikePrice = strikePrice;
        this.strikeTuples = strikeTuples;
    }

    public Double getStrikePrice() {
        return strikePrice;
    }

    public List<StrikeTuple> getStrikeTuples() {
        return strikeTuples;
    }
}
