/*
 * Adds nothing to the summary base except its distinct type; its cells are the group's summary
 * cells.
 */
package tasty.ui.portfolioanalysis;

import com.dough.trade.model.UnderlyingQuote;

/**
 * The group's first row: its underlying, and each slice's percent (through its cell's slice).
 */
public class UnderlyingHeaderRowEntry extends UnderlyingSummaryRowEntry {
    public UnderlyingHeaderRowEntry(PriceSliceGroup priceSliceGroup, UnderlyingQuote quote) {
        super(priceSliceGroup, quote);
    }
}
