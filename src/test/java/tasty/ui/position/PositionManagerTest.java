/*
 * Drives a PositionManager over the fixture's account and checks the rows it produces as text:
 * grouping under underlying headers, flat sorting and filtering, bond rows, working-order rows,
 * order chain groups and multi-account headers. Each test gets its own fixture, table state and
 * preferences. The manager shows nothing until open binds it to the preferences, and expand then
 * opens the underlying headers. State changes go through onLoop, so rows read right afterwards see
 * the result.
 */
package tasty.ui.position;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dough.model.BondDetails;
import com.dough.model.SortDirection;
import com.dough.trade.model.Account;
import com.dough.trade.model.AssetType;
import com.dough.trade.model.Cost;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.OrderStatusState;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.PositionType;
import com.dough.trade.model.Security;
import com.dough.tw.orderchain.ComputedData;
import com.dough.tw.orderchain.OpenPositionsEntry;
import com.dough.tw.orderchain.OpenPositionsNode;
import com.dough.tw.orderchain.OrderChain;

import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

import tasty.common.Quantity;
import tasty.icon.TastyworksIcon;
import tasty.ui.boule.table.PositionRowColumnType;
import tasty.ui.position.model.BasePositionRowEntry;
import tasty.ui.position.model.BondPositionTablePositionRowEntry;

class PositionManagerTest {
    private final PositionFixture f = new PositionFixture();
    private final PositionTableState state = PositionTableState_Factory.create().get();
    private final PositionTablePreferences preferences = f.preferences();
    private final PositionManager manager = f.positionManager(state);

    private List<String> rows() {
        // Reads the rows inside runLoop.call, on the same thread onLoop changes them on.
        return f.runLoop.call(() -> PositionFixture.rows(manager.getSortedEntries()));
    }

    private BasePositionRowEntry row(String text) {
        // Returns the first row whose text equals the given one; orElseThrow fails the test with
        // NoSuchElementException when no row matches.
        return f.runLoop.call(() -> manager.getSortedEntries().stream().filter(row -> PositionFixture.row(row).equals(text)).findFirst().orElseThrow());
    }

    private void open() {
        f.onLoop(() -> manager.loadAndBindToPreference(preferences));
    }

    private void expand() {
        open();
        // Relies on the headers starting collapsed after open, as the first test shows.
        f.onLoop(manager::toggleExpandUnderlyings);
    }

    @Test
    void groupsByUnderlyingWithHeadersThatExpandAndSumTheirPositions() {
        f.runLoop.awaitIdle();
        assertEquals(List.of(), rows(), "without preferences nothing shows");
        open();
        assertEquals(List.of("AAPL hdr", "SPY hdr"), rows());
        assertEquals(TastyworksIcon.EXPAND_ROW, manager.getExpandCollapseButtonIcon());

        f.onLoop(manager::toggleExpandUnderlyings);
        assertEquals(List.of("AAPL hdr", "AAPL", "AAPL 270618C00150000", "SPY hdr", "SPY"), rows());
        assertEquals(TastyworksIcon.COLLAPSE_ROW, manager.getExpandCollapseButtonIcon());
        // The separator flag is set only on the last row of each underlying's group: the call
        // under AAPL and the SPY shares.
        assertEquals(List.of(false, false, true, false, true), f.runLoop.call(() ->
                manager.getSortedEntries().stream().map(BasePositionRowEntry::isBelowSeparatorNeeded).toList()));

        // Header statistics are read after an explicit statistics update on the loop; AAPL sums
        // 1,000 + 400 = 1,400 and SPY holds only its -100.
        f.onLoop(f.statisticsManager::update);
        assertEquals(1400, row("AAPL hdr").getPositionStatistics().getGain().getSignedValue(), 1e-9);
        assertEquals(-100, row("SPY hdr").getPositionStatistics().getGain().getSignedValue(), 1e-9);

        f.onLoop(() -> f.account.getPosition().remove(f.spyShares));
        assertEquals(List.of("AAPL hdr", "AAPL", "AAPL 270618C00150000"), rows(), "an underlying leaves with its last position");
    }

    @Test
    void flatRowsSortFilterAndShowBonds() {
        open();
        // With no grouping the rows are the three positions, and a descending gain sort keeps AAPL
        // (1,000), the call (400) and SPY (-100) in that order.
        f.onLoop(() -> state.setGroupMode(PositionGroupMode.NONE));
        assertEquals(List.of("AAPL", "AAPL 270618C00150000", "SPY"), rows());
        f.onLoop(() -> {
            state.setSelectedColumn(PositionRowColumnType.GAIN);
            state.setSortDirection(SortDirection.DESC);
        });
        assertEquals(List.of("AAPL", "AAPL 270618C00150000", "SPY"), rows());
        f.onLoop(() -> state.setSortDirection(SortDirection.ASC));
        assertEquals(List.of("SPY", "AAPL 270618C00150000", "AAPL"), rows());

        // Because open bound the state to the preferences, hiding options also writes false into
        // includeOptions.
        f.onLoop(() -> state.setIncludesOptions(false));
        assertEquals(List.of("SPY", "AAPL"), rows());
        assertFalse(preferences.includeOptions.getValue());

        // With zero quantity SPY counts as closed, and it leaves only once closed positions are
        // hidden.
        f.onLoop(() -> f.spyShares.setQuantity(Quantity.ZERO));
        assertEquals(List.of("SPY", "AAPL"), rows(), "a closed position stays while closed positions are shown");
        f.onLoop(() -> state.setIncludesClosedPositions(false));
        assertEquals(List.of("AAPL"), rows());

        Security bond = new Security("912810TM0", null, AssetType.BOND);
        Security unknown = new Security("912810TN8", null, AssetType.BOND);
        // Only the first bond gets details, so the second bond's row has a null description.
        f.bondDetailsService.addBondDetails(bond, new BondDetails("US Treasury 4.25% 2053"));
        // Gains here are 10 x 10 x (99 - 98) = 100 and 5 x 10 x (99 - 98) = 50, so in ascending
        // order the bond without details comes first.
        f.onLoop(() -> f.account.getPosition().addAll(List.of(
                PositionFixture.position(f.account, bond, 10, 10, 98, 99), PositionFixture.position(f.account, unknown, 5, 10, 98, 99))));
        assertEquals(List.of("912810TN8", "912810TM0", "AAPL"), rows(), "by gain: +50, +100, +1,000");
        assertEquals("US Treasury 4.25% 2053", ((BondPositionTablePositionRowEntry) row("912810TM0")).getDescription());
        assertNull(((BondPositionTablePositionRowEntry) row("912810TN8")).getDescription());
    }

    @Test
    void workingOrdersFollowTheirUnderlyingsRowsUntilCancelledOrHidden() {
        expand();
        OrderStatus aaplOrder = f.workingOrder("A1", f.aapl, f.call);
        // MSFT has no position, so its order forms a block of its own, with the order row acting
        // as a header, placed between AAPL and SPY.
        OrderStatus msftOrder = f.workingOrder("M1", f.msft, f.msft);
        f.onLoop(() -> f.account.getOrderStatuses().addAll(List.of(aaplOrder, msftOrder)));
        assertEquals(List.of("AAPL hdr", "AAPL", "AAPL 270618C00150000", "AAPL order", "AAPL 270618C00150000 leg",
                "MSFT order", "MSFT leg", "SPY hdr", "SPY"), rows());
        assertTrue(f.runLoop.call(() -> row("MSFT order").isHeader()));

        f.onLoop(() -> state.setIncludesWorking(false));
        assertEquals(List.of("AAPL hdr", "AAPL", "AAPL 270618C00150000", "SPY hdr", "SPY"), rows());
        // Working orders are shown again before the cancellation, so only the cancellation removes
        // the MSFT block.
        f.onLoop(() -> state.setIncludesWorking(true));
        f.onLoop(() -> msftOrder.setState(OrderStatusState.CANCELED));
        assertEquals(List.of("AAPL hdr", "AAPL", "AAPL 270618C00150000", "AAPL order", "AAPL 270618C00150000 leg", "SPY hdr", "SPY"), rows());
    }

    @Test
    void summarizedWorkingOrdersShareOneRow() {
        // Summarizing is set before open binds the preferences; the two AAPL orders, one on the
        // call and one on the shares, then share a single order row and show no leg rows.
        f.onLoop(() -> state.setSummarizeWorkingOrders(true));
        expand();
        f.onLoop(() -> f.account.getOrderStatuses().addAll(List.of(f.workingOrder("A1", f.aapl, f.call), f.workingOrder("A2", f.aapl, f.aapl))));
        assertEquals(List.of("AAPL hdr", "AAPL", "AAPL 270618C00150000", "AAPL order", "SPY hdr", "SPY"), rows());
    }

    @Test
    void orderChainsGroupThePositionsTheirOpenLegsHold() {
        // The account holds 2 calls: C1 asks for 2 and fits, while C2 asks for 3 and does not.
        chain("C1", 2);
        chain("C2", 3);
        expand();
        f.onLoop(() -> state.setGroupMode(PositionGroupMode.ORDER_CHAINS));
        assertEquals(List.of("AAPL hdr", "AAPL", "AAPL 270618C00150000 chain", "AAPL 270618C00150000", "SPY hdr", "SPY"), rows(),
                "the chain needing 3 calls finds only 2 and makes no row");
    }

    private void chain(String id, int calls) {
        // Builds a long-call chain on AAPL for the fixture's account, with one open node holding
        // the given number of calls and a debit of 300 per call, so 600 for C1 and 900 for C2.
        f.orderChainService.addOrderChain(new OrderChain(id, f.account.getAccountNumber(), f.aapl, "Long call",
                new ComputedData(true, Quantity.from(calls), Cost.ZERO, Cost.ZERO, Cost.ZERO, Cost.debit(300.0 * calls)),
                List.of(new OpenPositionsNode(new Date(), List.of(new OpenPositionsEntry(f.call, Quantity.from(calls), PositionType.LONG))))));
    }

    @Test
    void oneHeaderSumsTheYearGainsOfTheSelectedAccounts() {
        Account second = new Account("5WT02");
        PositionEntry secondShares = PositionFixture.position(second, f.aapl, 100, 1, 150, 160);
        // The second account's position is added before its underlying map is looked up below.
        second.getPosition().add(secondShares);
        // Year gains are set on each account's AAPL underlying entry, 300 and 200, which the
        // single header must add up to 500.
        f.account.getUnderlyingPositionsMap().findByKey(f.aapl).setYearGain(Cost.credit(300));
        second.getUnderlyingPositionsMap().findByKey(f.aapl).setYearGain(Cost.credit(200));
        // The second account is selected on the loop before open, so both accounts' AAPL positions
        // come under one header.
        f.onLoop(() -> f.selectedAccounts.select(second));
        open();
        f.onLoop(f.statisticsManager::update);
        assertEquals(List.of("AAPL hdr", "SPY hdr"), rows());
        BasePositionRowEntry header = row("AAPL hdr");
        assertTrue(header.isRepresentsMultipleAccounts());
        assertEquals(500, header.getPositionStatistics().getYearGain().getSignedValue(), 1e-9);
    }
}
