/*
 * Checks that DuplicatePlacePreventionOrderEntryService rejects a second place() while the first
 * is still pending, and that it passes other calls straight through to the in-memory brokerage
 * service. Both services share one RunLoop, so work finishes only after awaitIdle.
 */
package tasty.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dough.orderEntry.model.PreflightResult;
import com.dough.trade.model.Account;
import com.dough.trade.model.Action;
import com.dough.trade.model.AssetType;
import com.dough.trade.model.Cost;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.OrderStatusState;
import com.dough.trade.model.Security;
import com.dough.trade.service.BrokerageOrderEntryService;
import com.dough.util.AsyncTaskService;
import com.dough.util.RequestState;

import java.util.Map;

import org.junit.jupiter.api.Test;

import tasty.common.Quantity;
import tasty.runloop.RunLoop;

class DuplicatePlacePreventionOrderEntryServiceTest {
    private final RunLoop runLoop = new RunLoop();
    /**
     * This in-memory service records orders on the account, and the tests count them there.
     */
    private final BrokerageOrderEntryService inMemory = new BrokerageOrderEntryService(runLoop);
    private final DuplicatePlacePreventionOrderEntryService guard = new DuplicatePlacePreventionOrderEntryService(inMemory, new AsyncTaskService(runLoop));
    private final Account account = new Account("A");
    private final Security aapl = new Security("AAPL", "Apple Inc.", AssetType.STOCK);

    private OrderEntry ticket() {
        OrderEntry entry = new OrderEntry();
        // One leg buys 100 shares at a limit of 150, which gives a preflight debit of 15000.
        entry.getLegs().add(new OrderEntryLeg(aapl, Action.BUY_TO_OPEN, Quantity.from(100)));
        entry.setLimitPrice(150);
        return entry;
    }

    @Test
    void aSecondPlaceWhileTheFirstWaitsThrowsAndOtherCallsPassOn() {
        OrderEntry first = ticket();
        runLoop.run(() -> {
            // Both calls run in one loop step, so the first request is still pending when the
            // second one arrives and throws IllegalStateException.
            guard.place(account, first);
            assertThrows(IllegalStateException.class, () -> guard.place(account, ticket()));
        });
        runLoop.awaitIdle();
        // Only the first order was recorded, and its request state is loaded.
        assertTrue(first.isLoaded());
        assertEquals(1, account.getOrderStatuses().size());

        // Once the first place has finished, a new place is accepted again.
        runLoop.run(() -> guard.place(account, ticket()));
        runLoop.awaitIdle();
        assertEquals(2, account.getOrderStatuses().size());

        account.setStockBuyingPower(20_000);
        // Preflight and cancel are called off the loop, and their results are checked after the
        // loop goes idle.
        PreflightResult preflight = guard.preflight(account, ticket(), Map.of());
        RequestState cancel = guard.cancel(account, account.getOrderStatuses().get(0).getOrderNumber());
        runLoop.awaitIdle();
        // The impact is 100 shares times 150 = a 15000 debit, within the 20000 buying power set
        // above.
        assertEquals(Cost.debit(15_000), preflight.getBuyingPowerResult().getImpact());
        assertTrue(cancel.isLoaded());
        assertEquals(OrderStatusState.CANCELED, account.getOrderStatuses().get(0).getState());
    }
}
