/*
 * Runs a series of scenarios against the trading screens' managers, all on one RunLoop. main wires
 * symbol search, recent symbols, market time and news over services it fills itself, then calls
 * fifteen scenario methods in turn, each building its own accounts, quotes and services. Every
 * manager comes from its generated factory, with lambdas serving as the javax.inject providers,
 * and Dagger's DoubleCheck and DelegateFactory are used where one instance must be shared or where
 * two factories need each other. Inputs change through runLoop.run, objects are built and values
 * returned through runLoop.call, and most reads of published state follow an awaitIdle. The
 * scenarios share only the run loop and, in most, the AsyncTaskService; capitalRequirements also
 * takes main's AAPL and accountHistory takes main's TradeSession.
 */
package tasty.example;

import com.dough.model.SortDirection;
import com.dough.model.BondDetails;
import com.dough.preference.model.BaseNestedPreference;
import com.dough.service.BondDetailsService;
import com.dough.tw.net.AppTwSession;
import com.dough.model.SymbolSearchResult;
import com.dough.model.Watchlist;
import com.dough.net.AppSession;
import com.dough.news.NewsItem;
import com.dough.news.NewsService;
import com.dough.service.QuoteService;
import com.dough.service.SymbolSearchService;
import com.dough.trade.model.Account;
import com.dough.trade.model.Action;
import com.dough.trade.model.DaysBack;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.OrderStatusLeg;
import com.dough.trade.model.OrderStatusState;
import com.dough.trade.model.OrderType;
import com.dough.trade.model.TimeInForce;
import com.dough.orderEntry.model.PreflightResult;
import com.dough.trade.model.ComplexOrderEntry;
import com.dough.trade.model.ComplexOrderStatus;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.service.ComplexOrderStatusService;
import com.dough.trade.util.StopLimitOrderHelper;
import com.dough.ui.orderEntry.StructureChangedTracker;
import com.dough.ui.orderEntry.manager.OrderEntryManager;
import com.dough.ui.orderEntry.manager.OrderEntryPreferenceHelper;
import com.dough.ui.orderEntry.manager.OrderEntryPricingState;
import com.dough.util.RequestState;
import java.util.function.Function;
import java.util.stream.Stream;
import tasty.common.Percent;
import tasty.ui.orderentry.complex.BracketOrderEntryManager;
import tasty.ui.orderentry.complex.BracketOrderEntryManager_Factory;
import tasty.ui.orderentry.complex.ComplexOrderManager;
import tasty.ui.orderentry.complex.ComplexOrderManagerUiCallbacks;
import tasty.ui.orderentry.complex.ComplexOrderManager_Factory;
import tasty.ui.orderstatus.ComplexOrderStatusManager_Factory;
import tasty.ui.orderstatus.ManageOrderStatusActionHandler;
import tasty.ui.orderstatus.ManageOrderStatusActionMenuFactory;
import tasty.ui.orderstatus.ManageOrderStatusActionMenuFactory_Factory;
import tasty.ui.orderstatus.OrderStatusMenuActionItem;
import tasty.ui.util.BouleMenuActionItem;
import tasty.ui.util.BouleMenuRoot;
import com.dough.trade.service.BrokerageOrderEntryService;
import com.dough.trade.service.OrderTypesCalculator;
import com.dough.ui.orderEntry.manager.OrderEntryLegHelper;
import com.dough.trade.service.ComplexOrderEntryService;
import com.dough.trade.service.OrderStatusService;
import com.dough.ui.bind.OrderStatusMarketPricingCalculator;
import com.dough.ui.manager.SelectedAccountsManager;
import com.dough.trade.model.AssetType;
import com.dough.trade.model.Cost;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.PositionType;
import com.dough.trade.model.Quote;
import com.dough.trade.model.Security;
import com.dough.trade.model.StockQuote;
import com.dough.trade.model.TradeSession;
import com.dough.trade.model.Transaction;
import com.dough.trade.model.UnderlyingPositionEntries;
import com.dough.trade.position.BouleablePositionStatistics;
import com.dough.trade.service.TransactionService;
import com.dough.trade.model.stock.Earnings;
import com.dough.trade.model.stock.MarketTiming;
import com.dough.tw.amargination.CapitalRequirementsGroup;
import com.dough.tw.amargination.CapitalRequirementsPositionEntry;
import com.dough.tw.amargination.TwAmarginationService;
import com.dough.tw.model.TwAccount;
import com.dough.tw.orderchain.ComputedData;
import com.dough.tw.orderchain.OpenPositionsEntry;
import com.dough.tw.orderchain.OpenPositionsNode;
import com.dough.tw.orderchain.OrderChain;
import com.dough.tw.orderchain.OrderChainService;
import com.dough.tw.streamer.OrderChainMessageHandler;
import com.dough.trade.model.FuturesContractHelper;
import com.dough.trade.model.FuturesContract;
import com.dough.trade.model.FuturesSecurity;
import java.math.BigDecimal;
import tasty.ui.orderentry.futuresroll.FuturesRollEntryManager;
import tasty.ui.orderentry.futuresroll.FuturesRollEntryManager_Factory;
import tasty.ui.orderentry.futuresroll.FuturesRollEntryState;
import com.dough.trade.model.OptionQuote;
import com.dough.trade.model.PositionGroup;
import com.dough.ui.manager.AccountStatisticsUpdateManager;
import com.dough.ui.manager.NestedWatchlistsManager;
import com.dough.ui.manager.SelectedSecurityManager;
import com.dough.util.AsyncTaskService;
import com.dough.util.DateHelper;
import com.dough.util.DoughLoggerFactory;

import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import tasty.common.Quantity;
import tasty.runloop.RunLoop;
import tasty.ui.MarketTimeManager;
import tasty.ui.MarketTimeManager_Factory;
import tasty.ui.RecentSymbolsManager;
import tasty.ui.RecentSymbolsManager_Factory;
import tasty.ui.SymbolSearchManager;
import tasty.ui.SymbolSearchManager_Factory;
import tasty.ui.accounthistory.SelectedTransactionsManager_Factory;
import tasty.ui.accounthistory.SelectedYearToDateSummaryManager_Factory;
import tasty.ui.accounthistory.TransactionManager;
import tasty.ui.accounthistory.TransactionManager_Factory;
import tasty.ui.accounthistory.TransactionPaginatedColumnsManager_Factory;
import tasty.ui.accounthistory.YearToDatePaginatedColumnsManager_Factory;
import tasty.ui.accounthistory.YearToDateSummaryManager_Factory;
import tasty.ui.accounthistory.YearToDateTableManager;
import tasty.ui.accounthistory.YearToDateTableManager_Factory;
import tasty.ui.boule.UiTransaction;
import tasty.ui.boule.table.BouleColumnMetaFactory;
import tasty.ui.boule.table.BouleColumnMetaFactory_Factory;
import tasty.ui.boule.table.BouleColumnTextBundleFactory;
import tasty.ui.WatchlistPaginatedColumnsManager_Factory;
import tasty.ui.WatchlistPreferences;
import tasty.ui.WatchlistTableManager;
import tasty.ui.WatchlistTableManager_Factory;
import tasty.ui.WatchlistTableState;
import tasty.ui.boule.table.WatchlistColumnType;
import tasty.ui.news.NewsManager;
import tasty.ui.news.NewsManager_Factory;
import tasty.ui.orderchains.OrderChainsPositionGroupManager;
import tasty.ui.orderchains.OrderChainsPositionGroupManager_Factory;
import tasty.ui.orderchains.OrderChainsStatisticsUpdater;
import tasty.ui.orderchains.OrderChainsStatisticsUpdater_Factory;
import tasty.ui.orderchains.OrderChainsSummaryStatistics;
import tasty.ui.orderchains.profitability.OrderChainsProfitabilityCalculator;
import tasty.ui.orderchains.profitability.OrderChainsProfitabilityCalculator_Factory;
import tasty.ui.orderchains.profitability.OrderChainsProfitabilityManager;
import tasty.ui.orderchains.profitability.OrderChainsProfitabilityManager_Factory;
import tasty.ui.orderchains.profitability.OrderChainsProfitabilityState;
import tasty.ui.orderchains.profitability.OrderChainsProfitabilityState_Factory;
import tasty.ui.boule.UiOrderEntryProfitabilityField;
import com.dough.pop.PopService;
import com.dough.profitability.ProfitabilityService;
import com.dough.strategy.service.detection.StrategyPlayDetectionService;
import com.dough.trade.model.QuoteExpiration;
import tasty.ui.DuplicatePlacePreventionOrderEntryService;
import tasty.ui.orderentry.GridTradingManager;
import tasty.ui.orderentry.GridTradingManager_Factory;
import tasty.ui.orderentry.GridTradingState;
import tasty.ui.orderstatus.OrderStatusPaginationManager;
import tasty.ui.orderstatus.OrderStatusPaginationManager_Factory;
import tasty.ui.orderstatus.OrderStatusRow;
import tasty.ui.orderstatus.OrderStatusRowManager;
import tasty.ui.orderstatus.OrderStatusRowManager_Factory;
import tasty.ui.orderstatus.OrderStatusRowPaginatedColumnsManager_Factory;
import tasty.ui.orderstatus.UnderlyingOrderStatusesManager;
import tasty.ui.orderstatus.UnderlyingOrderStatusesManager_Factory;
import tasty.ui.orderstatus.UnderlyingWorkingOrderStatusesManager_Factory;
import tasty.ui.position.UnderlyingPositionOrderViewHelper_Factory;
import tasty.ui.orderstatus.WarningCancelOrderService;
import tasty.ui.orderstatus.WarningCancelOrderService_Factory;
import tasty.ui.orderstatus.WarningOrderStatusHandler;
import tasty.ui.position.CapitalRequirementsExpandableRowsManager;
import tasty.ui.position.CapitalRequirementsExpandableRowsManager_Factory;
import tasty.ui.position.CapitalRequirementsRow;
import tasty.ui.orderstatus.UnderlyingWorkingOrderStatusesManager;
import tasty.ui.position.PositionGroupMode;
import tasty.ui.position.PositionManager;
import tasty.ui.position.PositionManager_Factory;
import tasty.ui.position.PositionPaginatedColumnsManager_Factory;
import tasty.ui.position.PositionTablePreferences;
import tasty.ui.position.PositionTableSorterOrderChains_Factory;
import tasty.ui.position.PositionTableState;
import tasty.ui.position.PositionTableState_Factory;
import tasty.ui.position.UnderlyingPositionEntriesMapManager;
import tasty.ui.position.UnderlyingPositionEntriesMapManager_Factory;
import tasty.ui.position.model.BasePositionRowEntry;
import tasty.ui.position.model.BondPositionTablePositionRowEntry;
import tasty.ui.position.model.WorkingOrderLegPositionTableRowEntry;
import tasty.ui.position.model.WorkingOrderSummaryPositionTableRowEntry;
import tasty.ui.util.TitleType;
import tasty.ui.AccountTableManager;
import tasty.ui.AccountTableManager_Factory;
import tasty.ui.account.AccountTablePaginatedColumnsManager_Factory;
import tasty.ui.account.BrokerageAlertManager_Factory;
import tasty.ui.account.UnifiedAccountsManager;
import tasty.ui.account.UnifiedAccountsManager_Factory;
import tasty.ui.boule.table.AccountColumnType;
import com.dough.preference.deser.OptionalSourceHelper;
import com.dough.trade.model.OptionChain;
import com.dough.trade.model.OptionChainType;
import com.dough.trade.model.OptionExpiration;
import com.dough.trade.model.OptionStrike;
import com.dough.trade.util.TradeUtil;
import com.dough.ui.orderEntry.manager.OrderEntryLoadingState;
import com.dough.ui.orderEntry.manager.OrderEntryOptionChainState;
import com.dough.ui.orderEntry.manager.QuotePriceRangeState;
import com.dough.util.DateFormatter;
import dagger.internal.DelegateFactory;
import dagger.internal.DoubleCheck;
import java.time.LocalDate;
import java.util.Map;
import tasty.ui.orderentry.OrderEntryFocusManager_Factory;
import tasty.ui.orderentry.preferences.OrderEntryPreferences;
import tasty.ui.orderentry.table.OptionLegsForExpiration_Factory;
import tasty.ui.orderentry.table.ProTableExpirationOverlayFactory_Impl;
import tasty.ui.orderentry.table.ProTableExpirationOverlay_Factory;
import tasty.ui.orderentry.table.ProTableManager;
import tasty.ui.orderentry.table.ProTableManager_Factory;
import tasty.ui.orderentry.table.ProTableStrikeEntry;
import tasty.ui.orderentry.table.TableExpirationRangeState;
import tasty.ui.orderentry.table.TableExpirationRangeState_Factory;
import tasty.ui.orderentry.util.DateIndicatorModelAdapter;
import tasty.ui.orderentry.util.StockLegHelper_Factory;
import com.dough.ui.orderEntry.MarketChangedTracker;
import com.dough.ui.orderEntry.manager.OrderEntryStatisticsState;
import javax.inject.Provider;
import tasty.ui.orderentry.curve.CurveCellQuoteRenderer;
import tasty.ui.orderentry.curve.CurveCellQuoteRenderer_Factory;
import tasty.ui.orderentry.curve.CurveColumnFactory_Impl;
import tasty.ui.orderentry.curve.CurveColumn_Factory;
import tasty.ui.orderentry.curve.CurveDistributionState;
import tasty.ui.orderentry.curve.CurveDistributionState_Factory;
import tasty.ui.orderentry.curve.CurveFlagsState_Factory;
import tasty.ui.orderentry.curve.CurveLegSlidersState;
import tasty.ui.orderentry.curve.CurveLegSlidersState_Factory;
import tasty.ui.orderentry.curve.CurveOptionSliderFactory_Impl;
import tasty.ui.orderentry.curve.CurveOptionSlider_Factory;
import tasty.ui.orderentry.curve.CurvePositionFlagFactory_Impl;
import tasty.ui.orderentry.curve.CurvePositionFlag_Factory;
import tasty.ui.orderentry.curve.CurveProfitabilityState_Factory;
import tasty.ui.orderentry.curve.CurveStockSlider;
import tasty.ui.orderentry.curve.CurveStockSlider_Factory;
import tasty.ui.orderentry.curve.CurveTicksState;
import tasty.ui.orderentry.curve.CurveTicksState_Factory;
import tasty.ui.orderentry.curve.CurveTradingManager;
import tasty.ui.orderentry.curve.CurveTradingManager_Factory;
import tasty.ui.orderentry.curve.CurveVisibleState;
import tasty.ui.orderentry.curve.CurveVisibleState_Factory;
import tasty.ui.orderentry.curve.CurveWorkingFlagFactory_Impl;
import tasty.ui.orderentry.curve.CurveWorkingFlag_Factory;
import tasty.ui.orderentry.curve.ExpirationVisibilityMode;
import tasty.ui.orderentry.curve.MiniCurveOptionSliderFactory_Impl;
import tasty.ui.orderentry.curve.MiniCurveOptionSlider_Factory;
import tasty.ui.orderentry.curve.MiniCurveStockSlider_Factory;
import tasty.ui.orderentry.util.OrderLegNaturalPriceHelper;
import com.dough.service.OptionChainService;
import com.dough.ui.orderEntry.manager.OrderEntryPermutator;
import com.dough.util.WrappedRequestState;
import java.util.Set;
import tasty.ui.position.ManagePositionActionHandler;
import tasty.ui.position.ManagePositionActionMenuFactory;
import tasty.ui.position.ManagePositionActionMenuFactory_Factory;
import tasty.ui.position.SelectedPositionsManager;
import tasty.ui.position.SimpleManagePositionActionHandler_Factory;
import tasty.ui.util.BouleMenuGroup;
import tasty.ui.util.BouleMenuItem;
import com.dough.preference.ui.OrderEntryViewPreferences;
import com.dough.profitability.ProfitabilityResult;
import com.dough.profitability.ProfitabilityZone;
import tasty.ui.orderentry.curve.CurveDistributionCanvasHelper;
import tasty.ui.orderentry.curve.CurveDistributionCanvasHelper_Factory;
import tasty.ui.orderentry.curve.CurveOptionSlider;
import tasty.ui.orderentry.curve.CurveQuotePriceRangeState;
import tasty.ui.orderentry.curve.CurveQuotePriceRangeState_Factory;
import java.time.format.DateTimeFormatter;
import tasty.ui.portfolioanalysis.BasePortfolioRiskAnalysisRowEntry;
import tasty.ui.portfolioanalysis.BasePriceCell;
import tasty.ui.portfolioanalysis.PortfolioAnalysisManager;
import tasty.ui.portfolioanalysis.PortfolioAnalysisManager_Factory;
import tasty.ui.portfolioanalysis.PriceSliceGroup;
import tasty.ui.portfolioanalysis.SecurityEntryRowEntry;
import tasty.ui.portfolioanalysis.UiBasePriceCell;
import tasty.ui.portfolioanalysis.UiPriceSlice;
import tasty.ui.portfolioanalysis.UnderlyingEvaluationPriceRowEntry;
import tasty.ui.portfolioanalysis.UnderlyingHeaderRowEntry;
import java.util.Arrays;
import java.util.stream.IntStream;
import tasty.ui.position.CapitalRequirementsManager_Factory;
import tasty.ui.profitability.ProfitLossGraphCalculator;

/**
 * Does the host's part: makes the run loop, the session and the stand-in services with made-up
 * data, builds the managers through their factories, drives them and prints what they publish.
 */
public final class Example {
    public static void main(String[] args) {
        // The AsyncTaskService is built on this same loop, and every scenario receives the pair.
        // Managers given either one therefore queue their work where awaitIdle can wait for it.
        RunLoop runLoop = new RunLoop();
        AsyncTaskService asyncTaskService = new AsyncTaskService(runLoop);
        AppSession appSession = new AppSession();
        TradeSession tradeSession = new TradeSession();
        // This TradeSession starts on 5WX00001. accountHistory later switches this same session's
        // current account to its own, so anything here that follows the session's current account
        // would see that change too.
        tradeSession.setCurrentAccount(new Account("5WX00001"));
        SelectedSecurityManager selectedSecurityManager = new SelectedSecurityManager();

        Security aapl = new Security("AAPL", "Apple Inc.", AssetType.STOCK);
        Security amzn = new Security("AMZN", "Amazon.com Inc.", AssetType.STOCK);
        Security spy = new Security("SPY", "SPDR S&P 500 ETF", AssetType.STOCK);
        // The search service holds only AAPL, AMZN and SPY. The query "a" below runs against these
        // three, and its first result is the one the following task records as recent and selects.
        SymbolSearchService symbolSearchService = new SymbolSearchService(runLoop);
        symbolSearchService.addSecurity(aapl);
        symbolSearchService.addSecurity(amzn);
        symbolSearchService.addSecurity(spy);
        QuoteService quoteService = new QuoteService();
        // Only SPY has a quote, and its description ("... Trust") differs from the name its
        // Security carries. The search manager receives this quote service as its last provider.
        Quote spyQuote = new Quote(spy);
        spyQuote.setDescription("SPDR S&P 500 ETF Trust");
        quoteService.putQuote(spyQuote);
        NewsService newsService = new NewsService(runLoop);
        // The AAPL items are two days and three hours old, and the SPY item is one hour old, all
        // relative to this single now. AMZN has no item, which the AMZN print later shows together
        // with the loading flag.
        ZonedDateTime now = ZonedDateTime.now();
        newsService.addNews(new NewsItem("AAPL", "Apple opens a new campus", Date.from(now.minusDays(2).toInstant())));
        newsService.addNews(new NewsItem("AAPL", "Apple beats estimates", Date.from(now.minusHours(3).toInstant())));
        newsService.addNews(new NewsItem("SPY", "Index funds see inflows", Date.from(now.minusHours(1).toInstant())));

        // Each manager is built inside runLoop.call, which hands the instance back here. Each
        // provider lambda returns the one object created above, so every get() yields that same
        // service or session.
        SymbolSearchManager search = runLoop.call(() -> SymbolSearchManager_Factory.create(
                () -> appSession, () -> tradeSession, () -> symbolSearchService, () -> runLoop, () -> quoteService).get());
        // RecentSymbolsManager is given only selectedSecurityManager. The setSelectedSecurity
        // calls below, not the searches, are therefore the steps it can learn recents from.
        RecentSymbolsManager recents = runLoop.call(() -> RecentSymbolsManager_Factory.create(() -> selectedSecurityManager).get());
        MarketTimeManager marketTime = runLoop.call(() -> MarketTimeManager_Factory.create(() -> asyncTaskService).get());
        NewsManager news = runLoop.call(() -> NewsManager_Factory.create(() -> runLoop, () -> newsService).get());

        // The search is posted to the loop, and awaitIdle comes before the results are read, so
        // the print sees the service's answer to "a".
        runLoop.run(() -> search.search("a"));
        runLoop.awaitIdle();
        System.out.println("search 'a': " + search.getSymbolSearchResults());

        // One task runs four steps in order: record the first "a" result as recent, select its
        // security, submit "spy", then select SPY. The two selections reach recents in that order.
        // get(0) throws IndexOutOfBoundsException if "a" matched nothing.
        runLoop.run(() -> {
            SymbolSearchResult first = search.getSymbolSearchResults().get(0);
            search.addRecentSearchResult(first);
            selectedSecurityManager.setSelectedSecurity(first.getSecurity());
            search.submit("spy");
            selectedSecurityManager.setSelectedSecurity(spy);
        });
        // A query of a single space is the blank case. The print's label states that it lists the
        // recent results recorded above rather than matches.
        runLoop.run(() -> search.search(" "));
        runLoop.awaitIdle();
        System.out.println("blank query shows the recents: " + search.getSymbolSearchResults());
        System.out.println("recently selected: " + recents.getRecentSecurities());

        // update is not followed by awaitIdle, so the clock and the open flag are read as soon as
        // the posted task has run.
        runLoop.run(marketTime::update);
        System.out.println("market clock: " + marketTime.getCurrentDate() + ", market open: " + marketTime.isMarketOpen());

        // Each selection is followed by awaitIdle before the items are read. For AMZN, which has
        // no news, the print adds isLoading to show that the empty list is final rather than
        // pending.
        runLoop.run(() -> news.setSelectedSecurity(aapl));
        runLoop.awaitIdle();
        System.out.println("news for AAPL: " + news.getNewsItems());
        runLoop.run(() -> news.setSelectedSecurity(amzn));
        runLoop.awaitIdle();
        System.out.println("news for AMZN: " + news.getNewsItems() + ", loading: " + news.isLoading());

        // The scenarios run one after another on the same loop. Each builds its own services, so
        // no scenario sees another's accounts or quotes.
        watchlistTable(runLoop, asyncTaskService);
        capitalRequirements(runLoop, aapl);
        accountHistory(runLoop, asyncTaskService, tradeSession);
        orderStatuses(runLoop, asyncTaskService);
        orderChains(runLoop);
        positions(runLoop, asyncTaskService);
        gridTicket(runLoop, asyncTaskService);
        accounts(runLoop, asyncTaskService);
        brackets(runLoop);
        futuresRoll(runLoop);
        optionChainTable(runLoop, asyncTaskService);
        positionMenus(runLoop);
        curveView(runLoop, asyncTaskService);
        portfolioAnalysis(runLoop);
        orderChainProfitability(runLoop);
    }

    /**
     * The watchlist table over made-up watchlists and stock quotes: opened from the preferences,
     * sorted by last price, filtered to upcoming earnings, then switched to another watchlist.
     */
    private static void watchlistTable(RunLoop runLoop, AsyncTaskService asyncTaskService) {
        // A fresh QuoteService, so these four quotes are the only ones the watchlist table can
        // look up.
        QuoteService quoteService = new QuoteService();
        NestedWatchlistsManager nestedWatchlists = new NestedWatchlistsManager(runLoop);
        List<Security> tech = new ArrayList<>();
        // Each row holds a symbol, a last price and the days until earnings. Null means the quote
        // gets no earnings at all. The days are AAPL 10, MSFT 200 and NVDA 30; SPY has none.
        Object[][] rows = {{"AAPL", 190.0, 10}, {"MSFT", 410.0, 200}, {"NVDA", 120.0, 30}, {"SPY", 450.0, null}};
        for (Object[] row : rows) {
            // Each Security has no description. The quote keyed in quoteService is the one whose
            // getSecurity() the watchlists hold, so table rows and quotes match by that object.
            StockQuote quote = new StockQuote(new Security((String) row[0], null, AssetType.STOCK));
            quote.setLast((Double) row[1]);
            if (null != row[2]) {
                // The earnings date is now plus the row's days, timed after the market, and is set
                // only for rows whose third value is not null.
                quote.setEarnings(new Earnings(Date.from(ZonedDateTime.now().plusDays((Integer) row[2]).toInstant()), MarketTiming.AFTER));
            }
            quoteService.putQuote(quote);
            tech.add(quote.getSecurity());
        }
        // subList(3, 4) is the one-element view [SPY], so Index holds SPY alone while Tech holds
        // all four securities.
        Watchlist index = new Watchlist("Index", tech.subList(3, 4));
        nestedWatchlists.addWatchlist(new Watchlist("Tech", tech));
        nestedWatchlists.addWatchlist(index);
        BouleColumnTextBundleFactory bundles = new BouleColumnTextBundleFactory();
        // The width function returns 80 whatever size it is asked for, so every column meta gets
        // the same width here. Other scenarios pass 100.
        BouleColumnMetaFactory metas = BouleColumnMetaFactory_Factory.create(() -> size -> 80, () -> bundles).get();
        // The preference node has a null parent and the key "watchlist". lastWatchlistName is
        // preset to "Tech" before the table loads, and the last print reads the same field back.
        WatchlistPreferences preferences = WatchlistPreferences.createForMain(null, "watchlist");
        preferences.lastWatchlistName.setValue("Tech");

        // The columns provider builds a new WatchlistPaginatedColumnsManager each time get() is
        // called. The other three providers return the objects made above.
        WatchlistTableManager table = runLoop.call(() -> WatchlistTableManager_Factory.create(() -> asyncTaskService, () -> quoteService,
                () -> WatchlistPaginatedColumnsManager_Factory.create(() -> runLoop, () -> metas, () -> bundles).get(),
                () -> nestedWatchlists).get());
        // Loading from the preferences comes first so that the table has a watchlist before
        // setWidth lays out its columns. Both steps run in one task.
        runLoop.run(() -> {
            table.loadAndSaveToPreference(preferences);
            table.getColumnManager().setWidth(400);
        });
        runLoop.awaitIdle();
        // The supplier re-reads getFilteredQuotes on every call, so each print shows the table's
        // list at that moment rather than a list captured here.
        Supplier<List<String>> symbols = () -> table.getFilteredQuotes().stream()
                .map(quote -> quote.getSecurity().getSymbol()).collect(Collectors.toList());
        System.out.println("watchlist " + table.getSelectedWatchlist() + ": " + symbols.get()
                + ", columns " + table.getColumnManager().getCurrentVisibleColumns().stream()
                .map(meta -> meta.getTitleLookup().getTitle(TitleType.COMPACT)).collect(Collectors.toList()));
        // Column and direction change in the same task. By the rows' last prices, descending order
        // is SPY 450, MSFT 410, AAPL 190, NVDA 120.
        runLoop.run(() -> {
            table.getTableState().setSelectedColumn(WatchlistColumnType.LAST);
            table.getTableState().setSortDirection(SortDirection.DESC);
        });
        runLoop.awaitIdle();
        System.out.println("sorted by last, descending: " + symbols.get());
        // With the rows' days, only AAPL (10) and NVDA (30) fall within the 120 days the print
        // names. MSFT at 200 days lies beyond that, and SPY has no earnings.
        runLoop.run(() -> table.getTableState().setUpcomingEventsFilter(WatchlistTableState.UpcomingEvents.EARNINGS_ONLY));
        runLoop.awaitIdle();
        System.out.println("earnings within 120 days: " + symbols.get());
        // The filter returns to ALL before the switch to Index. Otherwise SPY, which has no
        // earnings, would stay filtered out of the one watchlist that holds only it.
        runLoop.run(() -> {
            table.getTableState().setUpcomingEventsFilter(WatchlistTableState.UpcomingEvents.ALL);
            table.getTableState().setSelectedWatchlist(index);
        });
        runLoop.awaitIdle();
        System.out.println("watchlist " + table.getSelectedWatchlist() + ": " + symbols.get()
                + ", stored as last: " + preferences.lastWatchlistName.getValue());
    }

    /**
     * The margin server's report for a made-up account, shown as a tree with one group expanded.
     */
    private static void capitalRequirements(RunLoop runLoop, Security aapl) {
        // The account has 40,000 cash and 100 AAPL marked at 100, that is 10,000 of stock. The
        // shares use main's AAPL object, the same one the AAPL group's entry names.
        TwAccount account = new TwAccount("5WX00002");
        account.setCashValue(40_000);
        PositionEntry shares = new PositionEntry(account, aapl, Quantity.from(100), PositionType.LONG, 1);
        shares.setMark(100);
        account.getPosition().add(shares);
        TwAmarginationService amarginationService = new TwAmarginationService(runLoop);
        // The groups are registered under the account number that setAccount below supplies. Each
        // group gets three Cost amounts (5,000/5,000/4,000 debit for AAPL and 6,000 three times
        // for /ES) and one position entry.
        amarginationService.setGroups(account.getAccountNumber(), List.of(
                new CapitalRequirementsGroup("AAPL", "AAPL", "Equity", Cost.debit(5_000), Cost.debit(5_000), Cost.debit(4_000),
                        List.of(new CapitalRequirementsPositionEntry(aapl)), List.of()),
                new CapitalRequirementsGroup("/ES", "/ES", "Futures", Cost.debit(6_000), Cost.debit(6_000), Cost.debit(6_000),
                        List.of(new CapitalRequirementsPositionEntry(new Security("/ESZ6", null, AssetType.FUTURES))), List.of())));
        CapitalRequirementsExpandableRowsManager capitalRequirements = runLoop.call(() -> CapitalRequirementsExpandableRowsManager_Factory.create(
                () -> runLoop, () -> amarginationService).get());
        // The account must be set before scheduleRefresh, and both run in one task so the refresh
        // asks for this account's groups.
        runLoop.run(() -> {
            capitalRequirements.setAccount(account);
            capitalRequirements.scheduleRefresh();
        });
        runLoop.awaitIdle();
        // Index 2 of the rows built by the refresh is toggled, which the print names as the AAPL
        // group. get(2) needs at least three rows, and the rows are read right after this run
        // without another awaitIdle.
        runLoop.run(() -> capitalRequirements.toggle(capitalRequirements.getRows().get(2)));
        System.out.println("capital requirements, AAPL expanded:");
        for (CapitalRequirementsRow row : capitalRequirements.getRows()) {
            // A row with no buying power is printed as a position line with a fixed six-space
            // indent. Group rows get two spaces plus two per indentation level, so level 1 starts
            // at four spaces.
            System.out.println(null == row.getBuyingPower() ? "      position " + row.getDetailedDescription()
                    : "  " + "  ".repeat(row.getIndentationLevel()) + row.getDescription() + ": buying power "
                    + row.getBuyingPower().getValue() + ", " + row.getMarginUsagePercent() + " of the account");
        }
    }

    /**
     * Account history: today's transactions with their totals, a selection, and the year-to-date
     * table of the account's underlyings.
     */
    private static void accountHistory(RunLoop runLoop, AsyncTaskService asyncTaskService, TradeSession tradeSession) {
        // This scenario makes its own account and its own AAPL and SPY objects rather than reusing
        // main's.
        Account account = new Account("5WX00007");
        Security aapl = new Security("AAPL", "Apple Inc.", AssetType.STOCK);
        Security spy = new Security("SPY", "SPDR S&P 500 ETF", AssetType.STOCK);
        TransactionService transactionService = new TransactionService(runLoop);
        // All execution times are offsets from the start of today, so the transactions fall within
        // today whenever this runs.
        Date startOfToday = DateHelper.now().setToStartOfDay().toDate();
        // Each entry holds a type, a security or null, minutes after the start of today, a value
        // and a description. The values include the fees set below: 10 × 150.00 = 1,500.00 plus
        // 1.00 commission and 0.10 fees is the 1,501.10 debit, and 10 × 520.00 = 5,200.00 less
        // 1.10 is the 5,198.90 credit.
        Object[][] booked = {{"Trade", aapl, 60, Cost.debit(1501.10), "Bought 10 AAPL @ 150.00"},
                {"Trade", spy, 120, Cost.credit(5198.90), "Sold 10 SPY @ 520.00"}, {"Money Movement", null, 180, Cost.credit(2000), "Deposit"}};
        for (Object[] entry : booked) {
            Transaction transaction = new Transaction((String) entry[0], (Security) entry[1]);
            // The minutes become milliseconds by a multiply with a long, so the product is
            // computed in long. 60 minutes is 3,600,000 ms, one hour past the start of the day.
            transaction.setExecutedAt(new Date(startOfToday.getTime() + (int) entry[2] * 60_000L));
            transaction.setValue((Cost) entry[3]);
            transaction.setDescription((String) entry[4]);
            // Only the trades carry a security, so only they get the 1.00 commission and 0.10
            // fees. The deposit has neither.
            if (null != entry[1]) {
                transaction.setCommission(Cost.debit(1.00));
                transaction.setTransactionFees(Cost.debit(0.10));
            }
            transactionService.addTransaction(account, transaction);
        }
        // Each row holds a security, a realized gain and an unrealized gain, and the year gain is
        // their sum. For SPY, −40 + 25 = −15; for AAPL, 120 − 15 = 105. Each entry also books 2.00
        // of commissions.
        for (Object[] figures : new Object[][]{{spy, -40.0, 25.0}, {aapl, 120.0, -15.0}}) {
            UnderlyingPositionEntries entries = new UnderlyingPositionEntries((Security) figures[0]);
            entries.setRealizedGain(Cost.fromSignedValue((double) figures[1]));
            entries.setUnrealizedYearGain(Cost.fromSignedValue((double) figures[2]));
            entries.setYearGain(Cost.fromSignedValue((double) figures[1] + (double) figures[2]));
            entries.setCommissions(Cost.debit(2.00));
            account.getUnderlyingPositionsMap().add(entries);
        }
        BouleColumnTextBundleFactory bundles = new BouleColumnTextBundleFactory();
        BouleColumnMetaFactory metas = BouleColumnMetaFactory_Factory.create(() -> size -> 100, () -> bundles).get();

        // SelectedTransactionsManager_Factory.create() and the columns factory are passed as
        // providers themselves. DoughLoggerFactory::new supplies a logger factory on each get.
        TransactionManager transactions = runLoop.call(() -> TransactionManager_Factory.create(() -> transactionService,
                () -> asyncTaskService, () -> tradeSession, SelectedTransactionsManager_Factory.create(), DoughLoggerFactory::new,
                TransactionPaginatedColumnsManager_Factory.create(() -> runLoop, () -> metas, () -> bundles)).get());
        // The year-to-date summary manager is assembled from its own factory, which in turn takes
        // the selected-summary factory. All three read the same tradeSession.
        YearToDateTableManager yearToDate = runLoop.call(() -> YearToDateTableManager_Factory.create(() -> asyncTaskService,
                YearToDateSummaryManager_Factory.create(() -> asyncTaskService,
                        SelectedYearToDateSummaryManager_Factory.create(() -> asyncTaskService), () -> tradeSession),
                YearToDatePaginatedColumnsManager_Factory.create(() -> runLoop, () -> metas, () -> bundles)).get());
        // No load is requested directly. Both managers hold main's tradeSession, and switching its
        // current account to 5WX00007 inside the loop is the step after which their lists are
        // read.
        runLoop.run(() -> tradeSession.setCurrentAccount(account));
        runLoop.awaitIdle();
        // Each line joins three column formatters: the type, the description and the value without
        // fees, as the transaction table would show them.
        for (Transaction transaction : transactions.getTransactions()) {
            System.out.println("transaction: " + UiTransaction.TRANSACTION_TYPE.getFormatter().format(transaction) + " | "
                    + UiTransaction.DESCRIPTION.getFormatter().format(transaction) + " | "
                    + UiTransaction.VALUE_WITHOUT_FEES.getFormatter().format(transaction));
        }
        // The second transaction in the manager's order is selected. get(1) needs at least two
        // loaded transactions.
        runLoop.run(() -> transactions.getSelectedTransactionsManager().select(transactions.getTransactions().get(1)));
        runLoop.awaitIdle();
        // getTotalsTransaction is read after the selection settles. The print uses the same three
        // formatters for its amount, commission and fees.
        Transaction totals = transactions.getTotalsTransaction();
        System.out.println(transactions.getPaginationDescription() + "; totals of " + totals.getDescription()
                + ": amount " + UiTransaction.VALUE_WITHOUT_FEES.getFormatter().format(totals)
                + ", commission " + UiTransaction.COMMISSION.getFormatter().format(totals)
                + ", fees " + UiTransaction.TRANSACTION_FEES.getFormatter().format(totals));
        for (BouleablePositionStatistics row : yearToDate.getFilteredPositionStatistics()) {
            System.out.println("year to date " + row.getSecurity() + ": realized " + row.getRealizedGain()
                    + ", unrealized " + row.getUnrealizedYearGain() + ", year " + row.getYearGain());
        }
        // The summary row is read from the same manager after the account switch. Its commissions
        // are printed next to the 2.00 booked on each underlying.
        BouleablePositionStatistics summary = yearToDate.getSummaryPositionStatistics();
        System.out.println("year to date summary: realized " + summary.getRealizedGain() + ", unrealized "
                + summary.getUnrealizedYearGain() + ", year " + summary.getYearGain() + ", commissions " + summary.getCommissions());
    }

    /**
     * Order statuses: a week of made-up orders, today's live ones merged with the server's page,
     * shown as rows with their columns; then one is cancelled, and cancelled again.
     */
    private static void orderStatuses(RunLoop runLoop, AsyncTaskService asyncTaskService) {
        Account account = new Account("5WX00008");
        Security aapl = new Security("AAPL", "Apple Inc.", AssetType.STOCK);
        Security spy = new Security("SPY", "SPDR S&P 500 ETF", AssetType.STOCK);
        OrderStatusService orderStatusService = new OrderStatusService(runLoop);
        // The start of today is taken in the local zone here, whereas accountHistory does not call
        // useLocalZone.
        long startOfToday = DateHelper.now().useLocalZone().setToStartOfDay().toDate().getTime();
        // Each entry holds an order number, an underlying, minutes from the start of today and the
        // leg symbols. 600 and 605 fall at 10:00 and 10:05 today. −700 is 11 h 40 min before
        // today's start, at 12:20 the previous day, and −2200 is 11:20 two days back; both fall
        // within the week queried below.
        Object[][] placed = {{"1001", aapl, 600, new String[]{"AAPL  290119C00200000", "AAPL  290119C00210000"}},
                {"1002", spy, 605, new String[]{"SPY"}}, {"0990", spy, -700, new String[]{"SPY"}}, {"0980", aapl, -2200, new String[]{"AAPL"}}};
        for (Object[] entry : placed) {
            Security underlying = (Security) entry[1];
            List<OrderStatusLeg> legs = new ArrayList<>();
            for (String symbol : (String[]) entry[3]) {
                // A leg symbol equal to the underlying's symbol reuses the underlying itself. Any
                // other symbol becomes an option on it, so order 1001 has two AAPL option legs.
                Security security = symbol.equals(underlying.getSymbol()) ? underlying : new Security(symbol, null, AssetType.OPTION, underlying);
                legs.add(new OrderStatusLeg(security, Action.BUY_TO_OPEN, Quantity.from(1)));
            }
            OrderStatus order = new OrderStatus((String) entry[0], underlying, OrderType.LIMIT, TimeInForce.DAY, legs);
            order.setUpdatedAt(startOfToday + (int) entry[2] * 60_000L);
            orderStatusService.addOrderStatus(account, order);
            // A positive offset makes a working order of today and is added to the account. Zero
            // or negative makes an order filled at 2.50 debit and marked FILLED, registered only
            // with the service. The fill and the state are set after addOrderStatus, on the object
            // passed to it.
            if ((int) entry[2] > 0) {
                account.getOrderStatuses().add(order);
            } else {
                order.setFill(Quantity.from(1), Cost.debit(2.50), new Date(order.getUpdatedAt()));
                order.setState(OrderStatusState.FILLED);
            }
        }
        // The selected-accounts manager is the only input the live-orders manager gets, and it
        // holds just this account.
        SelectedAccountsManager selectedAccounts = new SelectedAccountsManager();
        selectedAccounts.select(account);
        BouleColumnTextBundleFactory bundles = new BouleColumnTextBundleFactory();
        BouleColumnMetaFactory metas = BouleColumnMetaFactory_Factory.create(() -> size -> 100, () -> bundles).get();

        // The pagination manager is given both the live orders and the service, so the rows can
        // draw on both sources, as the method's header describes.
        UnderlyingOrderStatusesManager liveOrders = runLoop.call(() -> UnderlyingOrderStatusesManager_Factory.create(() -> selectedAccounts).get());
        OrderStatusPaginationManager pages = runLoop.call(() -> OrderStatusPaginationManager_Factory.create(DoughLoggerFactory::new,
                () -> asyncTaskService, () -> liveOrders, () -> orderStatusService, () -> selectedAccounts).get());
        // OrderStatusMarketPricingCalculator::new is a constructor reference, so each get of that
        // provider makes a new calculator.
        OrderStatusRowManager rows = runLoop.call(() -> OrderStatusRowManager_Factory.create(() -> runLoop, () -> pages,
                OrderStatusRowPaginatedColumnsManager_Factory.create(() -> runLoop, () -> metas, () -> bundles),
                OrderStatusMarketPricingCalculator::new).get());
        BrokerageOrderEntryService orderEntryService = new BrokerageOrderEntryService(runLoop);
        // The cancel service gets the brokerage and a ComplexOrderEntryService built on the same
        // brokerage. The handler only prints, so a failed or pre-market cancel shows up as one of
        // its two lines.
        WarningCancelOrderService cancels = WarningCancelOrderService_Factory.create(() -> orderEntryService,
                () -> new ComplexOrderEntryService(runLoop, orderEntryService), () -> new WarningOrderStatusHandler() {
                    @Override
                    public void showUnableToCancelOrderMessage(String errorMessage) {
                        System.out.println("unable to cancel: " + errorMessage);
                    }

                    @Override
                    public void showPreMarketCancelWarningMessage() {
                        System.out.println("cancelled before the open");
                    }
                }).get();
        // Each row prints one cell per visible column, formatted by that column's field. A null
        // cell becomes an empty string, so the separators still line up.
        Runnable printRows = () -> {
            for (OrderStatusRow row : rows.getRowEntries()) {
                System.out.println("  " + rows.getColumnsManager().getCurrentVisibleColumns().stream()
                        .map(meta -> Objects.toString(meta.getBouleField().format(row), "")).collect(Collectors.joining(" | ")));
            }
        };
        // The one-week window and the 700 width are set in one task before the first read of pages
        // and columns.
        runLoop.run(() -> {
            pages.getInputFilter().setDaysBack(DaysBack.ONE_WEEK);
            rows.getColumnsManager().setWidth(700);
        });
        runLoop.awaitIdle();
        System.out.println("orders of the week " + pages.getPaginationDescription() + ", columns " + rows.getColumnsManager()
                .getCurrentVisibleColumns().stream().map(meta -> meta.getTitleLookup().getTitle(TitleType.COMPACT)).collect(Collectors.toList()));
        // printRows is posted to the loop, so the rows are read on it.
        runLoop.run(printRows);
        // The first working order in the account is 1001, placed at 10:00, since the loop above
        // added it first.
        OrderStatus working = account.getOrderStatuses().get(0);
        runLoop.run(() -> cancels.cancel(working));
        runLoop.awaitIdle();
        System.out.println("after cancelling order " + working.getOrderNumber() + ":");
        runLoop.run(printRows);
        // The same order is cancelled a second time. Any outcome is seen only through the
        // handler's printed messages.
        runLoop.run(() -> cancels.cancel(working));
        runLoop.awaitIdle();
    }

    /**
     * Order chains: an account's AAPL shares and calls grouped by the open chains that its server
     * holds (a stock-only chain makes no group), each group with its chain's figures after a
     * statistics pass, the shares no chain holds, and the chains' totals, then the winners' alone.
     */
    private static void orderChains(RunLoop runLoop) {
        Security aapl = new Security("AAPL", "Apple Inc.", AssetType.STOCK);
        Account account = new Account("5WX00009");
        QuoteService quoteService = new QuoteService();
        // strike, quantity (negative: short), mark
        int[][] calls = {{190, -2, 1500}, {200, 2, 800}, {210, 1, 500}, {220, -1, 200}};
        // Each call's mark is in cents, so 1500 becomes a last of 15.00. The sign of the quantity
        // picks the side and its absolute value the count. Each call is both an account position
        // with multiplier 100 and an OpenPositionsEntry in legs, so legs 0–1 are the 190/200 pair
        // and legs 2–3 the 210/220 pair.
        List<OpenPositionsEntry> legs = new ArrayList<>();
        // The account holds 300 AAPL shares. Chain C2 below names only 100.
        account.getPosition().add(new PositionEntry(account, aapl, Quantity.from(300), PositionType.LONG, 1));
        for (int[] call : calls) {
            // %05d pads the strike to five digits and "000" follows, so 190 yields "AAPL
            // 260116C00190000".
            Security security = new Security(String.format("AAPL  260116C%05d000", call[0]), null, AssetType.OPTION, aapl);
            PositionType side = call[1] < 0 ? PositionType.SHORT : PositionType.LONG;
            account.getPosition().add(new PositionEntry(account, security, Quantity.from(Math.abs(call[1])), side, 100));
            legs.add(new OpenPositionsEntry(security, Quantity.from(Math.abs(call[1])), side));
            OptionQuote quote = new OptionQuote(security, 100);
            quote.setLast(call[2] / 100.0);
            quoteService.putQuote(quote);
        }
        OrderChainService orderChainService = new OrderChainService(runLoop, 2);
        // Each chain holds an id, a name, a quantity, a cost and its open entries. C1 is short 2
        // of the 190 and long 2 of the 200 for a 600 credit. C2 is 100 shares for a 15,000 debit.
        // C4 is long the 210 and short the 220 for a 250 debit.
        Object[][] chains = {{"C1", "Vertical", 2, Cost.credit(600), legs.subList(0, 2)},
                {"C2", "Stock", 100, Cost.debit(15000), List.of(new OpenPositionsEntry(aapl, Quantity.from(100), PositionType.LONG))},
                {"C4", "Vertical", 1, Cost.debit(250), legs.subList(2, 4)}};
        for (Object[] chain : chains) {
            // Only the quantity and the last Cost come from the row. The three middle Costs are
            // always zero here.
            ComputedData data = new ComputedData(true, Quantity.from((int) chain[2]), Cost.ZERO, Cost.ZERO, Cost.ZERO, (Cost) chain[3]);
            // Slot 4 of every row is a List<OpenPositionsEntry> (two subList views and one
            // List.of), so this unchecked cast holds for all three rows.
            @SuppressWarnings("unchecked")
            List<OpenPositionsEntry> entries = (List<OpenPositionsEntry>) chain[4];
            orderChainService.addOrderChain(new OrderChain((String) chain[0], account.getAccountNumber(), aapl, (String) chain[1], data,
                    List.of(new OpenPositionsNode(new Date(), entries))));
        }
        TradeSession tradeSession = new TradeSession();
        tradeSession.getAccounts().add(account);
        SelectedAccountsManager selectedAccounts = new SelectedAccountsManager();
        selectedAccounts.select(account);
        AccountStatisticsUpdateManager statistics = new AccountStatisticsUpdateManager();

        // The updater is built first because the group manager takes it as a provider. Both read
        // the same tradeSession and statistics manager.
        OrderChainsStatisticsUpdater updater = runLoop.call(() -> OrderChainsStatisticsUpdater_Factory.create(() -> runLoop,
                () -> quoteService, FuturesContractHelper.Wrapped::new, () -> tradeSession, () -> statistics).get());
        OrderChainsPositionGroupManager groups = runLoop.call(() -> OrderChainsPositionGroupManager_Factory.create(() -> tradeSession,
                () -> selectedAccounts, () -> orderChainService, OrderChainMessageHandler::new, () -> statistics, () -> updater,
                () -> runLoop).get());
        // The first awaitIdle lets the groups load the chains. statistics.update then runs the
        // statistics pass, and a second awaitIdle waits for it before anything is printed.
        runLoop.awaitIdle();
        runLoop.run(statistics::update);
        runLoop.awaitIdle();
        // The groups are read inside a loop task. Each group prints its entries, cost, current
        // value and gain per unit.
        runLoop.run(() -> {
            for (PositionGroup group : groups.getPositionGroups(account, aapl)) {
                System.out.println("order chain " + group.getId() + " " + group.getName() + ": " + group.getEntries().stream()
                        .map(entry -> entry.getSecurity() + " x" + entry.getQuantity()).collect(Collectors.toList())
                        + ", cost " + group.getCost() + ", value " + group.getCurrentValue() + ", gain per unit " + group.getGainPerQuantity());
            }
            // getUngroupedEntries lists the account's AAPL entries that no group claims, per the
            // header including shares that the stock-only chain C2 names.
            System.out.println("in no chain: " + groups.getPositionGroups(account, aapl).getUngroupedEntries().getEntries().stream()
                    .map(entry -> entry.getSecurity() + " x" + entry.getQuantity()).collect(Collectors.toList()));
        });
        OrderChainsSummaryStatistics totals = updater.getStatistics();
        System.out.println("chains " + updater.getFilteredOrderChains().stream().map(OrderChain::getId).collect(Collectors.toList())
                + ": value " + totals.getCurrentValue() + ", total gain " + totals.getTotalGain());
        // The losers flag and scheduleUpdate go in one task, and awaitIdle waits for that update
        // before the winners print. The print goes through the totals reference taken above.
        runLoop.run(() -> {
            updater.setIncludeLosers(false);
            updater.scheduleUpdate();
        });
        runLoop.awaitIdle();
        System.out.println("winners " + updater.getFilteredOrderChains().stream().map(OrderChain::getId).collect(Collectors.toList())
                + ": value " + totals.getCurrentValue() + ", total gain " + totals.getTotalGain());
    }

    /**
     * The position table: an account's made-up shares, options, a bond and a working order, grouped
     * by underlying with the headers expanded and summed after a statistics pass, then flat.
     */
    private static void positions(RunLoop runLoop, AsyncTaskService asyncTaskService) {
        Account account = new Account("5WX00010");
        Security aapl = new Security("AAPL", "Apple Inc.", AssetType.STOCK);
        Security msft = new Security("MSFT", "Microsoft Corp.", AssetType.STOCK);
        // A bond Security with no description. Its readable title comes only from the BondDetails
        // registered on the next line, which the bond row prints.
        Security bond = new Security("912810TM0", null, AssetType.BOND);
        BondDetailsService bondDetailsService = new BondDetailsService(runLoop);
        bondDetailsService.addBondDetails(bond, new BondDetails("US Treasury 4.25% 2053"));
        // security, quantity, multiplier, average price, mark
        Object[][] held = {{aapl, 100, 1, 150.0, 160.0}, {new Security("AAPL  270618P00140000", null, AssetType.OPTION, aapl), 2, 100, 4.0, 3.0},
                {msft, 50, 1, 420.0, 410.0}, {bond, 10, 10, 98.0, 99.0}};
        // Each position is LONG. Mark minus average is +10.00 for AAPL, −1.00 for the put, −10.00
        // for MSFT and +1.00 for the bond. Times quantity × multiplier (100, 200, 50, 100) these
        // come to +1,000, −200, −500 and +100.
        for (Object[] position : held) {
            PositionEntry entry = new PositionEntry(account, (Security) position[0], Quantity.from((int) position[1]), PositionType.LONG, (int) position[2]);
            entry.setAveragePrice((double) position[3]);
            entry.setMark((double) position[4]);
            account.getPosition().add(entry);
        }
        // The working order buys 10 MSFT. setAccount ties it back to the account whose order list
        // also receives it, so it can appear under MSFT as an order row.
        OrderStatus order = new OrderStatus("2001", msft, OrderType.LIMIT, TimeInForce.DAY,
                List.of(new OrderStatusLeg(msft, Action.BUY_TO_OPEN, Quantity.from(10))));
        order.setAccount(account);
        account.getOrderStatuses().add(order);
        AppTwSession session = new AppTwSession();
        session.getAccounts().add(account);
        SelectedAccountsManager selectedAccounts = new SelectedAccountsManager();
        selectedAccounts.select(account);
        QuoteService quoteService = new QuoteService();
        AccountStatisticsUpdateManager statistics = new AccountStatisticsUpdateManager();
        BouleColumnTextBundleFactory bundles = new BouleColumnTextBundleFactory();
        BouleColumnMetaFactory metas = BouleColumnMetaFactory_Factory.create(() -> size -> 100, () -> bundles).get();

        // Live orders feed both the working-order manager and the position-entries map, so
        // positions and working orders come from the same selected account.
        UnderlyingOrderStatusesManager orders = runLoop.call(() -> UnderlyingOrderStatusesManager_Factory.create(() -> selectedAccounts).get());
        UnderlyingWorkingOrderStatusesManager workingOrders = UnderlyingWorkingOrderStatusesManager_Factory.create(() -> orders, () -> runLoop).get();
        UnderlyingPositionEntriesMapManager entries = runLoop.call(() -> UnderlyingPositionEntriesMapManager_Factory.create(
                () -> selectedAccounts, () -> orders, FuturesContractHelper.Wrapped::new).get());
        OrderChainsStatisticsUpdater chainStatistics = runLoop.call(() -> OrderChainsStatisticsUpdater_Factory.create(() -> runLoop,
                () -> quoteService, FuturesContractHelper.Wrapped::new, () -> session, () -> statistics).get());
        PositionTableState state = PositionTableState_Factory.create().get();
        // The sorter's order-chain group manager gets a fresh OrderChainService that holds no
        // chains, and its own chainStatistics updater over this session.
        PositionManager positions = runLoop.call(() -> PositionManager_Factory.create(() -> entries, () -> workingOrders,
                () -> quoteService, () -> asyncTaskService, () -> statistics, () -> session,
                PositionTableSorterOrderChains_Factory.create(OrderChainsPositionGroupManager_Factory.create(() -> session,
                        () -> selectedAccounts, () -> new OrderChainService(runLoop, 10), OrderChainMessageHandler::new,
                        () -> statistics, () -> chainStatistics, () -> runLoop)),
                () -> state, PositionPaginatedColumnsManager_Factory.create(() -> runLoop, () -> metas, () -> bundles),
                () -> bondDetailsService).get());
        // The table state is read from a preference under a node with a null parent named
        // "example", key "positions".
        runLoop.run(() -> positions.loadAndBindToPreference(PositionTablePreferences.createMainPositionTablePreferences(
                new BaseNestedPreference(null, "example"), "positions")));
        runLoop.awaitIdle();
        // Expanding the underlyings comes before the statistics pass, and each step is followed by
        // awaitIdle, so the printed rows have both expansion and gains.
        runLoop.run(positions::toggleExpandUnderlyings);
        runLoop.awaitIdle();
        runLoop.run(statistics::update);
        runLoop.awaitIdle();
        // Bond rows print their BondDetails description, and working-order summary and leg rows
        // are labelled. Header rows are indented two spaces, others four, and a row without
        // statistics prints no gain.
        Runnable printRows = () -> {
            for (BasePositionRowEntry row : positions.getSortedEntries()) {
                String text = row instanceof BondPositionTablePositionRowEntry ? ((BondPositionTablePositionRowEntry) row).getDescription()
                        : row.getSecurity() + (row instanceof WorkingOrderSummaryPositionTableRowEntry ? " working order"
                        : row instanceof WorkingOrderLegPositionTableRowEntry ? " order leg" : "");
                System.out.println((row.isHeader() ? "  " : "    ") + text
                        + (row.getPositionStatistics() == null ? "" : ": gain " + row.getPositionStatistics().getGain()));
            }
        };
        System.out.println("positions by underlying (" + positions.getExpandCollapseButtonIcon() + "):");
        runLoop.run(printRows);
        // NONE drops the grouping by underlying, and the same printRows shows the flat list.
        runLoop.run(() -> state.setGroupMode(PositionGroupMode.NONE));
        runLoop.awaitIdle();
        System.out.println("positions, flat:");
        runLoop.run(printRows);
    }

    /**
     * Grid ticket: AAPL on the ticket's own account and quote, priced at the mid, reviewed (fees,
     * buying-power effect, notes), then sent through the duplicate-place guard to the in-memory
     * order entry, which books a working order on the account.
     */
    private static void gridTicket(RunLoop runLoop, AsyncTaskService asyncTaskService) {
        // The ticket has its own account with 20,000 of stock buying power and its own
        // TradeSession, so the orders it sends land in this account's order list.
        Account account = new Account("5WX00013");
        account.setStockBuyingPower(20_000);
        TradeSession tradeSession = new TradeSession();
        tradeSession.setCurrentAccount(account);
        Security aapl = new Security("AAPL", "Apple Inc.", AssetType.STOCK);
        StockQuote quote = new StockQuote(aapl);
        // Bid 150.00 and ask 150.10 give a mid of 150.05, the price the header says the ticket
        // starts at.
        quote.setBid(150.00);
        quote.setAsk(150.10);
        QuoteService quoteService = new QuoteService();
        quoteService.putQuote(quote);
        BrokerageOrderEntryService brokerage = new BrokerageOrderEntryService(runLoop);
        // A fee of 0.01 per unit for stock, which the review's fees are drawn from.
        brokerage.setFeePerUnit(AssetType.STOCK, 0.01);
        SelectedAccountsManager selectedAccounts = new SelectedAccountsManager();
        selectedAccounts.select(account);
        AppSession appSession = new AppSession();
        // The order-entry provider wraps the same brokerage in a new
        // DuplicatePlacePreventionOrderEntryService on each get. The view helper's nested
        // factories read this account's orders through selectedAccounts.
        GridTradingManager grid = runLoop.call(() -> GridTradingManager_Factory.create(() -> runLoop, () -> appSession,
                () -> tradeSession, () -> quoteService, FuturesContractHelper.Wrapped::new,
                UnderlyingPositionOrderViewHelper_Factory.create(() -> runLoop, UnderlyingWorkingOrderStatusesManager_Factory.create(
                        UnderlyingOrderStatusesManager_Factory.create(() -> selectedAccounts), () -> runLoop)),
                OrderEntryLegHelper::new, () -> new DuplicatePlacePreventionOrderEntryService(brokerage, asyncTaskService),
                OrderTypesCalculator::new).get());
        GridTradingState ticket = grid.getEntryState();

        // Only the security is set. Action, quantity, order type and the limit price are the
        // ticket's own choices for AAPL and are printed as it chose them.
        runLoop.run(() -> ticket.setSecurity(aapl));
        runLoop.awaitIdle();
        System.out.println("grid ticket: " + ticket.getLegAction() + " " + ticket.getQuantity() + " AAPL " + ticket.getOrderType()
                + " " + grid.formatPrice(ticket.getLimitPrice()) + " of " + ticket.getOrderTypes() + ", trade cost " + ticket.getTotalTradeCost());
        // beginConfirmation must settle before the preflight result and the notes are read, and
        // placeOrder follows only after that review.
        runLoop.run(grid::beginConfirmation);
        runLoop.awaitIdle();
        PreflightResult preflight = ticket.getPreflightResult();
        System.out.println("review: fees " + preflight.getFeeCalculation().getTotalFees() + ", buying power effect "
                + preflight.getBuyingPowerResult().getImpact() + ", notes " + ticket.getConfirmationNotes()
                + ", estimated total " + ticket.getEstimatedTotalOrderCost());
        runLoop.run(grid::placeOrder);
        runLoop.awaitIdle();
        // get(0) is the first order booked on the account by the send above.
        OrderStatus order = account.getOrderStatuses().get(0);
        System.out.println("sent: order " + order.getId() + " " + order.getState() + " " + order.getFirstLeg().getAction() + " "
                + order.getFirstLeg().getQuantity() + " " + order.getSecurity().getSymbol() + " " + order.getOrderType() + " "
                + grid.formatPrice(order.getLimitPrice()) + " " + order.getTimeInForce() + "; ticket " + ticket.getVisualState()
                + ", price locked " + ticket.isPriceLocked());
        // A typed limit of 149.50, then a second review and send from the same ticket.
        // isOrderInFlight is printed before awaitIdle, so it shows the state between the send and
        // its completion.
        runLoop.run(() -> grid.setLimitPriceByUser(149.50));
        runLoop.run(grid::beginConfirmation);
        runLoop.awaitIdle();
        runLoop.run(grid::placeOrder);
        System.out.println("second send from the same ticket at the typed price: in flight " + ticket.isOrderInFlight());
        runLoop.awaitIdle();
        // get(1) is the second order booked. The print compares its limit with the ticket's limit
        // after that send.
        OrderStatus second = account.getOrderStatuses().get(1);
        System.out.println("sent: order " + second.getId() + " " + second.getOrderType() + " " + grid.formatPrice(second.getLimitPrice())
                + "; ticket " + ticket.getVisualState() + ", limit back at " + grid.formatPrice(ticket.getLimitPrice()));
    }

    /**
     * Accounts: two accounts of the session in the account table, sorted by completed trades, with
     * their totals; the unified context of AAPL (positions, orders, the working order's legs, the
     * accounts' colors), and the alert when the server fails to load an account's positions.
     */
    private static void accounts(RunLoop runLoop, AsyncTaskService asyncTaskService) {
        Security aapl = new Security("AAPL", "Apple Inc.", AssetType.STOCK);
        Security call = new Security("AAPL  260116C00200000", null, AssetType.OPTION, aapl);
        AppTwSession session = new AppTwSession();
        TwAccount individual = new TwAccount("5WX00011");
        TwAccount roth = new TwAccount("5WX00012");
        // Each row holds an account, a type, the year opened, completed trades and cash. Sorted by
        // trades descending, Roth IRA (31) comes before Individual (14). The two cash values add
        // up to 16,700.
        Object[][] data = {{individual, "Individual", 2019, 14, 12500.0}, {roth, "Roth IRA", 2020, 31, 4200.0}};
        for (Object[] row : data) {
            TwAccount account = (TwAccount) row[0];
            account.setAccountType((String) row[1]);
            account.setOpenedAt(DateHelper.withDateTime((int) row[2], 3, 2, 10, 0).toDate());
            account.setCompletedTradesCount((int) row[3]);
            account.setCashValue((double) row[4]);
        }
        // Only Individual holds positions: 100 AAPL and one call with multiplier 100. Roth has
        // none.
        individual.getPosition().addAll(List.of(new PositionEntry(individual, aapl, Quantity.from(100), PositionType.LONG, 1),
                new PositionEntry(individual, call, Quantity.from(1), PositionType.LONG, 100)));
        // The working order sells the call to close. The filled one bought it at 5.10 debit, so
        // the orders list has two and only 7001 is working.
        OrderStatus working = new OrderStatus("7001", aapl, OrderType.LIMIT, TimeInForce.DAY, List.of(new OrderStatusLeg(call, Action.SELL_TO_CLOSE, Quantity.from(1))));
        OrderStatus filled = new OrderStatus("7000", aapl, OrderType.LIMIT, TimeInForce.DAY, List.of(new OrderStatusLeg(call, Action.BUY_TO_OPEN, Quantity.from(1))));
        filled.setFill(Quantity.from(1), Cost.debit(5.10), new Date());
        filled.setState(OrderStatusState.FILLED);
        individual.getOrderStatuses().addAll(List.of(working, filled));
        session.getAccounts().addAll(List.of(individual, roth));
        // This manager is built over the session, unlike the earlier scenarios that use the
        // no-argument constructor, and both accounts are selected.
        SelectedAccountsManager selectedAccounts = new SelectedAccountsManager(session);
        selectedAccounts.select(individual, roth);
        AccountStatisticsUpdateManager statistics = new AccountStatisticsUpdateManager(selectedAccounts);
        SelectedSecurityManager selectedSecurity = new SelectedSecurityManager();
        BouleColumnTextBundleFactory bundles = new BouleColumnTextBundleFactory();

        AccountTableManager table = runLoop.call(() -> AccountTableManager_Factory.create(() -> asyncTaskService, () -> selectedAccounts,
                () -> statistics, AccountTablePaginatedColumnsManager_Factory.create(() -> runLoop,
                        BouleColumnMetaFactory_Factory.create(() -> size -> 100, () -> bundles), () -> bundles)).get());
        UnderlyingOrderStatusesManager liveOrders = runLoop.call(() -> UnderlyingOrderStatusesManager_Factory.create(() -> selectedAccounts).get());
        UnifiedAccountsManager unified = runLoop.call(() -> UnifiedAccountsManager_Factory.create(() -> selectedAccounts, () -> selectedSecurity,
                UnderlyingPositionEntriesMapManager_Factory.create(() -> selectedAccounts, () -> liveOrders, FuturesContractHelper.Wrapped::new),
                () -> liveOrders, BrokerageAlertManager_Factory.create(), () -> new AppSession(), () -> session, () -> runLoop).get());
        // Sort column, direction, selected security and unified.start run in one task. start
        // follows the selection, so the unified view begins on the call's context.
        runLoop.run(() -> {
            table.getTableSortState().setSelectedColumn(AccountColumnType.COMPLETED_TRADES_COUNT);
            table.getTableSortState().setSortDirection(SortDirection.DESC);
            selectedSecurity.setSelectedSecurity(call);
            unified.start();
        });
        runLoop.awaitIdle();
        System.out.println("accounts by completed trades: " + table.getSortedEntries().stream().map(row -> row.getDisplayName() + " "
                + row.getCompletedTradesCount() + " trades, cash " + row.getCashValue()).collect(Collectors.toList())
                + "; total cash " + table.getIncludedAccountsSummary().getCashValue());
        System.out.println("AAPL across accounts: positions " + unified.getPositionEntries().stream().map(entry -> entry.getSecurity()
                + " x" + entry.getQuantity()).collect(Collectors.toList()) + ", orders " + unified.getOrderStatuses().stream()
                .map(OrderStatus::getId).collect(Collectors.toList()) + ", working legs " + unified.getWorkingOrderStatusLegs().stream()
                .map(leg -> leg.getAction() + " " + leg.getSecurity()).collect(Collectors.toList()) + ", colors "
                + unified.getColorName(individual) + "/" + unified.getColorName(roth));
        // Failing Roth's position request inside the loop is the only event that the printed
        // alerts follow.
        runLoop.run(() -> roth.getPosition().getRequestState().fail(new IllegalStateException("server timeout")));
        runLoop.awaitIdle();
        System.out.println("alerts: " + unified.getBrokerageAlertManager().getAlerts());
    }

    /**
     * Brackets on a made-up account holding 100 ABC: one closing the position, one following the
     * ticket's order, sent; then the order-status menu of one of its orders, whose "Similar
     * Complex" opens the bracket again and whose "Cancel Complex" cancels it.
     */
    private static void brackets(RunLoop runLoop) {
        // The account has 50,000 of stock buying power, and the bracket manager reaches it through
        // this TradeSession.
        Account account = new Account("5WX00014");
        account.setStockBuyingPower(50_000);
        TradeSession tradeSession = new TradeSession();
        tradeSession.setCurrentAccount(account);
        Security abc = new Security("ABC", "ABC Corp.", AssetType.STOCK);
        BrokerageOrderEntryService brokerage = new BrokerageOrderEntryService(runLoop);
        brokerage.setFeePerUnit(AssetType.STOCK, 0.01);
        ComplexOrderEntryService complexOrders = new ComplexOrderEntryService(runLoop, brokerage);
        OrderEntryPreferenceHelper preferences = new OrderEntryPreferenceHelper();
        // Stock brackets take a 10 % profit target and a 5 % stop loss, GTC. On a 150.00 price
        // these are 15.00 and 7.50.
        preferences.setProfitTargetPercent(AssetType.STOCK, Percent.fromPercent(10));
        preferences.setStopLossPercent(AssetType.STOCK, Percent.fromPercent(5));
        preferences.setDefaultBracketOrderTimeInForce(TimeInForce.GTC);
        // The ticket and the structure tracker built on it go to the bracket manager, which reads
        // the ticket's order when a bracket follows it.
        OrderEntryManager ticket = new OrderEntryManager();
        StructureChangedTracker tracker = new StructureChangedTracker(ticket);
        BracketOrderEntryManager bracket = runLoop.call(() -> BracketOrderEntryManager_Factory.create(() -> runLoop, () -> ticket,
                OrderEntryPricingState::new, () -> tracker, () -> complexOrders, FuturesContractHelper.Wrapped::new,
                () -> preferences, () -> tradeSession, OrderTypesCalculator::new, StopLimitOrderHelper::new).get());
        // For each of the profit and stop orders, prints the first leg's action and quantity, the
        // order type, and the limit price for a LIMIT order or the stop trigger price otherwise.
        Runnable printBracket = () -> System.out.println("  " + bracket.getStartingPointDescription() + ": "
                + bracket.getComplexOrderEntry().getType() + Stream.of(bracket.getCloseAtProfitEntry(), bracket.getStopLossEntry())
                .map(order -> ", " + order.getFirstLeg().getAction() + " " + order.getFirstLeg().getQuantity() + " " + order.getOrderType()
                        + " " + (OrderType.LIMIT == order.getOrderType() ? order.getLimitPrice() : order.getStopTriggerPrice()) + " "
                        + order.getTimeInForce()).collect(Collectors.joining()));

        // A 100-share ABC position at a 150.00 average. It is handed straight to startBracketOrder
        // and is not added to the account.
        PositionEntry position = new PositionEntry(account, abc, Quantity.from(100), PositionType.LONG, 1);
        position.setAveragePrice(150.00);
        runLoop.run(() -> bracket.startBracketOrder(position));
        runLoop.awaitIdle();
        System.out.println("bracket of the position:");
        printBracket.run();

        OrderEntry entry = new OrderEntry();
        entry.getLegs().add(new OrderEntryLeg(abc, Action.BUY_TO_OPEN, Quantity.from(100)));
        entry.setLimitPrice(150.00);
        // The entry is set on the ticket in a task of its own before the bracket starts from it,
        // so isShowBracketButton reflects the ticket holding that order.
        runLoop.run(() -> ticket.setOrderEntry(entry));
        runLoop.run(() -> bracket.startBracketOrder(entry));
        runLoop.awaitIdle();
        System.out.println("bracket of the ticket's order (bracket button shown " + bracket.isShowBracketButton() + "):");
        printBracket.run();
        // preflight runs on the loop and its result comes back here. Its fees follow the
        // 0.01-per-unit stock fee.
        PreflightResult preflight = runLoop.call(bracket::preflight);
        runLoop.run(bracket::sendBracketOrder);
        runLoop.awaitIdle();
        // get(0) is the complex order that sendBracketOrder booked. Its member orders are then
        // listed from the account with their states.
        ComplexOrderStatus sent = account.getComplexOrderStatuses().get(0);
        System.out.println("  fees " + preflight.getFeeCalculation().getTotalFees() + "; sent: complex order " + sent.getId() + " "
                + sent.getType() + ", orders " + account.getOrderStatuses().stream().map(order -> "#" + order.getId() + " "
                + order.getFirstLeg().getAction() + " " + order.getOrderType() + " " + order.getState()).collect(Collectors.toList()));

        // Only openNewBracket prints. The pairs callbacks return success without acting, and the
        // bracket manager is the same one used above, so "Similar Complex" reopens on it.
        ComplexOrderManager complexOrderManager = ComplexOrderManager_Factory.create(() -> complexOrders, () -> new ComplexOrderManagerUiCallbacks() {
            @Override
            public RequestState openNewBracket(ComplexOrderEntry complexOrderEntry) {
                System.out.println("  the screen opens the bracket " + complexOrderEntry.getType());
                return RequestState.success();
            }

            @Override
            public RequestState openNewPairsTrading(ComplexOrderEntry complexOrderEntry) { return RequestState.success(); }

            @Override
            public RequestState openEditPairsTrading(ComplexOrderStatus complexOrderStatus) { return RequestState.success(); }
        }, () -> bracket).get();
        WarningCancelOrderService cancels = WarningCancelOrderService_Factory.create(() -> brokerage, () -> complexOrders,
                () -> new WarningOrderStatusHandler() {
                    @Override
                    public void showUnableToCancelOrderMessage(String errorMessage) { System.out.println("unable to cancel: " + errorMessage); }

                    @Override
                    public void showPreMarketCancelWarningMessage() { System.out.println("cancelled before the open"); }
                }).get();
        // The handler returns true from confirmCancelComplexOrder after printing, so a cancel the
        // menu asks about always goes ahead here.
        ManageOrderStatusActionMenuFactory menus = ManageOrderStatusActionMenuFactory_Factory.create(() -> cancels,
                ComplexOrderStatusManager_Factory.create(() -> new ComplexOrderStatusService(runLoop)), () -> complexOrderManager,
                () -> new ManageOrderStatusActionHandler() {
                    @Override
                    public boolean canViewComplexOrder() { return true; }

                    @Override
                    public boolean confirmCancelComplexOrder(ComplexOrderStatus complexOrderStatus, String description) {
                        System.out.println("  the screen asks: cancel " + description + "? yes");
                        return true;
                    }

                    @Override
                    public RequestState replaceOrder(OrderStatus orderStatus) { return RequestState.success(); }

                    @Override
                    public RequestState similarOrder(OrderStatus orderStatus) { return RequestState.success(); }

                    @Override
                    public RequestState oppositeOrder(OrderStatus orderStatus) { return RequestState.success(); }

                    @Override
                    public RequestState showReplaceFuturesRoll(OrderStatus orderStatus) { return RequestState.success(); }

                    @Override
                    public RequestState viewComplexOrder(ComplexOrderStatus complexOrderStatus) { return RequestState.success(); }
                }).get();
        // The menu is built for the complex order's first member, and isDisabled is read by
        // casting each item to OrderStatusMenuActionItem.
        OrderStatus member = sent.getOrders().get(0);
        BouleMenuRoot menu = runLoop.call(() -> menus.getMenu(member));
        runLoop.awaitIdle();
        System.out.println("menu of order #" + member.getId() + ": " + menu.getItems().stream().map(item -> item.getText()
                + (((OrderStatusMenuActionItem) item).isDisabled() ? " (disabled)" : "")).collect(Collectors.toList()));
        // Finds a menu item by its exact text. orElseThrow raises NoSuchElementException if the
        // menu has no such item, and the cast requires an action item.
        Function<String, BouleMenuActionItem> item = text -> (BouleMenuActionItem) menu.getItems().stream()
                .filter(i -> i.getText().equals(text)).findFirst().orElseThrow();
        // "Similar Complex" passes through the callbacks' openNewBracket, and printBracket then
        // shows the bracket manager's orders again.
        runLoop.run(() -> item.apply("Similar Complex").perform());
        runLoop.awaitIdle();
        printBracket.run();
        // "Cancel Complex" asks the handler, which always agrees. The print lists each order's
        // state afterwards.
        runLoop.run(() -> item.apply("Cancel Complex").perform());
        runLoop.awaitIdle();
        System.out.println("  after Cancel Complex: " + account.getOrderStatuses().stream().map(order -> "#" + order.getId() + " "
                + order.getState()).collect(Collectors.toList()));
    }

    /**
     * The futures roll ticket: a long position of 2 /ABZ4 rolled into /ABH5 as a calendar spread,
     * priced at the spread's mid, and repriced when the spread quote moves; then a short one on
     * the same ticket, sold for a credit.
     */
    private static void futuresRoll(RunLoop runLoop) {
        FuturesSecurity abz4 = new FuturesSecurity("/ABZ4", "AB Dec 2024");
        FuturesSecurity abh5 = new FuturesSecurity("/ABH5", "AB Mar 2025");
        FuturesContractHelper.Wrapped contracts = new FuturesContractHelper.Wrapped();
        // Both contracts use a notional multiplier of 50 and a tick of 0.25. Only the December
        // contract lists a roll target, the March security.
        FuturesContract z4 = new FuturesContract(null);
        FuturesContract h5 = new FuturesContract(null);
        for (FuturesContract contract : List.of(z4, h5)) {
            contract.setNotionalMultiplier(Quantity.from(50));
            contract.setTickSizeDecimal(new BigDecimal("0.25"));
        }
        z4.setRollTargets(List.of(abh5));
        // The contract helper maps each futures security to its contract, so the roll manager can
        // look up z4's roll targets from the position's security.
        contracts.put(abz4, z4);
        contracts.put(abh5, h5);
        // The calendar spread quote is registered for the z4/h5 pair. Bid 49.75 and ask 50.25 give
        // a mid of 50.00.
        Quote spread = new Quote(new Security("/ABZ4-/ABH5", "AB calendar spread", AssetType.FUTURES));
        spread.setBid(49.75);
        spread.setAsk(50.25);
        spread.setLast(50.00);
        QuoteService quoteService = new QuoteService();
        quoteService.putFuturesCalendarSpreadQuote(z4, h5, spread);
        Account account = new Account("5WX00015");
        // Two long December contracts with multiplier 50, the same 50 as the contracts' notional
        // multiplier.
        PositionEntry position = new PositionEntry(account, abz4, Quantity.from(2), PositionType.LONG, 50);
        // AppSession::new and TradeSession::new make a fresh session on each get. The quote
        // service and the contracts are the shared ones above.
        FuturesRollEntryManager roll = runLoop.call(() -> FuturesRollEntryManager_Factory.create(() -> runLoop, AppSession::new,
                TradeSession::new, () -> quoteService, () -> contracts, () -> new BrokerageOrderEntryService(runLoop)).get());

        // canRoll is called outside the loop, before any roll starts.
        System.out.println("futures roll: can roll " + position.getSecurity() + " " + roll.canRoll(position));
        runLoop.run(() -> roll.startRoll(position));
        runLoop.awaitIdle();
        printRoll(roll);
        // The spread moves inside a loop task to 50.75/51.25, a mid of 51.00, and the same ticket
        // is printed again after awaitIdle.
        runLoop.run(() -> {
            spread.setBid(50.75);
            spread.setAsk(51.25);
            spread.setLast(51.00);
        });
        runLoop.awaitIdle();
        printRoll(roll);
        // A short position of the same size starts a new roll on the same ticket, which the header
        // says is sold for a credit.
        runLoop.run(() -> roll.startRoll(new PositionEntry(account, abz4, Quantity.from(2), PositionType.SHORT, 50)));
        runLoop.awaitIdle();
        printRoll(roll);
    }

    /**
     * Reads the roll ticket as it stands: the source and destination legs, the spread's bid and
     * ask, the pricing's mid cost, the total trade cost, and the limit cost with its debit or
     * credit effect. It posts nothing to the loop, so callers await idle first.
     */
    private static void printRoll(FuturesRollEntryManager roll) {
        FuturesRollEntryState ticket = roll.getEntryState();
        OrderEntryLeg source = ticket.getSourceLeg();
        OrderEntryLeg destination = ticket.getDestinationLeg();
        System.out.println("roll: " + source.getAction() + " " + source.getQuantity() + " " + source.getSecurity() + ", "
                + destination.getAction() + " " + destination.getQuantity() + " " + destination.getSecurity() + " at spread "
                + ticket.getQuote().getBid() + "/" + ticket.getQuote().getAsk() + "; mid " + ticket.getOrderEntryPricing().getMidCost()
                + ", total " + ticket.getTotalTradeCost() + ", limit " + roll.formatPrice(ticket.getLimitCost().getValue())
                + " " + ticket.getLimitCost().getEffect());
    }

    /**
     * The option-chain table of MSFT on two made-up expirations, six strikes around the last price
     * as the saved settings say: a call added to the ticket opens its expiration at the leg's row,
     * the strikes show which side is in the money, and the ticket's legs their rows.
     */
    private static void optionChainTable(RunLoop runLoop, AsyncTaskService asyncTaskService) {
        Security msft = new Security("MSFT", "Microsoft Corp.", AssetType.STOCK);
        StockQuote quote = new StockQuote(msft);
        quote.setLast(412.30);
        OptionChain chain = new OptionChain(OptionChainType.STANDARD);
        List<OptionExpiration> expirations = new ArrayList<>();
        // Two expirations, 9 and 37 days from today in New York. Each has the strikes 390 to 435
        // in steps of 5, ten strikes in all.
        for (int days : new int[] {9, 37}) {
            LocalDate day = LocalDate.now(TradeUtil.NEW_YORK).plusDays(days);
            List<OptionStrike> strikes = new ArrayList<>();
            for (int strike = 390; strike <= 435; strike += 5) {
                strikes.add(OptionStrike.of(msft, day, strike));
            }
            expirations.add(new OptionExpiration(chain, msft, day, strikes));
        }
        // Loading state, chain state, tracker and range state are plain objects shared by every
        // factory below, so the table and its helpers see one set of inputs.
        AppSession appSession = new AppSession();
        AppTwSession session = new AppTwSession();
        SelectedAccountsManager selectedAccounts = new SelectedAccountsManager(session);
        OrderEntryManager orderEntryManager = new OrderEntryManager();
        OrderEntryLoadingState loadingState = new OrderEntryLoadingState();
        OrderEntryOptionChainState chainState = new OrderEntryOptionChainState();
        StructureChangedTracker structureTracker = new StructureChangedTracker(orderEntryManager);
        QuotePriceRangeState rangeState = new QuotePriceRangeState(appSession);
        TableExpirationRangeState expirationRanges = TableExpirationRangeState_Factory.create(() -> chainState, () -> loadingState,
                () -> asyncTaskService).get();
        UnderlyingOrderStatusesManager liveOrders = runLoop.call(() -> UnderlyingOrderStatusesManager_Factory.create(() -> selectedAccounts).get());
        UnifiedAccountsManager unified = runLoop.call(() -> UnifiedAccountsManager_Factory.create(() -> selectedAccounts, SelectedSecurityManager::new,
                UnderlyingPositionEntriesMapManager_Factory.create(() -> selectedAccounts, () -> liveOrders, FuturesContractHelper.Wrapped::new),
                () -> liveOrders, BrokerageAlertManager_Factory.create(), () -> appSession, () -> session, () -> runLoop).get());
        // The table and its expiration overlay need each other. The overlay factory receives
        // tableProvider before its delegate is set, and get() is called only after setDelegate,
        // since a DelegateFactory with no delegate throws. DoubleCheck makes every get return the
        // one table.
        DelegateFactory<ProTableManager> tableProvider = new DelegateFactory<>();
        DelegateFactory.setDelegate(tableProvider, DoubleCheck.provider(ProTableManager_Factory.create(() -> runLoop, () -> unified,
                () -> orderEntryManager, OptionLegsForExpiration_Factory.create(() -> structureTracker, () -> runLoop), QuoteService::new,
                () -> rangeState, () -> expirationRanges, () -> loadingState, OrderEntryFocusManager_Factory.create(StockLegHelper_Factory.create(
                        () -> orderEntryManager, OrderEntryPricingState::new, () -> loadingState)),
                ProTableExpirationOverlayFactory_Impl.create(ProTableExpirationOverlay_Factory.create(() -> appSession, () -> runLoop,
                        () -> rangeState, tableProvider)), BouleColumnTextBundleFactory::new, () -> structureTracker,
                () -> new DateIndicatorModelAdapter.Earnings(loadingState), () -> new DateIndicatorModelAdapter.Dividends(loadingState))));
        ProTableManager table = runLoop.call(tableProvider::get);
        // The preferences are parsed from a map holding six visible strikes, which the table then
        // binds to.
        OrderEntryPreferences preferences = new OrderEntryPreferences(null);
        preferences.parseInitialState(new OptionalSourceHelper(Map.of("order-entry.pro-table.visibleStrikes", 6)));

        // Preferences are bound first, then quote and expirations are set, and setReady(true)
        // comes last, all in one task.
        runLoop.run(() -> {
            table.loadAndBindToPreference(preferences.getProTable());
            loadingState.setUnderlyingQuote(quote);
            chainState.setSelectedExpirations(expirations);
            loadingState.setReady(true);
        });
        runLoop.awaitIdle();
        // Strike rows print the strike with in-the-money flags, and any other row prints its
        // expiration date in brackets. At 412.30, calls at 390–410 are in the money and puts at
        // 415–435.
        Supplier<List<String>> rows = () -> table.getRowEntries().stream().map(row -> row instanceof ProTableStrikeEntry
                ? ((ProTableStrikeEntry) row).getOptionStrike().getStrikePrice() + (((ProTableStrikeEntry) row).isCallInTheMoney() ? " call ITM" : "")
                        + (((ProTableStrikeEntry) row).isPutInTheMoney() ? " put ITM" : "")
                : "[" + DateFormatter.SHORT_MONTH_DAY_YEAR.format(row.getExpirationDate()) + "]").collect(Collectors.toList());
        System.out.println("option chain of MSFT at " + quote.getLast() + ": " + rows.get());
        // Index 5 of the first expiration's strikes is 415 (390, 395, 400, 405, 410, 415), so the
        // ticket buys the near 415 call.
        OrderEntryLeg call = runLoop.call(() -> orderEntryManager.addOrderLeg(expirations.get(0).getStrikes().get(5).getCallSecurity(), Action.BUY_TO_OPEN));
        runLoop.awaitIdle();
        // findIndexOf runs after the leg's addition has settled, and its row is printed with the
        // table's selected legs.
        int row = runLoop.call(() -> table.findIndexOf(call));
        runLoop.awaitIdle();
        System.out.println("ticket leg " + call.getSecurity() + " at row " + row + ": " + rows.get() + "; selected legs "
                + table.getSelectedOrderEntryLegs().stream().map(leg -> leg.getRowIndex() + " " + leg.getOrderEntryLeg().getAction())
                .collect(Collectors.toList()));
    }

    /**
     * The action menu of a made-up short QQQ put, on a chain of four weekly expirations: its
     * items (rolls into the later expirations, strikes up and down), the rolls' prices at the
     * puts' mids, then "Close Position" fills the ticket.
     */
    private static void positionMenus(RunLoop runLoop) {
        Security qqq = new Security("QQQ", "Invesco QQQ Trust", AssetType.STOCK);
        OptionChain chain = new OptionChain(OptionChainType.STANDARD);
        // Four weekly expirations, each with 500 and 510 strikes. The OptionExpiration objects are
        // not kept: the code reads them back through chain.getExpirations(), so it relies on the
        // constructor adding each one to the chain.
        for (int weeks = 1; weeks <= 4; weeks++) {
            LocalDate day = LocalDate.now(TradeUtil.NEW_YORK).plusWeeks(weeks);
            new OptionExpiration(chain, qqq, day, List.of(OptionStrike.of(qqq, day, 500), OptionStrike.of(qqq, day, 510)));
        }
        OptionChainService chains = new OptionChainService(runLoop);
        chains.putOptionChain(qqq, chain);
        // The 510 puts' bids and asks in cents, of the first three weeks; the fourth has no quote.
        QuoteService quotes = new QuoteService();
        // Mids: (3.20 + 3.40) / 2 = 3.30 for week one, 4.50 for week two and 5.40 for week three.
        // Against the held week-one put, the later mids differ by 1.20 and 2.10.
        int[][] bidsAsks = {{320, 340}, {440, 460}, {530, 550}};
        for (int week = 0; week < bidsAsks.length; week++) {
            OptionQuote quote = new OptionQuote(chain.getExpirations().get(week).getStrikes().get(1).getPutSecurity(), 100);
            quote.setBid(bidsAsks[week][0] / 100.0);
            quote.setAsk(bidsAsks[week][1] / 100.0);
            quotes.putQuote(quote);
        }
        // The ticket and the menu factory share one permutator over this chain service and these
        // quotes.
        OrderEntryPermutator permutator = new OrderEntryPermutator(chains, quotes);
        OrderEntryManager ticket = new OrderEntryManager(permutator);
        BrokerageOrderEntryService brokerage = new BrokerageOrderEntryService(runLoop);
        BracketOrderEntryManager bracket = runLoop.call(() -> BracketOrderEntryManager_Factory.create(() -> runLoop, () -> ticket,
                OrderEntryPricingState::new, () -> new StructureChangedTracker(ticket), () -> new ComplexOrderEntryService(runLoop, brokerage),
                FuturesContractHelper.Wrapped::new, OrderEntryPreferenceHelper::new, TradeSession::new, OrderTypesCalculator::new,
                StopLimitOrderHelper::new).get());
        FuturesRollEntryManager futuresRoll = runLoop.call(() -> FuturesRollEntryManager_Factory.create(() -> runLoop, AppSession::new,
                TradeSession::new, QuoteService::new, FuturesContractHelper.Wrapped::new, () -> brokerage).get());
        // One handler connects the menu to the ticket, the bracket and the futures roll manager;
        // the menu factory receives it as a one-element set.
        ManagePositionActionHandler handler = SimpleManagePositionActionHandler_Factory.create(() -> ticket, () -> bracket, () -> futuresRoll).get();
        SelectedPositionsManager selection = new SelectedPositionsManager();
        ManagePositionActionMenuFactory menus = ManagePositionActionMenuFactory_Factory.create(SelectedSecurityManager::new, () -> selection,
                () -> Set.of(handler), OrderEntryLegHelper::new, () -> permutator, AppSession::new, () -> futuresRoll).get();
        // Index 1 of week one's strikes is 510, so the position is short one week-one 510 put with
        // multiplier 100.
        Security put = chain.getExpirations().get(0).getStrikes().get(1).getPutSecurity();
        PositionEntry position = new PositionEntry(new Account("5WX00016"), put, Quantity.ONE, PositionType.SHORT, 100);

        // The second argument is null. The menu is fetched on the loop and read only after
        // awaitIdle, through getResult.
        WrappedRequestState<BouleMenuRoot> menu = runLoop.call(() -> menus.fetchMenuForPositionRow(position, null));
        runLoop.awaitIdle();
        // Group items print their text and their children's texts; other items print their own
        // text.
        System.out.println("position menu of short " + put + ": " + menu.getResult().getItems().stream().map(item -> item instanceof BouleMenuGroup
                ? item.getText() + " " + ((BouleMenuGroup) item).getItems().stream().map(BouleMenuItem::getText).collect(Collectors.toList())
                : item.getText()).collect(Collectors.toList()));
        // The "Roll Expirations" group is found by text; orElseThrow raises NoSuchElementException
        // if it is missing. Its items must be RollExpirationMenuItem for the cast below.
        BouleMenuGroup rolls = (BouleMenuGroup) menu.getResult().getItems().stream().filter(item -> item.getText().equals("Roll Expirations")).findFirst().orElseThrow();
        // Each roll's limit price is fetched on the loop. A request not yet completed prints
        // "waiting for a quote", which is expected for the fourth week, whose put has no quote.
        System.out.println("Roll Expirations at the mids: " + runLoop.call(() -> rolls.getItems().stream().map(item -> {
            WrappedRequestState<Cost> price = ((ManagePositionActionMenuFactory.RollExpirationMenuItem) item).fetchLimitPrice();
            return item.getText() + " " + (price.isCompleted() ? price.getResult() : "waiting for a quote");
        }).collect(Collectors.toList())));
        // Item 0, which the print names "Close Position", is performed, and the ticket's legs are
        // printed after the work settles.
        runLoop.call(((BouleMenuActionItem) menu.getResult().getItems().get(0))::perform);
        runLoop.awaitIdle();
        System.out.println("Close Position: ticket " + ticket.getOrderEntry().getLegs().stream()
                .map(leg -> leg.getAction() + " " + leg.getQuantity() + " " + leg.getSecurity()).collect(Collectors.toList()));
    }

    /**
     * The curve view of AMD on two made-up expirations, with a position and a working order in
     * the account: the strike ruler and its columns, a column's cells as call rows and a cell's
     * quote, a cell bought into the ticket with the stock, the legs' sliders and the flags.
     */
    private static void curveView(RunLoop runLoop, AsyncTaskService asyncTaskService) {
        Security amd = new Security("AMD", "Advanced Micro Devices", AssetType.STOCK);
        StockQuote quote = new StockQuote(amd);
        quote.setLast(163.40);
        QuoteService quoteService = new QuoteService();
        quoteService.putQuote(quote);
        OptionChain chain = new OptionChain(OptionChainType.STANDARD);
        // Two expirations, 10 and 38 days out in New York, each with strikes 150 to 175 in steps
        // of 5. The last price of 163.40 falls between 160 and 165.
        for (int days : new int[] {10, 38}) {
            LocalDate day = LocalDate.now(TradeUtil.NEW_YORK).plusDays(days);
            List<OptionStrike> strikes = new ArrayList<>();
            for (int strike = 150; strike <= 175; strike += 5) {
                strikes.add(OptionStrike.of(amd, day, strike));
            }
            new OptionExpiration(chain, amd, day, strikes);
        }
        OptionExpiration near = chain.getExpirations().get(0);
        // Every expiration in the stock quote gets 45 % implied volatility, created if absent, so
        // the curve has a volatility for each.
        chain.getExpirations().forEach(expiration -> quote.getExpirations().findOrCreate(expiration).setImpliedVolatility(Percent.fromPercent(45)));
        // Only the near 165 call has a quote, bid 3.40 and ask 3.55. This is the cell whose
        // buy-side quote is printed later.
        OptionQuote call165 = new OptionQuote(near.strikeClosestTo(165).getCallSecurity(), 100);
        call165.setBid(3.40);
        call165.setAsk(3.55);
        quoteService.putQuote(call165);
        Account account = new Account("5WX00077");
        // 200 AMD shares at 151.25 and a working order selling two near 170 calls at 1.85 give the
        // flags one position and one working order to show.
        PositionEntry shares = new PositionEntry(account, amd, Quantity.from(200), PositionType.LONG, 1);
        shares.setAveragePrice(151.25);
        account.getPosition().add(shares);
        OrderStatus order = new OrderStatus("9001", amd, OrderType.LIMIT, TimeInForce.DAY, List.of(new OrderStatusLeg(
                near.strikeClosestTo(170).getCallSecurity(), Action.SELL_TO_OPEN, Quantity.from(2))));
        order.setLimitPrice(1.85);
        order.setAccount(account);
        account.getOrderStatuses().add(order);
        AppSession appSession = new AppSession();
        AppTwSession session = new AppTwSession();
        session.getAccounts().add(account);
        SelectedAccountsManager selectedAccounts = new SelectedAccountsManager(session);
        selectedAccounts.select(account);
        SelectedSecurityManager selectedSecurity = new SelectedSecurityManager();
        selectedSecurity.setSelectedSecurity(amd);
        OrderEntryManager orderEntryManager = new OrderEntryManager();
        OrderEntryLoadingState loadingState = new OrderEntryLoadingState();
        OrderEntryOptionChainState chainState = new OrderEntryOptionChainState();
        StructureChangedTracker structureTracker = new StructureChangedTracker(orderEntryManager);
        MarketChangedTracker marketTracker = new MarketChangedTracker(loadingState);
        OrderEntryPricingState pricingState = new OrderEntryPricingState();
        OrderEntryStatisticsState statistics = new OrderEntryStatisticsState();
        UnderlyingOrderStatusesManager liveOrders = runLoop.call(() -> UnderlyingOrderStatusesManager_Factory.create(() -> selectedAccounts).get());
        UnderlyingPositionEntriesMapManager entries = runLoop.call(() -> UnderlyingPositionEntriesMapManager_Factory.create(
                () -> selectedAccounts, () -> liveOrders, FuturesContractHelper.Wrapped::new).get());
        UnifiedAccountsManager unified = runLoop.call(() -> UnifiedAccountsManager_Factory.create(() -> selectedAccounts,
                () -> selectedSecurity, () -> entries, () -> liveOrders, BrokerageAlertManager_Factory.create(), () -> appSession,
                () -> session, () -> runLoop).get());
        // unified.start runs before the curve is built, so the flags state receives a view that is
        // already running.
        runLoop.run(unified::start);
        // Each DoubleCheck-wrapped factory builds its object once, so columns, sliders, flags and
        // the manager share one distribution, visible and ticks state. CurveColumn_Factory
        // receives curveProvider before setDelegate is called, so columns may be made only after
        // the delegate is in place.
        DelegateFactory<CurveTradingManager> curveProvider = new DelegateFactory<>();
        Provider<CurveDistributionState> distribution = DoubleCheck.provider(CurveDistributionState_Factory.create(() -> loadingState,
                () -> chainState, () -> runLoop, () -> structureTracker, () -> marketTracker, () -> entries));
        Provider<CurveVisibleState> visible = DoubleCheck.provider(CurveVisibleState_Factory.create(() -> loadingState, () -> chainState,
                () -> runLoop, () -> structureTracker, distribution));
        Provider<CurveTicksState> ticks = DoubleCheck.provider(CurveTicksState_Factory.create(() -> loadingState, () -> chainState,
                () -> runLoop, FuturesContractHelper.Wrapped::new, CurveColumnFactory_Impl.create(CurveColumn_Factory.create(visible, curveProvider))));
        Provider<CurveStockSlider> stockSlider = DoubleCheck.provider(CurveStockSlider_Factory.create(() -> orderEntryManager, visible, ticks,
                () -> pricingState, () -> quoteService, () -> runLoop));
        Provider<CurveLegSlidersState> sliders = DoubleCheck.provider(CurveLegSlidersState_Factory.create(() -> structureTracker,
                CurveOptionSliderFactory_Impl.create(CurveOptionSlider_Factory.create(() -> orderEntryManager, () -> runLoop, visible, ticks,
                        () -> chainState, () -> new OrderLegNaturalPriceHelper(runLoop, quoteService))),
                MiniCurveOptionSliderFactory_Impl.create(MiniCurveOptionSlider_Factory.create(() -> runLoop, visible, ticks)),
                stockSlider, DoubleCheck.provider(MiniCurveStockSlider_Factory.create(() -> runLoop, visible, ticks, stockSlider))));
        DelegateFactory.setDelegate(curveProvider, DoubleCheck.provider(CurveTradingManager_Factory.create(() -> orderEntryManager, visible,
                ticks, CurveCellQuoteRenderer_Factory.create(() -> runLoop, () -> quoteService, visible),
                DoubleCheck.provider(CurveFlagsState_Factory.create(() -> appSession, () -> asyncTaskService,
                        CurvePositionFlagFactory_Impl.create(CurvePositionFlag_Factory.create(ticks, visible, () -> runLoop)),
                        CurveWorkingFlagFactory_Impl.create(CurveWorkingFlag_Factory.create(() -> loadingState, ticks, visible, () -> runLoop)),
                        () -> unified)), sliders,
                DoubleCheck.provider(CurveProfitabilityState_Factory.create(() -> statistics, ticks, visible)), distribution)));
        CurveTradingManager curve = runLoop.call(curveProvider::get);

        // Columns 40 wide, rows 20 high and a 400-pixel view leave room for 20 rows. ALL_CALL mode
        // is set with the inputs, and setReady(true) comes last.
        runLoop.run(() -> {
            curve.getVisibleState().setColumnWidth(40);
            curve.getVisibleState().setRowHeight(20);
            curve.getVisibleState().setViewHeight(400);
            curve.getVisibleState().setCurrentMode(ExpirationVisibilityMode.ALL_CALL);
            loadingState.setUnderlyingQuote(quote);
            chainState.setSelectedOptionChain(chain);
            chainState.setSelectedExpirations(chain.getExpirations());
            loadingState.setReady(true);
        });
        runLoop.awaitIdle();
        CurveTicksState ruler = curve.getTicksState();
        // getInitialColumnIndex picks the first column shown. The print lists each column's ruler
        // label and that column's cells, printing "empty" for a cell with no option.
        int column = ruler.getInitialColumnIndex();
        System.out.println("curve of AMD at " + quote.getLast() + ", zoom " + ruler.getZoomLevel() + ": columns "
                + ruler.getColumns().stream().map(c -> c.getStrikeRulerLabel()).collect(Collectors.toList()) + ", first shown " + column
                + "; its cells " + ruler.getColumns().get(column).getCells().stream().map(cell -> cell.isEmpty() ? "empty"
                        : cell.getOptionExpirationTuple().getExpirationDateText() + " " + cell.getOptionExpirationTuple().getExpirationTypeText()
                        + " " + cell.getFirstStrike().getStrikePrice() + " " + cell.getOptionType())
                .collect(Collectors.toList()));
        // The renderer is created on the loop, set to the first cell of that column on the buy
        // side, and read after awaitIdle.
        CurveCellQuoteRenderer renderer = runLoop.call(curve::createCurveCellQuoteRenderer);
        runLoop.run(() -> {
            renderer.setCurveCell(curve.lookupCellsForColumnIndex(column).get(0));
            renderer.setBuySide(true);
        });
        runLoop.awaitIdle();
        System.out.println("cell quote to buy the near " + ruler.getColumns().get(column).getStrikeRulerLabel() + " call: " + renderer.getText());
        // Selecting the cell as a buy adds its option to the ticket. addStockLeg then adds the
        // stock, and the print shows both legs and the mode after the two changes.
        runLoop.run(() -> curve.handleCellSelected(curve.lookupCellsForColumnIndex(column).get(0), true));
        runLoop.run(curve::addStockLeg);
        runLoop.awaitIdle();
        CurveLegSlidersState legSliders = curve.getLegSlidersState();
        System.out.println("ticket after a cell and the stock: " + orderEntryManager.getOrderEntry().getLegs().stream()
                .map(l -> l.getAction() + " " + l.getSecurity()).collect(Collectors.toList()) + ", mode " + curve.getVisibleState().getCurrentMode());
        System.out.println("sliders: " + legSliders.getOptionSliders().stream().map(s -> s.getSecurity().getCallOrPut() + " at " + s.getLeftViewOffset()
                + "," + s.getTopViewOffset() + " natural " + s.naturalPriceTextProperty().get()).collect(Collectors.toList())
                + ", stock " + legSliders.getStockSlider().getPriceText() + " at " + legSliders.getStockSlider().getLeftViewOffset()
                + "," + legSliders.getStockSlider().getTopViewOffset());
        // The flags state is first reached on the loop and allowed to settle before its flags are
        // read.
        runLoop.call(curve::getFlagsState);
        runLoop.awaitIdle();
        System.out.println("flags: " + curve.getFlagsState().getFlags().stream().map(flag -> flag.getText() + " at "
                + flag.getAnchorLeftOffset() + "," + flag.getAnchorTopOffset()).collect(Collectors.toList()));
        curveDragging(runLoop, appSession, curve, statistics, loadingState, marketTracker, structureTracker);
        // A ZZZ position is added and ZZZ becomes the selected security in one task, after which
        // the flags are printed again for the new selection.
        Security zzz = new Security("ZZZ", "Zed Corp", AssetType.STOCK);
        runLoop.run(() -> {
            account.getPosition().add(new PositionEntry(account, zzz, Quantity.from(10), PositionType.LONG, 1));
            selectedSecurity.setSelectedSecurity(zzz);
        });
        runLoop.awaitIdle();
        System.out.println("flags after selecting ZZZ: " + curve.getFlagsState().getFlags().stream().map(flag -> flag.getText())
                .collect(Collectors.toList()));
    }

    /**
     * On curveView's curve of AMD: the near call dragged to the 170 column, a made-up profitability
     * result with its zones, the probability curve's markers and the expected move of its expiration.
     */
    private static void curveDragging(RunLoop runLoop, AppSession appSession, CurveTradingManager curve, OrderEntryStatisticsState statistics,
            OrderEntryLoadingState loadingState, MarketChangedTracker marketTracker, StructureChangedTracker structureTracker) {
        // The overlay type is set to EXPECTED_MOVE before the range state is built from this same
        // appSession.
        appSession.getOrderEntryViewPreferences().setRangeOverlayType(OrderEntryViewPreferences.RangeOverlayType.EXPECTED_MOVE);
        CurveQuotePriceRangeState expectedMove = runLoop.call(() -> CurveQuotePriceRangeState_Factory.create(() -> runLoop, () -> appSession,
                () -> new QuotePriceRangeState(appSession), () -> loadingState, () -> marketTracker, () -> structureTracker,
                curve::getDistributionState, curve::getTicksState).get());
        CurveDistributionCanvasHelper canvas = runLoop.call(() -> CurveDistributionCanvasHelper_Factory.create(() -> runLoop,
                curve::getTicksState, curve::getVisibleState, curve::getDistributionState).get());
        // Slider 0 is the option slider of the cell bought in curveView.
        CurveOptionSlider slider = curve.getLegSlidersState().getOptionSliders().get(0);
        // Start, drag and end run in order in one task. The drag target is the pixel offset of
        // price 170 for the 40-pixel columns, and a profitability result is posted in the same
        // task.
        runLoop.run(() -> {
            slider.onDragStart();
            slider.onDragging(curve.getTicksState().getRulerRange().priceToPixelOffsetByCellSize(170, curve.getVisibleState().getColumnWidth()));
            slider.onDragEnd();
            // Two zones split at 165.15: a loss below it and a gain above, each with an infinite
            // outer end. Where a printed zone keeps that end, %.1f renders it as -Infinity or
            // Infinity.
            statistics.setProfitabilityResult(new ProfitabilityResult(null, null, List.of(
                    new ProfitabilityZone(Double.NEGATIVE_INFINITY, 165.15, false), new ProfitabilityZone(165.15, Double.POSITIVE_INFINITY, true))));
        });
        runLoop.awaitIdle();
        // The slider's ticket legs and its new left offset show where the drag left the call.
        System.out.println("dragged to the 170 column: " + slider.getOptionLeg().getOrderEntry().getLegs().stream()
                .map(l -> l.getAction() + " " + l.getSecurity()).collect(Collectors.toList()) + ", slider at " + slider.getLeftViewOffset());
        System.out.println("zones: " + curve.getProfitabilityState().getZones().stream().map(zone -> String.format("%s %.1f-%.1f",
                zone.isProfitable() ? "gain" : "loss", zone.getLeft(), zone.getRight())).collect(Collectors.toList()));
        // The canvas and the expected-move range both read the curve's distribution and ticks
        // state, so this one line shows the same expiration from both sides.
        System.out.println(String.format("probability curve of %s: %s, %d points from x %.1f, last at %.1f, one deviation %.1f-%.1f; expected move %.2f-%.2f",
                curve.getDistributionState().getTargetOptionExpiration(), canvas.getDaysToExpirationText(), canvas.getCurvePoints().xPoints.length,
                canvas.getLayoutX(), canvas.getDaysToExpirationX(), canvas.getOneStandardDeviationLowerX(), canvas.getOneStandardDeviationUpperX(),
                expectedMove.getQuotePriceRange().getLow(), expectedMove.getQuotePriceRange().getHigh()));
    }

    /**
     * Risk analysis of a made-up account holding 200 ACME shares, with a call from the ticket
     * copied in: each row's change at the ten price slices, then the shares' profit and loss at
     * expiration.
     */
    private static void portfolioAnalysis(RunLoop runLoop) {
        Security acme = new Security("ACME", "Acme Corp", AssetType.STOCK);
        // The call's symbol is built from "ACME  ", the New York date 30 days ahead formatted
        // yyMMdd, and a fixed call suffix.
        Security call = new Security("ACME  " + LocalDate.now(TradeUtil.NEW_YORK).plusDays(30).format(DateTimeFormatter.ofPattern("yyMMdd"))
                + "C00060000", null, AssetType.OPTION, acme);
        TwAccount account = new TwAccount("5WX00017");
        // 200 shares at a 50.00 average against a last of 55.00, that is (55 − 50) × 200 = 1,000
        // ahead.
        PositionEntry shares = new PositionEntry(account, acme, Quantity.from(200), PositionType.LONG, 1);
        shares.setAveragePrice(50);
        account.getPosition().add(shares);
        // A zero dividend yield and the call's 35 % volatility with a 1.10/1.20 market are the
        // quote inputs the analysis is given.
        StockQuote acmeQuote = new StockQuote(acme);
        acmeQuote.setLast(55);
        acmeQuote.setDividendYield(Percent.ZERO);
        OptionQuote callQuote = new OptionQuote(call, 100);
        callQuote.setBid(1.10);
        callQuote.setAsk(1.20);
        callQuote.setImpliedVolatility(Percent.fromPercent(35));
        QuoteService quotes = new QuoteService();
        quotes.putQuote(acmeQuote);
        quotes.putQuote(callQuote);
        OrderEntryManager ticket = new OrderEntryManager();
        PortfolioAnalysisManager analysis = runLoop.call(() -> PortfolioAnalysisManager_Factory.create(() -> runLoop, () -> quotes,
                () -> ticket, CapitalRequirementsManager_Factory.create(() -> runLoop, () -> new TwAmarginationService(runLoop))).get());
        // The account is selected before the shares are added, and the call goes onto the ticket
        // in the same task. The copy to the report waits for that to settle.
        runLoop.run(() -> {
            analysis.getTableState().setSelectedAccount(account);
            analysis.addPosition(shares);
            ticket.addOrderLeg(call, Action.BUY_TO_OPEN);
        });
        runLoop.awaitIdle();
        runLoop.run(analysis::copyOrderEntryLegsToReport);
        runLoop.awaitIdle();
        System.out.println("portfolio analysis of " + account.getAccountNumber() + ", the change at each price slice:");
        for (BasePortfolioRiskAnalysisRowEntry row : analysis.getTableState().getSortedAndFilteredRows()) {
            // Picks a formatter per row type: underlying headers show each slice's percent change,
            // evaluation-price rows the slice's adjusted price, and all other rows the theoretical
            // net-liq change of the cell.
            Function<BasePriceCell, String> text = row instanceof UnderlyingHeaderRowEntry
                    ? cell -> UiPriceSlice.ADJUSTED_PRICE_CHANGE_PERCENT.format(cell.getPriceSlice())
                    : row instanceof UnderlyingEvaluationPriceRowEntry
                    ? cell -> UiPriceSlice.ADJUSTED_PRICE.format(cell.getPriceSlice()) : UiBasePriceCell.THEO_NET_LIQ_CHANGE::format;
            System.out.println("  " + (row instanceof SecurityEntryRowEntry ? ((SecurityEntryRowEntry) row).getSecurity()
                    : row.getClass().getSimpleName()) + ": " + IntStream.range(0, PriceSliceGroup.SLICES_COUNT)
                    .mapToObj(i -> text.apply(row.getPriceCell(i))).collect(Collectors.toList()));
        }
        // The total row gives one cost text per slice column, across the same count of columns as
        // the rows.
        System.out.println("  total: " + IntStream.range(0, PriceSliceGroup.SLICES_COUNT)
                .mapToObj(analysis.getCurrentTotalRow()::getCostTextForColumnIndex).collect(Collectors.toList()));
        // The arguments are 45, 5, 5 and Quantity.ONE; the label reads them as 45 to 65. At 200
        // shares against 50.00, each 1.00 of price is 200, so −1,000 at 45, 0 at 50 and 3,000 at
        // 65.
        System.out.println("profit and loss of the shares at expiration, 45 to 65: " + Arrays.toString(
                ProfitLossGraphCalculator.calculate(List.of(shares), 45, 5, 5, Quantity.ONE).values));
        // After clear the row count and totals are printed again, to show what remains.
        runLoop.run(analysis::clear);
        runLoop.awaitIdle();
        System.out.println("after clear: " + analysis.getTableState().getSortedAndFilteredRows().size() + " rows, total "
                + IntStream.range(0, PriceSliceGroup.SLICES_COUNT).mapToObj(analysis.getCurrentTotalRow()::getCostTextForColumnIndex)
                .collect(Collectors.toList()));
    }

    /**
     * The ticket's order on top of its order chain: a made-up DIS 90/100 call vertical opened for
     * 3.00, its short call rolled down to 95 for a 1.20 credit; the source's max gain, max loss and
     * probability of profit, at two prices and after a toggle.
     */
    private static void orderChainProfitability(RunLoop runLoop) {
        Security dis = new Security("DIS", "Walt Disney Co.", AssetType.STOCK);
        LocalDate day = LocalDate.now(TradeUtil.NEW_YORK).plusDays(30);
        Security c90 = OptionStrike.of(dis, day, 90).getCallSecurity();
        Security c95 = OptionStrike.of(dis, day, 95).getCallSecurity();
        Security c100 = OptionStrike.of(dis, day, 100).getCallSecurity();
        Account account = new Account("5WX00021");
        // Long the 90 call at 5.50 and short the 100 call at 2.50 is 3.00 net per share, the 300
        // debit recorded for chain D1.
        PositionEntry longCall = new PositionEntry(account, c90, Quantity.ONE, PositionType.LONG, 100);
        longCall.setAveragePrice(5.50);
        PositionEntry shortCall = new PositionEntry(account, c100, Quantity.ONE, PositionType.SHORT, 100);
        shortCall.setAveragePrice(2.50);
        account.getPosition().addAll(List.of(longCall, shortCall));
        TradeSession tradeSession = new TradeSession();
        tradeSession.getAccounts().add(account);
        tradeSession.setCurrentAccount(account);
        SelectedAccountsManager selectedAccounts = new SelectedAccountsManager();
        selectedAccounts.select(account);
        // Chain D1 holds both legs in one open node, so the ticket's trade on the 100 call can be
        // placed on top of it.
        OrderChainService chains = new OrderChainService(runLoop, 10);
        chains.addOrderChain(new OrderChain("D1", account.getAccountNumber(), dis, "Vertical",
                new ComputedData(true, Quantity.ONE, Cost.ZERO, Cost.ZERO, Cost.ZERO, Cost.debit(300)), List.of(new OpenPositionsNode(new Date(),
                        List.of(new OpenPositionsEntry(c90, Quantity.ONE, PositionType.LONG), new OpenPositionsEntry(c100, Quantity.ONE, PositionType.SHORT))))));
        AccountStatisticsUpdateManager statistics = new AccountStatisticsUpdateManager();
        StockQuote quote = new StockQuote(dis);
        quote.setLast(92);
        // The expiration is keyed by the options' day with 25 % volatility, which the probability
        // of profit can draw on.
        QuoteExpiration expiration = new QuoteExpiration(new QuoteExpiration.Key(day));
        expiration.setImpliedVolatility(Percent.fromPercent(25));
        quote.getExpirations().add(expiration);
        OrderEntryManager ticket = new OrderEntryManager();
        OrderEntryLoadingState loadingState = new OrderEntryLoadingState();
        OrderEntryStatisticsState ticketStatistics = new OrderEntryStatisticsState();
        MarketChangedTracker marketTracker = new MarketChangedTracker(loadingState);

        // QuoteService::new makes a fresh quote service on each get, so the updater sees no quotes
        // here. The price comes only from the loading state's quote.
        OrderChainsStatisticsUpdater updater = runLoop.call(() -> OrderChainsStatisticsUpdater_Factory.create(() -> runLoop, QuoteService::new,
                FuturesContractHelper.Wrapped::new, () -> tradeSession, () -> statistics).get());
        OrderChainsPositionGroupManager groups = runLoop.call(() -> OrderChainsPositionGroupManager_Factory.create(() -> tradeSession,
                () -> selectedAccounts, () -> chains, OrderChainMessageHandler::new, () -> statistics, () -> updater, () -> runLoop).get());
        OrderChainsProfitabilityCalculator calculator = OrderChainsProfitabilityCalculator_Factory.create(ProfitabilityService::new,
                PopService::new, StrategyPlayDetectionService::new, FuturesContractHelper.Wrapped::new).get();
        OrderChainsProfitabilityState chainState = runLoop.call(() -> OrderChainsProfitabilityState_Factory.create(() -> new StructureChangedTracker(ticket),
                () -> marketTracker, () -> groups, () -> runLoop, () -> calculator, () -> tradeSession, () -> ticket).get());
        OrderChainsProfitabilityManager profitability = runLoop.call(() -> OrderChainsProfitabilityManager_Factory.create(() -> ticketStatistics,
                () -> chainState, () -> loadingState, () -> runLoop).get());
        // The chain must load before the ticket's legs go in, so that the state has D1 to match
        // them against.
        runLoop.awaitIdle();
        // The order type, the two legs and the 1.20 limit are set in one task, together with the
        // quote.
        runLoop.run(() -> {
            loadingState.setUnderlyingQuote(quote);
            ticket.getOrderEntry().setOrderType(OrderType.NET_CREDIT);
            ticket.getOrderEntry().getLegs().addAll(List.of(new OrderEntryLeg(c100, Action.BUY_TO_CLOSE, Quantity.ONE),
                    new OrderEntryLeg(c95, Action.SELL_TO_OPEN, Quantity.ONE)));
            ticket.getOrderEntry().setLimitPrice(1.20);
        });
        // The empty step prints the starting state at 92, the second moves DIS to 96, and the
        // third toggles the preferred context. After the roll the chain would be long 90 and short
        // 95 for 3.00 − 1.20 = 1.80, losing at most 180 and gaining at most 320 per contract,
        // against 300 and 700 before.
        for (Runnable step : new Runnable[]{() -> { }, () -> quote.setLast(96), profitability::togglePreferredContext}) {
            runLoop.run(step);
            runLoop.awaitIdle();
            System.out.println("DIS at " + quote.getLast() + ", roll of the 100 call to 95 for 1.20 on chain D1: source "
                    + profitability.getSource().getClass().getSimpleName() + (profitability.isClickable() ? " (clickable)" : "")
                    + ", max gain " + UiOrderEntryProfitabilityField.MAX_GAIN.getFormatter().format(profitability.getSource())
                    + ", max loss " + UiOrderEntryProfitabilityField.MAX_LOSS.getFormatter().format(profitability.getSource())
                    + ", probability of profit " + UiOrderEntryProfitabilityField.POP.getFormatter().format(profitability.getSource()));
        }
    }
}
