/*
 * A notification built from an order status. It formats every text and works out the visual state
 * once, in the constructor.
 */
package tasty.ui.text;

import com.dough.text.NotificationFormatter;
import com.dough.text.TextBundle;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.util.TwSymbolUtil;

import tasty.icon.FontIcon;
import tasty.ui.orderstatus.VisualOrderStatusState;

public class OrderStatusNotificationMessage implements NotificationMessage {

    private final String title;
    private final String bodyText;
    private final VisualOrderStatusState visualOrderStatusState;

    public OrderStatusNotificationMessage(OrderStatus orderStatus) {
        var stateText = TextBundle.ORDER_STATUS.getNested("long").getNestedText(orderStatus.getState());
        var symbolText = TwSymbolUtil.INSTANCE.translate(orderStatus.getUnderlyingSecurity());

        // Joins the translated symbol and the long-form state text, then upper-cases the whole
        // string. For example, symbol "XYZ" and state "Filled" give "XYZ: ORDER FILLED".
        this.title = (symbolText + ": Order " + stateText).toUpperCase();

        this.bodyText = NotificationFormatter.detailed(orderStatus);
        this.visualOrderStatusState = VisualOrderStatusState.getFrom(orderStatus.getState());
    }

    @Override
    public String getText() {
        return bodyText;
    }

    /**
     * The level is INFO for every order state. Only the icon changes, through the visual order
     * state.
     */
    @Override
    public NotificationLevel getLevel() {
        return NotificationLevel.INFO;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public FontIcon getIcon() {
        return visualOrderStatusState.getIcon();
    }

    public VisualOrderStatusState getVisualOrderStatusState() {
        return visualOrderStatusState;
    }
}
