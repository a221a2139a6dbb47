/*
 * Tests column paging and row sorting for the table managers over one RunLoop. Column widths come
 * from a BouleColumnMetaFactory whose width function gives 50 for SMALL and 100 for any other
 * size. The paginated manager shows its fixed columns on every page, adds as many user columns as
 * the set width holds, and resets the page index when the width changes. The sort manager reorders
 * a live ArrayProxy of quotes whenever the sort state or the list changes.
 */
package tasty.ui.boule.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dough.model.SortDirection;
import com.dough.trade.model.AssetType;
import com.dough.trade.model.Quote;
import com.dough.trade.model.Security;
import com.dough.util.ArrayProxy;
import com.dough.util.AsyncTaskService;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import tasty.runloop.RunLoop;
import tasty.ui.util.TitleType;
import tasty.ui.util.WidthSize;

class BoulePaginatedColumnsManagerTest {
    private final RunLoop runLoop = new RunLoop();
    private final BouleColumnTextBundleFactory bundles = new BouleColumnTextBundleFactory();
    private final BouleColumnMetaFactory metas = BouleColumnMetaFactory_Factory.create(
            () -> size -> size == WidthSize.SMALL ? 50 : 100, () -> bundles).get();
    private final BoulePaginatedColumnsManager<Quote, FixedWatchlistColumnType, WatchlistColumnType> manager =
            runLoop.call(() -> BoulePaginatedColumnsManager_Factory.<Quote, FixedWatchlistColumnType, WatchlistColumnType>create(
                    () -> runLoop, () -> metas, () -> bundles).get());

    private List<String> visibleTitles() {
        return manager.getCurrentVisibleColumns().stream()
                .map(meta -> meta.getTitleLookup().getTitle(TitleType.COMPACT))
                .collect(Collectors.toList());
    }

    private boolean onLoop(java.util.function.BooleanSupplier step) {
        // Runs the step on the loop to get its result, then waits for any relayout it scheduled
        // before returning it.
        boolean moved = runLoop.call(step::getAsBoolean);
        runLoop.awaitIdle();
        return moved;
    }

    @Test
    void pagesTheUserColumnsAfterTheFixedOnesForTheWidth() {
        runLoop.run(() -> {
            manager.setWidth(300);
            manager.setFixedColumnTypes(FixedWatchlistColumnType.SYMBOL);
            manager.setUserSelectedColumnTypes(WatchlistColumnType.LAST, WatchlistColumnType.BID,
                    WatchlistColumnType.ASK, WatchlistColumnType.MID, WatchlistColumnType.LAST_EXCHANGE);
        });
        runLoop.awaitIdle();
        // At 300 the five user columns split into two pages; the first holds the fixed symbol
        // column and four user columns, whose widths add up to the full 300.
        assertEquals(2, manager.getColumnPageCount());
        List<String> firstPage = visibleTitles();
        assertEquals(5, firstPage.size());
        assertEquals(bundles.getTitle(WatchlistColumnType.LAST).getTitle(TitleType.COMPACT), firstPage.get(1));
        assertEquals(300, manager.getCurrentVisibleColumns().stream().mapToDouble(BouleColumnMeta::getViewWidth).sum(), 0.5);

        // Paging past either end returns false and leaves the page as it was.
        assertFalse(onLoop(manager::previousColumnPage));
        assertTrue(onLoop(manager::nextColumnPage));
        assertEquals(1, manager.getColumnPageIndex());
        // The fixed column repeats on every page; the second page holds the one user column left
        // over.
        assertEquals(List.of(firstPage.get(0), bundles.getTitle(WatchlistColumnType.LAST_EXCHANGE).getTitle(TitleType.COMPACT)), visibleTitles());
        assertFalse(onLoop(manager::nextColumnPage));
        assertTrue(onLoop(manager::previousColumnPage));
        assertEquals(firstPage, visibleTitles());

        runLoop.run(() -> manager.setWidth(200));
        runLoop.awaitIdle();
        assertEquals(3, manager.getColumnPageCount());
        // Narrowing to 200 gives three pages, and the index returns to the first.
        assertEquals(0, manager.getColumnPageIndex());
        assertEquals(3, manager.getCurrentVisibleColumns().size());

        runLoop.run(() -> manager.setWidth(120));
        runLoop.awaitIdle();
        assertEquals(5, manager.getColumnPageCount());
        assertEquals(firstPage.subList(0, 2), visibleTitles());

        runLoop.run(() -> manager.setWidth(90));
        runLoop.awaitIdle();
        // At 90 not even one page fits, so the count is zero and no columns are visible.
        assertEquals(0, manager.getColumnPageCount());
        assertTrue(manager.getCurrentVisibleColumns().isEmpty());
    }

    @Test
    void sortManagerOrdersBySelectedColumnAndDirection() {
        ArrayProxy<Quote> quotes = new ArrayProxy<>();
        for (Object[] row : new Object[][]{{"B", 20.0}, {"A", Double.NaN}, {"C", 10.0}, {"D", 30.0}}) {
            Quote quote = new Quote(new Security((String) row[0], null, AssetType.STOCK));
            quote.setLast((Double) row[1]);
            quotes.add(quote);
        }
        BouleTableSortState<Quote> sortState = new BouleTableSortState<>();
        BouleTableSortManager<Quote> sortManager = runLoop.call(() -> new BouleTableSortManager<>(new AsyncTaskService(runLoop), sortState, quotes));
        runLoop.awaitIdle();
        // With no sort column, the entries keep the proxy's insertion order.
        assertEquals(List.of("B", "A", "C", "D"), symbols(sortManager));

        runLoop.run(() -> {
            sortState.setSelectedColumn(WatchlistColumnType.LAST);
            sortState.setSortDirection(SortDirection.ASC);
        });
        runLoop.awaitIdle();
        // Ascending by last price gives C 10, B 20, D 30, with the NaN quote A placed last.
        assertEquals(List.of("C", "B", "D", "A"), symbols(sortManager));

        runLoop.run(() -> sortState.setSortDirection(SortDirection.DESC));
        runLoop.awaitIdle();
        // Descending, only D's place directly before B is checked, not where the NaN row ends up.
        assertEquals("D", symbols(sortManager).get(symbols(sortManager).indexOf("B") - 1));

        runLoop.run(() -> {
            sortState.setSelectedColumn(null);
            quotes.remove(0);
        });
        runLoop.awaitIdle();
        // Clearing the sort column restores insertion order, and removing B from the proxy shows
        // in the sorted entries.
        assertEquals(List.of("A", "C", "D"), symbols(sortManager));
    }

    private static List<String> symbols(BouleTableSortManager<Quote> sortManager) {
        return sortManager.getSortedEntries().stream().map(quote -> quote.getSecurity().getSymbol()).collect(Collectors.toList());
    }
}
