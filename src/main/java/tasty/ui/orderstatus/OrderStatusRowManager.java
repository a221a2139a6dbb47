/*
 * Turns the order statuses from OrderStatusBaseManager into one OrderStatusRow per leg and keeps
 * them sorted. arrayObserver's callbacks turn removed or added statuses into removed or added rows
 * and schedule sortDebounce. sortEntries sorts all rows with the current comparator, which by
 * default puts the newest update first and then orders rows by leg index. Columns and pricing
 * calculators come from injected Lazy and Provider.
 */
package tasty.ui.orderstatus;

import com.dough.boule.BouleArray;
import com.dough.boule.util.BouleArrayObserver;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.OrderStatusLeg;
import com.dough.trade.model.Security;
import com.dough.ui.bind.OrderStatusMarketPricingCalculator;
import com.dough.util.ArrayProxy;
import com.dough.util.ArrayProxyMap;

import dagger.Lazy;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Provider;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.common.util.CollectionUtil;
import tasty.runloop.RunLoop;

public class OrderStatusRowManager extends OrderStatusBaseManager {

    /**
     * Observable list of rows, one per leg of each status.
     */
    private final BouleArray<OrderStatusRow> rowEntries = new ArrayProxy<>();
    private Comparator<OrderStatusRow> comparator = BY_UPDATED_AT_DESC;
    /**
     * Each callback changes the rows first and only then schedules a sort, so each batch is sorted
     * once the debounce fires.
     */
    private final BouleArrayObserver<OrderStatus> arrayObserver = new BouleArrayObserver<>(new BouleArrayObserver.Callback<OrderStatus>() {
        @Override
        public void removedItems(List<OrderStatus> items, int startIndex, int endIndex) {
            OrderStatusRowManager.this.removeOrderStatuses(items);
            sortDebounce.schedule();
        }

        @Override
        public void addedItems(List<OrderStatus> items, int startIndex, int endIndex) {
            OrderStatusRowManager.this.addOrderStatuses(items);
            sortDebounce.schedule();
        }
    });
    private final Lazy<OrderStatusRowPaginatedColumnsManager> columnsManager;
    private final Provider<OrderStatusMarketPricingCalculator> pricingCalculatorProvider;

    @Inject
    public OrderStatusRowManager(RunLoop runLoop, OrderStatusPaginationManager paginationManager,
                                 Lazy<OrderStatusRowPaginatedColumnsManager> columnsManager,
                                 Provider<OrderStatusMarketPricingCalculator> pricingCalculatorProvider) {
        super(runLoop, paginationManager);
        this.columnsManager = columnsManager;
        this.pricingCalculatorProvider = pricingCalculatorProvider;
    }

    /**
     * Ties on update time fall back to leg index, so the legs of one order stay together in leg
     * order.
     */
    static final Comparator<OrderStatusRow> BY_UPDATED_AT_DESC = (row1, row2) -> {
        OrderStatus os1 = row1.getOrderStatus();
        OrderStatus os2 = row2.getOrderStatus();
        int updatedAtCompare = OrderStatusComparator.BY_UPDATED_AT_DESC.compare(os1, os2);
        if (0 != updatedAtCompare) {
            return updatedAtCompare;
        }
        //same update time, sort by leg
        return Integer.compare(row1.getLegIndex(), row2.getLegIndex());
    };

    @Override
    protected void removeOrderStatuses(List<OrderStatus> items) {
        if (!CollectionUtil.isPresent(items)) {
            return;
        }
        // A set gives fast membership checks; matching rows are collected first and removed in one
        // call, because the loop iterates rowEntries itself.
        Set<OrderStatus> removedStatuses = new HashSet<>(items);
        List<OrderStatusRow> toRemove = new ArrayList<>();
        for (OrderStatusRow row : rowEntries) {
            if (removedStatuses.contains(row.getOrderStatus())) {
                toRemove.add(row);
            }
        }
        rowEntries.removeAll(toRemove);
    }

    @Override
    protected void addOrderStatuses(List<OrderStatus> items) {
        if (!CollectionUtil.isPresent(items)) {
            return;
        }
        // Builds the rows for all legs of all statuses and adds them in one call.
        List<OrderStatusRow> rowsToAdd = new ArrayList<>();
        for (OrderStatus orderStatus : items) {
            ArrayProxyMap<Security, OrderStatusLeg> legs = orderStatus.getOrderStatusLegs();
            ListIterator<OrderStatusLeg> iter = legs.listIterator();
            while (iter.hasNext()) {
                // nextIndex is read before next, so i is the position of the leg being returned.
                int i = iter.nextIndex();
                OrderStatusLeg leg = iter.next();
                rowsToAdd.add(new OrderStatusRow(orderStatus, leg, i));
            }
        }
        rowEntries.addAll(rowsToAdd);
    }

    public void setComparator(Comparator<OrderStatusRow> comparator) {
        // Passing null restores the default order, and the change takes effect at the next
        // debounced sort.
        this.comparator = null == comparator ? BY_UPDATED_AT_DESC : comparator;
        sortDebounce.schedule();
    }

    @Override
    protected void sortEntries() {
        rowEntries.sort(this.comparator);
    }

    @JsProperty
    public BouleArray<OrderStatusRow> getRowEntries() {
        return rowEntries;
    }

    @JsProperty
    public OrderStatusRowPaginatedColumnsManager getColumnsManager() {
        // The columns manager is created on the first call and reused after that.
        return columnsManager.get();
    }

    @JsMethod
    public OrderStatusMarketPricingCalculator createPricingCalculator() {
        return pricingCalculatorProvider.get();
    }
}
