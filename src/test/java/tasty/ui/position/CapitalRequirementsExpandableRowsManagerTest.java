/*
 * Checks how capital requirements rows are built from a margin service's group tree for one
 * account, and how they expand or collapse on toggle. A root "Total" row sums the top groups. Each
 * row's usage is its buying power as a share of the account's 40,000 cash plus 100 shares marked
 * at 100, that is 50,000. Refreshes are scheduled on the run loop and complete only once it goes
 * idle.
 */
package tasty.ui.position;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dough.trade.model.AssetType;
import com.dough.trade.model.Cost;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.PositionType;
import com.dough.trade.model.Security;
import com.dough.tw.amargination.CapitalRequirementsGroup;
import com.dough.tw.amargination.CapitalRequirementsPositionEntry;
import com.dough.tw.amargination.TwAmarginationService;
import com.dough.tw.model.TwAccount;
import com.dough.util.RequestState;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import tasty.common.Quantity;
import tasty.runloop.RunLoop;

class CapitalRequirementsExpandableRowsManagerTest {
    private final RunLoop runLoop = new RunLoop();
    private final TwAmarginationService amarginationService = new TwAmarginationService(runLoop);
    private final CapitalRequirementsExpandableRowsManager manager = runLoop.call(
            () -> CapitalRequirementsExpandableRowsManager_Factory.create(() -> runLoop, () -> amarginationService).get());
    private final Security aapl = new Security("AAPL", "Apple Inc.", AssetType.STOCK);
    private final Security aaplCall = new Security("AAPL  270618C00150000", null, AssetType.OPTION, aapl);
    private final TwAccount account = new TwAccount("5WT01");
    private final PositionEntry aaplShares = new PositionEntry(account, aapl, Quantity.from(100), PositionType.LONG, 1);

    CapitalRequirementsExpandableRowsManagerTest() {
        // Together with the 10,000 of shares below, this gives the 50,000 base: 11,000 / 50,000 =
        // 22% for the total.
        account.setCashValue(40_000);
        aaplShares.setMark(100);
        account.getPosition().add(aaplShares);
        // AAPL's group lists the shares and a call the account doesn't hold, so one of its entry
        // rows later finds no position.
        CapitalRequirementsGroup aaplGroup = group("AAPL", "Equity", 5_000, 4_000,
                List.of(new CapitalRequirementsPositionEntry(aapl), new CapitalRequirementsPositionEntry(aaplCall)), List.of());
        // /ESZ5 nests under /ES, which holds no entries of its own; both carry 6,000 of buying
        // power.
        CapitalRequirementsGroup esz5 = group("/ESZ5", "Futures", 6_000, 6_000,
                List.of(new CapitalRequirementsPositionEntry(new Security("/ESZ5", null, AssetType.FUTURES))), List.of());
        CapitalRequirementsGroup es = group("/ES", "Futures", 6_000, 6_000, List.of(), List.of(esz5));
        // The report is stored under the account number, so an account with another number gets
        // nothing.
        amarginationService.setGroups("5WT01", List.of(aaplGroup, es));
    }

    /**
     * Passes the description as both names and the buying power for both buying-power costs; only
     * maintenance can differ.
     */
    private static CapitalRequirementsGroup group(String description, String type, double buyingPower, double maintenance,
                                                 List<CapitalRequirementsPositionEntry> entries, List<CapitalRequirementsGroup> groups) {
        return new CapitalRequirementsGroup(description, description, type, Cost.debit(buyingPower), Cost.debit(buyingPower),
                Cost.debit(maintenance), entries, groups);
    }

    /**
     * The account change and the refresh run in one loop turn; waiting for idle lets the returned
     * state complete.
     */
    private RequestState refresh(TwAccount twAccount) {
        RequestState state = runLoop.call(() -> {
            manager.setAccount(twAccount);
            return manager.scheduleRefresh();
        });
        runLoop.awaitIdle();
        return state;
    }

    private List<String> details() {
        return manager.getRows().stream().map(CapitalRequirementsRow::getDetailedDescription).collect(Collectors.toList());
    }

    private static double usage(CapitalRequirementsRow row) {
        return row.getMarginUsagePercent().getPercent();
    }

    @Test
    void showsTheTreeExpandsItAndFindsThePositionsBehindARow() {
        assertTrue(refresh(account).isCompleted());
        List<CapitalRequirementsRow> rows = List.copyOf(manager.getRows());
        // The root comes first, then /ES ahead of AAPL, even though AAPL's group was given first.
        assertEquals(List.of("Total", "/ES", "AAPL"),
                rows.stream().map(CapitalRequirementsRow::getDescription).collect(Collectors.toList()));
        CapitalRequirementsRow total = rows.get(0), es = rows.get(1), aaplRow = rows.get(2);
        assertTrue(total instanceof CapitalRequirementsRootRow && total.getExpanded());
        // The root's 11,000 is 5,000 for AAPL plus 6,000 for /ES, which is 22% of 50,000.
        assertEquals(11_000, total.getBuyingPower().getValue(), 1e-9);
        assertEquals(22, usage(total), 1e-9);
        assertTrue(es instanceof CapitalRequirementsFuturesSecurityRow && !es.getExpanded());
        assertEquals(1, es.getIndentationLevel());
        // 6,000 / 50,000 = 12%. AAPL's 5,000 gives 10%, so usage follows buying power, not the
        // 4,000 maintenance.
        assertEquals(12, usage(es), 1e-9);
        assertEquals("/ES Futures Subtotal", es.getDetailedDescription());
        assertTrue(aaplRow instanceof CapitalRequirementsSecurityRow && !(aaplRow instanceof CapitalRequirementsFuturesSecurityRow));
        assertEquals(10, usage(aaplRow), 1e-9);
        assertEquals("AAPL Equity Subtotal", aaplRow.getDetailedDescription());

        // Expanding AAPL inserts its two entry rows right under it, each taking the group's type.
        runLoop.run(() -> manager.toggle(aaplRow));
        assertEquals(List.of("", "/ES Futures Subtotal", "AAPL Equity Subtotal", "AAPL", "AAPL  270618C00150000"), details());
        assertEquals(List.of("Equity", "Equity"), List.of(manager.getRows().get(3).getType(), manager.getRows().get(4).getType()));
        // Only the shares match a position in the account; the call's row looks up to null.
        assertEquals(List.of(aaplShares), aaplRow.lookupPositionEntries(account));
        assertSame(aaplShares, manager.lookupPositionEntry((CapitalRequirementsPositionEntryRow) manager.getRows().get(3)));
        assertNull(manager.lookupPositionEntry((CapitalRequirementsPositionEntryRow) manager.getRows().get(4)));
        runLoop.run(() -> manager.toggle(aaplRow));
        assertEquals(List.of("", "/ES Futures Subtotal", "AAPL Equity Subtotal"), details());

        // Expanding /ES shows its nested group one level deeper, with the same 12%.
        runLoop.run(() -> manager.toggle(es));
        CapitalRequirementsRow esz5 = manager.getRows().get(2);
        assertEquals("/ESZ5", esz5.getDescription());
        assertEquals(2, esz5.getIndentationLevel());
        assertEquals(12, usage(esz5), 1e-9);
        runLoop.run(() -> manager.toggle(esz5));
        assertEquals(List.of("", "/ES Futures Subtotal", "/ES  Subtotal", "/ESZ5", "AAPL Equity Subtotal"), details());
        // Collapsing the outer group takes its expanded descendants with it.
        runLoop.run(() -> manager.toggle(es));
        assertEquals(List.of("", "/ES Futures Subtotal", "AAPL Equity Subtotal"), details());
    }

    @Test
    void aRefreshWaitsForItsOwnAnswerAndAnAccountWithoutAReportShowsNoRows() {
        refresh(account);
        RequestState state = runLoop.call(() -> {
            manager.setAccount(new TwAccount("5WT02"));
            RequestState next = manager.scheduleRefresh();
            assertFalse(next.isCompleted());
            return next;
        });
        runLoop.awaitIdle();
        assertTrue(state.isCompleted());
        assertTrue(manager.getRows().isEmpty());
    }
}
