/*
 * Keeps, for each underlying security, a cached array holding only its WORKING orders, sorted by
 * BY_UPDATED_AT_DESC. get builds a RunLoopFilter on first use over the per-security list from
 * UnderlyingOrderStatusesManager, and stores it in underlyingMap, which never removes entries.
 * Each filter re-checks and re-sorts on a run-loop debounce whenever its change event fires.
 */
package tasty.ui.orderstatus;

import com.dough.boule.BouleArray;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.Security;

import dagger.Reusable;

import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import tasty.runloop.Debounce;
import tasty.runloop.RunLoop;

@Reusable
public class UnderlyingWorkingOrderStatusesManager {
    private final UnderlyingOrderStatusesManager orderStatusesManager;
    private final RunLoop runLoop;
    private final Map<Security, RunLoopFilter> underlyingMap = new HashMap<>();

    @Inject
    public UnderlyingWorkingOrderStatusesManager(
            UnderlyingOrderStatusesManager orderStatusesManager, RunLoop runLoop) {
        this.orderStatusesManager = orderStatusesManager;
        this.runLoop = runLoop;
    }

    /**
     * The first call for a security creates and caches the filter, and later calls return the same
     * live array. A null security reaches orderStatusesManager.get, which throws
     * IllegalArgumentException.
     */
    public BouleArray<OrderStatus> get(Security underlyingSecurity) {
        RunLoopFilter runLoopFilter = this.underlyingMap.get(underlyingSecurity);
        if (null != runLoopFilter) {
            return runLoopFilter.getFilteredOrderStatuses();
        }
        BouleArray<OrderStatus> orderStatuses = this.orderStatusesManager.get(underlyingSecurity);
        runLoopFilter = new RunLoopFilter(this.runLoop, orderStatuses);
        this.underlyingMap.put(underlyingSecurity, runLoopFilter);
        return runLoopFilter.getFilteredOrderStatuses();
    }

    static class RunLoopFilter extends OrderStatusStateFilter {
        private final Debounce debounce;

        RunLoopFilter(RunLoop runLoop, BouleArray<OrderStatus> orderStatuses) {
            super(EnumSet.of(VisualOrderStatusState.WORKING));
            // Called before debounce exists, so the initial orders are filtered directly by
            // addedItems without a debounced re-check; they are sorted here.
            setSource(orderStatuses);
            Collections.sort(getFilteredOrderStatuses(), OrderStatusComparator.BY_UPDATED_AT_DESC);
            // Each filter gets its own debounce on the run loop, so a burst of changes within the
            // 33 window leads to one checkAll.
            this.debounce = new Debounce(runLoop, 33, this::checkAll);
            // Any change event schedules one re-check. That includes a state or fillSize change on
            // an order, or a change to the selected states.
            addObserver(event -> this.debounce.schedule());
        }

        @Override
        public void checkAll() {
            super.checkAll();
            Collections.sort(getFilteredOrderStatuses(), OrderStatusComparator.BY_UPDATED_AT_DESC);
        }
    }

    /**
     * Re-checks every cached filter immediately, bypassing each filter's debounce.
     */
    void checkAll() {
        for (RunLoopFilter runLoopFilter : this.underlyingMap.values()) {
            runLoopFilter.checkAll();
        }
    }
}
