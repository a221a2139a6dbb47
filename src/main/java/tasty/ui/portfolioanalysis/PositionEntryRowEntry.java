/*
 * Adapts a position to a portfolio analysis row. The base holds the position as a generic security
 * entry; this class narrows it back and values the position from the row's quote. Note that the
 * constructor passes the position to the base after the pricing input, not in its own parameter
 * order.
 */
package tasty.ui.portfolioanalysis;

import androidx.annotation.Nullable;

import com.dough.pricing.TheoPricingInput;
import com.dough.trade.model.Cost;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.Quote;

/**
 * Row for one position. Unlike an order leg's row, it holds the position itself.
 */
public class PositionEntryRowEntry extends SecurityEntryRowEntry {
    public PositionEntryRowEntry(PriceSliceGroup priceSliceGroup,
                                 Quote quote,
                                 PositionEntry positionEntry,
                                 TheoPricingInput theoPricingInput,
                                 @Nullable OptionExpirationHeaderRowEntry optionExpirationHeaderRowEntry) {
        super(priceSliceGroup, quote, theoPricingInput, positionEntry, optionExpirationHeaderRowEntry);
    }

    @Override
    public PositionEntry getSecurityEntry() {
        // The cast holds because this constructor only ever gives a PositionEntry to the base.
        return (PositionEntry) securityEntry;
    }

    /**
     * The position's value at the quote's current price (mid, else last), on the position's cost
     * effect: what a cell may lose at most. Zero without a price.
     */
    @Override
    Cost getTotalCost() {
        final double price = quote.getMidOrLast();
        if (Double.isNaN(price)) {
            return Cost.ZERO;
        }
        PositionEntry positionEntry = getSecurityEntry();
        // The price times the deliverable quantity, keeping the position's cost effect; for
        // example, a price of 2.50 and a quantity of 100 give 250.
        return Cost.create(price, positionEntry.getCostEffect())
                   .multiply(positionEntry.getDeliverableQuantity());
    }
}
