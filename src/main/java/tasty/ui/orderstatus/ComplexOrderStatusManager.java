/*
 * Looks up the complex order that contains a given order status, through the complex order status
 * service. Membership is checked first, so the service is only asked when the status says it
 * belongs to a complex order.
 */
package tasty.ui.orderstatus;

import com.dough.trade.model.ComplexOrderStatus;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.service.ComplexOrderStatusService;

import javax.inject.Inject;

/**
 * Finds the complex order an order status is part of.
 */
public class ComplexOrderStatusManager {
    private final ComplexOrderStatusService complexOrderStatusService;

    @Inject
    public ComplexOrderStatusManager(ComplexOrderStatusService complexOrderStatusService) {
        this.complexOrderStatusService = complexOrderStatusService;
    }

    /**
     * Null when the status is in no complex order; else that complex order, fetched by the
     * status's account and complex order id (it may still be loading).
     */
    public ComplexOrderStatus fetchFrom(OrderStatus orderStatus) {
        // orderStatus must not be null, because it is dereferenced without a check.
        if (!orderStatus.isPartOfComplexOrder()) {
            return null;
        }
        return complexOrderStatusService.getComplexOrderStatus(orderStatus.getAccount(), orderStatus.getComplexOrderId());
    }
}
