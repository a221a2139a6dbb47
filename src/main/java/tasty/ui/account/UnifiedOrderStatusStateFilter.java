/*
 * Keeps only working order statuses from a swappable source, using an OrderStatusStateFilter
 * backed by a keyed map of order statuses. Callers set the input with setSource and read the
 * result from getFilteredOrderStatuses.
 */
package tasty.ui.account;

import com.dough.boule.BouleArray;
import com.dough.trade.model.OrderStatus;
import com.dough.util.ArrayProxyMap;

import java.util.EnumSet;

import tasty.runloop.LoopRunnable;
import tasty.runloop.RunLoop;
import tasty.runloop.ScheduleOnce;
import tasty.ui.orderstatus.OrderStatusStateFilter;
import tasty.ui.orderstatus.VisualOrderStatusState;

public class UnifiedOrderStatusStateFilter {

    private final OrderStatusStateFilter filter;
    private final LoopRunnable checkAllRunnable;

    public UnifiedOrderStatusStateFilter(RunLoop runLoop) {
        this.filter = new OrderStatusStateFilter(EnumSet.of(VisualOrderStatusState.WORKING), new ArrayProxyMap<>(OrderStatus.class, OrderStatus.KEY_ACCESSOR, ArrayProxyMap.noCreator()));
        this.checkAllRunnable = new ScheduleOnce(runLoop, filter::checkAll);
        // Each notification from the filter schedules checkAll on the run loop instead of calling
        // it inside the observer callback.
        this.filter.addObserver((e) -> checkAllRunnable.schedule());
    }

    public BouleArray<OrderStatus> getFilteredOrderStatuses() {
        return filter.getFilteredOrderStatuses();
    }
    
    public void setSource(BouleArray<OrderStatus> source) {
        this.filter.setSource(source);
    }
}
