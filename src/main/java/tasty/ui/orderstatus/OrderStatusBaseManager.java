/*
 * Base for managers that mirror the pagination manager's order status list into their own entries.
 * A BouleArrayObserver passes each batch of added or removed statuses to the subclass hooks. Every
 * batch schedules sortEntries through a run-loop debounce, so a burst of changes can end in a
 * single sort.
 */
package tasty.ui.orderstatus;

import com.dough.boule.util.BouleArrayObserver;
import com.dough.trade.model.OrderStatus;

import java.util.List;

import jsinterop.annotations.JsProperty;

import tasty.runloop.Debounce;
import tasty.runloop.RunLoop;

public abstract class OrderStatusBaseManager {
    protected final OrderStatusPaginationManager paginationManager;
    private final BouleArrayObserver<OrderStatus> arrayObserver;
    protected final Debounce sortDebounce;

    public OrderStatusBaseManager(RunLoop runLoop,
            OrderStatusPaginationManager paginationManager) {
        arrayObserver = new BouleArrayObserver<>(new BouleArrayObserver.Callback<OrderStatus>() {
            @Override
            public void removedItems(List<OrderStatus> items, int startIndex, int endIndex) {
                removeOrderStatuses(items);
                sortDebounce.schedule();
            }

            @Override
            public void addedItems(List<OrderStatus> items, int startIndex, int endIndex) {
                addOrderStatuses(items);
                sortDebounce.schedule();
            }
        });
        this.paginationManager = paginationManager;
        // sortDebounce and paginationManager are assigned before setSource attaches the observer,
        // because the callbacks use sortDebounce. If setSource delivers existing items at once,
        // the subclass hooks run inside this constructor, before subclass field initializers.
        this.sortDebounce = runLoop.debounce(33, this::sortEntries);
        arrayObserver.setSource(this.paginationManager.getOrderStatuses(), true);
    }

    @JsProperty
    public OrderStatusPaginationManager getPaginationManager() {
        return paginationManager;
    }

    protected abstract void removeOrderStatuses(List<OrderStatus> items);

    protected abstract void addOrderStatuses(List<OrderStatus> items);

    protected abstract void sortEntries();
}
