/*
 * Exercises order-status pagination over the fixture's 132 orders. It covers the default today
 * view of live orders only, widening to a week, and paging. It also covers reloading when a new
 * order arrives mid-page, status and underlying filters, and how activity preferences seed and
 * record the filter choices. Each step runs on the fixture's loop and waits for idle before
 * asserting.
 */
package tasty.ui.orderstatus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static tasty.ui.orderstatus.OrderStatusFixture.at;
import static tasty.ui.orderstatus.OrderStatusFixture.ids;

import com.dough.net.AppSession;
import com.dough.preference.ui.ActivityPreferences;
import com.dough.trade.model.DaysBack;
import com.dough.trade.model.OrderStatusState;
import com.dough.util.RequestState;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class OrderStatusPaginationManagerTest {
    private final OrderStatusFixture fixture = new OrderStatusFixture();
    private final OrderStatusPaginationManager manager = fixture.paginationManager();

    @Test
    void pagesTheWeekAfterTheLiveOrdersOfToday() {
        fixture.runLoop.awaitIdle();
        assertEquals(List.of("A", "B"), ids(manager.getOrderStatuses()));
        // The description reads shown/total; today only the two live orders count, giving 2/2.
        assertEquals("2/2", manager.getPaginationDescription());
        assertFalse(manager.hasNextPage(), "today's live orders need no server page");

        fixture.onLoop(() -> manager.getInputFilter().setDaysBack(DaysBack.ONE_WEEK));
        // A week covers all 132 orders but the first page shows 100, and live A and B each appear
        // once rather than twice alongside their server copies.
        assertEquals("100/132", manager.getPaginationDescription());
        assertEquals(1, ids(manager.getOrderStatuses()).stream().filter("A"::equals).count());
        assertEquals(1, ids(manager.getOrderStatuses()).stream().filter("B"::equals).count());
        assertTrue(manager.isLiveOrdersIncluded());

        // Both requests run in one loop step, so the second is refused while the first is still
        // loading; the first then brings the count to 132/132.
        RequestState[] states = new RequestState[2];
        fixture.onLoop(() -> {
            states[0] = manager.loadNextPage();
            states[1] = manager.loadNextPage();
        });
        assertEquals("Previous request still loading", states[1].getErrorMessage());
        assertTrue(states[0].isLoaded());
        assertEquals("132/132", manager.getPaginationDescription());
        // With every order shown, a further request fails at once.
        assertEquals("No next page", fixture.runLoop.call(manager::loadNextPage).getErrorMessage());
    }

    @Test
    void reloadsWhenAnOrderReachesTheServerWhileTheNextPageLoads() {
        fixture.onLoop(() -> manager.getInputFilter().setDaysBack(DaysBack.ONE_WEEK));
        RequestState[] state = new RequestState[1];
        fixture.onLoop(() -> {
            state[0] = manager.loadNextPage();
            // An order added during the page load makes the total 133 and resets the view to the
            // first 100. The page's request still completes, and a next page remains.
            fixture.service.addOrderStatus(fixture.account, fixture.order("N", fixture.aapl, at(0, 11, 0), "AAPL"));
        });
        assertEquals("100/133", manager.getPaginationDescription());
        assertTrue(state[0].isCompleted(), "the page's state completes though the list reloads");
        assertTrue(manager.hasNextPage());
    }

    @Test
    void filtersByStateAndByUnderlying() {
        // Filled orders are excluded and then B is filled, which drops B; the description counts 1
        // of the 2 orders of today.
        fixture.onLoop(() -> manager.getStatusFilter().setIncludesFilled(false));
        fixture.onLoop(() -> OrderStatusFixture.fill(fixture.b));
        assertEquals(List.of("A"), ids(manager.getOrderStatuses()));
        assertEquals("1/2", manager.getPaginationDescription());

        fixture.onLoop(() -> {
            manager.getStatusFilter().setIncludesFilled(true);
            // Filtering to AAPL keeps only A, since B is on SPY.
            manager.getInputFilter().setSecurity(fixture.aapl);
        });
        assertEquals(List.of("A"), ids(manager.getOrderStatuses()));
    }

    @Test
    void activityPreferencesAreAppliedOnAttachAndSavedOnChange() {
        AppSession session = new AppSession();
        OrderStatusActivityPreferenceAdapter adapter = OrderStatusActivityPreferenceAdapter_Factory.create(() -> fixture.tasks, () -> session).get();
        fixture.onLoop(() -> adapter.setOrderStatusPaginationManager(manager));
        // With no stored preferences, the adapter leaves the manager on today with all states
        // shown.
        assertEquals(DaysBack.TODAY, manager.getInputFilter().getDaysBack());
        assertEquals(OrderStatusStateFilter.ALL_OF, manager.getStatusFilter().getVisualStates());

        ActivityPreferences preferences = new ActivityPreferences();
        preferences.setDaysBackOption(DaysBack.ONE_WEEK);
        preferences.setOrderStatusStates(OrderStatusState.FILLED, OrderStatusState.CANCELED);
        session.setActivityPreferences(preferences);
        OrderStatusPaginationManager other = fixture.paginationManager();
        // Attaching a second manager once preferences exist applies one week plus filled and
        // canceled.
        fixture.onLoop(() -> adapter.setOrderStatusPaginationManager(other));
        assertEquals(DaysBack.ONE_WEEK, other.getInputFilter().getDaysBack());
        assertEquals(EnumSet.of(VisualOrderStatusState.FILLED, VisualOrderStatusState.CANCELED), other.getStatusFilter().getVisualStates());

        // Turning on working saves the state set, adding working, pending and submitted to the
        // stored list, while days back stays one week.
        fixture.onLoop(() -> other.getStatusFilter().setIncludesWorking(true));
        assertEquals(DaysBack.ONE_WEEK, preferences.getDaysBackOption());
        assertEquals(Set.of(OrderStatusState.WORKING, OrderStatusState.PENDING, OrderStatusState.SUBMITTED,
                OrderStatusState.FILLED, OrderStatusState.CANCELED), new HashSet<>(preferences.getOrderStatusStateList()));
    }
}
