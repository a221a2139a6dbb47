/*
 * Exercises cancelling orders through the warning cancel service and the cancel-orders manager,
 * against a brokerage order entry service running on the fixture's loop. A recording handler
 * stands in for the UI, so tests can check which refusal messages reach the user. A successful
 * cancel shows up as an order's state turning CANCELED. The static premarket check is tested
 * against fixed New York times of day.
 */
package tasty.ui.orderstatus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dough.trade.model.ComplexOrderStatus;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.OrderStatusState;
import com.dough.trade.service.BrokerageOrderEntryService;
import com.dough.trade.service.ComplexOrderEntryService;
import com.dough.trade.util.TradeUtil;
import com.dough.ui.manager.SelectedSecurityManager;

import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

class WarningCancelOrderServiceTest {
    private final OrderStatusFixture fixture = new OrderStatusFixture();
    /**
     * One order entry service is shared by the plain cancel path and the complex order service
     * built below, so both act on the same fixture orders.
     */
    private final BrokerageOrderEntryService orderEntryService = new BrokerageOrderEntryService(fixture.runLoop);
    /**
     * Collects, in order, every message the service hands to the handler's unable-to-cancel hook.
     */
    private final List<String> unableMessages = new ArrayList<>();
    private final WarningCancelOrderService service = WarningCancelOrderService_Factory.create(() -> orderEntryService,
            () -> new ComplexOrderEntryService(fixture.runLoop, orderEntryService), () -> new WarningOrderStatusHandler() {
                // Recording instead of showing a dialog lets the tests assert that a refused
                // cancel reports the service's message rather than throwing.
                @Override
                public void showUnableToCancelOrderMessage(String errorMessage) {
                    unableMessages.add(errorMessage);
                }

                @Override
                public void showPreMarketCancelWarningMessage() {
                    // The clock decides this one; isPremarket is checked on its own below.
                }
            }).get();

    @Test
    void cancelsAnOrderThenShowsTheServersMessageForTheSecondCancel() {
        // The first cancel of the working order A succeeds and reports nothing.
        fixture.onLoop(() -> service.cancel(fixture.a));
        assertEquals(OrderStatusState.CANCELED, fixture.a.getState());
        assertEquals(List.of(), unableMessages);

        // A is already CANCELED, so the second request is refused and the refusal text arrives
        // through the handler.
        fixture.onLoop(() -> service.cancel(fixture.a));
        assertEquals(List.of("Order A is not working and cannot be cancelled"), unableMessages);
    }

    @Test
    void cancelsAnUnderlyingsOrdersAndAComplexOrdersOrders() {
        // cancelAll is limited to AAPL orders in the given accounts, which is why B stays WORKING.
        fixture.onLoop(() -> service.cancelAll(List.of(fixture.account), fixture.aapl));
        assertEquals(OrderStatusState.CANCELED, fixture.a.getState());
        assertEquals(OrderStatusState.WORKING, fixture.b.getState());

        // S and B share a complex order id, so cancelling the complex status cancels both orders
        // with no refusal.
        OrderStatus stop = fixture.order("S", fixture.spy, OrderStatusFixture.at(0, 10, 6), "SPY");
        fixture.account.getOrderStatuses().add(stop);
        fixture.b.setComplexOrderId("OCO1");
        stop.setComplexOrderId("OCO1");
        fixture.onLoop(() -> service.cancel(new ComplexOrderStatus(fixture.account, "OCO1", List.of(fixture.b, stop))));
        assertEquals(OrderStatusState.CANCELED, fixture.b.getState());
        assertEquals(OrderStatusState.CANCELED, stop.getState());
        assertEquals(List.of(), unableMessages);
    }

    @Test
    void premarketRunsFromThreeMinutesBeforeTheOpen() {
        // Only the New York time of day matters here: 9:28:30 counts as premarket, while 9:27:30
        // and 10:00 do not.
        ZonedDateTime day = ZonedDateTime.of(2026, 3, 10, 0, 0, 0, 0, TradeUtil.NEW_YORK);
        assertTrue(WarningCancelOrderService.isPremarket(Date.from(day.withHour(9).withMinute(28).withSecond(30).toInstant())));
        assertFalse(WarningCancelOrderService.isPremarket(Date.from(day.withHour(9).withMinute(27).withSecond(30).toInstant())));
        assertFalse(WarningCancelOrderService.isPremarket(Date.from(day.withHour(10).toInstant())));
    }

    @Test
    void cancelOrdersManagerCancelsNothingWithoutASelectionThenTheSelectedUnderlyingsOrdersOrAll() {
        // A new selected-security manager has nothing selected, so the first cancel of
        // selected-underlying orders touches nothing.
        SelectedSecurityManager selectedSecurity = new SelectedSecurityManager();
        CancelOrdersManager manager = CancelOrdersManager_Factory.create(() -> orderEntryService,
                () -> fixture.selectedAccounts, () -> selectedSecurity).get();
        fixture.onLoop(manager::cancelSelectedUnderlyingOrders);
        assertEquals(OrderStatusState.WORKING, fixture.a.getState());
        assertEquals(OrderStatusState.WORKING, fixture.b.getState());

        // Selecting the security of A's first leg narrows the cancel to that underlying's orders,
        // leaving B working.
        selectedSecurity.setSelectedSecurity(fixture.a.getOrderStatusLegs().get(0).getSecurity());
        fixture.onLoop(manager::cancelSelectedUnderlyingOrders);
        assertEquals(OrderStatusState.CANCELED, fixture.a.getState());
        assertEquals(OrderStatusState.WORKING, fixture.b.getState());

        // cancelAllOrders ignores the selected security and cancels the remaining orders of the
        // selected accounts.
        fixture.onLoop(manager::cancelAllOrders);
        assertEquals(OrderStatusState.CANCELED, fixture.b.getState());
    }
}
