/*
 * Checks that the order-status managers follow the selected accounts' orders by underlying, filter
 * out orders that are no longer working, batch change events, and stop following everything once
 * torn down. Changes run on the fixture's loop through onLoop, and objects made by factories are
 * built inside runLoop.call.
 */
package tasty.ui.orderstatus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static tasty.ui.orderstatus.OrderStatusFixture.ids;

import com.dough.boule.BouleArray;
import com.dough.trade.model.Account;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.OrderStatusState;
import com.dough.util.ArrayProxy;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class UnderlyingOrderStatusesManagerTest {
    private final OrderStatusFixture fixture = new OrderStatusFixture();

    @Test
    void indexesTheSelectedAccountsLiveOrdersByUnderlying() {
        // A second account with one AAPL order, C, joins the selection.
        Account second = new Account("5WT00002");
        OrderStatus c = fixture.order("C", fixture.aapl, OrderStatusFixture.at(0, 10, 10), "AAPL");
        second.getOrderStatuses().add(c);
        fixture.onLoop(() -> fixture.selectedAccounts.select(second));
        UnderlyingOrderStatusesManager manager = fixture.underlyingManager;
        // The AAPL list merges the orders of both selected accounts.
        assertEquals(List.of("A", "C"), ids(manager.get(fixture.aapl)));
        assertEquals(List.of(fixture.aapl, fixture.spy), manager.getUnderlyingSecurities());

        // The working manager is built from factory providers over this manager and the fixture's
        // loop.
        BouleArray<OrderStatus> working = fixture.runLoop.call(() -> UnderlyingWorkingOrderStatusesManager_Factory.create(
                () -> manager, () -> fixture.runLoop).get().get(fixture.aapl));
        // The working list puts C before A, unlike the full list, and drops A once A is filled.
        assertEquals(List.of("C", "A"), ids(working));
        fixture.onLoop(() -> OrderStatusFixture.fill(fixture.a));
        assertEquals(List.of("C"), ids(working));

        // Deselecting the second account drops C again.
        fixture.onLoop(() -> fixture.selectedAccounts.deselect(second));
        assertEquals(List.of("A"), ids(manager.get(fixture.aapl)));
        assertEquals(List.of("A", "B"), ids(manager.getAllStatuses()));

        // Torn down, it follows neither the selection nor the accounts' orders.
        ArrayProxy<OrderStatus> aaplOrders = manager.get(fixture.aapl);
        // The list fetched before teardown is emptied. It stays empty even after a new order and a
        // renewed selection.
        fixture.onLoop(manager::tearDown);
        fixture.onLoop(() -> {
            fixture.account.getOrderStatuses().add(fixture.order("D", fixture.aapl, OrderStatusFixture.at(0, 11, 0), "AAPL"));
            fixture.selectedAccounts.select(second);
        });
        assertEquals(List.of(), ids(aaplOrders));
        assertEquals(List.of(), ids(manager.getAllStatuses()));
    }

    @Test
    void eventerFiresOnceForABurstOfOrdersAndOnceForAStateChange() {
        OrderStatusStateChangedEventer eventer = OrderStatusStateChangedEventer_Factory.create(() -> fixture.tasks).get();
        AtomicInteger changes = new AtomicInteger();
        eventer.addObserver(OrderStatusStateChangedEventer.Property.changed, event -> changes.incrementAndGet());
        ArrayProxy<OrderStatus> orders = new ArrayProxy<>();
        // Setting the list and adding two orders in one loop task fires a single change event.
        // Filling A fires the second.
        fixture.onLoop(() -> {
            eventer.setOrderStatuses(orders);
            orders.add(fixture.a);
            orders.add(fixture.b);
        });
        assertEquals(1, changes.get());
        fixture.onLoop(() -> OrderStatusFixture.fill(fixture.a));
        assertEquals(2, changes.get());
    }

    @Test
    void monitorListsTheWorkingOrders() {
        OpenOrderStatusesMonitor monitor = fixture.runLoop.call(() -> OpenOrderStatusesMonitor_Factory.create(() -> fixture.underlyingManager).get());
        assertEquals(List.of("A", "B"), ids(monitor.getOpenOrderStatuses()));
        // Cancelling A removes it from the monitor's open orders, which leaves B.
        fixture.onLoop(() -> fixture.a.setState(OrderStatusState.CANCELED));
        assertEquals(List.of("B"), ids(monitor.getOpenOrderStatuses()));
    }
}
