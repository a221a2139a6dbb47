/*
 * Keeps a flat, observable list of MiniOrderStatusRow entries in step with the order statuses
 * passed to its add and remove hooks. Adding a status appends a header row, one row per leg and,
 * for single-leg orders, a filler row. Removing a status tears down and drops all of its rows.
 * Entries are sorted by update time, newest first, and setSecurity narrows the pagination input
 * filter.
 */
package tasty.ui.orderstatus;

import com.dough.boule.BouleArray;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.OrderStatusLeg;
import com.dough.trade.model.Security;
import com.dough.util.ArrayProxy;
import com.dough.util.ArrayProxyMap;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

import javax.inject.Inject;

import jsinterop.annotations.JsProperty;

import tasty.common.util.CollectionUtil;
import tasty.runloop.RunLoop;

public class MiniOrderStatusRowManager extends OrderStatusBaseManager {
    private final BouleArray<MiniOrderStatusRow> rowEntries = new ArrayProxy<>();

    @Inject
    public MiniOrderStatusRowManager(
        RunLoop runLoop,
        OrderStatusPaginationManager paginationManager
    ) {
        super(runLoop, paginationManager);
    }

    @Override
    protected void removeOrderStatuses(List<OrderStatus> items) {
        if (!CollectionUtil.isPresent(items)) {
            return;
        }

        // A set makes each row's membership check constant time, instead of a scan of the removed
        // list.
        final Set<OrderStatus> removedStatuses = new HashSet<>(items);
        final List<MiniOrderStatusRow> toRemove = new ArrayList<>();

        for (MiniOrderStatusRow row : rowEntries) {
            if (removedStatuses.contains(row.getOrderStatus())) {
                toRemove.add(row);
                // Rows are collected and removed after the loop, so the array is not modified
                // while being iterated.
                row.tearDown();
            }
        }

        rowEntries.removeAll(toRemove);
    }

    @Override
    protected void addOrderStatuses(List<OrderStatus> items) {
        if (!CollectionUtil.isPresent(items)) {
            return;
        }

        final List<MiniOrderStatusRow> rowsToAdd = new ArrayList<>();

        for (OrderStatus orderStatus : items) {
            final ArrayProxyMap<Security, OrderStatusLeg> legs = orderStatus.getOrderStatusLegs();

            // The header comes first, then the legs in iterator order. Example: a two-leg order
            // adds the header (-1), leg 0 and leg 1, three rows in all.
            rowsToAdd.add(MiniOrderStatusRow.createHeaderRow(orderStatus));

            for (ListIterator<OrderStatusLeg> iter = legs.listIterator(); iter.hasNext();) {
                // nextIndex is read before next, so i is the position of the leg about to be
                // returned.
                final int i = iter.nextIndex();
                final OrderStatusLeg leg = iter.next();

                rowsToAdd.add(MiniOrderStatusRow.create(orderStatus, leg, i));
            }

            if (legs.size() == 1) {
                // Single-leg orders get an extra filler row after their only leg.
                rowsToAdd.add(MiniOrderStatusRow.createSingleLegOrderFillerRow(orderStatus));
            }
        }

        // All rows are added in one call, after every order has been processed.
        rowEntries.addAll(rowsToAdd);
    }

    @Override
    protected void sortEntries() {
        rowEntries.sort(OrderStatusRowManager.BY_UPDATED_AT_DESC);
    }

    @JsProperty
    public BouleArray<MiniOrderStatusRow> getRowEntries() {
        return rowEntries;
    }

    public void setSecurity(Security security) {
        paginationManager.getInputFilter().setSecurity(security);
    }
}
