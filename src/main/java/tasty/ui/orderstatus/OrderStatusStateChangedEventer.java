/*
 * Emits one debounced "changed" event when the watched order status array changes or when the
 * state property of any observed order changes. setOrderStatuses swaps which array is watched: it
 * detaches the observers from the old array and its orders, then attaches them to the new ones.
 * Array before-observers drop the per-order state observer from orders that are leaving. Array
 * after-observers add that observer to incoming orders that are not in an end state, then schedule
 * the debounce. Every change signal goes into one Debounce whose callback is trigger, so a burst
 * of changes ends in a single event.
 */
package tasty.ui.orderstatus;

import com.dough.boule.ArrayEvent;
import com.dough.boule.BouleArray;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Event;
import com.dough.boule.Key;
import com.dough.boule.Observer;
import com.dough.boule.WeakObserver;
import com.dough.trade.model.OrderStatus;
import com.dough.ui.manager.BaseChangedEventer;
import com.dough.util.AsyncTaskService;

import dagger.Reusable;

import javax.inject.Inject;

import tasty.runloop.Debounce;

@Reusable
public class OrderStatusStateChangedEventer extends BaseChangedEventer<Event> {
    /**
     * This is the currently watched array, which may be null. It is replaced only through
     * setOrderStatuses, which also moves every observer across.
     */
    private BouleArray<OrderStatus> orderStatuses;
    private final Debounce debounce;
    private final Observer<ArrayEvent<OrderStatus>> orderStatusesBeforeObserver = this::beforeOrderStatusesChange;
    private final Observer<ArrayEvent<OrderStatus>> orderStatusesAfterObserver;
    private final WeakObserver<ArrayEvent<OrderStatus>> weakOrderStatusesAfterObserver;
    private final WeakObserver<ArrayEvent<OrderStatus>> weakOrderStatusesBeforeObserver = new WeakObserver<>(
            orderStatusesBeforeObserver);
    private final Observer<ChangeEvent> orderStatusStateObserver;
    private final WeakObserver<ChangeEvent> weakOrderStatusStateObserver;

    @Inject
    public OrderStatusStateChangedEventer(AsyncTaskService asyncTaskService) {
        // The debounce is built first because both lambdas below call debounce.schedule().
        // Scheduling again within the 33 window gives one trigger, not one per change.
        debounce = asyncTaskService.createDebounce(33, this::trigger);
        // The after-observer attaches state observers to newly added orders before it schedules.
        // This way the debounced event runs with the array's new orders already observed, and
        // every array event it receives schedules the debounce.
        orderStatusesAfterObserver = event -> {
            afterOrderStatusesChange(event);
            debounce.schedule();
        };
        weakOrderStatusesAfterObserver = new WeakObserver<>(orderStatusesAfterObserver);
        // A state change on a single order only schedules the debounce; it does no other work.
        orderStatusStateObserver = event -> debounce.schedule();
        weakOrderStatusStateObserver = new WeakObserver<>(orderStatusStateObserver);
    }

    @Override
    protected Event createEvent() {
        return new Event(this, Property.changed);
    }

    /**
     * Either the old or the new value may be null: passing null detaches everything and leaves
     * nothing watched. The detach loop checks for non-end states in the same way as the attach
     * loop, so each loop mirrors the other.
     */
    protected void setOrderStatuses(BouleArray<OrderStatus> orderStatuses) {
        if (null != this.orderStatuses) {
            this.orderStatuses.removeArrayBeforeObserver(weakOrderStatusesBeforeObserver);
            this.orderStatuses.removeArrayObserver(weakOrderStatusesAfterObserver);
            for (OrderStatus orderStatus : this.orderStatuses) {
                if (!orderStatus.getState().isEndState()) {
                    orderStatus.removeObserver(OrderStatus.Property.state,
                            weakOrderStatusStateObserver);
                }
            }
        }
        this.orderStatuses = orderStatuses;
        if (null != this.orderStatuses) {
            this.orderStatuses.addArrayBeforeObserver(weakOrderStatusesBeforeObserver);
            this.orderStatuses.addArrayObserver(weakOrderStatusesAfterObserver);
            for (OrderStatus orderStatus : this.orderStatuses) {
                if (!orderStatus.getState().isEndState()) {
                    orderStatus.addObserver(OrderStatus.Property.state,
                            weakOrderStatusStateObserver);
                }
            }
        }
    }

    /**
     * This runs as a before-observer, while the removed orders can still be reached through the
     * event. The state observer is removed from every removed order, with no end-state check.
     */
    private void beforeOrderStatusesChange(ArrayEvent<OrderStatus> event) {
        for (OrderStatus orderStatus : event.toRemovedIterable()) {
            orderStatus.removeObserver(OrderStatus.Property.state, weakOrderStatusStateObserver);
        }
    }

    /**
     * Orders that are already in an end state are added to the array but get no state observer. As
     * a result, only their insertion schedules an event.
     */
    private void afterOrderStatusesChange(ArrayEvent<OrderStatus> event) {
        for (OrderStatus orderStatus : event.toAddedIterable()) {
            if (!orderStatus.getState().isEndState()) {
                orderStatus.addObserver(OrderStatus.Property.state, weakOrderStatusStateObserver);
            }
        }
    }

    /**
     * changed is the only key here, and createEvent uses it for every event this eventer fires.
     */
    public enum Property implements Key {
        changed
    }
}
