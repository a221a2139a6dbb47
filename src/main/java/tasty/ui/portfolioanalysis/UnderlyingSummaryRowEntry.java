/*
 * The base for underlying-level rows. Their cells belong to the group rather than to the row.
 * Subclasses add only a type.
 */
package tasty.ui.portfolioanalysis;

import com.dough.trade.model.UnderlyingQuote;

/**
 * A row of a group's underlying whose cells are the group's summary cells, read when asked for
 * (the group makes its rows before its cells).
 */
abstract class UnderlyingSummaryRowEntry extends BasePortfolioRiskAnalysisRowEntry {
    UnderlyingSummaryRowEntry(PriceSliceGroup priceSliceGroup, UnderlyingQuote quote) {
        super(priceSliceGroup, quote);
    }

    @Override
    public BasePriceCell getPriceCell(int index) {
        // Looked up on every call, so the row always shows the group's current summary cell at
        // that slice position.
        return priceSliceGroup.getSummarySliceCells().get(index);
    }
}
