/*
 * Builds a shared order-status test setting: one selected account and an order-status service on a
 * single run loop. The service holds two live orders of today and 130 past ones spread over the
 * six days before. paginationManager wires a manager to the same loop, task service, underlying
 * manager, service and selection, so every manager built here sees the same orders. onLoop runs a
 * step and waits for the loop to go idle before tests read results.
 */
package tasty.ui.orderstatus;

import com.dough.trade.model.Account;
import com.dough.trade.model.Action;
import com.dough.trade.model.AssetType;
import com.dough.trade.model.Cost;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.OrderStatusLeg;
import com.dough.trade.model.OrderStatusState;
import com.dough.trade.model.OrderType;
import com.dough.trade.model.Security;
import com.dough.trade.model.TimeInForce;
import com.dough.trade.service.OrderStatusService;
import com.dough.ui.manager.SelectedAccountsManager;
import com.dough.util.AsyncTaskService;
import com.dough.util.DoughLoggerFactory;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import tasty.common.Quantity;
import tasty.runloop.RunLoop;

/**
 * Account 5WT00001, selected, whose server holds 132 orders of the last 7 days: today's working
 * A (two AAPL call legs, 10:00) and B (one SPY leg, 10:05), which are live too, and 130 filled or
 * cancelled ones of the 6 days before.
 */
class OrderStatusFixture {
    final RunLoop runLoop = new RunLoop();
    final AsyncTaskService tasks = new AsyncTaskService(runLoop);
    final Security aapl = new Security("AAPL", "Apple Inc.", AssetType.STOCK);
    final Security spy = new Security("SPY", "SPDR S&P 500 ETF", AssetType.STOCK);
    final Account account = new Account("5WT00001");
    final OrderStatusService service = new OrderStatusService(runLoop);
    final SelectedAccountsManager selectedAccounts = new SelectedAccountsManager();
    final OrderStatus a = order("A", aapl, at(0, 10, 0), "AAPL  260116C00200000", "AAPL  260116C00210000");
    final OrderStatus b = order("B", spy, at(0, 10, 5), "SPY");
    final UnderlyingOrderStatusesManager underlyingManager;

    OrderStatusFixture() {
        // Only the live orders also go into the account's own list; the past ones exist only in
        // the service.
        for (OrderStatus live : List.of(a, b)) {
            service.addOrderStatus(account, live);
            account.getOrderStatuses().add(live);
        }
        for (int i = 0; i < 130; i++) {
            // Even i gives AAPL and odd i gives SPY; days back cycle from 1 to 6 and minutes from
            // 0 to 59. For example, i=7 is SPY at 12:07 two days back.
            OrderStatus past = order("H" + i, i % 2 == 0 ? aapl : spy, at(1 + i % 6, 12, i % 60), i % 2 == 0 ? "AAPL" : "SPY");
            // Every third order (i = 0, 3, 6, …) is canceled and the rest are filled, giving 44
            // canceled and 86 filled.
            if (i % 3 == 0) {
                past.setState(OrderStatusState.CANCELED);
            } else {
                fill(past);
            }
            service.addOrderStatus(account, past);
        }
        selectedAccounts.select(account);
        // The underlying manager is built on the loop, after the account is selected.
        underlyingManager = runLoop.call(() -> UnderlyingOrderStatusesManager_Factory.create(() -> selectedAccounts).get());
    }

    /** The moment of the given time of day, days back, in the machine's zone that the filters use. */
    static long at(int daysBack, int hour, int minute) {
        ZoneId zone = ZoneId.systemDefault();
        return LocalDate.now(zone).minusDays(daysBack).atTime(hour, minute).atZone(zone).toInstant().toEpochMilli();
    }

    /** A working limit order on the underlying, buying one of each leg security. */
    OrderStatus order(String id, Security underlying, long updatedAt, String... legSymbols) {
        List<OrderStatusLeg> legs = new ArrayList<>();
        for (String symbol : legSymbols) {
            // A leg whose symbol equals the underlying's trades the underlying itself; any other
            // symbol becomes an option on that underlying.
            Security security = symbol.equals(underlying.getSymbol()) ? underlying : new Security(symbol, null, AssetType.OPTION, underlying);
            legs.add(new OrderStatusLeg(security, Action.BUY_TO_OPEN, Quantity.from(1)));
        }
        OrderStatus order = new OrderStatus(id, underlying, OrderType.LIMIT, TimeInForce.DAY, legs);
        order.setUpdatedAt(updatedAt);
        return order;
    }

    static void fill(OrderStatus order) {
        // Fills one unit at a 1.25 debit, stamped with the order's update time, before marking it
        // filled.
        order.setFill(Quantity.from(1), Cost.debit(1.25), new Date(order.getUpdatedAt()));
        order.setState(OrderStatusState.FILLED);
    }

    OrderStatusPaginationManager paginationManager() {
        return runLoop.call(() -> OrderStatusPaginationManager_Factory.create(DoughLoggerFactory::new, () -> tasks,
                () -> underlyingManager, () -> service, () -> selectedAccounts).get());
    }

    void onLoop(Runnable step) {
        // run queues the step and awaitIdle then blocks until the loop has no more work.
        runLoop.run(step);
        runLoop.awaitIdle();
    }

    static List<String> ids(List<OrderStatus> orders) {
        return orders.stream().map(OrderStatus::getId).collect(Collectors.toList());
    }
}
