/*
 * Drives the order-status action menu and checks which item texts appear, in what order, and which
 * are disabled. It also checks what performing an item does to the orders. The menu factory comes
 * from its generated factories: a cancel service wired to the fixture's in-memory store, a
 * complex-order status manager on the fixture's loop, and a stub handler. Two fields steer that
 * handler's view permission and cancel confirmation. Menus are built and actions performed through
 * the fixture's call, so they run on the loop.
 */
package tasty.ui.orderstatus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dough.trade.model.Action;
import com.dough.trade.model.AssetType;
import com.dough.trade.model.ComplexOrderStatus;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.OrderStatusLeg;
import com.dough.trade.model.OrderStatusState;
import com.dough.trade.model.OrderType;
import com.dough.trade.model.Security;
import com.dough.trade.model.TimeInForce;
import com.dough.trade.service.ComplexOrderStatusService;
import com.dough.util.RequestState;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import tasty.common.Quantity;
import tasty.ui.orderentry.complex.BracketOrderSourceMode;
import tasty.ui.orderentry.complex.ComplexFixture;
import tasty.ui.util.BouleMenuItem;
import tasty.ui.util.BouleMenuRoot;

class ManageOrderStatusActionMenuFactoryTest {
    private final ComplexFixture f = new ComplexFixture();
    /**
     * Holds, in call order, the descriptions passed to the cancel confirmation, so a test can
     * check what the user would have been asked.
     */
    private final List<String> confirmations = new ArrayList<>();
    private boolean canView = true;
    private boolean confirm;
    /**
     * Every navigation action succeeds at once; only canViewComplexOrder and
     * confirmCancelComplexOrder read test state.
     */
    private final ManageOrderStatusActionHandler handler = new ManageOrderStatusActionHandler() {
        @Override
        public boolean canViewComplexOrder() {
            return canView;
        }

        @Override
        public boolean confirmCancelComplexOrder(ComplexOrderStatus complexOrderStatus, String description) {
            confirmations.add(description);
            return confirm;
        }

        @Override
        public RequestState replaceOrder(OrderStatus status) { return RequestState.success(); }

        @Override
        public RequestState similarOrder(OrderStatus status) { return RequestState.success(); }

        @Override
        public RequestState oppositeOrder(OrderStatus status) { return RequestState.success(); }

        @Override
        public RequestState showReplaceFuturesRoll(OrderStatus status) { return RequestState.success(); }

        @Override
        public RequestState viewComplexOrder(ComplexOrderStatus status) { return RequestState.success(); }
    };
    /**
     * The warning handler does nothing, so cancel failures and pre-market warnings are not
     * observed by these tests.
     */
    private final ManageOrderStatusActionMenuFactory menus = ManageOrderStatusActionMenuFactory_Factory.create(
            WarningCancelOrderService_Factory.create(() -> f.inMemory, () -> f.complexOrderEntryService, () -> new WarningOrderStatusHandler() {
                @Override
                public void showUnableToCancelOrderMessage(String errorMessage) { }

                @Override
                public void showPreMarketCancelWarningMessage() { }
            }),
            ComplexOrderStatusManager_Factory.create(() -> new ComplexOrderStatusService(f.runLoop)),
            () -> f.complexOrderManager, () -> handler).get();

    private BouleMenuRoot menu(OrderStatus status) {
        return f.call(() -> menus.getMenu(status));
    }

    private static List<String> texts(BouleMenuRoot menu) {
        return menu.getItems().stream().map(BouleMenuItem::getText).collect(Collectors.toList());
    }

    private static OrderStatusMenuActionItem item(BouleMenuRoot menu, String text) {
        // The cast holds only for action items; orElseThrow fails the test when no item has that
        // text.
        return (OrderStatusMenuActionItem) menu.getItems().stream().filter(i -> i.getText().equals(text)).findFirst().orElseThrow();
    }

    /** Sends the ticket's bracket of BUY_TO_OPEN 100 ABC at 150.00; its profit order. */
    private OrderStatus sentBracketMember() {
        OrderEntry entry = new OrderEntry();
        entry.getLegs().add(new OrderEntryLeg(f.abc, Action.BUY_TO_OPEN, Quantity.from(100)));
        entry.setLimitPrice(150.00);
        f.onLoop(() -> f.ticket.setOrderEntry(entry));
        f.call(() -> f.bracket.startBracketOrder(entry));
        f.call(f.bracket::sendBracketOrder);
        // Index 0 relies on the sent bracket being the account's only complex order.
        return f.account.getComplexOrderStatuses().get(0).getOrders().get(0);
    }

    @Test
    void workingOrderMenuCancelsTheOrder() {
        OrderStatus order = f.working("1001", Action.BUY_TO_OPEN, 100, OrderType.LIMIT, 150.00, f.abc);
        BouleMenuRoot menu = menu(order);
        assertEquals(List.of("Cancel", "Replace", "Similar", "Opposite"), texts(menu));
        // On a working order every item starts enabled; the item's text serves as the failure
        // message.
        menu.getItems().forEach(i -> assertFalse(((OrderStatusMenuActionItem) i).isDisabled(), i.getText()));

        RequestState cancelled = f.call(() -> item(menu, "Cancel").perform());
        assertTrue(cancelled.isLoaded());
        assertEquals(OrderStatusState.CANCELED, order.getState());
        // After the cancel, the items that act on the live order are disabled, while Similar can
        // still open a new order from it.
        assertTrue(item(menu, "Cancel").isDisabled());
        assertTrue(item(menu, "Replace").isDisabled());
        assertFalse(item(menu, "Similar").isDisabled());
    }

    @Test
    void complexMemberMenuCancelsTheComplexOrderOnceConfirmed() {
        OrderStatus member = sentBracketMember();
        BouleMenuRoot menu = menu(member);
        assertEquals(List.of("Cancel", "Cancel Complex", "View Complex", "Similar Complex", "Replace Complex", "Replace", "Similar",
                "Opposite"), texts(menu));
        // Replace Complex is listed but disabled for this bracket, while Cancel Complex is
        // enabled.
        assertTrue(item(menu, "Replace Complex").isDisabled());
        assertFalse(item(menu, "Cancel Complex").isDisabled());

        // With confirm false, the prompt is shown once with the complex order's id and type. The
        // action still reports loaded, and every order stays working.
        assertTrue(f.call(() -> item(menu, "Cancel Complex").perform()).isLoaded());
        assertEquals(List.of("Complex Order #" + member.getComplexOrderId() + " - One Triggers OCO"), confirmations);
        f.account.getOrderStatuses().forEach(order -> assertEquals(OrderStatusState.WORKING, order.getState()));

        confirm = true;
        // Once confirmed, every order of the account is canceled, including both bracket members.
        assertTrue(f.call(() -> item(menu, "Cancel Complex").perform()).isLoaded());
        f.account.getOrderStatuses().forEach(order -> assertEquals(OrderStatusState.CANCELED, order.getState()));

        // Without view permission, View Complex, Similar Complex and Replace Complex drop out of
        // the other member's menu.
        canView = false;
        OrderStatus otherMember = f.account.getComplexOrderStatuses().get(0).getOrders().get(1);
        assertEquals(List.of("Cancel", "Cancel Complex", "Replace", "Similar", "Opposite"), texts(menu(otherMember)));
    }

    @Test
    void similarComplexOpensTheBracketAgainOverAPositionBracket() {
        OrderStatus member = sentBracketMember();
        // A position-sourced bracket is started first, so Similar Complex must replace it with one
        // sourced from order entry.
        f.call(() -> f.bracket.startBracketOrder(f.position(f.abc, 100, 150.00, 1)));
        BouleMenuRoot menu = menu(member);

        assertTrue(f.call(() -> item(menu, "Similar Complex").perform()).isLoaded());
        assertEquals(1, f.openedBrackets.size());
        assertSame(f.openedBrackets.get(0), f.bracket.getComplexOrderEntry());
        assertEquals(BracketOrderSourceMode.ORDER_ENTRY, f.bracket.getSourceMode());
        assertNotNull(f.bracket.getBracketResult());
        // Profit limit 165.00 and stop trigger 142.50 are 10% above and 5% below the 150.00 limit
        // price.
        assertEquals(165.00, f.bracket.getCloseAtProfitEntry().getLimitPrice(), 1e-9);
        assertEquals(142.50, f.bracket.getStopLossEntry().getStopTriggerPrice(), 1e-9);
    }

    @Test
    void calendarSpreadMenuOffersTheFuturesRoll() {
        // A calendar of two futures on one root, selling the December contract and buying the
        // March one.
        Security december = new Security("/ABZ4", "AB Dec 2024", AssetType.FUTURES);
        Security march = new Security("/ABH5", "AB Mar 2025", AssetType.FUTURES);
        OrderStatus roll = new OrderStatus("1002", december, OrderType.LIMIT, TimeInForce.DAY, List.of(
                new OrderStatusLeg(december, Action.SELL_TO_CLOSE, Quantity.ONE), new OrderStatusLeg(march, Action.BUY_TO_OPEN, Quantity.ONE)));
        roll.setAccount(f.account);

        BouleMenuRoot menu = menu(roll);
        // The roll item takes the fifth slot and is enabled, while plain Replace is disabled for
        // this two-futures order.
        assertEquals("Replace Futures Roll", texts(menu).get(4));
        assertFalse(item(menu, "Replace Futures Roll").isDisabled());
        assertTrue(item(menu, "Replace").isDisabled());
    }
}
