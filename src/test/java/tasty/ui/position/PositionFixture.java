/*
 * Builds the shared test setup: one run loop with its task service, an account holding three
 * positions, quotes set from their marks, and the order-status and position-entry managers that
 * the managers being tested depend on. Managers are created inside runLoop.call in dependency
 * order, order statuses first, then working orders and the entries map that both take it. Tests
 * change state through onLoop, which waits for queued tasks, and through await when a value is
 * refreshed by an interval task. The rows helpers turn table rows into short strings, so a whole
 * table compares in one assertEquals.
 */
package tasty.ui.position;

import com.dough.boule.Bouleable;
import com.dough.preference.model.BaseNestedPreference;
import com.dough.service.BondDetailsService;
import com.dough.service.QuoteService;
import com.dough.trade.model.Account;
import com.dough.trade.model.Action;
import com.dough.trade.model.AssetType;
import com.dough.trade.model.FuturesContractHelper;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.OrderStatusLeg;
import com.dough.trade.model.OrderType;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.PositionType;
import com.dough.trade.model.Security;
import com.dough.trade.model.StockQuote;
import com.dough.trade.model.TimeInForce;
import com.dough.tw.net.AppTwSession;
import com.dough.tw.orderchain.OrderChainService;
import com.dough.tw.streamer.OrderChainMessageHandler;
import com.dough.ui.manager.AccountStatisticsUpdateManager;
import com.dough.ui.manager.SelectedAccountsManager;
import com.dough.util.AsyncTaskService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import tasty.common.Quantity;
import tasty.runloop.RunLoop;
import tasty.ui.boule.table.BouleColumnMetaFactory;
import tasty.ui.boule.table.BouleColumnMetaFactory_Factory;
import tasty.ui.boule.table.BouleColumnTextBundleFactory;
import tasty.ui.orderchains.OrderChainsPositionGroupManager_Factory;
import tasty.ui.orderchains.OrderChainsStatisticsUpdater;
import tasty.ui.orderchains.OrderChainsStatisticsUpdater_Factory;
import tasty.ui.orderstatus.UnderlyingOrderStatusesManager;
import tasty.ui.orderstatus.UnderlyingOrderStatusesManager_Factory;
import tasty.ui.orderstatus.UnderlyingWorkingOrderStatusesManager;
import tasty.ui.orderstatus.UnderlyingWorkingOrderStatusesManager_Factory;
import tasty.ui.position.model.BasePositionRowEntry;

/**
 * Data D: account 5WT01, in the session and selected, holds 100 AAPL shares (average 150, mark
 * 160, delta 1), 2 AAPL 150 calls of June 2027 (x100, average 3, mark 5) and 10 SPY shares (average
 * 400, mark 390): gains +1,000, +400 and -100. The managers are built through their factories.
 */
class PositionFixture {
    final RunLoop runLoop = new RunLoop();
    final AsyncTaskService tasks = new AsyncTaskService(runLoop);
    final Security aapl = new Security("AAPL", "Apple Inc.", AssetType.STOCK);
    final Security call = new Security("AAPL  270618C00150000", null, AssetType.OPTION, aapl);
    final Security spy = new Security("SPY", "SPDR S&P 500 ETF", AssetType.STOCK);
    final Security msft = new Security("MSFT", "Microsoft Corp.", AssetType.STOCK);
    final Account account = new Account("5WT01");
    final AppTwSession session = new AppTwSession();
    final SelectedAccountsManager selectedAccounts = new SelectedAccountsManager();
    final QuoteService quoteService = new QuoteService();
    final AccountStatisticsUpdateManager statisticsManager = new AccountStatisticsUpdateManager();
    final BondDetailsService bondDetailsService = new BondDetailsService(runLoop);
    final OrderChainService orderChainService = new OrderChainService(runLoop, 10);
    final BouleColumnTextBundleFactory bundles = new BouleColumnTextBundleFactory();
    /**
     * The first supplier yields a function that returns 100 for any size.
     */
    final BouleColumnMetaFactory metas = BouleColumnMetaFactory_Factory.create(() -> size -> 100, () -> bundles).get();
    /**
     * The stated gains equal quantity x multiplier x (mark - average), for example 100 x 1 x (160
     * - 150) = 1,000 for the shares.
     */
    final PositionEntry aaplShares = position(account, aapl, 100, 1, 150, 160);
    final PositionEntry calls = position(account, call, 2, 100, 3, 5);
    final PositionEntry spyShares = position(account, spy, 10, 1, 400, 390);
    final UnderlyingOrderStatusesManager orderStatuses;
    final UnderlyingWorkingOrderStatusesManager workingOrders;
    final UnderlyingPositionEntriesMapManager entriesMap;

    PositionFixture() {
        aaplShares.setDelta(1);
        // Positions must be in the account before the quote loop, which looks up each security's
        // entry to copy its mark into the quote's last price.
        account.getPosition().addAll(List.of(aaplShares, calls, spyShares));
        // Only AAPL and SPY get quotes, at 160 and 390; the call and MSFT have none.
        for (Security security : List.of(aapl, spy)) {
            StockQuote quote = new StockQuote(security);
            quote.setLast(account.getPosition().findPositionEntry(security).getMark());
            quoteService.putQuote(quote);
        }
        // The account is added to the session and selected before the managers below are built, so
        // they start from a selected account that already holds positions.
        session.getAccounts().add(account);
        selectedAccounts.select(account);
        // The working-order manager and the entries map both take the order-status manager, so it
        // is built first; each is built on the loop through runLoop.call.
        orderStatuses = runLoop.call(() -> UnderlyingOrderStatusesManager_Factory.create(() -> selectedAccounts).get());
        workingOrders = runLoop.call(() -> UnderlyingWorkingOrderStatusesManager_Factory.create(() -> orderStatuses, () -> runLoop).get());
        entriesMap = runLoop.call(() -> UnderlyingPositionEntriesMapManager_Factory.create(() -> selectedAccounts, () -> orderStatuses,
                FuturesContractHelper.Wrapped::new).get());
    }

    /**
     * Builds a LONG entry with the given average price and mark; it is not added to any account,
     * so callers add it themselves.
     */
    static PositionEntry position(Account account, Security security, int quantity, double multiplier, double average, double mark) {
        PositionEntry entry = new PositionEntry(account, security, Quantity.from(quantity), PositionType.LONG, multiplier);
        entry.setAveragePrice(average);
        entry.setMark(mark);
        return entry;
    }

    PositionManager positionManager(PositionTableState state) {
        // Each call builds a new chain statistics updater and a new PositionManager, but both
        // share the fixture's entries map, working orders, session and statistics manager.
        OrderChainsStatisticsUpdater chainStatistics = runLoop.call(() -> OrderChainsStatisticsUpdater_Factory.create(() -> runLoop,
                () -> quoteService, FuturesContractHelper.Wrapped::new, () -> session, () -> statisticsManager).get());
        return runLoop.call(() -> PositionManager_Factory.create(() -> entriesMap, () -> workingOrders, () -> quoteService,
                () -> tasks, () -> statisticsManager, () -> session,
                PositionTableSorterOrderChains_Factory.create(OrderChainsPositionGroupManager_Factory.create(() -> session,
                        () -> selectedAccounts, () -> orderChainService, OrderChainMessageHandler::new, () -> statisticsManager,
                        () -> chainStatistics, () -> runLoop)),
                () -> state, PositionPaginatedColumnsManager_Factory.create(() -> runLoop, () -> metas, () -> bundles),
                () -> bondDetailsService).get());
    }

    PositionTablePreferences preferences() {
        // A new preference root with a null parent on every call, so each caller binds to its own
        // fresh preferences.
        return PositionTablePreferences.createMainPositionTablePreferences(new BaseNestedPreference(null, "root"), "positions");
    }

    /** A working limit order of the account, buying one of each leg security; live once the host adds it. */
    OrderStatus workingOrder(String id, Security underlying, Security... legSecurities) {
        // One BUY_TO_OPEN leg of quantity 1 per given security; with no securities the order has
        // no legs.
        List<OrderStatusLeg> legs = new ArrayList<>();
        for (Security security : legSecurities) {
            legs.add(new OrderStatusLeg(security, Action.BUY_TO_OPEN, Quantity.from(1)));
        }
        OrderStatus order = new OrderStatus(id, underlying, OrderType.LIMIT, TimeInForce.DAY, legs);
        order.setAccount(account);
        return order;
    }

    void onLoop(Runnable step) {
        // Runs the step on the loop and blocks until the loop is idle, so assertions that follow
        // see every task the step queued.
        runLoop.run(step);
        runLoop.awaitIdle();
    }

    /** Waits for a value that an interval task computes, which awaitIdle does not wait for. */
    void await(Bouleable source, BooleanSupplier done) throws InterruptedException {
        // The observer is registered before the first check, so a change that lands between the
        // check and the wait still counts the latch down.
        CountDownLatch changed = new CountDownLatch(1);
        source.addObserver(event -> {
            if (done.getAsBoolean()) {
                changed.countDown();
            }
        });
        // The condition is read on the loop thread and, if it already holds, no waiting happens;
        // on timeout await returns without throwing, leaving the failure to the caller's
        // assertion.
        if (!runLoop.call(done::getAsBoolean)) {
            changed.await(20, TimeUnit.SECONDS);
        }
    }

    /** Rows as text: "AAPL hdr", "AAPL", "MSFT order", "MSFT leg". */
    static List<String> rows(List<? extends BasePositionRowEntry> rows) {
        // Each row becomes its symbol plus a kind suffix, kept in the table's order.
        return rows.stream().map(PositionFixture::row).collect(Collectors.toList());
    }

    static String row(BasePositionRowEntry row) {
        // Replacements run in order on the simple class name: a unique-row class becomes " hdr",
        // group headers " chain", working-order summaries " order", leg classes " leg", and
        // position row classes nothing, so a PositionTableUniqueRowEntry for AAPL reads "AAPL
        // hdr".
        String kind = row.getClass().getSimpleName()
                .replaceAll("PositionTableUniqueRowEntry", " hdr")
                .replaceAll("PositionTableGroupHeaderRowEntry", " chain")
                .replaceAll("\\w*WorkingOrderSummary\\w*", " order")
                .replaceAll("WorkingOrderLeg\\w*", " leg")
                .replaceAll("\\w*PositionTablePositionRowEntry|BasePositionRowEntry", "");
        // Runs of spaces in the symbol collapse to one, so "AAPL  270618C00150000" prints as "AAPL
        // 270618C00150000".
        return row.getSecurity().getSymbol().replaceAll(" +", " ") + kind;
    }
}
