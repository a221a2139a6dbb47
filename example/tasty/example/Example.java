package tasty.example;

import com.dough.model.SymbolSearchResult;
import com.dough.net.AppSession;
import com.dough.news.NewsItem;
import com.dough.news.NewsService;
import com.dough.service.QuoteService;
import com.dough.service.SymbolSearchService;
import com.dough.trade.model.Account;
import com.dough.trade.model.AssetType;
import com.dough.trade.model.Cost;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.PositionType;
import com.dough.trade.model.Quote;
import com.dough.trade.model.Security;
import com.dough.trade.model.TradeSession;
import com.dough.tw.amargination.CapitalRequirementsGroup;
import com.dough.tw.amargination.CapitalRequirementsPositionEntry;
import com.dough.tw.amargination.TwAmarginationService;
import com.dough.tw.model.TwAccount;
import com.dough.ui.manager.SelectedSecurityManager;
import com.dough.util.AsyncTaskService;

import java.time.ZonedDateTime;
import java.util.Date;
import java.util.List;

import tasty.common.Quantity;
import tasty.runloop.RunLoop;
import tasty.ui.MarketTimeManager;
import tasty.ui.MarketTimeManager_Factory;
import tasty.ui.RecentSymbolsManager;
import tasty.ui.RecentSymbolsManager_Factory;
import tasty.ui.SymbolSearchManager;
import tasty.ui.SymbolSearchManager_Factory;
import tasty.ui.news.NewsManager;
import tasty.ui.news.NewsManager_Factory;
import tasty.ui.position.CapitalRequirementsExpandableRowsManager;
import tasty.ui.position.CapitalRequirementsExpandableRowsManager_Factory;
import tasty.ui.position.CapitalRequirementsRow;

/**
 * Does the host's part: makes the run loop, the session and the stand-in services with made-up
 * data, builds the managers through their factories, drives them and prints what they publish.
 */
public final class Example {
    public static void main(String[] args) {
        RunLoop runLoop = new RunLoop();
        AsyncTaskService asyncTaskService = new AsyncTaskService(runLoop);
        AppSession appSession = new AppSession();
        TradeSession tradeSession = new TradeSession();
        tradeSession.setCurrentAccount(new Account("5WX00001"));
        SelectedSecurityManager selectedSecurityManager = new SelectedSecurityManager();

        Security aapl = new Security("AAPL", "Apple Inc.", AssetType.STOCK);
        Security amzn = new Security("AMZN", "Amazon.com Inc.", AssetType.STOCK);
        Security spy = new Security("SPY", "SPDR S&P 500 ETF", AssetType.STOCK);
        SymbolSearchService symbolSearchService = new SymbolSearchService(runLoop);
        symbolSearchService.addSecurity(aapl);
        symbolSearchService.addSecurity(amzn);
        symbolSearchService.addSecurity(spy);
        QuoteService quoteService = new QuoteService();
        Quote spyQuote = new Quote(spy);
        spyQuote.setDescription("SPDR S&P 500 ETF Trust");
        quoteService.putQuote(spyQuote);
        NewsService newsService = new NewsService(runLoop);
        ZonedDateTime now = ZonedDateTime.now();
        newsService.addNews(new NewsItem("AAPL", "Apple opens a new campus", Date.from(now.minusDays(2).toInstant())));
        newsService.addNews(new NewsItem("AAPL", "Apple beats estimates", Date.from(now.minusHours(3).toInstant())));
        newsService.addNews(new NewsItem("SPY", "Index funds see inflows", Date.from(now.minusHours(1).toInstant())));

        SymbolSearchManager search = runLoop.call(() -> SymbolSearchManager_Factory.create(
                () -> appSession, () -> tradeSession, () -> symbolSearchService, () -> runLoop, () -> quoteService).get());
        RecentSymbolsManager recents = runLoop.call(() -> RecentSymbolsManager_Factory.create(() -> selectedSecurityManager).get());
        MarketTimeManager marketTime = runLoop.call(() -> MarketTimeManager_Factory.create(() -> asyncTaskService).get());
        NewsManager news = runLoop.call(() -> NewsManager_Factory.create(() -> runLoop, () -> newsService).get());

        runLoop.run(() -> search.search("a"));
        runLoop.awaitIdle();
        System.out.println("search 'a': " + search.getSymbolSearchResults());

        runLoop.run(() -> {
            SymbolSearchResult first = search.getSymbolSearchResults().get(0);
            search.addRecentSearchResult(first);
            selectedSecurityManager.setSelectedSecurity(first.getSecurity());
            search.submit("spy");
            selectedSecurityManager.setSelectedSecurity(spy);
        });
        runLoop.run(() -> search.search(" "));
        runLoop.awaitIdle();
        System.out.println("blank query shows the recents: " + search.getSymbolSearchResults());
        System.out.println("recently selected: " + recents.getRecentSecurities());

        runLoop.run(marketTime::update);
        System.out.println("market clock: " + marketTime.getCurrentDate() + ", market open: " + marketTime.isMarketOpen());

        runLoop.run(() -> news.setSelectedSecurity(aapl));
        runLoop.awaitIdle();
        System.out.println("news for AAPL: " + news.getNewsItems());
        runLoop.run(() -> news.setSelectedSecurity(amzn));
        runLoop.awaitIdle();
        System.out.println("news for AMZN: " + news.getNewsItems() + ", loading: " + news.isLoading());

        capitalRequirements(runLoop, aapl);
    }

    /**
     * The margin server's report for a made-up account, shown as a tree with one group expanded.
     */
    private static void capitalRequirements(RunLoop runLoop, Security aapl) {
        TwAccount account = new TwAccount("5WX00002");
        account.setCashValue(40_000);
        PositionEntry shares = new PositionEntry(account, aapl, Quantity.from(100), PositionType.LONG, 1);
        shares.setMark(100);
        account.getPosition().add(shares);
        TwAmarginationService amarginationService = new TwAmarginationService(runLoop);
        amarginationService.setGroups(account.getAccountNumber(), List.of(
                new CapitalRequirementsGroup("AAPL", "AAPL", "Equity", Cost.debit(5_000), Cost.debit(5_000), Cost.debit(4_000),
                        List.of(new CapitalRequirementsPositionEntry(aapl)), List.of()),
                new CapitalRequirementsGroup("/ES", "/ES", "Futures", Cost.debit(6_000), Cost.debit(6_000), Cost.debit(6_000),
                        List.of(new CapitalRequirementsPositionEntry(new Security("/ESZ6", null, AssetType.FUTURES))), List.of())));
        CapitalRequirementsExpandableRowsManager capitalRequirements = runLoop.call(() -> CapitalRequirementsExpandableRowsManager_Factory.create(
                () -> runLoop, () -> amarginationService).get());
        runLoop.run(() -> {
            capitalRequirements.setAccount(account);
            capitalRequirements.scheduleRefresh();
        });
        runLoop.awaitIdle();
        runLoop.run(() -> capitalRequirements.toggle(capitalRequirements.getRows().get(2)));
        System.out.println("capital requirements, AAPL expanded:");
        for (CapitalRequirementsRow row : capitalRequirements.getRows()) {
            System.out.println(null == row.getBuyingPower() ? "      position " + row.getDetailedDescription()
                    : "  " + "  ".repeat(row.getIndentationLevel()) + row.getDescription() + ": buying power "
                    + row.getBuyingPower().getValue() + ", " + row.getMarginUsagePercent() + " of the account");
        }
    }
}
