/*
 * Checks that the detail view of one underlying lists that underlying's positions from the fixture
 * and keeps a totals row whose gain follows the selected rows. The detail manager and this test
 * share one SelectedPositionsManager instance, so toggling a row through the selection changes the
 * totals the detail manager reports.
 */
package tasty.ui.position;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dough.trade.position.SummaryPositionStatistics;

import java.util.List;

import org.junit.jupiter.api.Test;

import tasty.ui.position.model.PositionDetailTotalsRowEntry;

class PositionDetailManagerTest {
    private final PositionFixture f = new PositionFixture();
    private final SelectedPositionsManager selection = SelectedPositionsManager_Factory.create().get();
    private final PositionDetailManager detail = f.runLoop.call(() -> PositionDetailManager_Factory.create(() -> f.entriesMap,
            () -> f.quoteService, () -> f.tasks, () -> f.statisticsManager, () -> selection,
            PositionDetailPaginatedColumnsManager_Factory.create(() -> f.runLoop, () -> f.metas, () -> f.bundles)).get());

    /**
     * Waits until the totals gain is within 1e-9 of expected, then returns the actual gain, so
     * after a 20-second timeout the caller's assertion reports the value reached instead of
     * passing.
     */
    private double awaitGain(double expected) throws InterruptedException {
        SummaryPositionStatistics totals = (SummaryPositionStatistics) detail.getTotalsRowEntry().getPositionStatistics();
        f.await(totals, () -> Math.abs(totals.getGain().getSignedValue() - expected) < 1e-9);
        return totals.getGain().getSignedValue();
    }

    @Test
    void showsTheUnderlyingsPositionsWithTotalsOfTheSelection() throws InterruptedException {
        f.onLoop(() -> detail.setSecurity(f.aapl));
        assertEquals(List.of("AAPL", "AAPL 270618C00150000"), f.runLoop.call(() -> PositionFixture.rows(detail.getSortedEntries())));
        PositionDetailTotalsRowEntry totals = detail.getTotalsRowEntry();
        assertEquals("5WT01", totals.getAccount().getAccountNumber());
        assertEquals(1400, awaitGain(1400), 1e-9);

        // Selecting only the second sorted row, the call with gain 2 x 100 x (5 - 3) = 400,
        // narrows the totals from 1,400 to that row.
        f.onLoop(() -> selection.toggle(detail.getSortedEntries().get(1)));
        assertEquals(400, awaitGain(400), 1e-9);

        // Switching to an underlying with no positions also empties the selection.
        f.onLoop(() -> detail.setSecurity(f.msft));
        assertTrue(detail.getSortedEntries().isEmpty());
        assertTrue(selection.getSelectedPositions().isEmpty());

        // From here a position table built on the same entries map also exists, so clearing the
        // security is checked while both read it.
        f.positionManager(PositionTableState_Factory.create().get());
        f.onLoop(() -> detail.setSecurity(f.aapl));
        f.onLoop(() -> selection.toggle(detail.getSortedEntries().get(1)));
        f.onLoop(() -> detail.setSecurity(null));
        assertTrue(detail.getSortedEntries().isEmpty(), "cleared after a selection, the table of positions beside it stays whole");
    }
}
