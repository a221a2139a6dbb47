/*
 * Filters every status from the underlying order statuses manager down to those in the WORKING
 * visual state. The result is exposed as a live array. The filter is created with the monitor and
 * wired to its source once, in the constructor.
 */
package tasty.ui.orderstatus;

import com.dough.boule.BouleArray;
import com.dough.trade.model.OrderStatus;

import java.util.EnumSet;

import javax.inject.Inject;

/**
 * The working orders of the selected accounts, kept up to date as orders come, go and change
 * state.
 */
public class OpenOrderStatusesMonitor {
    /**
     * Passes only the WORKING state; every other visual state is left out.
     */
    private final OrderStatusStateFilter workingFilter = new OrderStatusStateFilter(EnumSet.of(VisualOrderStatusState.WORKING));

    @Inject
    public OpenOrderStatusesMonitor(UnderlyingOrderStatusesManager orderStatusesManager) {
        workingFilter.setSource(orderStatusesManager.getAllStatuses());
        // The filter only announces a state change; re-checking drops the orders that left WORKING.
        workingFilter.addObserver(event -> workingFilter.checkAll());
    }

    public BouleArray<OrderStatus> getOpenOrderStatuses() {
        return workingFilter.getFilteredOrderStatuses();
    }
}
