/*
 * Adds no behaviour of its own: it passes the group and quote up, and the summary base supplies
 * its cells.
 */
package tasty.ui.portfolioanalysis;

import com.dough.trade.model.UnderlyingQuote;

/**
 * The underlying's price the group is evaluated at, and each slice's price (through its cell's slice).
 */
public class UnderlyingEvaluationPriceRowEntry extends UnderlyingSummaryRowEntry {
    public UnderlyingEvaluationPriceRowEntry(PriceSliceGroup priceSliceGroup, UnderlyingQuote quote) {
        super(priceSliceGroup, quote);
    }
}
