/*
 * Tests NewsManager, which loads news for the selected security from a NewsService over one
 * RunLoop and exposes a loading flag. Each new selection starts a fetch, a reply for an earlier
 * selection is dropped, and refreshes are throttled; the tests watch the loading property to count
 * fetches.
 */
package tasty.ui.news;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dough.news.NewsItem;
import com.dough.news.NewsService;
import com.dough.trade.model.AssetType;
import com.dough.trade.model.Security;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

import tasty.runloop.RunLoop;

class NewsManagerTest {
    private final RunLoop runLoop = new RunLoop();
    private final NewsService newsService = new NewsService(runLoop);
    private final NewsManager manager = runLoop.call(() -> NewsManager_Factory.create(() -> runLoop, () -> newsService).get());
    private final Security aapl = new Security("AAPL", "Apple Inc.", AssetType.STOCK);

    @Test
    void selectionFetchesItsNewsAndANewSelectionReplacesIt() {
        NewsItem older = new NewsItem("AAPL", "older", new Date(1_000));
        NewsItem newer = new NewsItem("AAPL", "newer", new Date(2_000));
        NewsItem index = new NewsItem("SPY", "index", new Date(3_000));
        List.of(older, newer, index).forEach(newsService::addNews);
        List<Boolean> loading = new ArrayList<>();
        // The listener records each change of the loading flag, so one fetch shows as true, then
        // false.
        manager.loadingProperty().addSimpleListener(loading::add);

        runLoop.run(() -> manager.setSelectedSecurity(aapl));
        runLoop.awaitIdle();
        // Only AAPL items come back, newest first.
        assertEquals(List.of(newer, older), manager.getNewsItems());
        assertEquals(List.of(true, false), loading);

        runLoop.run(() -> manager.setSelectedSecurity(new Security("SPY", null, AssetType.STOCK)));
        runLoop.awaitIdle();
        assertEquals(List.of(index), manager.getNewsItems());

        runLoop.run(() -> manager.setSelectedSecurity(new Security("AMZN", null, AssetType.STOCK)));
        runLoop.awaitIdle();
        // A security with no news gives an empty list, and loading ends.
        assertTrue(manager.getNewsItems().isEmpty());
        assertEquals(false, manager.isLoading());
    }

    @Test
    void aReplyForThePreviousSelectionIsNotShown() {
        NewsItem apple = new NewsItem("AAPL", "apple", new Date(1_000));
        NewsItem index = new NewsItem("SPY", "index", new Date(2_000));
        List.of(apple, index).forEach(newsService::addNews);
        List<List<NewsItem>> shownWhenLoaded = new ArrayList<>();
        manager.loadingProperty().addSimpleListener(loading -> {
            if (!loading) shownWhenLoaded.add(List.copyOf(manager.getNewsItems()));
        });
        // Both selections are made in one loop turn, so the AAPL fetch is still pending when SPY
        // replaces it.
        runLoop.run(() -> {
            manager.setSelectedSecurity(aapl);
            manager.setSelectedSecurity(new Security("SPY", null, AssetType.STOCK));
        });
        runLoop.awaitIdle();
        // Loading ends once, and the list then holds only SPY news; the AAPL reply is never shown.
        assertEquals(List.of(List.of(index)), shownWhenLoaded);
    }

    @Test
    void refreshIsThrottled() {
        List<Boolean> fetches = new ArrayList<>();
        manager.loadingProperty().addSimpleListener(loading -> {
            if (loading) {
                fetches.add(loading);
            }
        });
        runLoop.run(() -> manager.setSelectedSecurity(aapl));
        runLoop.awaitIdle();
        runLoop.run(() -> {
            // Three refreshes in one turn cause a single fetch, so together with the selection's
            // own fetch two fetches are counted.
            manager.refreshNews();
            manager.refreshNews();
            manager.refreshNews();
        });
        runLoop.awaitIdle();
        assertEquals(2, fetches.size());

        long start = System.currentTimeMillis();
        runLoop.run(manager::refreshNews);
        runLoop.awaitIdle();
        assertEquals(3, fetches.size());
        // A later refresh is still served, but only at least 900 ms after the call, so it waited
        // out the throttle.
        assertTrue(System.currentTimeMillis() - start >= 900);
    }
}
