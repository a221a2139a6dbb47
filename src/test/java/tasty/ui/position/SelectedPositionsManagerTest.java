/*
 * Drives a SelectedPositionsManager against a PositionManager loaded from the fixture's
 * preferences and checks what the selection holds after each change. Every step runs on the
 * fixture's run loop through onLoop or runLoop.call. Rows are found by their display text and
 * entries are also passed straight to select. The account's position list and a quantity are then
 * changed underneath the selection.
 */
package tasty.ui.position;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dough.trade.model.AssetType;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.Security;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import tasty.common.Quantity;
import tasty.ui.position.model.BasePositionRowEntry;

class SelectedPositionsManagerTest {
    private final PositionFixture f = new PositionFixture();
    private final PositionManager manager = f.positionManager(PositionTableState_Factory.create().get());
    private final SelectedPositionsManager selection = SelectedPositionsManager_Factory.create().get();

    private BasePositionRowEntry row(String text) {
        // Returns the first sorted row whose fixture text matches; orElseThrow fails the test at
        // once when no row shows that text.
        return f.runLoop.call(() -> manager.getSortedEntries().stream().filter(row -> PositionFixture.row(row).equals(text)).findFirst().orElseThrow());
    }

    private List<String> selected() {
        return selection.getSelectedPositions().stream().map(entry -> entry.getSecurity().getSymbol()).collect(Collectors.toList());
    }

    @Test
    void selectsRowsOfOneAccountAndUnderlying() {
        f.onLoop(() -> manager.loadAndBindToPreference(f.preferences()));
        BasePositionRowEntry spyHeader = row("SPY hdr");
        f.onLoop(() -> selection.toggle(spyHeader));
        assertTrue(spyHeader.isExpanded(), "a header row expands instead of being selected");
        f.onLoop(manager::toggleExpandUnderlyings);

        f.onLoop(() -> {
            selection.toggle(row("AAPL"));
            selection.toggle(row("AAPL 270618C00150000"));
        });
        // The row is found by a text with one space, while the selection reports the symbol padded
        // with two spaces.
        assertEquals(List.of("AAPL", "AAPL  270618C00150000"), selected());
        f.onLoop(() -> selection.toggle(row("SPY")));
        // A row of another underlying replaces the AAPL selection rather than joining it.
        assertEquals(List.of("SPY"), selected());

        List<PositionEntry> aaplEntries = new ArrayList<>(List.of(f.aaplShares, f.calls));
        // Strikes 160, 170 and 180 give three more calls, so aaplEntries holds five entries.
        for (int strike = 160; strike <= 180; strike += 10) {
            Security call = new Security("AAPL  270618C00" + strike + "000", null, AssetType.OPTION, f.aapl);
            aaplEntries.add(PositionFixture.position(f.account, call, 1, 100, 2, 3));
        }
        f.onLoop(() -> {
            f.account.getPosition().addAll(aaplEntries.subList(2, 5));
            aaplEntries.forEach(selection::select);
        });
        // Five were selected in order, but only the last four stay: the shares, selected first,
        // dropped out. A size of four is above the roll limit but not above the close limit.
        assertEquals(aaplEntries.subList(1, 5), selection.getSelectedPositions(), "the oldest leaves");
        assertTrue(selection.isSizeGreaterThanRollLimit());
        assertFalse(selection.isSizeGreaterThanCloseLimit());

        f.onLoop(() -> f.account.getPosition().remove(f.calls));
        // Removing f.calls from the account takes it out of the selection with no call on
        // selection.
        assertEquals(aaplEntries.subList(2, 5), selection.getSelectedPositions(), "an option removed from the account leaves");

        f.onLoop(() -> {
            f.spyShares.setQuantity(Quantity.ZERO);
            selection.toggle(row("SPY"));
        });
        // SPY's quantity is now zero, so toggling its row leaves the three AAPL calls as they
        // were.
        assertEquals(aaplEntries.subList(2, 5), selection.getSelectedPositions(), "a closed position is not selected");
    }
}
