/*
 * Checks how order-status rows are laid out from the fixture's paginated orders. It covers the
 * full table, with rows per order leg and paginated columns, and the mini list, which groups each
 * order into header, leg and filler rows. Row managers are created on the fixture's loop, and
 * awaitIdle lets their first load finish before rows are read.
 */
package tasty.ui.orderstatus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static tasty.ui.orderstatus.OrderStatusFixture.ids;

import com.dough.ui.bind.OrderStatusMarketPricingCalculator;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import tasty.ui.boule.table.BouleColumnMeta;
import tasty.ui.boule.table.BouleColumnMetaFactory_Factory;
import tasty.ui.boule.table.BouleColumnTextBundleFactory;
import tasty.ui.boule.table.FixedOrderStatusRowColumnType;

class OrderStatusRowManagerTest {
    private final OrderStatusFixture fixture = new OrderStatusFixture();
    private final OrderStatusPaginationManager pages = fixture.paginationManager();

    /** Each row as its order's id and its kind: H header, F filler, else #leg index. */
    private static List<String> rows(List<? extends OrderStatusRow> rows) {
        return rows.stream().map(row -> row.getOrderStatus().getId() + (row.isHeader() ? "H"
                : null == row.getOrderStatusLeg() ? "F" : "#" + row.getLegIndex())).collect(Collectors.toList());
    }

    @Test
    void listsOneRowPerLegNewestOrderFirstWithTheFixedColumnsFirst() {
        BouleColumnTextBundleFactory bundles = new BouleColumnTextBundleFactory();
        // The column meta factory gets a function returning 100 for any size, so column paging
        // depends on the width set later.
        OrderStatusRowManager manager = fixture.runLoop.call(() -> OrderStatusRowManager_Factory.create(() -> fixture.runLoop, () -> pages,
                OrderStatusRowPaginatedColumnsManager_Factory.create(() -> fixture.runLoop,
                        BouleColumnMetaFactory_Factory.create(() -> size -> 100, () -> bundles), () -> bundles),
                OrderStatusMarketPricingCalculator::new).get());
        OrderStatusManager orders = fixture.runLoop.call(() -> OrderStatusManager_Factory.create(() -> fixture.runLoop, () -> pages).get());
        fixture.runLoop.awaitIdle();

        List<OrderStatusRow> rows = manager.getRowEntries();
        // B, updated at 10:05, comes before A. Only A's second leg gets a row of its own, and that
        // row has no status cell.
        assertEquals(List.of("BH", "AH", "A#1"), rows(rows));
        assertEquals(List.of("B", "A"), ids(orders.getOrderStatuses()));
        assertSame(fixture.b, rows.get(0).getStatusForCell());
        assertSame(fixture.a, rows.get(1).getStatusForCell());
        assertNull(rows.get(2).getStatusForCell());
        assertTrue(rows.get(0).isLastLeg());
        assertFalse(rows.get(1).isLastLeg());
        assertTrue(rows.get(2).isLastLeg());

        // At width 500 the columns need more than one page, and the fixed underlying symbol and
        // state columns lead the first one.
        fixture.onLoop(() -> manager.getColumnsManager().setWidth(500));
        assertEquals(List.of(FixedOrderStatusRowColumnType.UNDERLYING_SYMBOL, FixedOrderStatusRowColumnType.STATE),
                manager.getColumnsManager().getCurrentVisibleColumns().stream().limit(2)
                        .map(BouleColumnMeta::getColumnType).collect(Collectors.toList()));
        assertTrue(manager.getColumnsManager().getColumnPageCount() > 1);
    }

    @Test
    void miniRowsGroupEachOrderAndFollowItsFillAndTheSecurity() {
        MiniOrderStatusRowManager manager = fixture.runLoop.call(() -> MiniOrderStatusRowManager_Factory.create(() -> fixture.runLoop, () -> pages).get());
        fixture.runLoop.awaitIdle();
        List<MiniOrderStatusRow> rows = manager.getRowEntries();
        // Mini rows list each order's header and every leg from #0; B's single leg is followed by
        // a filler row that ends its group.
        assertEquals(List.of("BH", "B#0", "BF", "AH", "A#0", "A#1"), rows(rows));
        assertTrue(rows.get(2).isLastRowInGroup());
        assertFalse(rows.get(1).isShowFillPrice());

        // Filling B makes its leg row show the fill price, while the filler row does not.
        fixture.onLoop(() -> OrderStatusFixture.fill(fixture.b));
        assertTrue(rows.get(1).isShowFillPrice());
        assertFalse(rows.get(2).isShowFillPrice());

        // Restricting the mini list to AAPL leaves only A's group.
        fixture.onLoop(() -> manager.setSecurity(fixture.aapl));
        assertEquals(List.of("AH", "A#0", "A#1"), rows(manager.getRowEntries()));
    }
}
