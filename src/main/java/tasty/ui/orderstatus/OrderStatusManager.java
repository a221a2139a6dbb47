/*
 * Keeps one flat list of order statuses that the base manager feeds through the add, remove and
 * sort hooks. Each hook acts on the lazily created array. The sort uses the updated-at comparator.
 * getOrderStatuses is also what JavaScript callers read as a property.
 */
package tasty.ui.orderstatus;

import com.dough.boule.BouleArray;
import com.dough.trade.model.OrderStatus;
import com.dough.util.ArrayProxy;

import java.util.List;

import javax.inject.Inject;

import jsinterop.annotations.JsProperty;

import tasty.runloop.RunLoop;

/**
 * The paginated orders as one list, newest update first.
 */
public class OrderStatusManager extends OrderStatusBaseManager {
    /**
     * Not initialized at its declaration: the base constructor delivers the orders already listed
     * before this class's initializers run, which would replace the array they went into.
     */
    private ArrayProxy<OrderStatus> orderStatuses;

    @Inject
    public OrderStatusManager(RunLoop runLoop, OrderStatusPaginationManager paginationManager) {
        super(runLoop, paginationManager);
    }

    @Override
    protected void removeOrderStatuses(List<OrderStatus> items) {
        getOrderStatuses().removeAll(items);
    }

    @Override
    protected void addOrderStatuses(List<OrderStatus> items) {
        getOrderStatuses().addAll(items);
    }

    @Override
    protected void sortEntries() {
        getOrderStatuses().sort(OrderStatusComparator.BY_UPDATED_AT_DESC);
    }

    @JsProperty
    public BouleArray<OrderStatus> getOrderStatuses() {
        // Every hook goes through this getter rather than the field, so whichever call comes first
        // creates the array. Every later call reuses that same array.
        if (null == orderStatuses) {
            orderStatuses = new ArrayProxy<>();
        }
        return orderStatuses;
    }
}
