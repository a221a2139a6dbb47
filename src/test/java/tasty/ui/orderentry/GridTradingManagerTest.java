/*
 * Drives a grid trading ticket through picking a security, pricing, review, sending, editing and
 * teardown, using TicketFixture's AAPL quote, account and in-memory order service. Each test
 * starts from a new fixture and a grid built on fx.inMemory, except the last one, which wraps that
 * service in the duplicate-place guard. Steps run through fx.onLoop, so the price, preflight and
 * order replies have settled before the assertions. Where a test must observe a state that lasts
 * only within one loop turn, it uses fx.runLoop.call and drains the loop afterward.
 */
package tasty.ui.orderentry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dough.orderEntry.model.PreflightResult;
import com.dough.trade.model.Action;
import com.dough.trade.model.AssetType;
import com.dough.trade.model.Cost;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.OrderStatusLeg;
import com.dough.trade.model.OrderStatusState;
import com.dough.trade.model.OrderType;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.PositionType;
import com.dough.trade.model.Security;
import com.dough.trade.model.TimeInForce;
import com.dough.trade.model.confirmation.ConfirmationNote;
import com.dough.util.AsyncTaskService;
import com.dough.util.RequestState;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import tasty.common.Quantity;
import tasty.ui.DuplicatePlacePreventionOrderEntryService;

class GridTradingManagerTest {
    private final TicketFixture fx = new TicketFixture();
    private final GridTradingManager grid = fx.grid(fx.inMemory);
    private final GridTradingState state = grid.getEntryState();

    private void selectAapl() {
        fx.onLoop(() -> state.setSecurity(fx.aapl));
    }

    private static List<String> notes(GridTradingState state) {
        return state.getConfirmationNotes().stream().map(ConfirmationNote::getMessage).collect(Collectors.toList());
    }

    @Test
    void pricesTheSelectedSecurityAtTheMidUntilTheUserLocksAPrice() {
        selectAapl();
        assertEquals(fx.aapl, state.getOrderLeg().getSecurity());
        assertEquals(Action.BUY_TO_OPEN, state.getLegAction());
        assertEquals(Quantity.from(100), state.getQuantity());
        assertEquals(List.of(OrderType.LIMIT, OrderType.MARKET, OrderType.STOP_MARKET, OrderType.STOP_LIMIT), state.getOrderTypes());
        // 150.05 is the mid of the fixture's quote, and 100 shares at that price gives the 15,005
        // debit.
        assertEquals(150.05, state.getLimitPrice(), 1e-9);
        assertEquals(Cost.debit(15_005), state.getTotalTradeCost());

        fx.onLoop(() -> {
            fx.quote.setBid(150.20);
            fx.quote.setAsk(150.30);
        });
        // Until the user locks a price, it follows the mid: (150.20 + 150.30) / 2 = 150.25.
        assertEquals(150.25, state.getLimitPrice(), 1e-9);

        fx.onLoop(() -> grid.setLimitPriceByUser(151));
        fx.onLoop(() -> fx.quote.setAsk(150.40));
        assertTrue(state.isPriceLocked());
        assertEquals(151, state.getLimitPrice(), 1e-9);

        fx.onLoop(() -> {
            state.setPriceLocked(false);
            state.setPriceOffsetMultiplier(2);
        });
        // Unlocked, the price goes back to the new mid, (150.20 + 150.40) / 2 = 150.30, and the
        // offset multiplier of 2 adds 0.02 to it.
        assertEquals(150.30 + 0.02, state.getLimitPrice(), 1e-9);

        fx.onLoop(() -> grid.updateTimeInForce(TimeInForce.EXT));
        // Extended-hours time in force allows only LIMIT, so the current type is changed to LIMIT.
        assertEquals(List.of(OrderType.LIMIT), state.getOrderTypes());
        assertEquals(OrderType.LIMIT, state.getOrderType());
    }

    @Test
    void typedPriceTextThatIsNoNumberKeepsThePriceAndAnUnofferedTypeGivesWay() {
        selectAapl();
        // Text that is not a number returns an empty string and keeps the price it had.
        assertEquals("", fx.call(() -> grid.updateLimitPriceText("abc")));
        assertEquals(150.05, state.getLimitPrice(), 1e-9);
        assertEquals("152.50", fx.call(() -> grid.updateLimitPriceText("152.5")));
        assertEquals(152.50, state.getLimitPrice(), 1e-9);
        fx.onLoop(() -> fx.quote.setAsk(150.40));
        // A typed price stays at 152.50 when the ask moves, as one set by the user does.
        assertEquals(152.50, state.getLimitPrice(), 1e-9);

        fx.onLoop(() -> grid.changeOrderType(OrderType.MARKET));
        assertTrue(state.isLimitPriceInputDisabled());
        fx.onLoop(() -> grid.updateTimeInForce(TimeInForce.GTC));
        assertEquals(List.of(OrderType.LIMIT, OrderType.STOP_LIMIT), state.getOrderTypes());
        // MARKET is not allowed with GTC, so the type falls back to LIMIT.
        assertEquals(OrderType.LIMIT, state.getOrderType());
    }

    @Test
    void reviewLocksThePricePausesConfirmAndShowsThePreflight() {
        selectAapl();
        // Confirm is disabled only within the turn that starts the review, and becomes enabled
        // once the preflight answers.
        assertTrue(fx.runLoop.call(() -> {
            grid.beginConfirmation();
            return state.isConfirmDisabled();
        }));
        assertEquals(OrderEntryVisualState.CONFIRMATION, state.getVisualState());
        assertTrue(state.isPriceLocked());
        fx.runLoop.awaitIdle();
        assertFalse(state.isConfirmDisabled());
        PreflightResult preflight = state.getPreflightResult();
        assertEquals(Cost.debit(1.00), preflight.getFeeCalculation().getTotalFees());
        assertEquals(Cost.debit(15_005), preflight.getBuyingPowerResult().getImpact());
        assertEquals(List.of(), notes(state));
        // The estimated total is the 15,005 buying power impact plus the 1.00 fee, giving 15,006.
        assertEquals(Cost.debit(15_006), state.getEstimatedTotalOrderCost());

        fx.onLoop(grid::cancel);
        assertEquals(OrderEntryVisualState.NEW, state.getVisualState());
        assertFalse(state.isPriceLocked());
    }

    @Test
    void reviewNotesAnOrderAboveBuyingPowerAndAMissingQuote() {
        // No security is selected yet, so the review is expected to note the missing quote.
        fx.onLoop(grid::beginConfirmation);
        assertEquals(List.of("Quote missing"), notes(state));

        fx.onLoop(grid::cancel);
        selectAapl();
        // The test expects 200 × 150.05 = 30,010 to exceed the fixture's buying power, while 100
        // shares did not.
        fx.onLoop(() -> grid.updateQuantity("200"));
        fx.onLoop(grid::beginConfirmation);
        assertEquals(List.of("Insufficient buying power"), notes(state));
    }

    @Test
    void aCancelBeforeThePreflightAnswersLeavesItsResultUnused() {
        selectAapl();
        fx.onLoop(() -> {
            // Cancelling in the same turn means the preflight answers after the review has ended,
            // and its notes and cost are expected to stay unused.
            grid.beginConfirmation();
            grid.cancel();
        });
        assertEquals(List.of(), notes(state));
        assertEquals(Cost.ZERO, state.getEstimatedTotalOrderCost());
    }

    @Test
    void sendsTheReviewedOrderThenReplacesItByAnEdit() {
        selectAapl();
        fx.onLoop(grid::beginConfirmation);
        RequestState sent = fx.runLoop.call(() -> {
            RequestState request = grid.placeOrder();
            // The order is in flight only until the reply arrives, so this is checked inside the
            // same turn.
            assertTrue(state.isOrderInFlight());
            return request;
        });
        fx.runLoop.awaitIdle();
        assertTrue(sent.isLoaded());
        assertFalse(state.isOrderInFlight());
        assertEquals(1, fx.account.getOrderStatuses().size());
        OrderStatus order = fx.account.getOrderStatuses().get(0);
        OrderStatusLeg leg = order.getFirstLeg();
        assertEquals(List.of(fx.aapl, Action.BUY_TO_OPEN, Quantity.from(100), OrderType.LIMIT, TimeInForce.DAY, OrderStatusState.WORKING),
                List.of(leg.getSecurity(), leg.getAction(), leg.getQuantity(), order.getOrderType(), order.getTimeInForce(), order.getState()));
        assertEquals(150.05, order.getLimitPrice(), 1e-9);
        assertEquals(OrderEntryVisualState.NEW, state.getVisualState());
        assertFalse(state.isPriceLocked());
        // After sending, the ticket is unlocked and back at the mid, which has not moved.
        assertEquals(150.05, state.getLimitPrice(), 1e-9);

        fx.onLoop(() -> grid.edit(order));
        assertEquals(OrderEntryVisualState.EDIT, state.getVisualState());
        fx.onLoop(() -> grid.setLimitPriceByUser(150.02));
        fx.onLoop(grid::beginConfirmation);
        // Lowering the price from 150.05 to 150.02 on 100 shares frees (150.05 − 150.02) × 100 = 3
        // of buying power.
        assertEquals(Cost.credit(3), state.getPreflightResult().getBuyingPowerResult().getImpact());
        fx.onLoop(grid::placeOrder);
        // Placing an edit cancels the original order and adds a working replacement at the new
        // price.
        assertEquals(OrderStatusState.CANCELED, order.getState());
        assertEquals(2, fx.account.getOrderStatuses().size());
        OrderStatus replacement = fx.account.getOrderStatuses().get(1);
        assertEquals(OrderStatusState.WORKING, replacement.getState());
        assertEquals(150.02, replacement.getLimitPrice(), 1e-9);
        assertFalse(state.isEdit());
    }

    @Test
    void withoutAnAccountTheOrderStaysUnderReviewWithTheError() {
        // The current account is cleared before the ticket is used, so the send fails and the
        // ticket is expected to stay in review showing the error.
        fx.tradeSession.setCurrentAccount(null);
        selectAapl();
        fx.onLoop(grid::beginConfirmation);
        fx.onLoop(grid::placeOrder);
        assertEquals(OrderEntryVisualState.CONFIRMATION, state.getVisualState());
        assertEquals("No Account present", state.getErrorMessage());
        assertTrue(fx.account.getOrderStatuses().isEmpty());

        Security call = new Security("AAPL  260116C00160000", null, AssetType.OPTION, fx.aapl);
        OrderStatus option = new OrderStatus("9", fx.aapl, OrderType.LIMIT, TimeInForce.DAY,
                List.of(new OrderStatusLeg(call, Action.BUY_TO_OPEN, Quantity.ONE)));
        // Editing an order whose leg is an option is expected to be refused with
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> grid.edit(option));
    }

    @Test
    void afterTearDownAPositionChangeLeavesTheLeg() {
        selectAapl();
        fx.onLoop(() -> grid.setAction(Action.SELL_TO_OPEN));
        fx.onLoop(grid::tearDown);
        // After teardown the test expects the new long position to leave the chosen SELL_TO_OPEN
        // action unchanged.
        fx.onLoop(() -> fx.account.getPosition().add(new PositionEntry(fx.account, fx.aapl, Quantity.from(100), PositionType.LONG, 1)));
        assertEquals(Action.SELL_TO_OPEN, state.getLegAction());
    }

    @Test
    void throughTheDuplicateGuardASecondSendInOneTurnThrowsAndAReusedTicketWaitsForThePlace() {
        GridTradingManager guarded = fx.grid(new DuplicatePlacePreventionOrderEntryService(fx.inMemory, new AsyncTaskService(fx.runLoop)));
        GridTradingState ticket = guarded.getEntryState();
        fx.onLoop(() -> ticket.setSecurity(fx.aapl));
        fx.onLoop(guarded::beginConfirmation);
        fx.onLoop(() -> {
            guarded.placeOrder();
            // The guard rejects a second send in the same turn, so only one order reaches the
            // account.
            assertThrows(IllegalStateException.class, guarded::placeOrder);
        });
        assertEquals(1, fx.account.getOrderStatuses().size());

        fx.onLoop(() -> guarded.setLimitPriceByUser(149));
        fx.onLoop(guarded::beginConfirmation);
        fx.onLoop(() -> {
            // The same ticket can send again once the first send has finished, and its flag stays
            // set until this second place has been answered.
            guarded.placeOrder();
            assertTrue(ticket.isOrderInFlight());
        });
        assertEquals(149, fx.account.getOrderStatuses().get(1).getLimitPrice(), 1e-9);
        assertFalse(ticket.isOrderInFlight());
    }
}
