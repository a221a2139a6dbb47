package tasty.example;

import com.dough.model.SymbolSearchResult;
import com.dough.net.AppSession;
import com.dough.news.NewsItem;
import com.dough.news.NewsService;
import com.dough.service.QuoteService;
import com.dough.service.SymbolSearchService;
import com.dough.trade.model.Account;
import com.dough.trade.model.AssetType;
import com.dough.trade.model.Quote;
import com.dough.trade.model.Security;
import com.dough.trade.model.TradeSession;
import com.dough.trade.model.Transaction;
import com.dough.trade.model.UnderlyingPositionEntries;
import com.dough.trade.position.BouleablePositionStatistics;
import com.dough.trade.service.TransactionService;
import com.dough.ui.manager.SelectedSecurityManager;
import com.dough.trade.model.Cost;
import com.dough.util.AsyncTaskService;
import com.dough.util.DateHelper;
import com.dough.util.DoughLoggerFactory;

import java.time.ZonedDateTime;
import java.util.Date;

import javax.inject.Provider;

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
import tasty.ui.news.NewsManager;
import tasty.ui.news.NewsManager_Factory;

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

        accountHistory(runLoop, asyncTaskService, tradeSession);
    }

    /**
     * Account history: today's transactions with their totals, a selection, and the year-to-date
     * table of the account's underlyings.
     */
    private static void accountHistory(RunLoop runLoop, AsyncTaskService asyncTaskService, TradeSession tradeSession) {
        Account account = new Account("5WX00007");
        Security aapl = new Security("AAPL", "Apple Inc.", AssetType.STOCK);
        Security spy = new Security("SPY", "SPDR S&P 500 ETF", AssetType.STOCK);
        TransactionService transactionService = new TransactionService(runLoop);
        Date startOfToday = DateHelper.now().setToStartOfDay().toDate();
        Object[][] booked = {{"Trade", aapl, 60, Cost.debit(1501.10), "Bought 10 AAPL @ 150.00"},
                {"Trade", spy, 120, Cost.credit(5198.90), "Sold 10 SPY @ 520.00"}, {"Money Movement", null, 180, Cost.credit(2000), "Deposit"}};
        for (Object[] entry : booked) {
            Transaction transaction = new Transaction((String) entry[0], (Security) entry[1]);
            transaction.setExecutedAt(new Date(startOfToday.getTime() + (int) entry[2] * 60_000L));
            transaction.setValue((Cost) entry[3]);
            transaction.setDescription((String) entry[4]);
            if (null != entry[1]) {
                transaction.setCommission(Cost.debit(1.00));
                transaction.setTransactionFees(Cost.debit(0.10));
            }
            transactionService.addTransaction(account, transaction);
        }
        for (Object[] figures : new Object[][]{{spy, -40.0, 25.0}, {aapl, 120.0, -15.0}}) {
            UnderlyingPositionEntries entries = new UnderlyingPositionEntries((Security) figures[0]);
            entries.setRealizedGain(Cost.fromSignedValue((double) figures[1]));
            entries.setUnrealizedYearGain(Cost.fromSignedValue((double) figures[2]));
            entries.setYearGain(Cost.fromSignedValue((double) figures[1] + (double) figures[2]));
            entries.setCommissions(Cost.debit(2.00));
            account.getUnderlyingPositionsMap().add(entries);
        }
        BouleColumnTextBundleFactory bundles = new BouleColumnTextBundleFactory();
        Provider<BouleColumnMetaFactory> metas = BouleColumnMetaFactory_Factory.create(() -> size -> 100, () -> bundles);

        TransactionManager transactions = runLoop.call(() -> TransactionManager_Factory.create(() -> transactionService,
                () -> asyncTaskService, () -> tradeSession, SelectedTransactionsManager_Factory.create(), DoughLoggerFactory::new,
                TransactionPaginatedColumnsManager_Factory.create(() -> runLoop, metas, () -> bundles)).get());
        YearToDateTableManager yearToDate = runLoop.call(() -> YearToDateTableManager_Factory.create(() -> asyncTaskService,
                YearToDateSummaryManager_Factory.create(() -> asyncTaskService,
                        SelectedYearToDateSummaryManager_Factory.create(() -> asyncTaskService), () -> tradeSession),
                YearToDatePaginatedColumnsManager_Factory.create(() -> runLoop, metas, () -> bundles)).get());
        runLoop.run(() -> tradeSession.setCurrentAccount(account));
        runLoop.awaitIdle();
        for (Transaction transaction : transactions.getTransactions()) {
            System.out.println("transaction: " + UiTransaction.TRANSACTION_TYPE.getFormatter().format(transaction) + " | "
                    + UiTransaction.DESCRIPTION.getFormatter().format(transaction) + " | "
                    + UiTransaction.VALUE_WITHOUT_FEES.getFormatter().format(transaction));
        }
        runLoop.run(() -> transactions.getSelectedTransactionsManager().select(transactions.getTransactions().get(1)));
        runLoop.awaitIdle();
        Transaction totals = transactions.getTotalsTransaction();
        System.out.println(transactions.getPaginationDescription() + "; totals of " + totals.getDescription()
                + ": amount " + UiTransaction.VALUE_WITHOUT_FEES.getFormatter().format(totals)
                + ", commission " + UiTransaction.COMMISSION.getFormatter().format(totals)
                + ", fees " + UiTransaction.TRANSACTION_FEES.getFormatter().format(totals));
        for (BouleablePositionStatistics row : yearToDate.getFilteredPositionStatistics()) {
            System.out.println("year to date " + row.getSecurity() + ": realized " + row.getRealizedGain()
                    + ", unrealized " + row.getUnrealizedYearGain() + ", year " + row.getYearGain());
        }
        BouleablePositionStatistics summary = yearToDate.getSummaryPositionStatistics();
        System.out.println("year to date summary: realized " + summary.getRealizedGain() + ", unrealized "
                + summary.getUnrealizedYearGain() + ", year " + summary.getYearGain() + ", commissions " + summary.getCommissions());
    }
}
