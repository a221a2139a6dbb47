/*
 * Tests the pairs entry manager as reached through the complex-order manager and its screen
 * callbacks. held() registers a working complex order on the account and fetches it the way the
 * order-status menu does. The tests then edit it, which fills the entry state and replaces the
 * original on placement, or duplicate it into a new entry. Edits of non-pairs orders and
 * duplicates of complex orders that are not brackets are refused, and a duplicate of a
 * still-loading order is applied only once loading finishes.
 */
package tasty.ui.orderentry.complex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dough.trade.model.Action;
import com.dough.trade.model.ComplexOrderStatus;
import com.dough.trade.model.ComplexOrderType;
import com.dough.trade.model.ConditionalOrderComparator;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.OrderStatusState;
import com.dough.trade.model.OrderType;
import com.dough.trade.model.Security;
import com.dough.trade.service.ComplexOrderStatusService;

import java.util.List;

import org.junit.jupiter.api.Test;

import tasty.common.Quantity;
import tasty.ui.orderentry.OrderEntryVisualState;
import tasty.ui.orderstatus.ComplexOrderStatusManager;
import tasty.ui.orderstatus.ComplexOrderStatusManager_Factory;

class PairsTradingEntryManagerTest {
    private final ComplexFixture f = new ComplexFixture();
    /**
     * One state object is kept for the whole test, and every step's effect is read from it.
     */
    private final PairsTradingEntryState state = f.pairs.getEntryState();
    private final ComplexOrderStatusManager complexStatuses =
            ComplexOrderStatusManager_Factory.create(() -> new ComplexOrderStatusService(f.runLoop)).get();

    /** A working complex order of the account, fetched as the order-status menu fetches it. */
    private ComplexOrderStatus held(String id, ComplexOrderType type, OrderStatus... orders) {
        // The member orders get the complex id before the status is built, so the fetch by member
        // order can find its complex order.
        for (OrderStatus order : orders) {
            order.setComplexOrderId(id);
        }
        ComplexOrderStatus status = new ComplexOrderStatus(f.account, id, List.of(orders));
        status.setType(type);
        status.setRatioPriceThreshold(0.85);
        status.setRatioPriceComparator(ConditionalOrderComparator.lte);
        f.account.getComplexOrderStatuses().add(status);
        // The fetch runs on the loop and waits for idle, so the returned status has finished
        // loading.
        return f.call(() -> complexStatuses.fetchFrom(orders[0]));
    }

    private ComplexOrderStatus workingPairs() {
        // Working pairs order P1: buy 100 ABC against sell 50 XYZ, both at market, with a 0.85
        // ratio threshold compared by lte.
        return held("P1", ComplexOrderType.PAIRS, f.working("2001", Action.BUY_TO_OPEN, 100, OrderType.MARKET, Double.NaN, f.abc),
                f.working("2002", Action.SELL_TO_OPEN, 50, OrderType.MARKET, Double.NaN, f.xyz));
    }

    private static void assertLeg(OrderEntryLeg leg, Security security, Action action, int quantity) {
        assertEquals(security, leg.getSecurity());
        assertEquals(action, leg.getAction());
        assertEquals(Quantity.from(quantity), leg.getQuantity());
    }

    @Test
    void replaceAWorkingPairsOrder() {
        ComplexOrderStatus original = workingPairs();
        // The complex-order manager hands the edit to the openEditPairsTrading callback, which the
        // fixture routes to the pairs manager.
        assertTrue(f.call(() -> f.complexOrderManager.edit(original)).isLoaded());

        assertLeg(state.getLeftLeg(), f.abc, Action.BUY_TO_OPEN, 100);
        assertLeg(state.getRightLeg(), f.xyz, Action.SELL_TO_OPEN, 50);
        assertEquals(0.85, state.getRatioPriceThreshold(), 1e-9);
        assertEquals(ConditionalOrderComparator.lte, state.getRatioPriceComparator());
        assertEquals(f.abc, state.getLeftQuote().getSecurity());
        assertEquals(f.xyz, state.getRightQuote().getSecurity());
        assertEquals(OrderEntryVisualState.EDIT, state.getVisualState());
        // In edit mode the ratio threshold from the original order is locked.
        assertTrue(state.isRatioPriceThresholdLocked());

        // Confirmation runs the preflight, which must be loaded before the order is placed.
        f.onLoop(f.pairs::beginConfirmation);
        assertTrue(state.getPreflightResult().isLoaded());
        // Placing an edit cancels the original members and adds the replacing complex order after
        // the original, at index 1.
        assertTrue(f.call(f.pairs::placeOrder).isLoaded());
        original.getOrders().forEach(order -> assertEquals(OrderStatusState.CANCELED, order.getState()));
        ComplexOrderStatus replacing = f.account.getComplexOrderStatuses().get(1);
        assertEquals(ComplexOrderType.PAIRS, replacing.getType());
        assertEquals(0.85, replacing.getRatioPriceThreshold(), 1e-9);
        assertEquals(List.of(Action.BUY_TO_OPEN, Action.SELL_TO_OPEN),
                replacing.getOrders().stream().map(order -> order.getFirstLeg().getAction()).toList());
        replacing.getOrders().forEach(order -> assertEquals(OrderStatusState.WORKING, order.getState()));
        // After the replacement is placed, the entry returns to NEW mode.
        assertEquals(OrderEntryVisualState.NEW, state.getVisualState());
    }

    @Test
    void duplicateAPairsOrderAndRefuseToEditAnOco() {
        ComplexOrderStatus original = workingPairs();
        // Goes through the openNewPairsTrading callback: the legs are copied, but the entry stays
        // NEW rather than editing the original.
        assertTrue(f.call(() -> f.complexOrderManager.duplicate(original)).isLoaded());
        assertEquals(OrderEntryVisualState.NEW, state.getVisualState());
        assertFalse(state.isEdit());
        assertLeg(state.getLeftLeg(), f.abc, Action.BUY_TO_OPEN, 100);
        assertLeg(state.getRightLeg(), f.xyz, Action.SELL_TO_OPEN, 50);

        ComplexOrderStatus oco = held("O1", ComplexOrderType.OCO,
                f.working("3001", Action.SELL_TO_CLOSE, 100, OrderType.LIMIT, 165.00, f.xyz),
                f.working("3002", Action.SELL_TO_CLOSE, 100, OrderType.STOP_MARKET, Double.NaN, f.xyz));
        // The pairs manager throws on an OCO instead of returning an error, and its earlier state,
        // the ABC left leg in NEW mode, is kept.
        assertThrows(IllegalArgumentException.class, () -> f.pairs.edit(oco));
        assertSame(f.abc, state.getLeftLeg().getSecurity());
        assertEquals(OrderEntryVisualState.NEW, state.getVisualState());
    }

    @Test
    void duplicateWaitsForAComplexOrderStillLoading() {
        OrderStatus member = workingPairs().getOrders().get(0);
        // The fetch and the duplicate run in the same loop step, so neither has completed when
        // they return.
        List<Boolean> completedAtOnce = f.call(() -> {
            ComplexOrderStatus loading = complexStatuses.fetchFrom(member);
            return List.of(loading.isCompleted(), f.complexOrderManager.duplicate(loading).isCompleted());
        });
        assertEquals(List.of(false, false), completedAtOnce);
        // Once the loop is idle, the duplicate has been applied: the right leg comes from the
        // order that was loading.
        assertLeg(state.getRightLeg(), f.xyz, Action.SELL_TO_OPEN, 50);
    }

    @Test
    void aComplexOrderThatIsNoBracketIsNeitherDuplicatedNorEdited() {
        // An OCO of two limit orders has no stop order. Duplicate and edit both refuse it, and no
        // bracket is opened.
        ComplexOrderStatus twoLimits = held("O2", ComplexOrderType.OCO,
                f.working("4001", Action.SELL_TO_CLOSE, 100, OrderType.LIMIT, 165.00, f.abc),
                f.working("4002", Action.SELL_TO_CLOSE, 100, OrderType.LIMIT, 140.00, f.abc));
        assertFalse(ComplexOrderManager.canDuplicate(twoLimits));
        assertEquals("Not a bracket: OCO", f.call(() -> f.complexOrderManager.duplicate(twoLimits)).getErrorMessage());
        assertEquals("cannot edit", f.call(() -> f.complexOrderManager.edit(twoLimits)).getErrorMessage());
        assertTrue(f.openedBrackets.isEmpty());
    }
}
