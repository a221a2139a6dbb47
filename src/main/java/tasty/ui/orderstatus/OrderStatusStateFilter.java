/*
 * Keeps a destination array holding those source orders whose state matches at least one selected
 * VisualOrderStatusState. setSource hands the source to a BouleArrayObserver. Its callbacks add
 * matching orders to the destination and drop removed ones. They also attach or detach an observer
 * on each order's state and fillSize, and that observer calls trigger. trigger only fires this
 * object's change event. Orders already in the destination are re-filtered only by checkAll, which
 * has to be run separately, for example by a subclass listening to the event. Changing the
 * selected states through any setter also calls trigger without re-filtering.
 */
package tasty.ui.orderstatus;

import com.dough.boule.BouleArray;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Event;
import com.dough.boule.Observer;
import com.dough.boule.WeakObserver;
import com.dough.boule.util.BouleArrayObserver;
import com.dough.trade.model.OrderStatus;
import com.dough.ui.manager.BaseChangedEventer;
import com.dough.util.EnumSetUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

public class OrderStatusStateFilter extends BaseChangedEventer<Event> {
    /**
     * This holds every VisualOrderStatusState value. setVisualStates falls back to it when given
     * null, so a default filter accepts any order that any state accepts.
     */
    public static final Set<VisualOrderStatusState> ALL_OF = Collections
            .unmodifiableSet(EnumSetUtil.allOf(VisualOrderStatusState.values()));
    /**
     * Orders accepted from the source are collected here. The one-argument constructor creates
     * this array with createOrderStatuses(10).
     */
    private final BouleArray<OrderStatus> filtered;
    /**
     * The index and count arguments are ignored; only the lists of removed or added items are
     * used.
     */
    private final BouleArrayObserver<OrderStatus> arrayObserver = new BouleArrayObserver<>(
            new BouleArrayObserver.Callback<OrderStatus>() {

                @Override
                public void removedItems(List<OrderStatus> list, int index, int count) {
                    OrderStatusStateFilter.this.removedItems(list);
                }

                @Override
                public void addedItems(List<OrderStatus> list, int index, int count) {
                    OrderStatusStateFilter.this.addedItems(list);
                }
            });
    private final Set<VisualOrderStatusState> visualStates;
    /**
     * A change to the state or fillSize of any observed order fires the change event; it does not
     * re-check that order immediately.
     */
    private Observer<ChangeEvent> stateObserver = event -> trigger();
    private WeakObserver<ChangeEvent> weakStateObserver = new WeakObserver<>(stateObserver);

    public OrderStatusStateFilter() {
        this(null);
    }

    public OrderStatusStateFilter(Set<VisualOrderStatusState> visualOrderStatusStates) {
        // When the caller supplies no destination, a fresh array from createOrderStatuses(10) is
        // used.
        this(visualOrderStatusStates, OrderStatusPaginationManager.createOrderStatuses(10));
    }

    public OrderStatusStateFilter(Set<VisualOrderStatusState> visualOrderStatusStates,
            BouleArray<OrderStatus> destination) {
        // The set must exist before setVisualStates fills it, so this assignment comes first.
        this.visualStates = new HashSet<>();
        setVisualStates(visualOrderStatusStates);
        this.filtered = destination;
    }

    @Override
    protected Event createEvent() {
        return new Event(this, null);
    }

    @JsMethod
    public void addVisualOrderStatusState(VisualOrderStatusState visualOrderStatusState) {
        // Adding a state that is already present still calls trigger. Orders already filtered are
        // not re-evaluated until checkAll runs.
        this.visualStates.add(visualOrderStatusState);
        trigger();
    }

    @JsMethod
    public void removeVisualOrderStatusState(VisualOrderStatusState visualOrderStatusState) {
        this.visualStates.remove(visualOrderStatusState);
        trigger();
    }

    // null adds every state; otherwise the current states become exactly the given ones
    @JsProperty
    public void setVisualStates(Set<VisualOrderStatusState> visualStates) {
        if (null == visualStates) {
            this.visualStates.addAll(ALL_OF);
        } else {
            // Adding and then retaining leaves exactly the given states. For example, current
            // {WORKING, FILLED} and given {FILLED, OTHER} become {WORKING, FILLED, OTHER}, then
            // {FILLED, OTHER}. An empty given set clears every state, so that acceptable rejects
            // all orders.
            this.visualStates.addAll(visualStates);
            this.visualStates.retainAll(visualStates);
        }
        trigger();
    }

    @JsProperty
    public Set<VisualOrderStatusState> getVisualStates() {
        // This returns the live set. Changes made through it call no trigger.
        return this.visualStates;
    }

    @JsProperty(name = "includesWorking")
    public boolean includesWorking() {
        return this.visualStates.contains(VisualOrderStatusState.WORKING);
    }

    @JsProperty(name = "includesWorking")
    public void setIncludesWorking(boolean shouldInclude) {
        toggleVisualState(VisualOrderStatusState.WORKING, shouldInclude);
    }

    @JsProperty(name = "includesFilled")
    public boolean includesFilled() {
        return this.visualStates.contains(VisualOrderStatusState.FILLED);
    }

    @JsProperty(name = "includesFilled")
    public void setIncludesFilled(boolean shouldInclude) {
        toggleVisualState(VisualOrderStatusState.FILLED, shouldInclude);
    }

    @JsProperty(name = "includesCanceled")
    public boolean includesCanceled() {
        return this.visualStates.contains(VisualOrderStatusState.CANCELED);
    }

    @JsProperty(name = "includesCanceled")
    public void setIncludesCanceled(boolean shouldInclude) {
        toggleVisualState(VisualOrderStatusState.CANCELED, shouldInclude);
    }

    @JsProperty(name = "includesOther")
    public boolean includesOther() {
        return this.visualStates.contains(VisualOrderStatusState.OTHER);
    }

    @JsProperty(name = "includesOther")
    public void setIncludesOther(boolean shouldInclude) {
        toggleVisualState(VisualOrderStatusState.OTHER, shouldInclude);
    }

    /**
     * This routes each boolean setter to add or remove, so every toggle fires trigger even when
     * nothing changes.
     */
    private void toggleVisualState(VisualOrderStatusState visualOrderStatusState,
            boolean shouldInclude) {
        if (shouldInclude) {
            addVisualOrderStatusState(visualOrderStatusState);
        } else {
            removeVisualOrderStatusState(visualOrderStatusState);
        }
    }

    public void setSource(BouleArray<OrderStatus> orderStatuses) {
        // The source is delegated to arrayObserver, whose callbacks above feed removedItems and
        // addedItems.
        this.arrayObserver.setSource(orderStatuses, true);
    }

    /**
     * Each removed order is taken out of filtered whether or not it had been accepted, and both of
     * its property observers are detached.
     */
    private void removedItems(List<OrderStatus> items) {
        for (OrderStatus orderStatus : items) {
            this.filtered.remove(orderStatus);
            orderStatus.removeObserver(OrderStatus.Property.state, this.weakStateObserver);
            orderStatus.removeObserver(OrderStatus.Property.fillSize, this.weakStateObserver);
        }
    }

    /**
     * This is an OR across the selected states. With an empty set the loop never runs and the
     * result is false.
     */
    private boolean acceptable(OrderStatus orderStatus) {
        for (VisualOrderStatusState visualOrderStatusState : this.visualStates) {
            if (visualOrderStatusState.isAcceptable(orderStatus)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Observers are attached to every added order, accepted or not. This means an order that
     * becomes acceptable later still fires trigger. Accepted orders are appended with no contains
     * check, unlike checkStatus.
     */
    public void addedItems(List<OrderStatus> items) {
        for (OrderStatus orderStatus : items) {
            if (acceptable(orderStatus)) {
                this.filtered.add(orderStatus);
            }
            orderStatus.addObserver(OrderStatus.Property.state, this.weakStateObserver);
            orderStatus.addObserver(OrderStatus.Property.fillSize, this.weakStateObserver);
        }
    }

    /**
     * The contains check keeps a re-checked order from being added twice. A newly accepted order
     * is appended at the end, and a rejected one is removed wherever it sits.
     */
    protected void checkStatus(OrderStatus source) {
        if (acceptable(source)) {
            if (!this.filtered.contains(source)) {
                this.filtered.add(source);
            }
        } else {
            this.filtered.remove(source);
        }
    }

    /**
     * This does nothing until a source has been set. Otherwise it runs checkStatus on each source
     * order, so after a state change each order is kept, added or removed to match the current
     * selection.
     */
    public void checkAll() {
        BouleArray<OrderStatus> source = this.arrayObserver.getSource();
        if (null == source) {
            return;
        }
        for (OrderStatus orderStatus : source) {
            checkStatus(orderStatus);
        }
    }

    /**
     * This returns the live destination array, which changes in place as orders are accepted or
     * dropped.
     */
    public BouleArray<OrderStatus> getFilteredOrderStatuses() {
        return this.filtered;
    }
}
