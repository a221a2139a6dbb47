/*
 * Checks that a per-expiration distribution state builds no helper until the underlying quote's
 * expirations have finished loading, then follows the last price. It keeps the same helper for a
 * tiny price move and rebuilds it on schedule when implied volatility changes. After tearDown it
 * stops following the market. Each step runs on the fixture's loop through onLoop before the
 * assertions read the state.
 */
package tasty.ui.orderentry.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.dough.math.util.DistributionHelper;
import com.dough.trade.model.QuoteExpiration;
import com.dough.ui.orderEntry.MarketChangedTracker;
import com.dough.util.AsyncTaskService;

import org.junit.jupiter.api.Test;

import tasty.common.Percent;

class TableExpirationDistributionStateTest {

    @Test
    void followsTheMarketOnceTheExpirationsAreLoadedAndKeepsASimilarHelper() {
        ProTableFixture f = new ProTableFixture();
        MarketChangedTracker market = new MarketChangedTracker(f.loadingState);
        QuoteExpiration quoteE1 = new QuoteExpiration(QuoteExpiration.toKey(f.e1.getDate()));
        quoteE1.setImpliedVolatility(Percent.fromPercent(20));
        f.quote.getExpirations().add(quoteE1);
        // The state is created through the fixture's call, with an async task service on the
        // fixture's loop and the market tracker bound to the fixture's loading state.
        TableExpirationDistributionState state = f.call(() -> TableExpirationDistributionStateFactory_Impl.create(
                TableExpirationDistributionState_Factory.create(() -> new AsyncTaskService(f.runLoop), () -> market)).get().create(quoteE1));

        f.onLoop(() -> f.loadingState.setUnderlyingQuote(f.quote));
        // The quote is set but its expirations request has not completed, so no helper exists yet.
        assertNull(state.getDistributionHelper());

        f.onLoop(() -> {
            f.quote.getExpirations().getRequestState().complete();
            f.quote.setLast(101.5);
        });
        DistributionHelper helper = state.getDistributionHelper();
        assertNotNull(helper);
        f.onLoop(() -> f.quote.setLast(101.501));
        // A move of 0.001 in the last price keeps the very same helper instance.
        assertSame(helper, state.getDistributionHelper());

        f.onLoop(() -> {
            quoteE1.setImpliedVolatility(Percent.fromPercent(40));
            state.schedule();
        });
        assertNotSame(helper, state.getDistributionHelper());
        // Doubling implied volatility from 20% to 40% must exactly double the standard deviation,
        // to within 1e-12.
        assertEquals(2 * helper.getStandardDeviation(), state.getDistributionHelper().getStandardDeviation(), 1e-12);

        f.onLoop(state::tearDown);
        f.onLoop(() -> f.quote.setLast(150));
        // The average stays at 101.501, the last price seen before tearDown, so the later 150 is
        // ignored.
        assertEquals(101.501, state.getDistributionHelper().getAverage(), 0);
    }
}
