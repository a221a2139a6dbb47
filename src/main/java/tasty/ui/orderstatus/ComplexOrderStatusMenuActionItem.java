/*
 * Menu item tied to both an order status and its complex order status. Its disabled state is
 * re-evaluated by the parent logic only once the complex status is completed, and a completion
 * listener triggers that re-evaluation.
 */
package tasty.ui.orderstatus;

import com.dough.trade.model.ComplexOrderStatus;
import com.dough.trade.model.OrderStatus;

import tasty.icon.FontIcon;
import tasty.ui.util.BouleMenuActionItem;

public class ComplexOrderStatusMenuActionItem extends OrderStatusMenuActionItem {
    private ComplexOrderStatus complexOrderStatus;

    ComplexOrderStatusMenuActionItem(
        ComplexOrderStatus complexOrderStatus, OrderStatus orderStatus, OrderStatusActions orderStatusAction,
        String title, FontIcon icon, BouleMenuActionItem.Action action) {
        super(orderStatus, orderStatusAction, title, icon, action);

        this.complexOrderStatus = complexOrderStatus;
        // The field is assigned before the listener is attached, so the callback always sees the
        // complex status it was registered on.
        this.complexOrderStatus.addCompleteListener(rs -> updateDisabledState());
    }

    @Override
    protected void updateDisabledState() {
        // Until completion, the parent rule is skipped and the item keeps whatever disabled state
        // it already has.
        if (null == complexOrderStatus || !complexOrderStatus.isCompleted()) {
            return;
        }

        super.updateDisabledState();
    }

    public ComplexOrderStatus getComplexOrderStatus() {
        return complexOrderStatus;
    }
}
