// Replacement of outside code (the core library's filters): liquidity rating.
package com.dough.filter;

import com.dough.boule.BouleObject;
import com.dough.trade.model.Quote;
import com.dough.trade.model.UnderlyingQuote;

/**
 * Keeps the quotes rated 1 to 4 whose rating is included, and those with no rating. It holds the
 * default (all four included), which keeps every quote: no caller changes it.
 */
public class LiquidityRatingFilter extends BouleObject implements Filter {
    private final boolean[] includedRatings = {true, true, true, true};

    @Override
    public boolean test(Quote quote) {
        final int rating = quote instanceof UnderlyingQuote ? ((UnderlyingQuote) quote).getLiquidityRating() : 0;
        return rating < 1 || rating > includedRatings.length || includedRatings[rating - 1];
    }
}
