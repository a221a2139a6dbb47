/*
 * Checks that the helper, built on the run loop from the fixture's run loop and working orders,
 * reports the account's AAPL shares and adjusts order legs against them. A sell of more shares
 * than are held becomes a sell-to-close of the held amount, while a leg on another underlying is
 * left alone.
 */
package tasty.ui.position;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dough.trade.model.Action;
import com.dough.trade.model.OrderEntryLeg;

import java.util.List;

import org.junit.jupiter.api.Test;

import tasty.common.Quantity;

class UnderlyingPositionOrderViewHelperTest {
    private final PositionFixture f = new PositionFixture();
    private final UnderlyingPositionOrderViewHelper helper = f.runLoop.call(() -> UnderlyingPositionOrderViewHelper_Factory.create(
            () -> f.runLoop, () -> f.workingOrders).get());

    @Test
    void showsTheHeldSharesAndTurnsALegThatReducesThemIntoAClose() {
        f.onLoop(() -> {
            helper.setAccount(f.account);
            helper.setUnderlyingSecurity(f.aapl);
        });
        assertEquals(List.of("100", "100", "Shares"), List.of(helper.getQuantityText(), helper.getDeltaNetText(), helper.getUnitDescription()));
        assertTrue(helper.hasValidPosition());

        OrderEntryLeg aaplLeg = new OrderEntryLeg(f.aapl, Action.SELL, Quantity.from(150));
        OrderEntryLeg spyLeg = new OrderEntryLeg(f.spy, Action.BUY, Quantity.from(5));
        f.onLoop(() -> {
            helper.updateLegAction(aaplLeg, Action.SELL);
            helper.updateLegAction(spyLeg, Action.SELL);
        });
        // 150 were asked for and 100 are held, so the quantity drops to 100.
        assertEquals(List.of(Action.SELL_TO_CLOSE, Quantity.from(100)), List.of(aaplLeg.getAction(), aaplLeg.getQuantity()));
        // SPY is not the underlying that was set, so even the SELL passed in is not applied.
        assertEquals(List.of(Action.BUY, Quantity.from(5)), List.of(spyLeg.getAction(), spyLeg.getQuantity()));
    }
}
