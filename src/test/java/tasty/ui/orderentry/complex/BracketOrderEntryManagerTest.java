/*
 * Tests the bracket manager, which adds a closing profit-limit order and a stop order to a
 * starting point: a held position, a working order, or the order on the shared ticket. With the
 * fixture's 10 % target and 5 % stop, a 150.00 entry gives a 165.00 profit limit and a 142.50 stop
 * trigger. The tests cover the derived values, the rejected starting points, tracking of later
 * ticket edits, and preflight and sending through the in-memory services.
 */
package tasty.ui.orderentry.complex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dough.orderEntry.model.PreflightResult;
import com.dough.trade.model.Account;
import com.dough.trade.model.Action;
import com.dough.trade.model.AssetType;
import com.dough.trade.model.ComplexOrderEntry;
import com.dough.trade.model.ComplexOrderStatus;
import com.dough.trade.model.ComplexOrderType;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.OrderStatusState;
import com.dough.trade.model.OrderType;
import com.dough.trade.model.Security;
import com.dough.trade.model.TimeInForce;
import com.dough.util.RequestState;

import java.util.List;

import org.junit.jupiter.api.Test;

import tasty.common.Percent;
import tasty.common.Quantity;

class BracketOrderEntryManagerTest {
    private final ComplexFixture f = new ComplexFixture();
    private final BracketOrderEntryManager bracket = f.bracket;

    /** BUY_TO_OPEN 100 ABC LIMIT 150.00, as the shared ticket holds it. */
    private OrderEntry ticketEntry() {
        OrderEntry entry = new OrderEntry();
        entry.getLegs().add(new OrderEntryLeg(f.abc, Action.BUY_TO_OPEN, Quantity.from(100)));
        entry.setLimitPrice(150.00);
        f.onLoop(() -> f.ticket.setOrderEntry(entry));
        return entry;
    }

    /**
     * Both closing orders must sell to close the full 100 shares. Prices are compared within 1e-9
     * because they are derived doubles.
     */
    private void assertClosing(OrderType stopType, TimeInForce timeInForce, double profitLimit, double stopTrigger) {
        OrderEntry profit = bracket.getCloseAtProfitEntry();
        OrderEntry stop = bracket.getStopLossEntry();
        assertEquals(OrderType.LIMIT, profit.getOrderType());
        assertEquals(Action.SELL_TO_CLOSE, profit.getFirstLeg().getAction());
        assertEquals(Quantity.from(100), profit.getFirstLeg().getQuantity());
        assertEquals(profitLimit, profit.getLimitPrice(), 1e-9);
        assertEquals(stopType, stop.getOrderType());
        assertEquals(Action.SELL_TO_CLOSE, stop.getFirstLeg().getAction());
        assertEquals(stopTrigger, stop.getStopTriggerPrice(), 1e-9);
        assertEquals(timeInForce, profit.getTimeInForce());
        assertEquals(timeInForce, stop.getTimeInForce());
    }

    @Test
    void bracketClosesAPositionOrAWorkingOrder() {
        Account other = new Account("B");
        // The session is switched to account B first; the check further down shows that starting
        // from A's position makes A current again.
        f.tradeSession.setCurrentAccount(other);
        RequestState started = f.call(() -> bracket.startBracketOrder(f.position(f.abc, 100, 150.00, 1)));

        assertTrue(started.isLoaded());
        assertEquals(ComplexOrderType.OCO, bracket.getComplexOrderEntry().getType());
        // A position-based bracket uses the bracket default, GTC. The working-order case below
        // expects DAY, which is the time in force the fixture gives every working order.
        assertClosing(OrderType.STOP_MARKET, TimeInForce.GTC, 165.00, 142.50);
        assertTrue(bracket.isClosingOnly());
        assertFalse(bracket.isStopOrderTypeSelectorDisabled());
        assertEquals(BracketOrderEntryManager.InputMode.PERCENT, bracket.getInputMode());
        assertEquals("ABC Position", bracket.getStartingPointDescription());
        assertSame(f.account, f.tradeSession.getCurrentAccount());

        // Raising the target to 20 % moves the profit limit from 165.00 to 150.00 × 1.20 = 180.00.
        f.onLoop(() -> bracket.setMaxProfitPercent(Percent.fromPercent(20)));
        assertEquals(180.00, bracket.getCloseAtProfitEntry().getLimitPrice(), 1e-9);
        f.onLoop(() -> bracket.updateCloseOrderQuantity(40));
        assertEquals(Quantity.from(40), bracket.getStopLossEntry().getFirstLeg().getQuantity());
        // A negative quantity does not shrink the legs: after 40, both legs are back at the
        // position's full 100 shares.
        f.onLoop(() -> bracket.updateCloseOrderQuantity(-150));
        assertEquals(Quantity.from(100), bracket.getCloseAtProfitEntry().getFirstLeg().getQuantity());
        assertEquals(Quantity.from(100), bracket.getStopLossEntry().getFirstLeg().getQuantity());

        OrderStatus order = f.working("1001", Action.BUY_TO_OPEN, 100, OrderType.LIMIT, 150.00, f.abc);
        // Starting again from a working order replaces the position-based bracket, and the source
        // mode changes to match.
        assertTrue(f.call(() -> bracket.startBracketOrder(order)).isLoaded());
        assertEquals(BracketOrderSourceMode.ORDER_STATUS, bracket.getSourceMode());
        assertClosing(OrderType.STOP_MARKET, TimeInForce.DAY, 165.00, 142.50);
        assertEquals("ABC Order #1001", bracket.getStartingPointDescription());
    }

    @Test
    void anOptionPositionTakesAStopLimitOrder() {
        Security call = new Security("ABC   260116C00150000", "ABC Jan 16 2026 150 Call", AssetType.OPTION, f.abc);
        f.call(() -> bracket.startBracketOrder(f.position(call, 2, 5.00, 100)));

        assertTrue(bracket.isStopOrderTypeSelectorDisabled());
        OrderEntry stop = bracket.getStopLossEntry();
        assertEquals(OrderType.STOP_LIMIT, stop.getOrderType());
        assertEquals(5.50, bracket.getCloseAtProfitEntry().getLimitPrice(), 1e-9);
        // Here the stop order is a stop limit: its limit price equals its trigger, and the type
        // selector is locked.
        assertEquals(4.80, stop.getStopTriggerPrice(), 1e-9);
        assertEquals(stop.getStopTriggerPrice(), stop.getLimitPrice(), 1e-9);
    }

    @Test
    void ordersThatCannotStartABracketLeaveItAsItIs() {
        f.call(() -> bracket.startBracketOrder(f.position(f.abc, 100, 150.00, 1)));
        ComplexOrderEntry before = bracket.getComplexOrderEntry();
        // The market order has no limit price (NaN). Each of the three orders below is refused
        // with its own message.
        OrderStatus market = f.working("1", Action.BUY_TO_OPEN, 100, OrderType.MARKET, Double.NaN, f.abc);
        OrderStatus twoLegs = f.working("2", Action.BUY_TO_OPEN, 100, OrderType.LIMIT, 150.00, f.abc, f.xyz);
        OrderStatus member = f.working("3", Action.BUY_TO_OPEN, 100, OrderType.LIMIT, 150.00, f.abc);
        // A complex-order id marks the order as already part of a complex order, which is the
        // third refusal.
        member.setComplexOrderId("7");

        assertEquals("Only stop and limit orders supported", f.call(() -> bracket.startBracketOrder(market)).getErrorMessage());
        assertEquals("Only single leg orders supported", f.call(() -> bracket.startBracketOrder(twoLegs)).getErrorMessage());
        assertEquals("Can't start from an existing part of bracket order", f.call(() -> bracket.startBracketOrder(member)).getErrorMessage());
        // The refused attempts leave the earlier position-based bracket and its source mode
        // untouched.
        assertSame(before, bracket.getComplexOrderEntry());
        assertEquals(BracketOrderSourceMode.POSITION_ENTRY, bracket.getSourceMode());
    }

    @Test
    void bracketFollowsTheTicket() {
        OrderEntry entry = ticketEntry();
        // A single-leg limit entry on the ticket is enough for the bracket button to show.
        assertTrue(bracket.isShowBracketButton());

        f.call(() -> bracket.startBracketOrder(entry));
        assertEquals(ComplexOrderType.OTOCO, bracket.getComplexOrderEntry().getType());
        // The trigger of the OTOCO is the ticket's own entry instance, not a copy of it, which is
        // how later ticket edits reach the bracket.
        assertSame(entry, bracket.getComplexOrderEntry().getTriggerOrder());
        assertEquals(BracketOrderSourceMode.ORDER_ENTRY, bracket.getSourceMode());
        assertEquals("Order Entry Starting Point", bracket.getStartingPointDescription());
        assertClosing(OrderType.STOP_MARKET, TimeInForce.GTC, 165.00, 142.50);

        // An edit made directly to the stop leg is kept.
        f.onLoop(() -> bracket.getStopLossEntry().setStopTriggerPrice(140.00));
        assertEquals(140.00, bracket.getStopLossEntry().getStopTriggerPrice(), 1e-9);
        // Changing the ticket's quantity resizes both closing legs to 200.
        f.onLoop(() -> entry.getFirstLeg().setQuantity(Quantity.from(200)));
        assertEquals(Quantity.from(200), bracket.getCloseAtProfitEntry().getFirstLeg().getQuantity());
        assertEquals(Quantity.from(200), bracket.getStopLossEntry().getFirstLeg().getQuantity());

        // A second leg makes the ticket unfit for a bracket: the bracket is dropped and the button
        // is hidden.
        f.onLoop(() -> entry.getLegs().add(new OrderEntryLeg(f.xyz, Action.SELL_TO_OPEN, Quantity.from(50))));
        assertNull(bracket.getComplexOrderEntry());
        assertFalse(bracket.isShowBracketButton());

        // The ticket goes on without the bracket: its time in force no longer reaches one.
        f.onLoop(() -> entry.setTimeInForce(TimeInForce.DAY));
        f.onLoop(() -> entry.setTimeInForce(TimeInForce.GTC));
        // After the bracket is dropped there is no trigger entry left, even though the time in
        // force was changed twice.
        assertNull(bracket.getTriggerEntry());
    }

    @Test
    void aTicketWithoutALimitPriceStartsNoBracket() {
        OrderEntry entry = ticketEntry();
        // The limit price is cleared outside the loop; the start request below then reads the NaN
        // price and refuses.
        entry.setLimitPrice(Double.NaN);
        RequestState started = f.call(() -> bracket.startBracketOrder(entry));
        assertEquals("Can't start from an order entry without limit cost", started.getErrorMessage());
        assertNull(bracket.getComplexOrderEntry());
    }

    @Test
    void reviewAndSendTheBracket() {
        // Sending before any bracket exists fails with a message rather than throwing.
        assertEquals("Bracket Order Not Present", f.call(bracket::sendBracketOrder).getErrorMessage());
        OrderEntry entry = ticketEntry();
        f.call(() -> bracket.startBracketOrder(entry));

        PreflightResult preflight = f.call(bracket::preflight);
        assertTrue(preflight.isLoaded());
        // Fees are 0.01 a share across three orders of 100 shares each, so 0.01 × 300 = 3.00. The
        // buying power impact is the trigger's cost, 100 × 150.00, as a debit of −15,000.
        assertEquals(3.00, preflight.getFeeCalculation().getTotalFees().getValue(), 1e-9);
        assertEquals(-15_000, preflight.getBuyingPowerResult().getImpact().getSignedValue(), 1e-9);

        // Both sends run in one loop step. The second is refused even before the first one's
        // queued work has run.
        List<RequestState> sent = f.call(() -> List.of(bracket.sendBracketOrder(), bracket.sendBracketOrder()));
        assertTrue(sent.get(0).isLoaded());
        assertEquals("Already sent a bracket order", sent.get(1).getErrorMessage());
        ComplexOrderStatus placed = f.account.getComplexOrderStatuses().get(0);
        assertEquals(ComplexOrderType.OTOCO, placed.getType());
        // The placed OTOCO lists the two closing orders, the limit and the stop market. The
        // account holds three orders in all: the trigger plus the two closing orders.
        assertEquals(List.of(OrderType.LIMIT, OrderType.STOP_MARKET), placed.getOrders().stream().map(OrderStatus::getOrderType).toList());
        assertEquals(3, f.account.getOrderStatuses().size());
        // Every placed order is working and points back to the same complex order id.
        for (OrderStatus order : f.account.getOrderStatuses()) {
            assertEquals(OrderStatusState.WORKING, order.getState());
            assertEquals(placed.getId(), order.getComplexOrderId());
        }
    }
}
