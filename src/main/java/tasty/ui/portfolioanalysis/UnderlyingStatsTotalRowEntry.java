/*
 * Only a distinct type: the constructor forwards the group and quote, and the cells come from the
 * base.
 */
package tasty.ui.portfolioanalysis;

import com.dough.trade.model.UnderlyingQuote;

/**
 * The group's totals: the sum of its rows at each slice.
 */
public class UnderlyingStatsTotalRowEntry extends UnderlyingSummaryRowEntry {
    public UnderlyingStatsTotalRowEntry(PriceSliceGroup priceSliceGroup, UnderlyingQuote quote) {
        super(priceSliceGroup, quote);
    }
}
