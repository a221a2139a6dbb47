/*
 * Exercises the transaction history manager on one RunLoop, against an in-memory
 * TransactionService that holds the transactions booked for a single account. Each test books
 * transactions and then makes its change on the loop: the session's current account, a filter, the
 * selection or paging. It then waits for the loop to go idle, so the manager's asynchronous reload
 * has finished before rows, the totals row and the pagination text are read. JUnit builds a fresh
 * instance per test method, so these fields and the manager's state never carry between tests.
 */
package tasty.ui.accounthistory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dough.trade.model.Account;
import com.dough.trade.model.AssetType;
import com.dough.trade.model.Cost;
import com.dough.trade.model.DaysBack;
import com.dough.trade.model.Security;
import com.dough.trade.model.TradeSession;
import com.dough.trade.model.Transaction;
import com.dough.trade.model.TransactionFilter;
import com.dough.trade.service.TransactionService;
import com.dough.trade.util.TradeUtil;
import com.dough.util.AsyncTaskService;
import com.dough.util.DoughLoggerFactory;
import com.dough.util.RequestState;

import java.time.LocalDate;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.locks.LockSupport;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import tasty.runloop.RunLoop;
import tasty.ui.boule.table.BouleColumnMetaFactory_Factory;
import tasty.ui.boule.table.BouleColumnTextBundleFactory;
import tasty.ui.boule.table.FixedTransactionColumnType;
import tasty.ui.boule.table.TransactionColumnType;

class TransactionManagerTest {
    private final RunLoop runLoop = new RunLoop();
    private final AsyncTaskService tasks = new AsyncTaskService(runLoop);
    private final TransactionService service = new TransactionService(runLoop);
    private final TradeSession session = new TradeSession();
    private final Account account = new Account("5WX00001");
    private final BouleColumnTextBundleFactory bundles = new BouleColumnTextBundleFactory();
    /**
     * Built inside runLoop.call so the factory wiring runs on the loop; each provider lambda hands
     * back the shared fixture, and the width function gives 100 for every column size.
     */
    private final TransactionManager manager = runLoop.call(() -> TransactionManager_Factory.create(
            () -> service, () -> tasks, () -> session, SelectedTransactionsManager_Factory.create(), DoughLoggerFactory::new,
            TransactionPaginatedColumnsManager_Factory.create(() -> runLoop,
                    BouleColumnMetaFactory_Factory.create(() -> size -> 100, () -> bundles), () -> bundles)).get());
    private final SelectedTransactionsManager selection = manager.getSelectedTransactionsManager();
    private final TransactionFilterState filter = manager.getTransactionFilterState();
    private final TransactionPaginationHelper pages = manager.getTransactionPaginationHelper();
    private final Security aapl = new Security("AAPL", "Apple Inc.", AssetType.STOCK);
    private final Security spy = new Security("SPY", "SPDR S&P 500 ETF", AssetType.STOCK);

    /** The moment the given number of minutes after the start of the New York day, days back. */
    private static Date at(int daysBack, int minutes) {
        // Both today's date and the start of day use the New York zone, so a row booked with
        // daysBack 0 falls inside the TODAY window whatever the JVM's default zone; at(3, 60) is
        // 01:00 New York time three days ago.
        return Date.from(LocalDate.now(TradeUtil.NEW_YORK).minusDays(daysBack).atStartOfDay(TradeUtil.NEW_YORK)
                .plusMinutes(minutes).toInstant());
    }

    private void book(String type, Security security, Date executedAt, Cost value, Cost commission, Cost fees) {
        Transaction transaction = new Transaction(type, security);
        transaction.setExecutedAt(executedAt);
        transaction.setValue(value);
        transaction.setCommission(commission);
        transaction.setTransactionFees(fees);
        service.addTransaction(account, transaction);
    }

    /** Today: an AAPL buy, a SPY sell, then a money movement; three days ago an AAPL buy. */
    private void bookDay() {
        // The value shown without fees strips both commission and fees: AAPL -1001.10 becomes
        // -1000.00, SPY 898.90 becomes 900.00, and with the 5000.00 credit the sum is 4900.00;
        // fees add to -0.20 and commissions to -2.00.
        book("Trade", aapl, at(0, 60), Cost.debit(1001.10), Cost.debit(1.00), Cost.debit(0.10));
        book("Trade", spy, at(0, 120), Cost.credit(898.90), Cost.debit(1.00), Cost.debit(0.10));
        book("Money Movement", null, at(0, 180), Cost.credit(5000.00), null, null);
        // Three days back, this row is outside the default today window and shows only once a
        // custom start date reaches it.
        book("Trade", aapl, at(3, 60), Cost.debit(100.00), null, null);
    }

    private void onLoop(Runnable step) {
        // run posts the step to the loop, and awaitIdle then waits until it and any work it
        // scheduled, such as a reload, have finished.
        runLoop.run(step);
        runLoop.awaitIdle();
    }

    private List<String> rows() {
        return manager.getTransactions().stream()
                .map(t -> null == t.getSecurity() ? t.getTransactionTypeRaw() : t.getSecurity().getSymbol())
                .collect(Collectors.toList());
    }

    private static String amount(Cost cost) {
        return String.format(Locale.US, "%.2f", cost.getSignedValue());
    }

    /** The totals row: description, fees, value without fees, commission. */
    private String totals() {
        Transaction totals = manager.getTotalsTransaction();
        return totals.getDescription() + ": " + amount(totals.getTransactionFees()) + " "
                + amount(totals.getValueWithoutFees()) + " " + amount(totals.getCommission());
    }

    private Transaction row(int index) {
        return manager.getTransactions().get(index);
    }

    @Test
    void listsTodaysTransactionsNewestFirstWithTheirTotals() {
        bookDay();
        onLoop(() -> session.setCurrentAccount(account));

        // Only today's three rows load, newest execution time first; the AAPL trade three days
        // back is outside the default window.
        assertEquals(List.of("Money Movement", "SPY", "AAPL"), rows());
        assertEquals("Showing 3 of 3 rows", manager.getPaginationDescription());
        assertFalse(pages.isLoading());
        assertFalse(pages.hasNextPage());
        assertEquals("Showing 3 of 3 rows: -0.20 4900.00 -2.00", totals());
        assertEquals(List.of(FixedTransactionColumnType.DATE, FixedTransactionColumnType.SYMBOL),
                runLoop.call(() -> List.copyOf(manager.getColumnsManager().getFixedColumnTypes())));
        assertEquals(List.of(TransactionColumnType.TRANSACTION_TYPE, TransactionColumnType.ENRICHED_DESCRIPTION,
                        TransactionColumnType.COMMISSION, TransactionColumnType.TRANSACTION_FEES, TransactionColumnType.VALUE_WITHOUT_FEES),
                runLoop.call(() -> List.copyOf(manager.getColumnsManager().getUserSelectedColumnTypes())));
    }

    @Test
    void withoutACurrentAccountNothingIsListed() {
        bookDay();
        // No current account is set, so waiting for idle leaves the list empty and the pagination
        // description null.
        runLoop.awaitIdle();

        assertTrue(rows().isEmpty());
        assertNull(manager.getPaginationDescription());
        assertFalse(pages.isLoading());
    }

    @Test
    void eachFilterChangeReloadsAndClearsTheSelection() {
        bookDay();
        onLoop(() -> session.setCurrentAccount(account));

        onLoop(() -> {
            // The selection is made and the filter changed in the same loop step, so the reload
            // that the filter change causes is what clears it.
            selection.select(row(0));
            filter.setSecurity(aapl);
        });
        // With the default today window, the security filter leaves only today's AAPL buy, whose
        // value tells it apart from the older one.
        assertEquals(List.of("AAPL"), rows());
        assertEquals(Cost.debit(1001.10), row(0).getValue());
        assertTrue(selection.isEmpty());

        onLoop(() -> {
            selection.select(row(0));
            filter.setSecurity(null);
            filter.setDaysBack(DaysBack.CUSTOM);
            // A custom start four days back takes in the three-day-old AAPL trade, so all four
            // rows appear.
            filter.setStartDate(at(4, 0));
        });
        assertEquals(List.of("Money Movement", "SPY", "AAPL", "AAPL"), rows());
        assertTrue(selection.isEmpty());

        onLoop(() -> filter.setDaysBack(DaysBack.TODAY));
        assertEquals(3, rows().size());

        onLoop(() -> filter.setTransactionFilter(new TransactionFilter("Money Movement")));
        assertEquals(List.of("Money Movement"), rows());
    }

    @Test
    void pagesOnAndReloadsFromPageOneWhenTheTotalChanged() {
        for (int i = 0; i < 250; i++) {
            // 250 trades a minute apart, more than the 200 rows the first page shows.
            book("Trade", spy, at(0, i), Cost.credit(1), null, null);
        }
        onLoop(() -> session.setCurrentAccount(account));
        assertEquals(200, rows().size());
        assertEquals("Showing 200 of 250 rows", manager.getPaginationDescription());
        assertTrue(pages.hasNextPage());

        // Both calls run in one loop turn, so the first request is still pending when the second
        // asks, and the second is refused with an error message.
        RequestState[] requests = runLoop.call(() -> new RequestState[]{manager.loadNextPage(), manager.loadNextPage()});
        assertEquals("Previous request still loading", requests[1].getErrorMessage());
        runLoop.awaitIdle();
        assertTrue(requests[0].isLoaded());
        assertEquals(250, rows().size());
        assertEquals("Showing 250 of 250 rows", manager.getPaginationDescription());
        assertTrue(pages.isNextPageLoaded());

        // A later page shown: the server's report of new activity reloads nothing.
        onLoop(() -> LiveTransactionsUpdater_Factory.create(() -> manager).get().onAccountActivity());
        assertEquals(250, rows().size());

        // All 250 rows are shown, so a further request completes at once with an error instead of
        // loading.
        RequestState last = runLoop.call(manager::loadNextPage);
        assertTrue(last.isCompleted());
        assertEquals("No next page", last.getErrorMessage());

        onLoop(manager::doRefresh);
        assertEquals("Showing 200 of 250 rows", manager.getPaginationDescription());
        // One more trade makes the total 251; the next-page request sees that the total changed
        // and reloads page one instead of appending, so 200 rows show and no next page counts as
        // loaded.
        book("Trade", spy, at(0, 300), Cost.credit(1), null, null);
        onLoop(manager::loadNextPage);
        assertEquals(200, rows().size());
        assertEquals("Showing 200 of 251 rows", manager.getPaginationDescription());
        assertFalse(pages.isLoading());
        assertFalse(pages.isNextPageLoaded());
    }

    @Test
    void aNextPageAnsweredAfterTheListRestartedAddsNothing() {
        for (int i = 0; i < 250; i++) {
            book("Trade", spy, at(0, i), Cost.credit(1), null, null);
        }
        onLoop(() -> session.setCurrentAccount(account));
        // The loop stays busy past the reload's debounce, so the reload runs before the next page
        // is answered.
        onLoop(() -> {
            manager.doRefresh();
            // parkNanos may return early, so it is called again with the time left until the 300
            // ms deadline passes, keeping the loop thread occupied.
            for (long end = System.nanoTime() + 300_000_000L; System.nanoTime() < end; ) {
                LockSupport.parkNanos(end - System.nanoTime());
            }
            manager.loadNextPage();
        });
        // The next-page answer belongs to the list from before the restart, so nothing is appended
        // and loading ends.
        assertEquals(200, rows().size());
        assertEquals("Showing 200 of 250 rows", manager.getPaginationDescription());
        assertFalse(pages.isLoading());
    }

    @Test
    void selectedRowsAreTotalledAndARangeRunsFromItsAnchor() {
        bookDay();
        onLoop(() -> session.setCurrentAccount(account));

        onLoop(() -> {
            // Rows 1 and 2 are SPY and today's AAPL: 900.00 plus -1000.00 gives -100.00 without
            // fees, with fees -0.20 and commission -2.00.
            selection.select(row(1));
            selection.select(row(2));
        });
        assertEquals("Selected 2 rows: -0.20 -100.00 -2.00", totals());
        onLoop(selection::clear);
        assertEquals("Showing 3 of 3 rows: -0.20 4900.00 -2.00", totals());

        onLoop(() -> {
            filter.setDaysBack(DaysBack.CUSTOM);
            filter.setStartDate(at(4, 0));
        });
        onLoop(() -> {
            // The first range click sets the anchor at row 3, the three-day-old AAPL buy; the
            // second selects rows 1 to 3, totalling 900.00 - 1000.00 - 100.00 = -200.00.
            selection.selectRangeItem(row(3));
            selection.selectRangeItem(row(1));
        });
        assertEquals("Selected 3 rows: -0.20 -200.00 -2.00", totals());
        // A new end replaces the range that the previous end made.
        onLoop(() -> selection.selectRangeItem(row(2)));
        // Only rows 2 and 3, in row order, since the range now runs from the anchor at row 3 up to
        // row 2.
        assertEquals(List.of(row(2), row(3)), List.copyOf(selection.getSelectedTransactions()));
    }

    @Test
    void newAccountActivityReloadsOnlyAWindowEndingToday() {
        bookDay();
        onLoop(() -> session.setCurrentAccount(account));
        LiveTransactionsUpdater updater = LiveTransactionsUpdater_Factory.create(() -> manager).get();

        // A new money movement today is picked up by the activity report, since the default window
        // ends today.
        book("Money Movement", null, at(0, 240), Cost.credit(10.00), null, null);
        onLoop(updater::onAccountActivity);
        assertEquals("Showing 4 of 4 rows", manager.getTotalsTransaction().getDescription());

        onLoop(() -> {
            filter.setDaysBack(DaysBack.CUSTOM);
            filter.setStartDate(at(4, 0));
            filter.setEndDate(at(2, 0));
        });
        // The window from four to two days back holds only the older AAPL buy.
        assertEquals(List.of("AAPL"), rows());
        book("Trade", spy, at(3, 120), Cost.credit(50.00), null, null);
        // The SPY trade falls inside the window, but the window does not end today, so the
        // activity report reloads nothing.
        onLoop(updater::onAccountActivity);
        assertEquals(List.of("AAPL"), rows());

        onLoop(() -> {
            selection.select(row(0));
            // An explicit refresh does load it; at 02:00 three days back it sorts above the AAPL
            // buy at 01:00, and the reload clears the selection.
            manager.doRefresh();
        });
        assertEquals(List.of("SPY", "AAPL"), rows());
        assertTrue(selection.isEmpty());
    }
}
