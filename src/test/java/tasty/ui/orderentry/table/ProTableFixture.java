/*
 * Assembles a real ProTableManager and its collaborators the way the generated factories wire
 * them, with no mocks. All work runs on one run loop; call and onLoop post a step and wait for
 * idle, so tests read settled rows. The manager is reached through a DelegateFactory because the
 * expiration overlay factory needs a provider of the manager it belongs to, and DoubleCheck makes
 * that provider hand out a single instance. Tests call load with the expirations to select, then
 * read the table as short row strings.
 */
package tasty.ui.orderentry.table;

import com.dough.net.AppSession;
import com.dough.service.QuoteService;
import com.dough.trade.model.Account;
import com.dough.trade.model.AssetType;
import com.dough.trade.model.FuturesContractHelper;
import com.dough.trade.model.OptionChain;
import com.dough.trade.model.OptionChainType;
import com.dough.trade.model.OptionExpiration;
import com.dough.trade.model.OptionStrike;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.PositionType;
import com.dough.trade.model.Security;
import com.dough.trade.model.StockQuote;
import com.dough.trade.model.UnderlyingQuote;
import com.dough.trade.util.TradeUtil;
import com.dough.tw.net.AppTwSession;
import com.dough.ui.manager.SelectedAccountsManager;
import com.dough.ui.manager.SelectedSecurityManager;
import com.dough.ui.orderEntry.StructureChangedTracker;
import com.dough.ui.orderEntry.manager.OrderEntryLoadingState;
import com.dough.ui.orderEntry.manager.OrderEntryManager;
import com.dough.ui.orderEntry.manager.OrderEntryOptionChainState;
import com.dough.ui.orderEntry.manager.OrderEntryPricingState;
import com.dough.ui.orderEntry.manager.QuotePriceRangeState;
import com.dough.util.AsyncTaskService;

import dagger.internal.DelegateFactory;
import dagger.internal.DoubleCheck;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import tasty.common.Quantity;
import tasty.runloop.RunLoop;
import tasty.ui.account.BrokerageAlertManager_Factory;
import tasty.ui.account.UnifiedAccountsManager;
import tasty.ui.account.UnifiedAccountsManager_Factory;
import tasty.ui.boule.table.BouleColumnTextBundleFactory;
import tasty.ui.orderentry.OrderEntryFocusManager;
import tasty.ui.orderentry.OrderEntryFocusManager_Factory;
import tasty.ui.orderentry.util.DateIndicatorModelAdapter;
import tasty.ui.orderentry.util.StockLegHelper_Factory;
import tasty.ui.orderstatus.UnderlyingOrderStatusesManager;
import tasty.ui.orderstatus.UnderlyingOrderStatusesManager_Factory;
import tasty.ui.position.UnderlyingPositionEntriesMapManager_Factory;

/**
 * Stock XYZ, last 101, with a short E1 110 put in account A; E1 expires in 14 days, E2 in 42,
 * both with strikes 80 to 120 by 5. The table is built as the host's graph builds it.
 */
public class ProTableFixture {
    final RunLoop runLoop = new RunLoop();
    final AppSession appSession = new AppSession();
    final AppTwSession session = new AppTwSession();
    final QuoteService quoteService = new QuoteService();
    final Security xyz = new Security("XYZ", "XYZ Corp", AssetType.STOCK);
    final StockQuote quote = new StockQuote(xyz);
    final OptionChain chain = new OptionChain(OptionChainType.STANDARD);
    final OptionExpiration e1 = expiration(xyz, 14);
    final OptionExpiration e2 = expiration(xyz, 42);
    final Account account = new Account("A");
    /**
     * Strike index 6 of 80 to 120 by 5 is 110, so this is the short 110 put in E1 held by account
     * A.
     */
    final PositionEntry put110 = new PositionEntry(account, e1.getStrikes().get(6).getPutSecurity(), Quantity.ONE, PositionType.SHORT, 100);
    final OrderEntryManager orderEntryManager = new OrderEntryManager();
    final OrderEntryLoadingState loadingState = new OrderEntryLoadingState();
    final OrderEntryOptionChainState chainState = new OrderEntryOptionChainState();
    final StructureChangedTracker structureTracker = new StructureChangedTracker(orderEntryManager);
    final QuotePriceRangeState rangeState = new QuotePriceRangeState(appSession);
    final DateIndicatorModelAdapter.Earnings earnings = new DateIndicatorModelAdapter.Earnings(loadingState);
    final DateIndicatorModelAdapter.Dividends dividends = new DateIndicatorModelAdapter.Dividends(loadingState);
    /**
     * Built over the same orderEntryManager and loadingState the table uses, so focus events
     * follow legs added to that ticket.
     */
    final OrderEntryFocusManager focusManager = OrderEntryFocusManager_Factory.create(StockLegHelper_Factory.create(
            () -> orderEntryManager, OrderEntryPricingState::new, () -> loadingState)).get();
    final TableExpirationRangeState expirationRangeState;
    final UnifiedAccountsManager accounts;
    public final ProTableManager manager;

    public ProTableFixture() {
        // The quote, position, account and XYZ selection are in place before any manager below is
        // built.
        quote.setLast(101);
        quoteService.putQuote(quote);
        account.getPosition().add(put110);
        session.getAccounts().add(account);
        SelectedAccountsManager selectedAccounts = new SelectedAccountsManager(session);
        selectedAccounts.select(account);
        SelectedSecurityManager selectedSecurity = new SelectedSecurityManager();
        selectedSecurity.setSelectedSecurity(xyz);
        // The range state's AsyncTaskService is built on the same run loop as everything else.
        expirationRangeState = TableExpirationRangeState_Factory.create(() -> chainState, () -> loadingState,
                () -> new AsyncTaskService(runLoop)).get();
        // The accounts manager is built and started on the loop. call waits for idle, so work
        // scheduled by start is finished before the table is built.
        accounts = call(() -> {
            UnderlyingOrderStatusesManager orders = UnderlyingOrderStatusesManager_Factory.create(() -> selectedAccounts).get();
            UnifiedAccountsManager unified = UnifiedAccountsManager_Factory.create(() -> selectedAccounts, () -> selectedSecurity,
                    UnderlyingPositionEntriesMapManager_Factory.create(() -> selectedAccounts, () -> orders, FuturesContractHelper.Wrapped::new),
                    () -> orders, BrokerageAlertManager_Factory.create(), () -> appSession, () -> session, () -> runLoop).get();
            unified.start();
            return unified;
        });
        // The delegate is created first so the overlay factory below can hold a provider of the
        // very manager being built.
        DelegateFactory<ProTableManager> managerProvider = new DelegateFactory<>();
        DelegateFactory.setDelegate(managerProvider, DoubleCheck.provider(ProTableManager_Factory.create(() -> runLoop,
                () -> accounts, () -> orderEntryManager, OptionLegsForExpiration_Factory.create(() -> structureTracker, () -> runLoop),
                () -> quoteService, () -> rangeState, () -> expirationRangeState, () -> loadingState, () -> focusManager,
                ProTableExpirationOverlayFactory_Impl.create(ProTableExpirationOverlay_Factory.create(
                        () -> appSession, () -> runLoop, () -> rangeState, managerProvider)),
                BouleColumnTextBundleFactory::new, () -> structureTracker, () -> earnings, () -> dividends)));
        // The manager is first created on the loop, through the same provider the overlays use.
        manager = call(managerProvider::get);
    }

    /** Loads XYZ with the expirations selected. */
    ProTableFixture load(OptionExpiration... selected) {
        // All three changes run in one step, with ready set last, so the quote and selection are
        // already in place when loading is marked ready.
        onLoop(() -> {
            loadingState.setUnderlyingQuote(quote);
            chainState.setSelectedExpirations(List.of(selected));
            loadingState.setReady(true);
        });
        return this;
    }

    /** Strikes 80 to 120 by 5 on the underlying, expiring in that many days. */
    OptionExpiration expiration(Security underlying, int days) {
        // Dates count from today in New York, so the expirations stay that many days ahead
        // whenever the tests run.
        LocalDate day = LocalDate.now(TradeUtil.NEW_YORK).plusDays(days);
        List<OptionStrike> strikes = new ArrayList<>();
        // This gives nine strikes, 80, 85 and so on up to 120.
        for (int strike = 80; strike <= 120; strike += 5) {
            strikes.add(OptionStrike.of(underlying, day, strike));
        }
        return new OptionExpiration(chain, underlying, day, strikes);
    }

    /** The rows shown: a header as H1 or H2 (E1, E2; H for others), a strike by its price. */
    List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (ProTableRowEntry row : manager.getRowEntries()) {
            // Strike prices here are whole numbers, so the int cast loses nothing; headers are
            // told apart by identity with e1 and e2.
            rows.add(row instanceof ProTableStrikeEntry
                    ? String.valueOf((int) ((ProTableStrikeEntry) row).getOptionStrike().getStrikePrice())
                    : row.getExpiration() == e1 ? "H1" : row.getExpiration() == e2 ? "H2" : "H");
        }
        return rows;
    }

    ProTableExpirationEntry header(OptionExpiration expiration) {
        return manager.getExpirationEntryMap().get(expiration);
    }

    <T> T call(Supplier<T> step) {
        // The step's value is captured, then returned only once the loop is idle.
        T result = runLoop.call(step);
        runLoop.awaitIdle();
        return result;
    }

    void onLoop(Runnable step) {
        runLoop.run(step);
        runLoop.awaitIdle();
    }
}
