/*
 * Checks that the statistics updater sums its chains' figures into one summary object, applies the
 * losers filter, and follows changes to both the chain list and each chain. The constructor quotes
 * the 200 call at 3.00 and hands the updater an observable ArrayProxy of O, W and L on the loop.
 * The summary is fetched once and read again after each step, so the same instance is expected to
 * be updated in place. Emptying the proxy or updating a chain is enough to trigger a recount.
 */
package tasty.ui.orderchains;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dough.trade.model.Cost;
import com.dough.trade.model.PositionType;
import com.dough.tw.orderchain.OrderChain;
import com.dough.util.ArrayProxy;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * O is open: long 2 AAPL 200 calls at a mark of 3.00, 450.00 paid for 2 units; W closed with a
 * gain of 40, L with a loss of 80.
 */
class OrderChainsStatisticsUpdaterTest {
    private final OrderChainsFixture fixture = new OrderChainsFixture();
    private final OrderChain o = fixture.open("O", "Long call", 2, Cost.debit(450), OrderChainsFixture.entry(fixture.c200, 2, PositionType.LONG));
    private final OrderChain w = fixture.closed("W", Cost.credit(40));
    private final OrderChain l = fixture.closed("L", Cost.debit(80));
    private final ArrayProxy<OrderChain> chains = new ArrayProxy<>();
    private final OrderChainsStatisticsUpdater updater = fixture.statisticsUpdater();
    private final OrderChainsSummaryStatistics totals = updater.getStatistics();

    OrderChainsStatisticsUpdaterTest() {
        fixture.quote(fixture.c200, 3.00);
        chains.addAll(List.of(o, w, l));
        fixture.onLoop(() -> updater.setOrderChains(chains));
    }

    @Test
    void sumsTheChainsThenOnlyTheWinners() {
        // O is 2 contracts × 3.00 × 100 = 600, or 300 per unit over its gcd of 2.
        assertEquals(Cost.credit(600), totals.getCurrentValue());
        assertEquals(Cost.credit(300), totals.getCurrentValuePerUnit());
        assertEquals(Cost.credit(300), o.getCurrentValuePerUnit());
        assertEquals(2, totals.getClosedCount());
        // O gains 600 − 450 = 150, so the total is 150 + 40 − 80 = 110 credit, while realized gain
        // counts only the closed chains: 40 − 80 = −40.
        assertEquals(Cost.credit(110), totals.getTotalGain());
        assertEquals(Cost.debit(40), totals.getRealizedGain());
        assertEquals(List.of(o, w, l), List.copyOf(updater.getFilteredOrderChains()));

        fixture.onLoop(() -> {
            updater.setIncludeLosers(false);
            updater.scheduleUpdate();
        });
        assertEquals(List.of(o, w), List.copyOf(updater.getFilteredOrderChains()));
        // With L filtered out the total is 150 + 40 = 190; the closed count and current value stay
        // the same, so they are counted over all chains rather than only the filtered ones.
        assertEquals(Cost.credit(190), totals.getTotalGain());
        assertEquals(2, totals.getClosedCount());
        assertEquals(Cost.credit(600), totals.getCurrentValue());

        fixture.onLoop(() -> updater.setIncludeLosers(true));
        assertEquals(List.of(o, w, l), List.copyOf(updater.getFilteredOrderChains()));
        assertEquals(Cost.credit(110), totals.getTotalGain());

        // Clearing the shared proxy, with no other call, is expected to reset every figure to
        // zero.
        fixture.onLoop(chains::clear);
        assertEquals(Cost.ZERO, totals.getTotalGain());
        assertEquals(Cost.ZERO, totals.getCurrentValue());
        assertEquals(0, totals.getClosedCount());
        assertEquals(List.of(), updater.getFilteredOrderChains());
    }

    @Test
    void aChainsNewFiguresAreSummedWithoutBeingAsked() {
        fixture.onLoop(() -> w.update(fixture.closed("W", Cost.credit(100))));
        // W's gain rises from 40 to 100, so realized gain is 100 − 80 = 20 and total gain is 150 +
        // 100 − 80 = 170.
        assertEquals(Cost.credit(20), totals.getRealizedGain());
        assertEquals(Cost.credit(170), totals.getTotalGain());
    }
}
