/*
 * A callback contract, exported to JavaScript by JsType, through which the order status actions
 * hand their work to host-provided dialogs and tickets. Each opening method returns a RequestState
 * so the caller can follow the outcome.
 */
package tasty.ui.orderstatus;

import com.dough.trade.model.ComplexOrderStatus;
import com.dough.trade.model.OrderStatus;
import com.dough.util.RequestState;

import jsinterop.annotations.JsType;

/**
 * The screen's part of the order-status action menu: its dialogs and tickets. The host implements
 * it.
 */
@JsType
public interface ManageOrderStatusActionHandler {
    /**
     * Whether the user may open a complex order's view (and so its other actions).
     */
    boolean canViewComplexOrder();

    /**
     * Asks the user to confirm cancelling the complex order described; false when declined.
     */
    boolean confirmCancelComplexOrder(ComplexOrderStatus complexOrderStatus, String description);

    /**
     * The ticket methods take the single order status that the action was chosen on.
     */
    RequestState replaceOrder(OrderStatus orderStatus);

    RequestState similarOrder(OrderStatus orderStatus);

    RequestState oppositeOrder(OrderStatus orderStatus);

    RequestState showReplaceFuturesRoll(OrderStatus orderStatus);

    /**
     * Takes the complex order itself rather than one of its member statuses.
     */
    RequestState viewComplexOrder(ComplexOrderStatus complexOrderStatus);
}
