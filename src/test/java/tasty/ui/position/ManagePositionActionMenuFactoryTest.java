/*
 * Tests the menu offered for a position row: which actions appear for stock, short puts,
 * selections of several legs, order chain groups and futures, and what each action writes into the
 * shared order ticket. The menu factory sees positions through the selected security and selection
 * managers. It dispatches actions to a simple handler that owns the ticket, bracket and futures
 * roll managers. Menus are fetched and actions performed on the run loop and read only after it
 * goes idle; most checks read the ticket's legs as action, quantity and symbol.
 */
package tasty.ui.position;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dough.net.AppSession;
import com.dough.orderEntry.model.OptionExpirationFilterType;
import com.dough.service.OptionChainService;
import com.dough.service.QuoteService;
import com.dough.trade.model.Account;
import com.dough.trade.model.AssetType;
import com.dough.trade.model.Cost;
import com.dough.trade.model.FuturesContract;
import com.dough.trade.model.FuturesContractHelper;
import com.dough.trade.model.FuturesSecurity;
import com.dough.trade.model.OptionChain;
import com.dough.trade.model.OptionChainType;
import com.dough.trade.model.OptionExpiration;
import com.dough.trade.model.OptionQuote;
import com.dough.trade.model.OptionStrike;
import com.dough.trade.model.OrderType;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.PositionEntryDelegated;
import com.dough.trade.model.PositionGroup;
import com.dough.trade.model.PositionType;
import com.dough.trade.model.Security;
import com.dough.trade.model.TradeSession;
import com.dough.trade.service.BrokerageOrderEntryService;
import com.dough.trade.service.ComplexOrderEntryService;
import com.dough.trade.service.OrderTypesCalculator;
import com.dough.trade.util.StopLimitOrderHelper;
import com.dough.tw.orderchain.ComputedData;
import com.dough.tw.orderchain.OrderChain;
import com.dough.ui.manager.SelectedSecurityManager;
import com.dough.ui.orderEntry.StructureChangedTracker;
import com.dough.ui.orderEntry.manager.OrderEntryLegHelper;
import com.dough.ui.orderEntry.manager.OrderEntryManager;
import com.dough.ui.orderEntry.manager.OrderEntryPermutator;
import com.dough.ui.orderEntry.manager.OrderEntryPreferenceHelper;
import com.dough.ui.orderEntry.manager.OrderEntryPricingState;
import com.dough.util.RequestState;
import com.dough.util.WrappedRequestState;

import java.time.LocalDate;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import tasty.common.Percent;
import tasty.common.Quantity;
import tasty.runloop.RunLoop;
import tasty.ui.orderentry.complex.BracketOrderEntryManager;
import tasty.ui.orderentry.complex.BracketOrderEntryManager_Factory;
import tasty.ui.orderentry.futuresroll.FuturesRollEntryManager;
import tasty.ui.orderentry.futuresroll.FuturesRollEntryManager_Factory;
import tasty.ui.util.BouleMenuActionItem;
import tasty.ui.util.BouleMenuGroup;
import tasty.ui.util.BouleMenuItem;
import tasty.ui.util.BouleMenuRoot;
import tasty.ui.util.PercentStepperHelper;

/**
 * XYZ's chain: the regular Jan 16 2099, weeklies Jan 23 to Feb 13, regulars Feb 20 and Mar 20,
 * each with the 95, 100 and 105 strikes. The ticket, bracket and futures roll managers are the
 * handler's; the menu factory and handler are built through their factories.
 */
class ManagePositionActionMenuFactoryTest {
    /**
     * JAN16 is the chain's first expiration and MAR20 its last, so they mark the roll and no-roll
     * cases.
     */
    private static final LocalDate JAN16 = LocalDate.of(2099, 1, 16);
    private static final LocalDate MAR20 = LocalDate.of(2099, 3, 20);

    private final RunLoop runLoop = new RunLoop();
    private final Account account = new Account("5WT01");
    private final Security xyz = new Security("XYZ", "XYZ Corp.", AssetType.STOCK);
    private final OptionChain chain = new OptionChain(OptionChainType.STANDARD);
    private final OptionChainService chains = new OptionChainService(runLoop);
    private final QuoteService quotes = new QuoteService();
    /**
     * The permutator reads the same chain and quote services the test fills, so rolls and limit
     * prices see the test's strikes and quotes.
     */
    private final OrderEntryPermutator permutator = new OrderEntryPermutator(chains, quotes);
    /**
     * One ticket is shared by the menu actions, the bracket manager and the handler, so each
     * action replaces what the last one left there.
     */
    private final OrderEntryManager ticket = new OrderEntryManager(permutator);
    /**
     * The shared futures contract lookup; giving a contract a roll target here is what makes the
     * Roll Futures item appear.
     */
    private final FuturesContractHelper.Wrapped contracts = new FuturesContractHelper.Wrapped();
    private final AppSession appSession = new AppSession();
    /**
     * The menu fetch writes the row's security and the positions it acts on into these two
     * managers.
     */
    private final SelectedSecurityManager selectedSecurity = new SelectedSecurityManager();
    private final SelectedPositionsManager selection = new SelectedPositionsManager();
    private final BracketOrderEntryManager bracket;
    private final FuturesRollEntryManager futuresRoll;
    private final ManagePositionActionMenuFactory menus;

    ManagePositionActionMenuFactoryTest() {
        // Creates seven expirations with the 95, 100 and 105 strikes each. The expirations are
        // reached only through chain, which is then registered for xyz.
        for (String day : List.of("01-16", "01-23", "01-30", "02-06", "02-13", "02-20", "03-20")) {
            LocalDate date = LocalDate.parse("2099-" + day);
            new OptionExpiration(chain, xyz, date, List.of(95.0, 100.0, 105.0).stream()
                    .map(strike -> OptionStrike.of(xyz, date, strike)).collect(Collectors.toList()));
        }
        chains.putOptionChain(xyz, chain);
        BrokerageOrderEntryService orderEntryService = new BrokerageOrderEntryService(runLoop);
        // The bracket and futures roll managers are built on the loop, using the same ticket,
        // contract lookup and order entry service as the menus.
        bracket = runLoop.call(() -> BracketOrderEntryManager_Factory.create(() -> runLoop, () -> ticket, OrderEntryPricingState::new,
                () -> new StructureChangedTracker(ticket), () -> new ComplexOrderEntryService(runLoop, orderEntryService), () -> contracts,
                OrderEntryPreferenceHelper::new, TradeSession::new, OrderTypesCalculator::new, StopLimitOrderHelper::new).get());
        futuresRoll = runLoop.call(() -> FuturesRollEntryManager_Factory.create(() -> runLoop, () -> appSession, TradeSession::new,
                QuoteService::new, () -> contracts, () -> orderEntryService).get());
        // The handler set has one member, so every menu action goes to this handler.
        ManagePositionActionHandler handler = SimpleManagePositionActionHandler_Factory.create(() -> ticket, () -> bracket, () -> futuresRoll).get();
        menus = ManagePositionActionMenuFactory_Factory.create(() -> selectedSecurity, () -> selection, () -> Set.of(handler),
                OrderEntryLegHelper::new, () -> permutator, () -> appSession, () -> futuresRoll).get();
    }

    private static Security put(LocalDate day, double strike) {
        // Builds the put on a fresh XYZ security with the given expiration and strike; its symbol
        // is the one the ticket assertions compare against.
        return OptionStrike.of(new Security("XYZ", null, AssetType.STOCK), day, strike).getPutSecurity();
    }

    private void quote(Security option, double bid, double ask) {
        // A multiplier of 100 with only bid and ask set; these give the mids the roll price is
        // built from.
        OptionQuote quote = new OptionQuote(option, 100);
        quote.setBid(bid);
        quote.setAsk(ask);
        quotes.putQuote(quote);
    }

    /**
     * Creates an entry for the account without adding it to the account's positions; the menu
     * works from the entry itself.
     */
    private PositionEntry position(Security security, int quantity, PositionType type, double multiplier, double averagePrice) {
        PositionEntry entry = new PositionEntry(account, security, Quantity.from(quantity), type, multiplier);
        entry.setAveragePrice(averagePrice);
        return entry;
    }

    private PositionEntry shortPut(LocalDate day, double strike, int quantity) {
        // A short put opened at a 2.00 credit; closing at 50% profit means buying it back at 2.00
        // × 0.5 = 1.00.
        return position(put(day, strike), quantity, PositionType.SHORT, 100, 2.00);
    }

    private BouleMenuRoot menu(PositionEntry row, OrderChain orderChain) {
        // The fetch may finish in later loop tasks, so the state is read only after idle, and its
        // detailed status explains any failure.
        WrappedRequestState<BouleMenuRoot> state = runLoop.call(() -> menus.fetchMenuForPositionRow(row, orderChain));
        runLoop.awaitIdle();
        assertTrue(state.isLoaded(), state.getDetailedStatus());
        return state.getResult();
    }

    private RequestState perform(BouleMenuItem item) {
        // Every item performed here is an action item; the cast fails at once if it is given a
        // group.
        RequestState state = runLoop.call(((BouleMenuActionItem) item)::perform);
        runLoop.awaitIdle();
        return state;
    }

    private static List<String> titles(BouleMenuGroup group) {
        return group.getItems().stream().map(BouleMenuItem::getText).collect(Collectors.toList());
    }

    private static BouleMenuItem item(BouleMenuGroup group, String title) {
        return group.getItems().stream().filter(item -> item.getText().equals(title)).findFirst().orElseThrow();
    }

    /**
     * Each leg reads as action, quantity and symbol, e.g. "SELL_TO_CLOSE 100 AAPL".
     */
    private List<String> ticketLegs() {
        return ticket.getOrderEntry().getLegs().stream()
                .map(leg -> leg.getAction() + " " + leg.getQuantity() + " " + leg.getSecurity().getSymbol())
                .collect(Collectors.toList());
    }

    @Test
    void stockRowClosesThroughTheTicket() {
        Security aapl = new Security("AAPL", "Apple Inc.", AssetType.STOCK);
        PositionEntry shares = position(aapl, 100, PositionType.LONG, 1, 150);
        // The stock menu is loaded without waiting for idle, and fetching it already selects the
        // row's security and the row itself.
        WrappedRequestState<BouleMenuRoot> state = runLoop.call(() -> menus.fetchMenuForPositionRow(shares, null));
        assertTrue(state.isLoaded());
        assertEquals(aapl, selectedSecurity.getSelectedSecurity());
        assertEquals(List.of(shares), selection.getSelectedPositions());
        assertEquals(List.of("Close Position", "Bracket"), titles(state.getResult()));

        assertTrue(perform(item(state.getResult(), "Close Position")).isLoaded());
        // Performing Close Position clears the selection and leaves one closing leg for the full
        // 100 shares.
        assertTrue(selection.getSelectedPositions().isEmpty());
        assertEquals(List.of("SELL_TO_CLOSE 100 AAPL"), ticketLegs());
        assertTrue(perform(item(state.getResult(), "Bracket")).isLoaded());
        assertSame(shares, bracket.getSourceEntry());
    }

    @Test
    void shortPutRollsAndClosesAtProfit() {
        PositionEntry putPosition = shortPut(JAN16, 100, 1);
        BouleMenuRoot menu = menu(putPosition, null);
        assertEquals(List.of("Close Position", "Close at % Profit", "Quick Roll", "Roll Expirations", "Roll Strikes", "Bracket"), titles(menu));
        List<String> expirations = titles((BouleMenuGroup) item(menu, "Roll Expirations"));
        // Four later expirations are offered for the JAN16 put, starting with the first one after
        // it; the two regulars after them are not listed here.
        assertEquals(4, expirations.size());
        assertTrue(expirations.get(0).startsWith("1/23/99 ("), expirations.get(0));
        assertTrue(expirations.get(3).startsWith("2/13/99 ("), expirations.get(3));
        assertEquals(List.of("Up", "Down"), titles((BouleMenuGroup) item(menu, "Roll Strikes")));

        // Rolling the strike up buys back the 100 put and sells the 105 put at the same
        // expiration.
        assertTrue(perform(item((BouleMenuGroup) item(menu, "Roll Strikes"), "Up")).isLoaded());
        assertEquals(List.of("BUY_TO_CLOSE 1 XYZ   990116P00100000", "SELL_TO_OPEN 1 XYZ   990116P00105000"), ticketLegs());
        // Quick Roll replaces the ticket's legs and moves the same strike to the next expiration.
        assertTrue(perform(item(menu, "Quick Roll")).isLoaded());
        assertEquals(List.of("BUY_TO_CLOSE 1 XYZ   990116P00100000", "SELL_TO_OPEN 1 XYZ   990123P00100000"), ticketLegs());

        ManagePositionActionMenuFactory.SingleCloseAtPercentMenuItem closeAtPercent =
                (ManagePositionActionMenuFactory.SingleCloseAtPercentMenuItem) item(menu, "Close at % Profit");
        // Close at % Profit defaults to 50%, so the 2.00 credit yields a 1.00 debit limit.
        assertEquals("50.00%", closeAtPercent.getPercentStepperHelper().getInputPercentString());
        assertTrue(perform(closeAtPercent).isLoaded());
        assertEquals(List.of("BUY_TO_CLOSE 1 XYZ   990116P00100000"), ticketLegs());
        assertEquals(Cost.debit(1.00), ticket.getOrderEntry().getLimitCost());
    }

    @Test
    void threeShortPutsOfferClosingStrategies() {
        // With three contracts, Close Position and Close at % Profit become groups offering one
        // contract or all three.
        BouleMenuRoot menu = menu(shortPut(JAN16, 100, 3), null);
        assertEquals(List.of("Close Position", "Close at % Profit", "Quick Roll", "Roll Expirations", "Roll Strikes", "Bracket"), titles(menu));
        BouleMenuGroup close = (BouleMenuGroup) item(menu, "Close Position");
        BouleMenuGroup atProfit = (BouleMenuGroup) item(menu, "Close at % Profit");
        assertEquals(List.of("Close 1 of 3", "Close All"), titles(close));
        assertEquals(List.of("Target %", "Close 1 of 3", "Close All"), titles(atProfit));

        assertTrue(perform(item(close, "Close All")).isLoaded());
        assertEquals(List.of("BUY_TO_CLOSE 3 XYZ   990116P00100000"), ticketLegs());
        ((ManagePositionActionMenuFactory.CloseAtProfitPercentInputMenuItem) item(atProfit, "Target %")).getPercentStepperHelper().increment();
        assertTrue(perform(item(atProfit, "Close 1 of 3")).isLoaded());
        assertEquals(List.of("BUY_TO_CLOSE 1 XYZ   990116P00100000"), ticketLegs());
        assertEquals(Cost.debit(0.90), ticket.getOrderEntry().getLimitCost());
    }

    @Test
    void selectionDecidesWhatTheMenuActsOn() {
        PositionEntry short100 = shortPut(JAN16, 100, 1);
        PositionEntry long95 = position(put(JAN16, 95), 1, PositionType.LONG, 100, 1.00);
        // Two selected legs make the menu act on both, and a selection of several legs gets no
        // Bracket item.
        selection.select(short100);
        selection.select(long95);
        BouleMenuRoot two = menu(long95, null);
        assertEquals(List.of("Close Position", "Close at % Profit", "Quick Roll", "Roll Expirations", "Roll Strikes"), titles(two));
        assertTrue(perform(item(two, "Quick Roll")).isLoaded());
        // The quick roll closes both legs and reopens each at the next expiration with the
        // opposite action.
        assertEquals(List.of("BUY_TO_CLOSE 1 XYZ   990116P00100000", "SELL_TO_CLOSE 1 XYZ   990116P00095000",
                "SELL_TO_OPEN 1 XYZ   990123P00100000", "BUY_TO_OPEN 1 XYZ   990123P00095000"), ticketLegs());

        PositionEntry short105 = shortPut(JAN16, 105, 1);
        List.of(short100, long95, short105).forEach(selection::select);
        // With three legs selected, only the closing actions remain.
        assertEquals(List.of("Close Position", "Close at % Profit"), titles(menu(short100, null)));

        PositionEntry other = shortPut(MAR20, 100, 1);
        // A row outside the current selection replaces it, so the menu then acts on that row
        // alone.
        menu(other, null);
        assertEquals(List.of(other), selection.getSelectedPositions());
    }

    @Test
    void orderChainRowClosesAtProfitOfTheChain() {
        OrderChain c1 = new OrderChain("C1", "5WT01", xyz, "Short Put", new ComputedData(true, Quantity.ONE,
                Cost.debit(50), Cost.ZERO, Cost.ZERO, Cost.credit(300)), List.of());
        PositionGroup group = new PositionGroup("C1", xyz);
        group.setSourceData(c1);
        // The delegated row carries the order chain through its group's source data, so the profit
        // target comes from the chain's figures rather than the entry's 2.00 average.
        PositionEntryDelegated row = new PositionEntryDelegated(shortPut(JAN16, 100, 1), group);
        assertTrue(perform(item(menu(row, null), "Close at % Profit")).isLoaded());
        // (300 credit - 50 realized loss) / 100 = 2.50 opened; half kept.
        assertEquals(Cost.debit(1.25), ticket.getOrderEntry().getLimitCost());
        // Buying back the put at a debit makes the order a net debit.
        assertEquals(OrderType.NET_DEBIT, ticket.getOrderEntry().getOrderType());
    }

    @Test
    void futuresPositionWithARollTargetRolls() {
        FuturesSecurity esz5 = new FuturesSecurity("/ESZ5", "ES Dec 2025");
        FuturesContract z5 = new FuturesContract(null);
        // Registering a roll target for this contract is what adds Roll Futures after Bracket.
        z5.setRollTargets(List.of(new FuturesSecurity("/ESH6", "ES Mar 2026")));
        contracts.put(esz5, z5);
        PositionEntry futures = position(esz5, 1, PositionType.LONG, 50, 6000);
        BouleMenuRoot menu = menu(futures, null);
        assertEquals(List.of("Close Position", "Bracket", "Roll Futures"), titles(menu));
        assertTrue(perform(item(menu, "Roll Futures")).isLoaded());
        // Performing the roll hands the very same position entry to the futures roll manager.
        assertSame(futures, futuresRoll.getEntryState().getPositionEntry());
    }

    @Test
    void harmlessMistakesAndPositionsThatCannotRoll() {
        // A null row fails with a message instead of throwing, and an empty list loads an empty
        // menu.
        WrappedRequestState<BouleMenuRoot> none = runLoop.call(() -> menus.fetchMenuForPositionRow(null, null));
        assertEquals("position entry null", none.getErrorMessage());
        WrappedRequestState<BouleMenuRoot> empty = runLoop.call(() -> menus.fetchMenu(List.of(), null));
        assertTrue(empty.isLoaded());
        assertTrue(empty.getResult().getItems().isEmpty());

        // The last expiration: nothing later to roll to, and no strike below the lowest.
        PositionEntry last = shortPut(MAR20, 95, 1);
        BouleMenuRoot menu = menu(last, null);
        // The group still appears but holds nothing, and the roll actions report errors through
        // their request state instead of throwing.
        assertTrue(((BouleMenuGroup) item(menu, "Roll Expirations")).isEmpty());
        assertEquals("No later expiration to roll to", perform(item(menu, "Quick Roll")).getErrorMessage());
        assertTrue(perform(item((BouleMenuGroup) item(menu, "Roll Strikes"), "Down")).isError());
    }

    @Test
    void rollsOfferTheKindOfExpirationTheUserPrefersAndPriceOnceLimited() {
        // The REGULAR filter keeps only regular expirations after JAN16, so two rolls remain.
        appSession.getOrderEntryViewPreferences().setOptionExpirationTypeFilter(OptionExpirationFilterType.REGULAR);
        quote(put(JAN16, 100), 3.20, 3.40);
        quote(put(LocalDate.of(2099, 2, 20), 100), 4.40, 4.60);
        BouleMenuGroup rolls = (BouleMenuGroup) item(menu(shortPut(JAN16, 100, 1), null), "Roll Expirations");
        assertEquals(2, rolls.getItems().size());
        ManagePositionActionMenuFactory.RollExpirationMenuItem feb20 = (ManagePositionActionMenuFactory.RollExpirationMenuItem) rolls.getItems().get(0);
        assertTrue(feb20.getText().startsWith("2/20/99 ("), feb20.getText());

        // Buying the Jan 16 put back at its mid 3.30 and selling the Feb 20 one at 4.50.
        assertEquals(Cost.credit(1.20), feb20.fetchLimitPrice().getResult());
        // Taking in more for the new put than is paid for the old one makes the roll a net credit.
        assertEquals(OrderType.NET_CREDIT, feb20.getOrderEntry().getOrderType());
        // The Mar 20 put has no quote: that roll waits for a price.
        assertFalse(((ManagePositionActionMenuFactory.RollExpirationMenuItem) rolls.getItems().get(1)).fetchLimitPrice().isCompleted());
    }

    @Test
    void percentStepperKeepsItsBoundsAndReadsWhatIsTyped() {
        // The close-at-profit stepper starts at 50% and stays within 1% to 100%.
        PercentStepperHelper stepper = PercentStepperHelper.createCloseAtProfitHelper();
        // A space before the percent sign is accepted; one step from 98% stops at 100% and
        // disables increase.
        stepper.handleUserInput("98 %");
        stepper.increment();
        assertEquals(Percent.ONE_HUNDRED, stepper.getInputPercent());
        assertFalse(stepper.isIncreaseEnabled());
        assertTrue(stepper.isDecreaseEnabled());
        // A value under the minimum is raised to 1%, where decrease turns off.
        stepper.handleUserInput("0.5");
        assertEquals(Percent.fromPercent(1), stepper.getInputPercent());
        assertFalse(stepper.isDecreaseEnabled());
        // Text that isn't a number resets the stepper to the 50% default rather than keeping the
        // previous 1%.
        stepper.handleUserInput("half");
        assertEquals("50.00%", stepper.getInputPercentString());
    }
}
