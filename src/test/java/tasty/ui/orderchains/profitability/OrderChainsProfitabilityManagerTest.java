/*
 * Checks that the order-chain profitability manager shows a roll ticket's result measured against
 * the order chain it changes, and falls back to the ticket's plain statistics when it cannot. The
 * constructor wires real components in dependency order: the statistics updater, then the group
 * manager that needs it, then the calculator, the profitability state and finally the manager.
 * Each is built on the loop, and the loop is drained after each one. Last, it sets XYZ's quote as
 * the underlying, and the quote's single expiration carries the volatility used for POP. Tests
 * then change the ticket or the quote on the loop and read which source the manager shows.
 */
package tasty.ui.orderchains.profitability;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dough.pop.PopService;
import com.dough.profitability.ProfitabilityResult;
import com.dough.profitability.ProfitabilityService;
import com.dough.service.QuoteService;
import com.dough.trade.model.Account;
import com.dough.trade.model.Action;
import com.dough.trade.model.AssetType;
import com.dough.trade.model.Cost;
import com.dough.trade.model.FuturesContractHelper;
import com.dough.trade.model.OptionStrike;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.OrderType;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.PositionType;
import com.dough.trade.model.QuoteExpiration;
import com.dough.trade.model.Security;
import com.dough.trade.model.StockQuote;
import com.dough.trade.model.TradeSession;
import com.dough.trade.util.TradeUtil;
import com.dough.tw.orderchain.ComputedData;
import com.dough.tw.orderchain.OpenPositionsEntry;
import com.dough.tw.orderchain.OpenPositionsNode;
import com.dough.tw.orderchain.OrderChain;
import com.dough.tw.orderchain.OrderChainService;
import com.dough.tw.streamer.OrderChainMessageHandler;
import com.dough.strategy.service.detection.StrategyPlayDetectionService;
import com.dough.ui.manager.AccountStatisticsUpdateManager;
import com.dough.ui.manager.SelectedAccountsManager;
import com.dough.ui.orderEntry.MarketChangedTracker;
import com.dough.ui.orderEntry.StructureChangedTracker;
import com.dough.ui.orderEntry.manager.OrderEntryLoadingState;
import com.dough.ui.orderEntry.manager.OrderEntryManager;
import com.dough.ui.orderEntry.manager.OrderEntryStatisticsState;

import java.time.LocalDate;
import java.util.Date;
import java.util.List;
import java.util.function.Supplier;

import org.junit.jupiter.api.Test;

import tasty.common.Percent;
import tasty.common.Quantity;
import tasty.runloop.RunLoop;
import tasty.ui.boule.UiOrderEntryProfitabilityField;
import tasty.ui.orderchains.OrderChainsPositionGroupManager;
import tasty.ui.orderchains.OrderChainsPositionGroupManager_Factory;
import tasty.ui.orderchains.OrderChainsStatisticsUpdater;
import tasty.ui.orderchains.OrderChainsStatisticsUpdater_Factory;

/**
 * The current account holds the order chain C1 on XYZ (last 100): long 1 XYZ 100 call at 5.00 and
 * short 1 XYZ 110 call at 3.00 of one expiration in 30 days (implied volatility 30%), opened for
 * 200.00 debit, nothing realized.
 */
class OrderChainsProfitabilityManagerTest {
    private final RunLoop runLoop = new RunLoop();
    private final Security xyz = new Security("XYZ", "XYZ Corp", AssetType.STOCK);
    /**
     * The expiration is always 30 days after today in New York, so the option term stays the same
     * whenever the test runs.
     */
    private final LocalDate expiration = LocalDate.now(TradeUtil.NEW_YORK).plusDays(30);
    private final Security c100 = call(100);
    private final Security c105 = call(105);
    private final Security c110 = call(110);
    private final StockQuote quote = new StockQuote(xyz);
    private final OrderEntryManager orderEntryManager = new OrderEntryManager();
    private final OrderEntryLoadingState loadingState = new OrderEntryLoadingState();
    private final OrderEntryStatisticsState statisticsState = new OrderEntryStatisticsState();
    private final MarketChangedTracker marketTracker = new MarketChangedTracker(loadingState);
    private final OrderChainsProfitabilityState state;
    private final OrderChainsProfitabilityManager manager;

    OrderChainsProfitabilityManagerTest() {
        Account account = new Account("5WT00021");
        // The cost basis of the two positions, (5.00 − 3.00) × 100 = 200, matches the chain's
        // 200.00 debit.
        PositionEntry longCall = new PositionEntry(account, c100, Quantity.ONE, PositionType.LONG, 100);
        longCall.setAveragePrice(5.00);
        PositionEntry shortCall = new PositionEntry(account, c110, Quantity.ONE, PositionType.SHORT, 100);
        shortCall.setAveragePrice(3.00);
        account.getPosition().addAll(List.of(longCall, shortCall));
        TradeSession tradeSession = new TradeSession();
        tradeSession.getAccounts().add(account);
        tradeSession.setCurrentAccount(account);
        SelectedAccountsManager selectedAccounts = new SelectedAccountsManager();
        selectedAccounts.select(account);
        OrderChainService orderChainService = new OrderChainService(runLoop, 10);
        orderChainService.addOrderChain(new OrderChain("C1", account.getAccountNumber(), xyz, "Vertical",
                new ComputedData(true, Quantity.ONE, Cost.ZERO, Cost.ZERO, Cost.ZERO, Cost.debit(200)),
                List.of(new OpenPositionsNode(new Date(), List.of(new OpenPositionsEntry(c100, Quantity.ONE, PositionType.LONG),
                        new OpenPositionsEntry(c110, Quantity.ONE, PositionType.SHORT))))));
        AccountStatisticsUpdateManager statistics = new AccountStatisticsUpdateManager();

        quote.setLast(100);
        QuoteExpiration quoteExpiration = new QuoteExpiration(new QuoteExpiration.Key(expiration));
        // This expiration's key is built from the same date the calls use, so the calculator can
        // find a volatility for them.
        quoteExpiration.setImpliedVolatility(Percent.fromPercent(30));
        quote.getExpirations().add(quoteExpiration);

        OrderChainsStatisticsUpdater updater = call(() -> OrderChainsStatisticsUpdater_Factory.create(() -> runLoop, QuoteService::new,
                FuturesContractHelper.Wrapped::new, () -> tradeSession, () -> statistics).get());
        OrderChainsPositionGroupManager groups = call(() -> OrderChainsPositionGroupManager_Factory.create(() -> tradeSession,
                () -> selectedAccounts, () -> orderChainService, OrderChainMessageHandler::new, () -> statistics, () -> updater, () -> runLoop).get());
        OrderChainsProfitabilityCalculator calculator = OrderChainsProfitabilityCalculator_Factory.create(ProfitabilityService::new,
                PopService::new, StrategyPlayDetectionService::new, FuturesContractHelper.Wrapped::new).get();
        state = call(() -> OrderChainsProfitabilityState_Factory.create(() -> new StructureChangedTracker(orderEntryManager),
                () -> marketTracker, () -> groups, () -> runLoop, () -> calculator, () -> tradeSession, () -> orderEntryManager).get());
        manager = call(() -> OrderChainsProfitabilityManager_Factory.create(() -> statisticsState, () -> state, () -> loadingState,
                () -> runLoop).get());
        onLoop(() -> loadingState.setUnderlyingQuote(quote));
    }

    /**
     * This overload builds an XYZ call; call(Supplier) below runs a step on the loop instead.
     */
    private Security call(double strike) {
        return OptionStrike.of(xyz, expiration, strike).getCallSecurity();
    }

    private static OrderEntryLeg leg(Security security, Action action) {
        return new OrderEntryLeg(security, action, Quantity.ONE);
    }

    /** Puts a net credit order of the legs into the ticket. */
    private void order(double limitPrice, OrderEntryLeg... legs) {
        // A new OrderEntry is put into the ticket as a whole, instead of editing the ticket's
        // current order in place as the first test does.
        OrderEntry order = new OrderEntry();
        order.setOrderType(OrderType.NET_CREDIT);
        order.setLimitPrice(limitPrice);
        order.getLegs().addAll(List.of(legs));
        onLoop(() -> orderEntryManager.setOrderEntry(order));
    }

    private <T> T call(Supplier<T> step) {
        // The result is taken first, and then the loop is drained so work triggered by building
        // the component has finished.
        T result = runLoop.call(step);
        runLoop.awaitIdle();
        return result;
    }

    private void onLoop(Runnable step) {
        runLoop.run(step);
        runLoop.awaitIdle();
    }

    @Test
    void measuresTheTicketsRollAgainstItsOrderChain() {
        // The user fills the ticket's own order, the limit price last (OrderChainsProfitabilityState:77).
        OrderEntry ticket = orderEntryManager.getOrderEntry();
        onLoop(() -> {
            ticket.setOrderType(OrderType.NET_CREDIT);
            // Buying back the 110 call and selling the 105 call rolls C1's short leg down to 105.
            ticket.getLegs().addAll(List.of(leg(c110, Action.BUY_TO_CLOSE), leg(c105, Action.SELL_TO_OPEN)));
        });
        onLoop(() -> ticket.setLimitPrice(1.50));
        assertSame(state, manager.getSource());
        ProfitabilityResult result = state.getProfitabilityResult();
        // The roll turns C1 into a 100/105 call spread for 200 − 150 = 50 net debit, so max gain
        // is 5 × 100 − 50 = 450 and max loss is 50.
        assertEquals(Cost.credit(450), result.getMaxGain());
        assertEquals(Cost.debit(50), result.getMaxLoss());
        double pop = state.getPop().getDecimal();
        assertTrue(pop > 0 && pop < 1, "pop " + pop);
        assertTrue(manager.isClickable());
        assertEquals("$450.00", UiOrderEntryProfitabilityField.MAX_GAIN.getFormatter().format(manager.getSource()));
        assertEquals("-$50.00", UiOrderEntryProfitabilityField.MAX_LOSS.getFormatter().format(manager.getSource()));

        onLoop(() -> quote.setLast(104));
        // The test expects the POP to rise when the underlying moves from 100 to 104, toward the
        // 105 strike.
        assertTrue(state.getPop().getDecimal() > pop, "pop at 104 " + state.getPop());

        onLoop(manager::togglePreferredContext);
        assertSame(statisticsState, manager.getSource());
        // A quote for another underlying is expected to undo the toggled preference and make state
        // the source again.
        onLoop(() -> loadingState.setUnderlyingQuote(new StockQuote(new Security("ABC", "ABC Inc", AssetType.STOCK))));
        assertSame(state, manager.getSource());
    }

    @Test
    void fallsBackToTheTicketsStatisticsWithoutAChainOrAPrice() {
        Security otherCall = OptionStrike.of(new Security("ABC", "ABC Inc", AssetType.STOCK), expiration, 50).getCallSecurity();
        // Neither replacement order has a leg that closes a C1 position: the first only opens a
        // 105 call, and the second trades a call on ABC.
        for (OrderEntryLeg[] legs : List.of(new OrderEntryLeg[]{leg(c105, Action.SELL_TO_OPEN)},
                new OrderEntryLeg[]{leg(otherCall, Action.BUY_TO_CLOSE)})) {
            // Each round starts from the valid roll, so the source really switches from state to
            // statisticsState.
            order(1.50, leg(c110, Action.BUY_TO_CLOSE), leg(c105, Action.SELL_TO_OPEN));
            assertSame(state, manager.getSource());
            order(1.50, legs);
            assertSame(ProfitabilityResult.CANNOT_CALCULATE, state.getProfitabilityResult());
            assertSame(statisticsState, manager.getSource());
            assertFalse(manager.isClickable());
        }

        // A NaN limit price makes the same roll uncalculable, and POP fails as well.
        order(Double.NaN, leg(c110, Action.BUY_TO_CLOSE), leg(c105, Action.SELL_TO_OPEN));
        assertSame(ProfitabilityResult.CANNOT_CALCULATE, state.getProfitabilityResult());
        assertSame(PopService.FAILED_POP, state.getPop());
        assertSame(statisticsState, manager.getSource());
    }

}
