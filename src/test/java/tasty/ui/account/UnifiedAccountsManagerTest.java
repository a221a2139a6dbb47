/*
 * Tests UnifiedAccountsManager, which merges the selected accounts' positions and orders for the
 * underlying of the selected security, gives each session account a color, and lists failed loads
 * as alerts. Account A holds shares and one call on the same underlying, plus a working order and
 * a filled order. B has nothing and has crypto enabled. Managers are built on the loop from
 * generated factories with shared selection managers, and every change goes through onLoop so the
 * observers settle before the asserts.
 */
package tasty.ui.account;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.dough.net.AppSession;
import com.dough.trade.model.Account;
import com.dough.trade.model.Action;
import com.dough.trade.model.AssetType;
import com.dough.trade.model.Cost;
import com.dough.trade.model.FuturesContractHelper;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.OrderStatusLeg;
import com.dough.trade.model.OrderStatusState;
import com.dough.trade.model.OrderType;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.PositionType;
import com.dough.trade.model.Security;
import com.dough.trade.model.TimeInForce;
import com.dough.tw.net.AppTwSession;
import com.dough.ui.manager.SelectedAccountsManager;
import com.dough.ui.manager.SelectedSecurityManager;
import com.dough.util.DateHelper;

import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

import tasty.common.Quantity;
import tasty.runloop.RunLoop;
import tasty.ui.orderstatus.UnderlyingOrderStatusesManager;
import tasty.ui.orderstatus.UnderlyingOrderStatusesManager_Factory;
import tasty.ui.position.UnderlyingPositionEntriesMapManager_Factory;

class UnifiedAccountsManagerTest {
    private final RunLoop runLoop = new RunLoop();
    private final AppTwSession session = new AppTwSession();
    private final SelectedAccountsManager selectedAccounts = new SelectedAccountsManager(session);
    private final SelectedSecurityManager selectedSecurity = new SelectedSecurityManager();
    private final Security aapl = new Security("AAPL", "Apple Inc.", AssetType.STOCK);
    /**
     * An option whose underlying is the stock, so selecting either one resolves to the same
     * underlying.
     */
    private final Security call = new Security("AAPL  260116C00200000", null, AssetType.OPTION, aapl);
    /**
     * B's opened date comes before A's, so ordering by date and ordering by session disagree. The
     * color test expects session order.
     */
    private final Account a = account("A", DateHelper.withDateTime(2019, 3, 1, 10, 0).toDate());
    private final Account b = account("B", DateHelper.withDateTime(2018, 5, 1, 10, 0).toDate());
    private final PositionEntry shares = new PositionEntry(a, aapl, Quantity.from(100), PositionType.LONG, 1);
    private final PositionEntry calls = new PositionEntry(a, call, Quantity.from(1), PositionType.LONG, 100);
    private final OrderStatus working = order("W", call);
    private final OrderStatus filled = order("F", aapl);

    UnifiedAccountsManagerTest() {
        b.setCryptoEnabled(true);
        a.getPosition().addAll(List.of(shares, calls));
        // Filled with quantity 1 at a debit of 150 and marked FILLED, so only the other order
        // counts as working.
        filled.setFill(Quantity.from(1), Cost.debit(150), new Date());
        filled.setState(OrderStatusState.FILLED);
        a.getOrderStatuses().addAll(List.of(working, filled));
        session.getAccounts().addAll(List.of(a, b));
        selectedAccounts.select(a, b);
    }

    private static Account account(String number, Date openedAt) {
        Account account = new Account(number);
        account.setOpenedAt(openedAt);
        return account;
    }

    private OrderStatus order(String id, Security security) {
        // Both orders have the stock as underlying; only the leg security differs.
        return new OrderStatus(id, aapl, OrderType.LIMIT, TimeInForce.DAY,
                List.of(new OrderStatusLeg(security, Action.BUY_TO_OPEN, Quantity.from(1))));
    }

    private UnifiedAccountsManager manager() {
        UnifiedAccountsManager manager = runLoop.call(() -> {
            // One order manager is shared by the position map and the unified manager, so both see
            // the same orders.
            UnderlyingOrderStatusesManager orders = UnderlyingOrderStatusesManager_Factory.create(() -> selectedAccounts).get();
            return UnifiedAccountsManager_Factory.create(() -> selectedAccounts, () -> selectedSecurity,
                    UnderlyingPositionEntriesMapManager_Factory.create(() -> selectedAccounts, () -> orders, FuturesContractHelper.Wrapped::new),
                    () -> orders, BrokerageAlertManager_Factory.create(), AppSession::new, () -> session, () -> runLoop).get();
        });
        runLoop.awaitIdle();
        return manager;
    }

    private void onLoop(Runnable step) {
        runLoop.run(step);
        runLoop.awaitIdle();
    }

    @Test
    void publishesTheSelectedUnderlyingsPositionsAndOrders() {
        UnifiedAccountsManager manager = manager();
        onLoop(() -> {
            selectedSecurity.setSelectedSecurity(aapl);
            manager.start();
        });
        // Both of A's positions and both orders match the underlying. Only the unfilled order is
        // working, and its legs are listed.
        assertEquals(List.of(shares, calls), manager.getPositionEntries());
        assertEquals(List.of(working, filled), manager.getOrderStatuses());
        assertEquals(List.of(working), manager.getWorkingOrderStatuses().getFilteredOrderStatuses());
        assertEquals(List.copyOf(working.getOrderStatusLegs()), manager.getWorkingOrderStatusLegs());

        onLoop(() -> {
            // Filling the working order empties both the working list and the working legs.
            working.setFill(Quantity.from(1), Cost.debit(3), new Date());
            working.setState(OrderStatusState.FILLED);
        });
        assertEquals(List.of(), manager.getWorkingOrderStatuses().getFilteredOrderStatuses());
        assertEquals(List.of(), manager.getWorkingOrderStatusLegs());

        var positions = manager.getPositionEntries();
        var orders = manager.getOrderStatuses();
        // Switching to the option keeps the same underlying, so the lists stay the same instances
        // and are not rebuilt.
        onLoop(() -> selectedSecurity.setSelectedSecurity(call));
        assertSame(positions, manager.getPositionEntries());
        assertSame(orders, manager.getOrderStatuses());

        // With no security selected, the lists become null rather than empty.
        onLoop(() -> selectedSecurity.setSelectedSecurity(null));
        assertNull(manager.getPositionEntries());
        assertNull(manager.getOrderStatuses());
    }

    @Test
    void followsTheSessionsAccountsAndColorsThemInSessionOrder() {
        UnifiedAccountsManager manager = manager();
        // B is current and has crypto enabled, so it is also the current crypto account. Two
        // accounts in the session mean isSingleAccount is false.
        onLoop(() -> session.setCurrentAccount(b));
        assertSame(b, manager.getCurrentAccount());
        assertSame(b, manager.getCurrentCryptoAccount());
        assertFalse(manager.isSingleAccount());
        // Colors follow session order, A first and B second, not the opened dates. A null account
        // gets TRANSPARENT.
        assertEquals("Red", manager.getColorName(a));
        assertEquals("Purple", manager.getColorName(b));
        assertEquals(BouleColor.TRANSPARENT, manager.getAccountBouleColor(null));
    }

    @Test
    void anAccountWithoutAnOpenedDateIsColoredByItsPlace() {
        // An account with no opened date, third in the session, takes the third color.
        Account c = account("C", null);
        session.getAccounts().add(c);
        assertEquals("Orange", manager().getColorName(c));
    }

    @Test
    void alertsListTheFailedLoadsOfTheSessionsAccounts() {
        UnifiedAccountsManager manager = manager();
        onLoop(() -> {
            // Only A's position load fails. The alert joins a fixed prefix with the exception's
            // message.
            a.getPosition().getRequestState().fail(new IllegalStateException("timeout"));
            a.getOrderStatuses().getRequestState().complete();
            b.getPosition().getRequestState().complete();
            b.getOrderStatuses().getRequestState().complete();
        });
        assertEquals(List.of("Positions could not be loaded: timeout"), manager.getBrokerageAlertManager().getAlerts());

        // Dropping A from the session removes its alert.
        onLoop(() -> session.setAccounts(List.of(b)));
        assertEquals(List.of(), manager.getBrokerageAlertManager().getAlerts());
    }
}
