/*
 * Holds the data for one tick on the curve ruler: a label, a layout price range, an actual price
 * range, the option strikes grouped under it and an optional expiration. All fields are final and
 * set only in the constructor.
 */
package tasty.ui.orderentry.curve;

import androidx.annotation.NonNull;

import com.dough.trade.model.OptionExpiration;
import com.dough.trade.model.OptionStrike;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

import jsinterop.annotations.JsProperty;

import tasty.common.util.CollectionUtil;

public class CurveTick {

    private final String label;
    /**
     * Layout and actual prices are stored separately; the deprecated getPrice and getEndPrice
     * report the actual pair.
     */
    private final double layoutPrice;
    private final double layoutEndPrice;
    private final double actualPrice;
    private final double actualEndPrice;
    /**
     * Stored as passed, without copying, so later changes to the caller's list show through here.
     */
    private final List<StrikeTuple> strikeTuples;
    private final Optional<OptionExpiration> optionExpiration;

    public CurveTick(String label, double layoutPrice, double layoutEndPrice, double actualPrice, double actualEndPrice, List<StrikeTuple> strikeTuples, Optional<OptionExpiration> optionExpiration) {
        this.label = label;
        this.layoutPrice = layoutPrice;
        this.layoutEndPrice = layoutEndPrice;
        this.actualPrice = actualPrice;
        this.actualEndPrice = actualEndPrice;
        this.strikeTuples = strikeTuples;
        // Only the expiration is null-checked; pass Optional.empty() when there is none, because
        // null throws NullPointerException.
        this.optionExpiration = Objects.requireNonNull(optionExpiration);
    }

    public @JsProperty String getLabel() {
        return label;
    }

    /**
     * Deprecated aliases that return the actual prices, not the layout prices.
     */
    public @Deprecated double getPrice() { return getActualPrice(); }

    public @Deprecated double getEndPrice() { return getActualEndPrice(); }

    public List<StrikeTuple> getStrikeTuples() {
        return strikeTuples;
    }

    public @JsProperty boolean isEmpty() {
        return CollectionUtil.isEmpty(strikeTuples);
    }

    /**
     * Returns null when the tick has no tuples; otherwise it returns the strike of the first tuple
     * in list order.
     */
    public OptionStrike getFirstStrike() {
        if (isEmpty()) return null;
        return strikeTuples.get(0).getStrike();
    }

    public double getLayoutPrice() { return this.layoutPrice; }

    public double getLayoutEndPrice() { return this.layoutEndPrice; }

    public double getActualPrice() {
        return this.actualPrice;
    }

    public double getActualEndPrice() {
        return actualEndPrice;
    }

    public @NonNull Optional<OptionExpiration> getOptionExpiration() {
        return optionExpiration;
    }
}
