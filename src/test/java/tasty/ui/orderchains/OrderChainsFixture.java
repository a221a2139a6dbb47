/*
 * Builds one shared AAPL world for the order-chain tests: an account holding shares and four
 * calls, a session and selection holding that account, and an order chain service preloaded with
 * three open chains. Field initializers run top to bottom, so aapl exists before call() uses it
 * and account exists before position() uses it. The constructor then fills the account and the
 * service. Components under test are built through their generated factories inside runLoop.call.
 * onLoop runs a step and then waits until the loop is idle, so follow-up work has finished before
 * a test asserts.
 */
package tasty.ui.orderchains;

import com.dough.service.QuoteService;
import com.dough.trade.model.Account;
import com.dough.trade.model.AssetType;
import com.dough.trade.model.Cost;
import com.dough.trade.model.FuturesContractHelper;
import com.dough.trade.model.OptionQuote;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.PositionType;
import com.dough.trade.model.Security;
import com.dough.trade.model.TradeSession;
import com.dough.tw.orderchain.ComputedData;
import com.dough.tw.orderchain.OpenPositionsEntry;
import com.dough.tw.orderchain.OpenPositionsNode;
import com.dough.tw.orderchain.OrderChain;
import com.dough.tw.orderchain.OrderChainService;
import com.dough.tw.streamer.OrderChainMessageHandler;
import com.dough.ui.manager.AccountStatisticsUpdateManager;
import com.dough.ui.manager.SelectedAccountsManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import tasty.common.Quantity;
import tasty.runloop.RunLoop;

/**
 * Account 5WT00001, in the session and selected, holds 300 AAPL shares and AAPL calls: 190 short
 * 2, 200 long 2, 210 long 1, 220 short 1. Its server (pages of 2) holds the open chains C1
 * "Vertical" {190C, 200C}, C2 {100 AAPL} and C4 "Vertical" {210C, 220C}.
 */
class OrderChainsFixture {
    static final String ACCOUNT = "5WT00001";
    final RunLoop runLoop = new RunLoop();
    final Security aapl = new Security("AAPL", "Apple Inc.", AssetType.STOCK);
    final Security c190 = call(190);
    final Security c200 = call(200);
    final Security c210 = call(210);
    final Security c220 = call(220);
    final Account account = new Account(ACCOUNT);
    final TradeSession tradeSession = new TradeSession();
    final SelectedAccountsManager selectedAccounts = new SelectedAccountsManager();
    final QuoteService quoteService = new QuoteService();
    /**
     * The second argument is the page size of 2, so the three chains span two pages.
     */
    final OrderChainService orderChainService = new OrderChainService(runLoop, 2);
    final OrderChainMessageHandler messageHandler = new OrderChainMessageHandler();
    final AccountStatisticsUpdateManager statisticsManager = new AccountStatisticsUpdateManager();
    /**
     * Each chain's gcd is its unit count; C1's 2 matches the 2 contracts in each of its legs.
     */
    final OrderChain c1 = open("C1", "Vertical", 2, Cost.debit(1200), entry(c190, 2, PositionType.SHORT), entry(c200, 2, PositionType.LONG));
    final OrderChain c2 = open("C2", "Stock", 100, Cost.debit(15000), entry(aapl, 100, PositionType.LONG));
    final OrderChain c4 = open("C4", "Vertical", 1, Cost.debit(250), entry(c210, 1, PositionType.LONG), entry(c220, 1, PositionType.SHORT));

    OrderChainsFixture() {
        // The multiplier is 1 for shares and 100 for options, and each side matches the chain legs
        // that cover it.
        account.getPosition().addAll(List.of(position(aapl, 300, PositionType.LONG, 1), position(c190, 2, PositionType.SHORT, 100),
                position(c200, 2, PositionType.LONG, 100), position(c210, 1, PositionType.LONG, 100), position(c220, 1, PositionType.SHORT, 100)));
        tradeSession.getAccounts().add(account);
        selectedAccounts.select(account);
        for (OrderChain chain : List.of(c1, c2, c4)) {
            orderChainService.addOrderChain(chain);
        }
    }

    Security call(int strike) {
        // The strike is zero-padded to five digits inside a fixed symbol, so 190 gives "00190";
        // every call hangs off aapl as its underlying.
        return new Security(String.format("AAPL  260116C%05d000", strike), null, AssetType.OPTION, aapl);
    }

    PositionEntry position(Security security, int quantity, PositionType side, double multiplier) {
        return new PositionEntry(account, security, Quantity.from(quantity), side, multiplier);
    }

    static OpenPositionsEntry entry(Security security, int quantity, PositionType side) {
        return new OpenPositionsEntry(security, Quantity.from(quantity), side);
    }

    /** An open chain of the account on AAPL, nothing realized yet. */
    OrderChain open(String id, String description, int gcd, Cost totalCost, OpenPositionsEntry... entries) {
        // The realized, unrealized and fee figures all start at Cost.ZERO, so totalCost is the
        // only figure an open chain carries.
        return chain(id, ACCOUNT, description, new ComputedData(true, Quantity.from(gcd), Cost.ZERO, Cost.ZERO, Cost.ZERO, totalCost),
                new OpenPositionsNode(new Date(), List.of(entries)));
    }

    /** A closed chain of the account on AAPL, with no open positions node. */
    OrderChain closed(String id, Cost realizedGain) {
        // Passing false with a zero quantity marks the chain as closed, and realizedGain is its
        // only nonzero figure.
        return chain(id, ACCOUNT, "Closed", new ComputedData(false, Quantity.ZERO, realizedGain, Cost.ZERO, Cost.ZERO, Cost.ZERO), null);
    }

    OrderChain chain(String id, String accountNumber, String description, ComputedData data, OpenPositionsNode node) {
        List<OpenPositionsNode> nodes = new ArrayList<>();
        // A null node yields an empty node list rather than a list holding null.
        if (null != node) {
            nodes.add(node);
        }
        return new OrderChain(id, accountNumber, aapl, description, data, nodes);
    }

    void quote(Security security, double mark) {
        // The 100 is passed to OptionQuote as its multiplier, so a mark of 5.00 is worth 500 per
        // contract in the statistics tests.
        OptionQuote quote = new OptionQuote(security, 100);
        quote.setLast(mark);
        quoteService.putQuote(quote);
    }

    OrderChainsStatisticsUpdater statisticsUpdater() {
        // The factory is built on the loop because the updater is expected to be created there;
        // tradeSession and statisticsManager are the fixture's own instances.
        return runLoop.call(() -> OrderChainsStatisticsUpdater_Factory.create(() -> runLoop, () -> quoteService,
                FuturesContractHelper.Wrapped::new, () -> tradeSession, () -> statisticsManager).get());
    }

    OrderChainsPositionGroupManager groupManager(OrderChainsStatisticsUpdater updater) {
        // The updater is passed in instead of built here, so a test can hold the same instance the
        // group manager reports its chains to.
        return runLoop.call(() -> OrderChainsPositionGroupManager_Factory.create(() -> tradeSession, () -> selectedAccounts,
                () -> orderChainService, () -> messageHandler, () -> statisticsManager, () -> updater, () -> runLoop).get());
    }

    void onLoop(Runnable step) {
        runLoop.run(step);
        // Waiting for idle lets work queued by the step, such as message handling and regrouping,
        // finish before the caller continues.
        runLoop.awaitIdle();
    }
}
