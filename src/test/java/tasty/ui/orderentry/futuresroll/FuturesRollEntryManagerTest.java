/*
 * Drives FuturesRollEntryManager through its public calls and checks the FuturesRollEntryState it
 * exposes: how a futures position becomes a two-leg calendar roll, how the limit follows the
 * spread quote until the user sets a price, and how a roll is confirmed, placed, edited and
 * replaced. Every test shares one run loop. The manager is built on it, each action and quote
 * change is posted through onLoop, and assertions run only after the loop is idle. The spread
 * quote is one mutable object registered for the Z4 to H5 contract pair, so setSpread reprices
 * whatever roll is open.
 */
package tasty.ui.orderentry.futuresroll;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dough.net.AppSession;
import com.dough.service.QuoteService;
import com.dough.trade.model.Account;
import com.dough.trade.model.Action;
import com.dough.trade.model.AssetType;
import com.dough.trade.model.Cost;
import com.dough.trade.model.CostEffect;
import com.dough.trade.model.FuturesContract;
import com.dough.trade.model.FuturesContractHelper;
import com.dough.trade.model.FuturesSecurity;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.OrderStatusLeg;
import com.dough.trade.model.OrderStatusState;
import com.dough.trade.model.OrderType;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.PositionType;
import com.dough.trade.model.Quote;
import com.dough.trade.model.Security;
import com.dough.trade.model.TimeInForce;
import com.dough.trade.model.TradeSession;
import com.dough.trade.service.BrokerageOrderEntryService;

import java.math.BigDecimal;
import java.util.List;

import org.junit.jupiter.api.Test;

import tasty.common.Quantity;
import tasty.runloop.RunLoop;
import tasty.ui.orderentry.OrderEntryVisualState;

/**
 * /ABZ4 rolls to /ABH5 (notional multiplier 50, tick 0.25); their spread is quoted 49.75/50.25,
 * last 50.00; a futures contract costs 1.25 in fees.
 */
class FuturesRollEntryManagerTest {
    /**
     * The manager is built on this loop and every step runs on it; state is read only after the
     * loop goes idle.
     */
    private final RunLoop runLoop = new RunLoop();
    private final QuoteService quoteService = new QuoteService();
    /**
     * This security-to-contract map is handed to the manager. /ABZ4 maps to a contract whose roll
     * target is /ABH5, and /ABH5 maps to one with none, which is why only /ABZ4 can roll.
     */
    private final FuturesContractHelper.Wrapped contracts = new FuturesContractHelper.Wrapped();
    /**
     * Placed orders show up in account.getOrderStatuses(), and the per-unit fee set on this
     * service feeds the confirmation estimate.
     */
    private final BrokerageOrderEntryService orderEntryService = new BrokerageOrderEntryService(runLoop);
    private final Account account = new Account("A");
    private final FuturesSecurity abz4 = new FuturesSecurity("/ABZ4", "AB Dec 2024");
    private final FuturesSecurity abh5 = new FuturesSecurity("/ABH5", "AB Mar 2025");
    private final FuturesContract z4 = contract(List.of(abh5));
    private final FuturesContract h5 = contract(List.of());
    /**
     * Tests change this one quote in place rather than replacing it, so the manager sees new
     * prices on the same object.
     */
    private final Quote spread = new Quote(new Security("/ABZ4-/ABH5", "AB calendar spread", AssetType.FUTURES));
    private final FuturesRollEntryManager roll;
    private final FuturesRollEntryState state;

    FuturesRollEntryManagerTest() {
        account.setOptionBuyingPower(100_000);
        contracts.put(abz4, z4);
        contracts.put(abh5, h5);
        setSpread(49.75, 50.25, 50.00);
        // The quote is keyed by the contract pair z4 and h5, not by the two securities.
        quoteService.putFuturesCalendarSpreadQuote(z4, h5, spread);
        // The fee is 1.25 per contract. A two-lot roll moves four contracts across its two legs,
        // so fees are 4 × 1.25 = 5.00, the gap between 5,000 and 5,005 in the confirmation test.
        orderEntryService.setFeePerUnit(AssetType.FUTURES, 1.25);
        // The generated factory is called inside runLoop.call so construction happens on the run
        // loop, like every later interaction; AppSession and TradeSession are fresh instances.
        roll = runLoop.call(() -> FuturesRollEntryManager_Factory.create(() -> runLoop, AppSession::new, TradeSession::new,
                () -> quoteService, () -> contracts, () -> orderEntryService).get());
        // The state is fetched once and read after every later step, including a second startRoll,
        // so the manager must update this same instance.
        state = roll.getEntryState();
    }

    /**
     * Both contracts share multiplier 50 and tick 0.25. A price of 50.00 on a two-lot is 50 × 2 ×
     * 50 = 5,000, and each limit step moves 0.25.
     */
    private static FuturesContract contract(List<FuturesSecurity> rollTargets) {
        FuturesContract contract = new FuturesContract(null);
        contract.setNotionalMultiplier(Quantity.from(50));
        contract.setTickSizeDecimal(new BigDecimal("0.25"));
        contract.setRollTargets(rollTargets);
        return contract;
    }

    private void setSpread(double bid, double ask, double last) {
        spread.setBid(bid);
        spread.setAsk(ask);
        spread.setLast(last);
    }

    private PositionEntry position(Security security, PositionType type) {
        // Every test position holds two contracts at price 50, which caps a new roll's quantity at
        // two.
        return new PositionEntry(account, security, Quantity.from(2), type, 50);
    }

    /**
     * The step is posted and the loop drained, so work it schedules, such as repricing after a
     * quote change, is done before the next assertion.
     */
    private void onLoop(Runnable step) {
        runLoop.run(step);
        runLoop.awaitIdle();
    }

    private static void assertLeg(Security security, Action action, int quantity, OrderEntryLeg leg) {
        assertEquals(security, leg.getSecurity());
        assertEquals(action, leg.getAction());
        assertEquals(Quantity.from(quantity), leg.getQuantity());
    }

    @Test
    void rollsALongPositionAtTheSpreadMidUntilTheUserSetsAPrice() {
        PositionEntry longZ4 = position(abz4, PositionType.LONG);
        assertTrue(roll.canRoll(longZ4));
        onLoop(() -> roll.startRoll(longZ4));
        assertLeg(abz4, Action.SELL_TO_CLOSE, 2, state.getSourceLeg());
        assertLeg(abh5, Action.BUY_TO_OPEN, 2, state.getDestinationLeg());
        assertSame(z4, state.getSourceContract());
        assertSame(h5, state.getDestinationContract());
        assertSame(spread, state.getQuote());
        // The mid of 49.75 and 50.25 is 50.00. Selling the front month and buying the back month
        // makes it a debit.
        assertEquals(Cost.debit(50.00), state.getOrderEntryPricing().getMidCost());
        // 5,000 = 50.00 × 2 contracts × multiplier 50.
        assertEquals(Cost.debit(5_000.00), state.getTotalTradeCost());
        assertEquals(Cost.debit(50.00), state.getLimitCost());

        // With no user price yet, the limit follows the new mid of 51.00.
        onLoop(() -> setSpread(50.75, 51.25, 51.00));
        assertEquals(Cost.debit(51.00), state.getLimitCost());
        // One tick up moves 51.00 to 51.25. Any user change locks the price, so the following
        // quote move leaves it alone.
        onLoop(roll::incrementLimitPrice);
        assertEquals(Cost.debit(51.25), state.getLimitCost());
        assertTrue(state.isPriceLocked());
        onLoop(() -> setSpread(51.25, 51.75, 51.50));
        assertEquals(Cost.debit(51.25), state.getLimitCost());
        onLoop(roll::decrementLimitPrice);
        assertEquals(Cost.debit(51.00), state.getLimitCost());
        // The typed text is parsed, applied as the limit and echoed back at two decimals.
        assertEquals("49.50", runLoop.call(() -> roll.updateLimitPriceText("49.5")));
        assertEquals(Cost.debit(49.50), state.getLimitCost());
        // A user zero does not stay zero; the limit comes back as one tick, debit 0.25.
        onLoop(() -> roll.setLimitCostByUser(0, CostEffect.DEBIT));
        assertEquals(Cost.debit(0.25), state.getLimitCost());

        // Quantity cannot rise above the two contracts held, and the next two steps show it cannot
        // fall below one.
        onLoop(roll::adjustQuantityUp);
        assertEquals(Quantity.from(2), state.getSourceLeg().getQuantity());
        onLoop(roll::adjustQuantityDown);
        assertLeg(abz4, Action.SELL_TO_CLOSE, 1, state.getSourceLeg());
        assertLeg(abh5, Action.BUY_TO_OPEN, 1, state.getDestinationLeg());
        onLoop(roll::adjustQuantityDown);
        assertEquals(Quantity.from(1), state.getDestinationLeg().getQuantity());
    }

    @Test
    void aShortPositionRollsForACredit() {
        onLoop(() -> roll.startRoll(position(abz4, PositionType.SHORT)));
        // A short position closes with a buy and opens the back month with a sell, so the same
        // 50.00 mid is a credit.
        assertLeg(abz4, Action.BUY_TO_CLOSE, 2, state.getSourceLeg());
        assertLeg(abh5, Action.SELL_TO_OPEN, 2, state.getDestinationLeg());
        assertEquals(Cost.credit(50.00), state.getLimitCost());
        // The typed price locks the limit, so the later spread move to a 51.00 mid leaves the
        // credit at 49.50.
        assertEquals("49.50", runLoop.call(() -> roll.updateLimitPriceText("49.5")));
        onLoop(() -> setSpread(50.75, 51.25, 51.00));
        assertEquals(Cost.credit(49.50), state.getLimitCost());
    }

    @Test
    void onlyAFuturesPositionWithARollTargetRolls() {
        PositionEntry stock = position(new Security("AB", "AB Corp.", AssetType.STOCK), PositionType.LONG);
        assertFalse(roll.canRoll(stock));
        // /ABH5 is a futures security, but its contract lists no roll targets.
        assertFalse(roll.canRoll(position(abh5, PositionType.LONG)));

        // Starting a roll anyway for the stock leaves both legs without a security and the quote
        // null.
        onLoop(() -> roll.startRoll(stock));
        assertNull(state.getSourceLeg().getSecurity());
        assertNull(state.getDestinationLeg().getSecurity());
        assertNull(state.getQuote());
    }

    @Test
    void reviewsPlacesAndReplacesARoll() {
        onLoop(() -> roll.startRoll(position(abz4, PositionType.LONG)));
        // Confirmation locks the price and loads the preflight. 5,005 is the 5,000 trade plus 5.00
        // in fees for four contracts at 1.25.
        onLoop(roll::beginConfirmation);
        assertEquals(OrderEntryVisualState.CONFIRMATION, state.getVisualState());
        assertTrue(state.isPriceLocked());
        assertTrue(state.getPreflightResult().isLoaded());
        assertEquals(Cost.debit(5_005.00), state.getEstimatedTotalOrderCost());

        // Placing sends one two-leg NET_DEBIT DAY order at the 50.00 limit and returns the ticket
        // to NEW.
        onLoop(roll::placeOrder);
        assertEquals(1, account.getOrderStatuses().size());
        OrderStatus placed = account.getOrderStatuses().get(0);
        assertEquals(OrderStatusState.WORKING, placed.getState());
        assertEquals(2, placed.getEntryLegs().size());
        assertEquals(OrderType.NET_DEBIT, placed.getOrderType());
        assertEquals(50.00, placed.getLimitPrice(), 1e-9);
        assertEquals(TimeInForce.DAY, placed.getTimeInForce());
        assertEquals(OrderEntryVisualState.NEW, state.getVisualState());

        // Editing rebuilds the legs and limit from the working order and locks the price.
        onLoop(() -> roll.edit(placed));
        assertLeg(abz4, Action.SELL_TO_CLOSE, 2, state.getSourceLeg());
        assertLeg(abh5, Action.BUY_TO_OPEN, 2, state.getDestinationLeg());
        assertEquals(Cost.debit(50.00), state.getLimitCost());
        assertTrue(state.isPriceLocked());
        assertEquals(OrderEntryVisualState.EDIT, state.getVisualState());
        // In edit mode the quantity may rise past the two held, here to 3, unlike a new roll.
        onLoop(roll::adjustQuantityUp);
        assertLeg(abh5, Action.BUY_TO_OPEN, 3, state.getDestinationLeg());
        onLoop(roll::adjustQuantityDown);
        assertLeg(abz4, Action.SELL_TO_CLOSE, 2, state.getSourceLeg());

        // Placing an edit with the limit raised to 50.25 cancels the original and adds a second
        // working order at the new price.
        onLoop(roll::incrementLimitPrice);
        onLoop(roll::placeOrder);
        assertEquals(OrderStatusState.CANCELED, placed.getState());
        OrderStatus replacing = account.getOrderStatuses().get(1);
        assertEquals(OrderStatusState.WORKING, replacing.getState());
        assertEquals(50.25, replacing.getLimitPrice(), 1e-9);
    }

    @Test
    void editingAnOrderThatIsNoRollThrowsAndKeepsTheTicket() {
        onLoop(() -> roll.startRoll(position(abz4, PositionType.LONG)));
        // A single-leg limit order is not a roll.
        OrderStatus single = new OrderStatus("9", abz4, OrderType.LIMIT, TimeInForce.DAY,
                List.of(new OrderStatusLeg(abz4, Action.SELL_TO_CLOSE, Quantity.ONE)));
        // Nothing may change before the throw: the ticket stays NEW, its legs and 50.00 debit stay
        // put, and the price stays unlocked.
        assertThrows(IllegalArgumentException.class, () -> roll.edit(single));
        assertEquals(OrderEntryVisualState.NEW, state.getVisualState());
        assertLeg(abh5, Action.BUY_TO_OPEN, 2, state.getDestinationLeg());
        assertEquals(Cost.debit(50.00), state.getLimitCost());
        assertFalse(state.isPriceLocked());
    }

    @Test
    void aSecondRollOnTheSameManagerIsPricedForItsOwnSide() {
        onLoop(() -> roll.startRoll(position(abz4, PositionType.LONG)));
        assertEquals(Cost.debit(50.00), state.getLimitCost());
        onLoop(() -> setSpread(50.75, 51.25, 51.00));

        // The second start must not carry over the first roll's side. It prices from the current
        // 51.00 mid as a credit: 51 × 2 × 50 = 5,100.
        onLoop(() -> roll.startRoll(position(abz4, PositionType.SHORT)));
        assertEquals(Cost.credit(51.00), state.getLimitCost());
        assertEquals(Cost.credit(5_100.00), state.getTotalTradeCost());
        onLoop(roll::beginConfirmation);
        onLoop(roll::placeOrder);
        assertEquals(OrderType.NET_CREDIT, account.getOrderStatuses().get(0).getOrderType());
        assertEquals(51.00, account.getOrderStatuses().get(0).getLimitPrice(), 1e-9);
    }

    @Test
    void anEditedOrderWhoseLastLegSellsIsPricedAsACreditFromTheLastPrice() {
        OrderStatus shortRoll = new OrderStatus("7", abz4, OrderType.NET_CREDIT, TimeInForce.DAY, List.of(
                new OrderStatusLeg(abz4, Action.BUY_TO_CLOSE, Quantity.from(3)),
                new OrderStatusLeg(abh5, Action.SELL_TO_OPEN, Quantity.from(3))));
        // The order's 49.00 limit is carried into the ticket, as a credit because the last leg
        // sells.
        shortRoll.setLimitPrice(49.00);
        // There is no bid or ask, only a last of 50.10.
        setSpread(Double.NaN, Double.NaN, 50.10);
        onLoop(() -> roll.edit(shortRoll));
        // 7,500 is 50.00 × 3 × 50, so the 50.10 last is priced at the 50.00 tick.
        assertEquals(Cost.credit(7_500.00), state.getOrderEntryPricing().getTotalCost());
        assertEquals(Cost.credit(49.00), state.getLimitCost());
        // With the last gone too there is nothing to price from, and pricing becomes null.
        onLoop(() -> setSpread(Double.NaN, Double.NaN, Double.NaN));
        assertNull(state.getOrderEntryPricing());
    }

    @Test
    void anEditedRollListedBackMonthFirstKeepsTheFrontMonthAsSource() {
        // The legs are listed back month first.
        OrderStatus backFirst = new OrderStatus("8", abz4, OrderType.NET_DEBIT, TimeInForce.DAY, List.of(
                new OrderStatusLeg(abh5, Action.BUY_TO_OPEN, Quantity.ONE),
                new OrderStatusLeg(abz4, Action.SELL_TO_CLOSE, Quantity.ONE)));
        backFirst.setLimitPrice(50.00);
        onLoop(() -> roll.edit(backFirst));
        // Source and destination follow the contracts, not the order of the legs.
        assertLeg(abz4, Action.SELL_TO_CLOSE, 1, state.getSourceLeg());
        assertLeg(abh5, Action.BUY_TO_OPEN, 1, state.getDestinationLeg());
        assertSame(z4, state.getSourceContract());
    }

    @Test
    void stepsOfTheLimitTurnItsEffectThroughZero() {
        // With no roll started there is no limit to step, and it stays null.
        onLoop(roll::incrementLimitPrice);
        assertNull(state.getLimitCost());
        onLoop(() -> roll.startRoll(position(abz4, PositionType.LONG)));
        onLoop(() -> roll.setLimitCostByUser(0.25, CostEffect.CREDIT));
        // Steps run from credit toward debit: credit 0.25 up one tick is zero, and one more tick
        // is debit 0.25.
        onLoop(roll::incrementLimitPrice);
        assertEquals(Cost.ZERO, state.getLimitCost());
        onLoop(roll::incrementLimitPrice);
        assertEquals(Cost.debit(0.25), state.getLimitCost());
        onLoop(() -> roll.setLimitCostByUser(0.25, CostEffect.CREDIT));
        // One tick down from credit 0.25 grows the credit to 0.50.
        onLoop(roll::decrementLimitPrice);
        assertEquals(Cost.credit(0.50), state.getLimitCost());
    }
}
