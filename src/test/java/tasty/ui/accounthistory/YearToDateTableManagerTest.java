/*
 * Tests the year-to-date table manager, which lists an account's underlying positions with a
 * summary row, over one RunLoop. The session's current account is set before the manager is built,
 * and the manager reads that account's underlying positions map. Symbol prefix, sort column and
 * direction, and selected summaries are changed on the loop, and the test waits for idle before
 * reading the filtered rows and the summary figures.
 */
package tasty.ui.accounthistory;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dough.model.SortDirection;
import com.dough.trade.model.Account;
import com.dough.trade.model.AssetType;
import com.dough.trade.model.Cost;
import com.dough.trade.model.Security;
import com.dough.trade.model.TradeSession;
import com.dough.trade.model.UnderlyingPositionEntries;
import com.dough.trade.position.BouleablePositionStatistics;
import com.dough.util.AsyncTaskService;

import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

import tasty.runloop.RunLoop;
import tasty.ui.boule.table.BouleColumnMetaFactory_Factory;
import tasty.ui.boule.table.BouleColumnTextBundleFactory;
import tasty.ui.boule.table.YearToDateColumnType;

class YearToDateTableManagerTest {
    private final RunLoop runLoop = new RunLoop();
    private final AsyncTaskService tasks = new AsyncTaskService(runLoop);
    private final TradeSession session = new TradeSession();
    private final Account account = new Account("5WX00001");
    private final BouleColumnTextBundleFactory bundles = new BouleColumnTextBundleFactory();

    private YearToDateTableManager manager() {
        // Built on the loop each time it is called, so a test sets up the account first and then
        // builds the manager.
        return runLoop.call(() -> YearToDateTableManager_Factory.create(() -> tasks,
                YearToDateSummaryManager_Factory.create(() -> tasks, SelectedYearToDateSummaryManager_Factory.create(() -> tasks), () -> session),
                YearToDatePaginatedColumnsManager_Factory.create(() -> runLoop,
                        BouleColumnMetaFactory_Factory.create(() -> size -> 100, () -> bundles), () -> bundles)).get());
    }

    /** Signed figures: realized, unrealized, year gain, commissions, fees. */
    private UnderlyingPositionEntries underlying(String symbol, double... figures) {
        UnderlyingPositionEntries entries = new UnderlyingPositionEntries(new Security(symbol, null, AssetType.STOCK));
        entries.setRealizedGain(Cost.fromSignedValue(figures[0]));
        entries.setUnrealizedYearGain(Cost.fromSignedValue(figures[1]));
        entries.setYearGain(Cost.fromSignedValue(figures[2]));
        entries.setCommissions(Cost.fromSignedValue(figures[3]));
        entries.setFees(Cost.fromSignedValue(figures[4]));
        return entries;
    }

    private void onLoop(Runnable step) {
        runLoop.run(step);
        runLoop.awaitIdle();
    }

    private static List<String> symbols(List<BouleablePositionStatistics> rows) {
        return rows.stream().map(row -> row.getSecurity().getSymbol()).collect(Collectors.toList());
    }

    private static String figures(BouleablePositionStatistics statistics) {
        return Stream.of(statistics.getRealizedGain(), statistics.getUnrealizedYearGain(), statistics.getYearGain(),
                        statistics.getCommissions(), statistics.getFees())
                .map(cost -> String.format(Locale.US, "%.2f", cost.getSignedValue()))
                .collect(Collectors.joining(" "));
    }

    @Test
    void listsTheUnderlyingsWithTheirSummaryFilteredSortedAndSelected() {
        UnderlyingPositionEntries spy = underlying("SPY", -20, 0, -20, -1, -0.20);
        UnderlyingPositionEntries aapl = underlying("AAPL", 100, 50, 150, -2, -0.50);
        UnderlyingPositionEntries qqq = underlying("QQQ", 30, -10, 20, -1, -0.10);
        account.getUnderlyingPositionsMap().addAll(List.of(spy, aapl, qqq));
        session.setCurrentAccount(account);
        YearToDateTableManager manager = manager();
        runLoop.awaitIdle();
        // With no sort column chosen the rows come out by symbol, and the summary sums all three:
        // realized -20 + 100 + 30 = 110, unrealized 0 + 50 - 10 = 40, year 150, commissions -4,
        // fees -0.80.
        assertEquals(List.of("AAPL", "QQQ", "SPY"), symbols(manager.getFilteredPositionStatistics()));
        assertEquals("110.00 40.00 150.00 -4.00 -0.80", figures(manager.getSummaryPositionStatistics()));

        onLoop(() -> manager.setSymbolPrefix("Q"));
        assertEquals(List.of("QQQ"), symbols(manager.getFilteredPositionStatistics()));
        // The summary follows the filter, so with only QQQ listed it carries QQQ's own figures.
        assertEquals("30.00 -10.00 20.00 -1.00 -0.10", figures(manager.getSummaryPositionStatistics()));

        onLoop(() -> {
            manager.setSymbolPrefix(null);
            manager.getTableState().setSelectedColumn(YearToDateColumnType.REALIZED_GAIN);
            manager.getTableState().setSortDirection(SortDirection.ASC);
        });
        // Ascending realized gain: SPY -20, QQQ 30, AAPL 100.
        assertEquals(List.of("SPY", "QQQ", "AAPL"), symbols(manager.getFilteredPositionStatistics()));

        // The first selection is posted without waiting; the next wait covers both, and the
        // summary then totals only AAPL and QQQ: realized 100 + 30 = 130, year gain 150 + 20 =
        // 170.
        runLoop.run(() -> manager.getSelectedSummariesManager().select(aapl));
        onLoop(() -> manager.getSelectedSummariesManager().select(qqq));
        assertEquals("130.00 40.00 170.00 -3.00 -0.60", figures(manager.getSummaryPositionStatistics()));

        onLoop(() -> manager.setSymbolPrefix("sp"));
        // The lower-case prefix still matches SPY, so the match ignores case.
        assertEquals(List.of("SPY"), symbols(manager.getFilteredPositionStatistics()));
        onLoop(() -> manager.setSymbolPrefix("x"));
        assertEquals(List.of(), manager.getFilteredPositionStatistics());
        // An empty filtered list switches the placeholder to the no-matches text.
        assertEquals("No matches found", manager.placeholderTextProperty().get());
    }

    @Test
    void summaryFollowsUnderlyingsThatArriveWithoutUnrealizedGains() {
        session.setCurrentAccount(account);
        YearToDateTableManager manager = manager();
        runLoop.awaitIdle();
        // Before any underlying exists, the placeholder says no trades were filled.
        assertEquals("No trades filled", manager.getPlaceholderText());

        onLoop(() -> account.getUnderlyingPositionsMap().addAll(List.of(
                underlying("SPY", -20, 0, -20, -1, -0.20), underlying("AAPL", 100, 0, 100, -2, -0.50))));
        // Underlyings added after the manager was built still reach the summary: realized -20 +
        // 100 = 80, unrealized 0, commissions -3, fees -0.70.
        assertEquals("80.00 0.00 80.00 -3.00 -0.70", figures(manager.getSummaryPositionStatistics()));
    }
}
