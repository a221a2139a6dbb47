// Replacement of outside code (the core library's order entry): the price ranges the option
// tables overlay.
package com.dough.ui.orderEntry.manager;

import com.dough.math.util.DistributionHelper;
import com.dough.net.AppSession;
import com.dough.preference.ui.OrderEntryViewPreferences;
import com.dough.trade.model.OptionExpiration;
import com.dough.trade.model.QuoteExpiration;
import com.dough.trade.model.QuotePriceRange;
import com.dough.trade.model.UnderlyingQuote;
import com.dough.util.WrappedRequestState;

/**
 * Calculates the range of the underlying's price by an expiration that the user's overlay type
 * names. The expected move is last ± last·σ·√t, σ and t as in {@link DistributionHelper}; it
 * fails when the quote's expirations give no volatility for the day. No overlay gives no range.
 */
public class QuotePriceRangeState {
    /**
     * Calculates one kind of range.
     */
    public interface Calculator {
        WrappedRequestState<QuotePriceRange> calculateRange(UnderlyingQuote quote, OptionExpiration expiration);
    }

    private final OrderEntryViewPreferences preferences;

    public QuotePriceRangeState(AppSession appSession) {
        this.preferences = appSession.getOrderEntryViewPreferences();
    }

    public WrappedRequestState<QuotePriceRange> calculateRange(UnderlyingQuote quote, OptionExpiration expiration) {
        if (OrderEntryViewPreferences.RangeOverlayType.EXPECTED_MOVE == preferences.getRangeOverlayType()) {
            return expectedMove(quote, expiration);
        }
        WrappedRequestState<QuotePriceRange> none = new WrappedRequestState<>();
        none.complete(null);
        return none;
    }

    public Calculator getExpectedMoveRangeCalculator() {
        return QuotePriceRangeState::expectedMove;
    }

    private static WrappedRequestState<QuotePriceRange> expectedMove(UnderlyingQuote quote, OptionExpiration expiration) {
        QuoteExpiration quoteExpiration = null == quote ? null
                : quote.getExpirations().findByKey(QuoteExpiration.toKey(expiration.getDate()));
        DistributionHelper helper = DistributionHelper.withStockQuoteAndQuoteExpiration(quote, quoteExpiration);
        if (null == helper) {
            return WrappedRequestState.wrappedError("No implied volatility for " + expiration);
        }
        double move = helper.getAverage() * helper.getStandardDeviation();
        WrappedRequestState<QuotePriceRange> range = new WrappedRequestState<>();
        range.complete(new QuotePriceRange(helper.getAverage() - move, helper.getAverage() + move));
        return range;
    }
}
