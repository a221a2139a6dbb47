/*
 * Holds one expiration's shown strikes and maps prices to pixel offsets across their equal-width
 * cells, so strikes are spaced evenly however far apart their prices are.
 */
package tasty.ui.orderentry.table;

import com.dough.trade.model.OptionExpiration;
import com.dough.trade.model.OptionStrike;

import java.util.List;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

/**
 * The strikes of one expiration that the table shows (lowest first), and the index among them of
 * the strike nearest the underlying's price.
 */
public class OptionExpirationRange {
    private final OptionExpiration optionExpiration;
    private final List<OptionStrike> strikes;
    /**
     * Supplied by the caller; nothing here checks it against the strikes.
     */
    private final int indexClosestToStockPrice;

    public OptionExpirationRange(OptionExpiration optionExpiration, List<OptionStrike> strikes, int indexClosestToStockPrice) {
        this.optionExpiration = optionExpiration;
        this.strikes = strikes;
        this.indexClosestToStockPrice = indexClosestToStockPrice;
    }

    @JsProperty
    public OptionExpiration getOptionExpiration() {
        return optionExpiration;
    }

    @JsProperty
    public List<OptionStrike> getStrikes() {
        return strikes;
    }

    @JsProperty
    public int getIndexClosestToStockPrice() {
        return indexClosestToStockPrice;
    }

    /**
     * The offset of the price along the strikes' cells, one cell per strike: strike k stands at the
     * middle of its cell, (k + ½)·cellSize, a price between two strikes in proportion between their
     * middles, and a price beyond the end strikes at the end strike's middle. When descending, the
     * strikes are counted from the highest.
     */
    @JsMethod
    public double priceToPixelOffsetByCellSize(double price, double cellSize, boolean descending) {
        // Needs at least one strike, in ascending order, because with none strikes.get(0) throws.
        // The scan finds k, the last strike at or below the price, or 0 when the price is below
        // them all.
        final int last = strikes.size() - 1;
        int k = 0;
        while (k < last && price >= strikes.get(k + 1).getStrikePrice()) {
            k++;
        }
        final double low = strikes.get(k).getStrikePrice();
        final double position = k == last || price <= low ? k
                : k + (price - low) / (strikes.get(k + 1).getStrikePrice() - low);
        // Example with strikes 100, 105 and 110 and a cell size of 20: price 107 stops at k = 1,
        // giving position 1.4 and offset 38. Descending, the offset is (2 − 1.4 + 0.5)·20 = 22.
        // Price 95 gives 10, and price 120 gives 50.
        return ((descending ? last - position : position) + 0.5) * cellSize;
    }
}
