/*
 * Drives WatchlistTableManager against in-memory quotes and nested watchlists. It covers choosing
 * the stored watchlist, the default columns for the main and sidebar layouts, sorting, the
 * upcoming-event filters and writing choices back to preferences. Each open() builds a new manager
 * on the loop and binds it to preferences, keeping the last binding so a test can tear it down.
 * The quotes have last prices 190, 410 and 450; the first has earnings ten days out and the second
 * a dividend five days out, so each sort and filter gives a distinct result.
 */
package tasty.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dough.boule.TearDownable;
import com.dough.model.SortDirection;
import com.dough.model.Watchlist;
import com.dough.service.QuoteService;
import com.dough.trade.model.AssetType;
import com.dough.trade.model.Security;
import com.dough.trade.model.StockQuote;
import com.dough.trade.model.stock.Earnings;
import com.dough.trade.model.stock.MarketTiming;
import com.dough.trade.util.TradeUtil;
import com.dough.ui.manager.NestedWatchlistsManager;
import com.dough.util.AsyncTaskService;

import java.time.ZonedDateTime;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import tasty.runloop.RunLoop;
import tasty.ui.WatchlistTableState.UpcomingEvents;
import tasty.ui.boule.table.BouleColumnMetaFactory;
import tasty.ui.boule.table.BouleColumnMetaFactory_Factory;
import tasty.ui.boule.table.BouleColumnTextBundleFactory;
import tasty.ui.boule.table.FixedWatchlistColumnType;
import tasty.ui.boule.table.WatchlistColumnType;
import tasty.ui.util.TitleType;
import tasty.ui.util.WidthSize;

class WatchlistTableManagerTest {
    private final RunLoop runLoop = new RunLoop();
    private final AsyncTaskService asyncTaskService = new AsyncTaskService(runLoop);
    private final QuoteService quoteService = new QuoteService();
    private final NestedWatchlistsManager nestedWatchlists = new NestedWatchlistsManager(runLoop);
    private final BouleColumnTextBundleFactory bundles = new BouleColumnTextBundleFactory();
    private final BouleColumnMetaFactory metas = BouleColumnMetaFactory_Factory.create(
            () -> size -> size == WidthSize.SMALL ? 50 : 100, () -> bundles).get();
    private final Watchlist index;
    /**
     * Holds the binding returned by the latest open(). Tearing it down stops writes to
     * preferences.
     */
    private TearDownable binding;

    WatchlistTableManagerTest() {
        StockQuote aapl = quote("AAPL", 190);
        aapl.setEarnings(new Earnings(daysFromToday(10), MarketTiming.AFTER));
        StockQuote msft = quote("MSFT", 410);
        msft.setDividendNextDate(daysFromToday(5));
        StockQuote spy = quote("SPY", 450);
        // Tech holds all three securities in this order, while Index holds only the third, so
        // switching lists changes the rows.
        nestedWatchlists.addWatchlist(new Watchlist("Tech", List.of(aapl.getSecurity(), msft.getSecurity(), spy.getSecurity())));
        index = new Watchlist("Index", List.of(spy.getSecurity()));
        nestedWatchlists.addWatchlist(index);
    }

    private StockQuote quote(String symbol, double last) {
        StockQuote quote = new StockQuote(new Security(symbol, symbol, AssetType.STOCK));
        quote.setLast(last);
        quoteService.putQuote(quote);
        return quote;
    }

    private static Date daysFromToday(int days) {
        // Dates are computed from now in New York, so the earnings and dividend stay upcoming
        // whenever the test runs.
        return Date.from(ZonedDateTime.now(TradeUtil.NEW_YORK).plusDays(days).toInstant());
    }

    private static WatchlistPreferences preferences(String lastWatchlistName) {
        // Main-table preferences with only a watchlist name set; the sort and columns keep their
        // defaults.
        WatchlistPreferences preferences = WatchlistPreferences.createForMain(null, "watchlist");
        preferences.lastWatchlistName.setValue(lastWatchlistName);
        return preferences;
    }

    /**
     * Builds the manager as the host does and binds it to the preferences.
     */
    private WatchlistTableManager open(WatchlistPreferences preferences) {
        WatchlistTableManager manager = runLoop.call(() -> WatchlistTableManager_Factory.create(
                () -> asyncTaskService, () -> quoteService,
                () -> WatchlistPaginatedColumnsManager_Factory.create(() -> runLoop, () -> metas, () -> bundles).get(),
                () -> nestedWatchlists).get());
        // The binding loads the preferences into the manager and keeps writing later changes back
        // to them.
        binding = runLoop.call(() -> manager.loadAndSaveToPreference(preferences));
        runLoop.awaitIdle();
        return manager;
    }

    private void onLoop(Runnable step) {
        runLoop.run(step);
        runLoop.awaitIdle();
    }

    private static List<String> symbols(WatchlistTableManager manager) {
        return manager.getFilteredQuotes().stream().map(quote -> quote.getSecurity().getSymbol()).collect(Collectors.toList());
    }

    @Test
    void opensTheStoredWatchlistWithItsColumnsAndSort() {
        WatchlistTableManager manager = open(preferences("Tech"));
        // The stored name selects Tech, and with no sort the rows keep list order.
        assertEquals("Tech", manager.getSelectedWatchlist().getKeyValue());
        assertEquals(List.of("AAPL", "MSFT", "SPY"), symbols(manager));
        WatchlistPaginatedColumnsManager columns = manager.getColumnManager();
        assertEquals(List.of(FixedWatchlistColumnType.SYMBOL), columns.getFixedColumnTypes());
        // Fourteen default user columns, starting with last, net change and bid exchange.
        assertEquals(14, columns.getUserSelectedColumnTypes().size());
        assertEquals(List.of(WatchlistColumnType.LAST, WatchlistColumnType.NET_CHANGE, WatchlistColumnType.BID_EXCHANGE),
                columns.getUserSelectedColumnTypes().subList(0, 3));
        // A 400-pixel width limits which columns are visible, and the first three compact titles
        // are checked.
        onLoop(() -> columns.setWidth(400));
        List<String> titles = columns.getCurrentVisibleColumns().stream()
                .map(meta -> meta.getTitleLookup().getTitle(TitleType.COMPACT)).collect(Collectors.toList());
        assertEquals(List.of("Symbol", "Last", "Chg"), titles.subList(0, 3));

        WatchlistPreferences sorted = preferences("Tech");
        // The sort is stored as the column's name string plus an ascending flag. Descending by
        // last gives 450, 410, 190.
        sorted.sortColumn.setValue("LAST");
        sorted.sortAscending.setValue(false);
        assertEquals(List.of("SPY", "MSFT", "AAPL"), symbols(open(sorted)));

        WatchlistPreferences unknown = preferences("Gone");
        // An unknown name selects nothing and shows no rows, and the stored name is kept instead
        // of cleared.
        WatchlistTableManager none = open(unknown);
        assertNull(none.getSelectedWatchlist());
        assertTrue(none.getFilteredQuotes().isEmpty());
        assertEquals("Gone", unknown.lastWatchlistName.getValue());

        // Sidebar preferences default to bid, ask and net change.
        WatchlistTableManager sidebar = open(WatchlistPreferences.createForSidebar(null, "sidebar"));
        assertEquals(List.of(WatchlistColumnType.BID, WatchlistColumnType.ASK, WatchlistColumnType.NET_CHANGE),
                sidebar.getColumnManager().getUserSelectedColumnTypes());
    }

    @Test
    void sortsAndFiltersTheQuotes() {
        WatchlistPreferences preferences = preferences("Tech");
        WatchlistTableManager manager = open(preferences);
        WatchlistTableState state = manager.getTableState();
        onLoop(() -> {
            // Sort changes made through the table state are written back as the name "LAST" and
            // ascending false.
            state.setSelectedColumn(WatchlistColumnType.LAST);
            state.setSortDirection(SortDirection.DESC);
        });
        assertEquals(List.of("SPY", "MSFT", "AAPL"), symbols(manager));
        assertEquals("LAST", preferences.sortColumn.getValue());
        assertFalse(preferences.sortAscending.getValue());
        // The test expects this column to bring back list order for these quotes.
        onLoop(() -> state.setSelectedColumn(WatchlistColumnType.UNDERLYING_INDICATORS));
        assertEquals(List.of("AAPL", "MSFT", "SPY"), symbols(manager));

        // EARNINGS_ONLY keeps the quote with an earnings date, DIVIDENDS_ONLY keeps the one with a
        // dividend date, and ALL keeps all three.
        onLoop(() -> state.setUpcomingEventsFilter(UpcomingEvents.EARNINGS_ONLY));
        assertEquals(List.of("AAPL"), symbols(manager));
        onLoop(() -> state.setUpcomingEventsFilter(UpcomingEvents.DIVIDENDS_ONLY));
        assertEquals(List.of("MSFT"), symbols(manager));
        onLoop(() -> state.setUpcomingEventsFilter(UpcomingEvents.ALL));
        assertEquals(List.of("AAPL", "MSFT", "SPY"), symbols(manager));
        onLoop(() -> {
            // With both single filters on, no quote has both events, so no row remains, and
            // getUpcomingEventsFilter returns null for this mix.
            state.getEarningsFilter().setShowOnlyEarnings(true);
            state.getDividendsFilter().setShowOnlyDividends(true);
        });
        assertTrue(manager.getFilteredQuotes().isEmpty());
        assertNull(state.getUpcomingEventsFilter());
    }

    @Test
    void switchingWatchlistsShowsItsQuotesAndStoresItsName() {
        WatchlistPreferences preferences = preferences("Tech");
        WatchlistTableManager manager = open(preferences);
        // Switching to Index shows only its quote and stores its name.
        onLoop(() -> manager.getTableState().setSelectedWatchlist(index));
        assertEquals(List.of("SPY"), symbols(manager));
        assertEquals("Index", preferences.lastWatchlistName.getValue());

        // Once the binding is torn down, a new selection is no longer stored.
        onLoop(binding::tearDown);
        // After teardown, the change to null is not saved, so the stored name stays Index.
        onLoop(() -> manager.getTableState().setSelectedWatchlist(null));
        assertEquals("Index", preferences.lastWatchlistName.getValue());
    }

}
