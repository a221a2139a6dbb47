/*
 * Builds one complete curve object graph by hand for tests. Quotes, the account, the selection and
 * the order-entry states are plain objects, while the account and curve managers come from their
 * Dagger factories inside the run loop. load() then feeds in the underlying, the chain and the
 * expirations. Each curve state provider is wrapped in DoubleCheck so every consumer gets one
 * shared instance. CurveTradingManager is reached through a DelegateFactory because the column
 * factory takes its provider before the manager exists. call and onLoop run a step on the loop and
 * wait until it is idle.
 */
package tasty.ui.orderentry.curve;

import com.dough.net.AppSession;
import com.dough.service.QuoteService;
import com.dough.trade.model.Account;
import com.dough.trade.model.AssetType;
import com.dough.trade.model.FuturesContractHelper;
import com.dough.trade.model.OptionChain;
import com.dough.trade.model.OptionChainType;
import com.dough.trade.model.OptionExpiration;
import com.dough.trade.model.OptionQuote;
import com.dough.trade.model.OptionStrike;
import com.dough.trade.model.OptionType;
import com.dough.trade.model.Security;
import com.dough.trade.model.StockQuote;
import com.dough.trade.util.TradeUtil;
import com.dough.tw.net.AppTwSession;
import com.dough.ui.manager.SelectedAccountsManager;
import com.dough.ui.manager.SelectedSecurityManager;
import com.dough.ui.orderEntry.MarketChangedTracker;
import com.dough.ui.orderEntry.StructureChangedTracker;
import com.dough.ui.orderEntry.manager.OrderEntryLoadingState;
import com.dough.ui.orderEntry.manager.OrderEntryManager;
import com.dough.ui.orderEntry.manager.OrderEntryOptionChainState;
import com.dough.ui.orderEntry.manager.OrderEntryPricingState;
import com.dough.ui.orderEntry.manager.OrderEntryStatisticsState;
import com.dough.util.AsyncTaskService;

import dagger.internal.DelegateFactory;
import dagger.internal.DoubleCheck;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import javax.inject.Provider;

import tasty.common.Percent;
import tasty.runloop.RunLoop;
import tasty.ui.account.BrokerageAlertManager_Factory;
import tasty.ui.account.UnifiedAccountsManager;
import tasty.ui.account.UnifiedAccountsManager_Factory;
import tasty.ui.orderentry.util.OrderLegNaturalPriceHelper;
import tasty.ui.orderstatus.UnderlyingOrderStatusesManager;
import tasty.ui.orderstatus.UnderlyingOrderStatusesManager_Factory;
import tasty.ui.position.UnderlyingPositionEntriesMapManager;
import tasty.ui.position.UnderlyingPositionEntriesMapManager_Factory;

/**
 * Stock XYZ, last 101, selected, in account A; E1 (in 30 days, strikes 95, 100, 105, 110, implied
 * volatility 30%) and E2 (in 42 days, 100 and 110, 40%); the E1 100 call bid 2.10, ask 2.20. The curve is built as the host's
 * graph builds it: the @Reusable states once, the columns' manager through a DelegateFactory.
 */
class CurveFixture {
    /**
     * Every state runs its work on this single loop, and awaitIdle waits for that work to finish.
     */
    final RunLoop runLoop = new RunLoop();
    final AppSession appSession = new AppSession();
    final AppTwSession session = new AppTwSession();
    final QuoteService quoteService = new QuoteService();
    final Security xyz = new Security("XYZ", "XYZ Corp", AssetType.STOCK);
    final StockQuote quote = new StockQuote(xyz);
    final OptionChain chain = new OptionChain(OptionChainType.STANDARD);
    /**
     * e1 and e2 must be declared after xyz and chain, because expiration() reads both during field
     * initialization.
     */
    final OptionExpiration e1 = expiration(30, 95, 100, 105, 110);
    final OptionExpiration e2 = expiration(42, 100, 110);
    /**
     * Index 1 of E1's strikes 95, 100, 105, 110 is the 100 strike, so this quote belongs to the E1
     * 100 call.
     */
    final OptionQuote call100 = new OptionQuote(e1.getStrikes().get(1).getCallSecurity(), 100);
    final Account account = new Account("A");
    final OrderEntryManager orderEntryManager = new OrderEntryManager();
    final OrderEntryLoadingState loadingState = new OrderEntryLoadingState();
    final OrderEntryOptionChainState chainState = new OrderEntryOptionChainState();
    final OrderEntryStatisticsState statisticsState = new OrderEntryStatisticsState();
    final OrderEntryPricingState pricingState = new OrderEntryPricingState();
    /**
     * These trackers are shared by the distribution, visible, ticks, slider and range states.
     */
    final StructureChangedTracker structureTracker = new StructureChangedTracker(orderEntryManager);
    final MarketChangedTracker marketTracker = new MarketChangedTracker(loadingState);
    final SelectedSecurityManager selectedSecurity = new SelectedSecurityManager();
    final UnifiedAccountsManager accounts;
    final CurveTradingManager manager;

    CurveFixture() {
        // Implied volatility is set per expiration on the stock quote; the distribution test's
        // band formula uses E1's 30%.
        quote.setLast(101);
        quote.getExpirations().findOrCreate(e1).setImpliedVolatility(Percent.fromPercent(30));
        quote.getExpirations().findOrCreate(e2).setImpliedVolatility(Percent.fromPercent(40));
        // The cell renderer and the natural-price helper both read quotes from this service.
        quoteService.putQuote(quote);
        call100.setBid(2.10);
        call100.setAsk(2.20);
        quoteService.putQuote(call100);
        // Account A is selected and XYZ is the selected security before any manager is created.
        session.getAccounts().add(account);
        SelectedAccountsManager selectedAccounts = new SelectedAccountsManager(session);
        selectedAccounts.select(account);
        selectedSecurity.setSelectedSecurity(xyz);
        // Order statuses and position entries feed the unified accounts manager, which is started
        // inside the loop; the flags state reads it through accounts.
        UnderlyingOrderStatusesManager orders = call(() -> UnderlyingOrderStatusesManager_Factory.create(() -> selectedAccounts).get());
        UnderlyingPositionEntriesMapManager entries = call(() -> UnderlyingPositionEntriesMapManager_Factory.create(
                () -> selectedAccounts, () -> orders, FuturesContractHelper.Wrapped::new).get());
        accounts = call(() -> {
            UnifiedAccountsManager unified = UnifiedAccountsManager_Factory.create(() -> selectedAccounts, () -> selectedSecurity,
                    () -> entries, () -> orders, BrokerageAlertManager_Factory.create(), () -> appSession, () -> session, () -> runLoop).get();
            unified.start();
            return unified;
        });

        // CurveColumn_Factory receives managerProvider before setDelegate fills it, so get() must
        // not be called on it until the delegate is set below.
        DelegateFactory<CurveTradingManager> managerProvider = new DelegateFactory<>();
        // The same distribution provider is handed to the visible state and to the manager, so
        // both share one instance.
        Provider<CurveDistributionState> distribution = DoubleCheck.provider(CurveDistributionState_Factory.create(
                () -> loadingState, () -> chainState, () -> runLoop, () -> structureTracker, () -> marketTracker, () -> entries));
        Provider<CurveVisibleState> visible = DoubleCheck.provider(CurveVisibleState_Factory.create(
                () -> loadingState, () -> chainState, () -> runLoop, () -> structureTracker, distribution));
        // Ticks build their columns through the column factory, which holds the visible state and
        // the delegated manager provider.
        Provider<CurveTicksState> ticks = DoubleCheck.provider(CurveTicksState_Factory.create(() -> loadingState, () -> chainState,
                () -> runLoop, FuturesContractHelper.Wrapped::new, CurveColumnFactory_Impl.create(CurveColumn_Factory.create(visible, managerProvider))));
        Provider<CurveStockSlider> stockSlider = DoubleCheck.provider(CurveStockSlider_Factory.create(
                () -> orderEntryManager, visible, ticks, () -> pricingState, () -> quoteService, () -> runLoop));
        // The option and mini sliders share the visible and ticks providers, and the mini stock
        // slider wraps the same stockSlider provider as the full one.
        Provider<CurveLegSlidersState> sliders = DoubleCheck.provider(CurveLegSlidersState_Factory.create(() -> structureTracker,
                CurveOptionSliderFactory_Impl.create(CurveOptionSlider_Factory.create(() -> orderEntryManager, () -> runLoop, visible, ticks,
                        () -> chainState, () -> new OrderLegNaturalPriceHelper(runLoop, quoteService))),
                MiniCurveOptionSliderFactory_Impl.create(MiniCurveOptionSlider_Factory.create(() -> runLoop, visible, ticks)),
                stockSlider, DoubleCheck.provider(MiniCurveStockSlider_Factory.create(() -> runLoop, visible, ticks, stockSlider))));
        // The position and working flags both read ticks and visible; the flags state also takes
        // the accounts manager built above.
        Provider<CurveFlagsState> flags = DoubleCheck.provider(CurveFlagsState_Factory.create(() -> appSession, () -> new AsyncTaskService(runLoop),
                CurvePositionFlagFactory_Impl.create(CurvePositionFlag_Factory.create(ticks, visible, () -> runLoop)),
                CurveWorkingFlagFactory_Impl.create(CurveWorkingFlag_Factory.create(() -> loadingState, ticks, visible, () -> runLoop)),
                () -> accounts));
        DelegateFactory.setDelegate(managerProvider, DoubleCheck.provider(CurveTradingManager_Factory.create(() -> orderEntryManager,
                visible, ticks, CurveCellQuoteRenderer_Factory.create(() -> runLoop, () -> quoteService, visible), flags, sliders,
                DoubleCheck.provider(CurveProfitabilityState_Factory.create(() -> statisticsState, ticks, visible)), distribution)));
        // get runs inside the loop, so the whole graph is created there.
        manager = call(managerProvider::get);
    }

    /** Loads XYZ with E1 and E2 selected; columns 40 wide, rows 20 high, the view 400 high. */
    CurveFixture load() {
        // Everything is set in one loop step, with ready set last once the quote, chain and
        // expirations are in place. Columns 40 px wide, with strikes 2.5 apart at the default
        // zoom, give the 16 px per dollar the tests use.
        onLoop(() -> {
            CurveVisibleState visible = manager.getVisibleState();
            visible.setColumnWidth(40);
            visible.setRowHeight(20);
            visible.setViewHeight(400);
            loadingState.setUnderlyingQuote(quote);
            chainState.setSelectedOptionChain(chain);
            chainState.setSelectedExpirations(List.of(e1, e2));
            loadingState.setReady(true);
        });
        return this;
    }

    /** The strikes on the underlying, expiring in that many days. */
    OptionExpiration expiration(int days, double... strikePrices) {
        // Days are counted from today in TradeUtil.NEW_YORK, so the 30- and 42-day counts do not
        // depend on the machine's time zone.
        LocalDate day = LocalDate.now(TradeUtil.NEW_YORK).plusDays(days);
        List<OptionStrike> strikes = new ArrayList<>();
        for (double strike : strikePrices) {
            strikes.add(OptionStrike.of(xyz, day, strike));
        }
        return new OptionExpiration(chain, xyz, day, strikes);
    }

    Security option(OptionExpiration expiration, double strike, OptionType type) {
        // strikeClosestTo picks the nearest listed strike, so a price between strikes gives a
        // neighbouring strike rather than failing.
        return expiration.strikeClosestTo(strike).getSecurity(type);
    }

    /** The columns' ruler labels. */
    List<String> columnLabels() {
        List<String> labels = new ArrayList<>();
        // One label per ruler column, in column order.
        manager.getTicksState().getColumns().forEach(column -> labels.add(column.getStrikeRulerLabel()));
        return labels;
    }

    /** A column's cells as "E1/100", "E2/110", or "-" for an empty cell. */
    List<String> cells(int columnIndex) {
        List<String> cells = new ArrayList<>();
        for (CurveCell cell : manager.getTicksState().getColumns().get(columnIndex).getCells()) {
            // Any expiration other than e1 is labelled E2, and the strike is cast to int, so 97.5
            // would print as 97.
            cells.add(cell.isEmpty() ? "-" : (cell.getOptionExpiration() == e1 ? "E1/" : "E2/") + (int) cell.getFirstStrike().getStrikePrice());
        }
        return cells;
    }

    <T> T call(Supplier<T> step) {
        // Runs the supplier on the loop and returns its result only after the loop is idle, so any
        // follow-up work the step triggered has finished.
        T result = runLoop.call(step);
        runLoop.awaitIdle();
        return result;
    }

    void onLoop(Runnable step) {
        // The Runnable counterpart of call, with the same wait for idle.
        runLoop.run(step);
        runLoop.awaitIdle();
    }
}
