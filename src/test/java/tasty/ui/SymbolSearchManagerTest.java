/*
 * Exercises SymbolSearchManager with in-memory search and quote services on a RunLoop. It covers
 * debounced queries, the loading flag, blank queries that fall back to recent results, cancelling
 * pending and in-flight searches, and a recent list that keeps the newest first up to a limit. A
 * separate test covers RecentSymbolsManager, which builds its recents from SelectedSecurityManager
 * changes.
 */
package tasty.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dough.model.SymbolSearchResult;
import com.dough.net.AppSession;
import com.dough.service.QuoteService;
import com.dough.service.SymbolSearchService;
import com.dough.trade.model.AssetType;
import com.dough.trade.model.Quote;
import com.dough.trade.model.Security;
import com.dough.trade.model.TradeSession;
import com.dough.ui.manager.SelectedSecurityManager;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import tasty.runloop.RunLoop;

class SymbolSearchManagerTest {
    private final RunLoop runLoop = new RunLoop();
    private final AppSession appSession = new AppSession();
    private final SymbolSearchService symbolSearchService = new SymbolSearchService(runLoop);
    private final QuoteService quoteService = new QuoteService();
    /**
     * The manager is built on the loop thread, and the trade session supplier makes a new
     * TradeSession each time it is asked.
     */
    private final SymbolSearchManager manager = runLoop.call(() -> SymbolSearchManager_Factory.create(
            () -> appSession, TradeSession::new, () -> symbolSearchService, () -> runLoop, () -> quoteService).get());

    private static List<String> symbols(List<SymbolSearchResult> results) {
        return results.stream().map(SymbolSearchResult::getSymbol).collect(Collectors.toList());
    }

    @Test
    void queryShowsMatchesAfterTheDebounceAndBlankShowsRecents() {
        symbolSearchService.addSecurity(new Security("AAPL", "Apple Inc.", AssetType.STOCK));
        symbolSearchService.addSecurity(new Security("MSFT", "Microsoft Corp.", AssetType.STOCK));
        symbolSearchService.addSecurity(new Security("AMD", "Advanced Micro Devices", AssetType.STOCK));
        List<Boolean> loading = new ArrayList<>();
        // Records the flag on each change, so the test can check that it rose and fell exactly
        // once.
        manager.addObserver(SymbolSearchManager.Property.isSearchResultsLoading, __ -> loading.add(manager.isSearchResultsLoading()));

        // Two queries arrive in one loop turn, and only the last one outlives the debounce. One
        // search therefore runs, for "am", and loading toggles only once.
        runLoop.run(() -> manager.search("a"));
        runLoop.run(() -> manager.search("am"));
        runLoop.awaitIdle();
        assertEquals(List.of("AMD"), symbols(manager.getSymbolSearchResults()));
        assertEquals(List.of(true, false), loading);

        // The query appears in no symbol, so this match can only come from a description.
        runLoop.run(() -> manager.search("micro"));
        runLoop.awaitIdle();
        assertEquals(List.of("MSFT"), symbols(manager.getSymbolSearchResults()));

        runLoop.run(() -> {
            // Saving the current result and then clearing the query shows the recents instead of
            // searching. The assert needs no wait afterward.
            manager.addRecentSearchResult(manager.getSymbolSearchResults().get(0));
            manager.search("");
        });
        assertEquals(List.of("MSFT"), symbols(manager.getSymbolSearchResults()));
    }

    @Test
    void submittedAndSelectedSecuritiesBecomeNewestRecentsUpToTheLimit() {
        // The security has no description. The toString check shows that submit takes it from the
        // quote service.
        Quote quote = new Quote(new Security("SPY", null, AssetType.STOCK));
        quote.setDescription("SPDR S&P 500");
        quoteService.putQuote(quote);
        runLoop.run(() -> {
            // Twelve additions and then S5 again. A repeat moves to the front instead of appearing
            // twice, and the oldest entries fall off at the limit.
            for (int i = 0; i < 12; i++) {
                manager.addRecentSearchResult(new Security("S" + i, "Stock " + i, AssetType.STOCK));
            }
            manager.addRecentSearchResult(new Security("S5", "Stock 5", AssetType.STOCK));
            // Submitting lowercase "spy" adds the upper-case symbol as the newest recent.
            manager.submit("spy");
        });
        List<SymbolSearchResult> recents = manager.getSymbolSearchResults();
        // Newest first: SPY, S5, then S11 down to S6, then S4 and S3. S2, S1 and S0 are dropped to
        // stay within RECENT_SECURITY_LIMIT, which is 10 entries here.
        assertEquals(List.of("SPY", "S5", "S11", "S10", "S9", "S8", "S7", "S6", "S4", "S3"), symbols(recents));
        assertEquals("SPY (SPDR S&P 500)", recents.get(0).toString());
        assertEquals(SymbolSearchManager.RECENT_SECURITY_LIMIT, recents.size());
    }

    @Test
    void blankQueryCancelsAPendingSearch() {
        symbolSearchService.addSecurity(new Security("AAPL", "Apple Inc.", AssetType.STOCK));
        runLoop.run(() -> {
            // A whitespace-only query counts as blank and cancels the pending "aa" search before
            // the debounce fires.
            manager.search("aa");
            manager.search("  ");
        });
        runLoop.awaitIdle();
        assertTrue(manager.getSymbolSearchResults().isEmpty());
        assertEquals(false, manager.isSearchResultsLoading());
    }

    @Test
    void clearingWhileASearchIsInFlightKeepsTheRecents() {
        symbolSearchService.addSecurity(new Security("AAPL", "Apple Inc.", AssetType.STOCK));
        // The query is cleared once the request is out, before its answer comes.
        manager.addObserver(SymbolSearchManager.Property.isSearchResultsLoading, __ -> {
            if (manager.isSearchResultsLoading()) manager.search("");
        });
        runLoop.run(() -> manager.search("aa"));
        runLoop.awaitIdle();
        // The late answer is discarded. Results stay empty because no recents exist, and loading
        // ends false.
        assertTrue(manager.getSymbolSearchResults().isEmpty());
        assertEquals(false, manager.isSearchResultsLoading());
    }

    @Test
    void recentSymbolsManagerKeepsSelectionsNewestFirstWithoutRepeats() {
        SelectedSecurityManager selected = new SelectedSecurityManager();
        RecentSymbolsManager recents = RecentSymbolsManager_Factory.create(() -> selected).get();
        // Eleven selections, S0 to S10, then S3 again and a null. The repeat moves S3 to the
        // front, the null adds nothing, and S0 is dropped so that ten remain.
        for (int i = 0; i < 11; i++) {
            selected.setSelectedSecurity(new Security("S" + i, null, AssetType.STOCK));
        }
        selected.setSelectedSecurity(new Security("S3", null, AssetType.STOCK));
        selected.setSelectedSecurity(null);
        List<String> symbols = recents.getRecentSecurities().stream().map(Security::getSymbol).collect(Collectors.toList());
        assertEquals(List.of("S3", "S10", "S9", "S8", "S7", "S6", "S5", "S4", "S2", "S1"), symbols);
    }
}
