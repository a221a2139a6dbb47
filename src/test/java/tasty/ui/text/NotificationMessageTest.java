/*
 * Builds a one-leg limit order selling two AAPL calls to open and checks the notification made
 * from it while working, after a cancel and after a fill. A message takes its title from the order
 * when it is constructed, so each state change needs a new message. The first message keeps its
 * WORKING title to the end.
 */
package tasty.ui.text;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dough.trade.model.Action;
import com.dough.trade.model.AssetType;
import com.dough.trade.model.Cost;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.OrderStatusLeg;
import com.dough.trade.model.OrderStatusState;
import com.dough.trade.model.OrderType;
import com.dough.trade.model.Security;
import com.dough.trade.model.TimeInForce;

import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

import tasty.common.Quantity;
import tasty.ui.orderstatus.VisualOrderStatusState;

class NotificationMessageTest {

    @Test
    void orderStatusMessageNamesTheSymbolStateAndLegs() {
        Security aapl = new Security("AAPL", "Apple Inc.", AssetType.STOCK);
        Security call = new Security("AAPL  260116C00150000", null, AssetType.OPTION, aapl);
        OrderStatus order = new OrderStatus("1", aapl, OrderType.LIMIT, TimeInForce.DAY,
                List.of(new OrderStatusLeg(call, Action.SELL_TO_OPEN, Quantity.from(2))));
        order.setSubmittedCost(Cost.credit(300));

        // No state has been set on the order yet, and the message reads as working.
        OrderStatusNotificationMessage working = new OrderStatusNotificationMessage(order);
        assertEquals("AAPL: ORDER WORKING", working.getTitle());
        assertEquals(VisualOrderStatusState.WORKING, working.getVisualOrderStatusState());
        assertEquals(NotificationLevel.INFO, working.getLevel());
        // Only the prefix is checked: STO for the action, the quantity 2, and the option symbol
        // shortened from AAPL  260116C00150000 to AAPL 260116C150. The price after @ is not
        // compared.
        assertTrue(working.getText().startsWith("STO 2 AAPL 260116C150 @ "), working.getText());

        order.setState(OrderStatusState.CANCELED);
        OrderStatusNotificationMessage canceled = new OrderStatusNotificationMessage(order);
        assertEquals("AAPL: ORDER CANCELED", canceled.getTitle());
        assertEquals(NotificationLevel.FAILED.getIcon(), canceled.getIcon());
        // A canceled order takes the FAILED icon yet keeps the INFO level.
        assertEquals(NotificationLevel.INFO, canceled.getLevel());

        order.setState(OrderStatusState.FILLED);
        order.setFill(Quantity.from(2), Cost.credit(1.45), new Date());
        assertEquals(VisualOrderStatusState.FILLED, new OrderStatusNotificationMessage(order).getVisualOrderStatusState());
        assertEquals("AAPL: ORDER WORKING", working.getTitle());
    }
}
