/*
 * Checks how the position group manager turns the fixture's open order chains into position groups
 * for AAPL and keeps them current as chain messages arrive. Each test builds a fresh fixture,
 * updater and manager. The constructor waits for the initial grouping to finish before registering
 * an observer, so events counts only changes made by a test. Helpers read groups on the loop and
 * reduce each group, or the leftover entries, to a security-to-quantity map. This lets the
 * assertions compare against held(...) maps that keep their insertion order.
 */
package tasty.ui.orderchains;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.dough.trade.model.Cost;
import com.dough.trade.model.PositionEntryDelegated;
import com.dough.trade.model.PositionGroup;
import com.dough.trade.model.PositionType;
import com.dough.trade.model.Security;
import com.dough.tw.orderchain.ComputedData;
import com.dough.tw.orderchain.OpenPositionsEntry;
import com.dough.tw.orderchain.OpenPositionsNode;
import com.dough.tw.orderchain.OrderChain;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import tasty.common.Quantity;
import tasty.ui.position.PositionGroupMode;

class OrderChainsPositionGroupManagerTest {
    private final OrderChainsFixture fixture = new OrderChainsFixture();
    private final OrderChainsStatisticsUpdater updater = fixture.statisticsUpdater();
    private final OrderChainsPositionGroupManager manager = fixture.groupManager(updater);
    private final AtomicInteger events = new AtomicInteger();

    OrderChainsPositionGroupManagerTest() {
        fixture.runLoop.awaitIdle();
        manager.addObserver(PositionGroupMode.ORDER_CHAINS, event -> events.incrementAndGet());
    }

    private List<PositionGroup> groups() {
        // The groups are copied on the loop so that later loop work cannot change the list while
        // the test reads it.
        return fixture.runLoop.call(() -> List.copyOf(manager.getPositionGroups(fixture.account, fixture.aapl)));
    }

    private static Map<Security, Quantity> quantities(PositionGroup group) {
        // If a security appears twice, the first quantity is kept, and LinkedHashMap keeps entry
        // order for the ordered equality checks.
        return group.getEntries().stream().collect(Collectors.toMap(PositionEntryDelegated::getSecurity,
                PositionEntryDelegated::getQuantity, (a, b) -> a, LinkedHashMap::new));
    }

    private Map<Security, Quantity> ungrouped() {
        return quantities(manager.getPositionGroups(fixture.account, fixture.aapl).getUngroupedEntries());
    }

    private static Map<Security, Quantity> held(Object... securityAndQuantity) {
        Map<Security, Quantity> map = new LinkedHashMap<>();
        for (int i = 0; i < securityAndQuantity.length; i += 2) {
            // Arguments alternate between a security and an int count, for example held(c190, 2,
            // c200, 2).
            map.put((Security) securityAndQuantity[i], Quantity.from((int) securityAndQuantity[i + 1]));
        }
        return map;
    }

    @Test
    void groupsTheOpenChainsThenFollowsTheStream() {
        List<PositionGroup> groups = groups();
        // C2 is not among the expected groups, so all 300 shares are expected to stay ungrouped.
        assertEquals(List.of("C1", "C4"), groups.stream().map(PositionGroup::getId).collect(Collectors.toList()));
        assertEquals(List.of("Vertical", "Vertical"), groups.stream().map(PositionGroup::getName).collect(Collectors.toList()));
        assertEquals(held(fixture.c190, 2, fixture.c200, 2), quantities(groups.get(0)));
        assertEquals(held(fixture.c210, 1, fixture.c220, 1), quantities(groups.get(1)));
        // A grouped entry points back at the very group that lists it.
        assertSame(groups.get(0), groups.get(0).getEntries().get(0).getPositionGroup());
        assertEquals(held(fixture.aapl, 300), ungrouped());
        assertEquals(List.of(fixture.c1, fixture.c4), List.copyOf(updater.getOrderChains()));

        // C1 closes: its message has no open positions node.
        fixture.onLoop(() -> fixture.messageHandler.handleOrderChain(fixture.closed("C1", Cost.credit(300))));
        assertEquals(List.of("C4"), groups().stream().map(PositionGroup::getId).collect(Collectors.toList()));
        assertEquals(held(fixture.c210, 1, fixture.c220, 1), quantities(groups().get(0)));
        assertEquals(held(fixture.aapl, 300, fixture.c190, 2, fixture.c200, 2), ungrouped());
        assertEquals(List.of(fixture.c4), List.copyOf(updater.getOrderChains()));
        // Exactly one observer event is expected for the whole regrouping after C1 closes.
        assertEquals(1, events.get());

        // A chain of an account that the session does not hold.
        events.set(0);
        // 5WT99999 is not in the trade session, so the manager must ignore this chain and fire no
        // event.
        OrderChain other = fixture.chain("C9", "5WT99999", "Vertical", fixture.c4.getComputedData(), node(fixture.c210, 1));
        fixture.onLoop(() -> fixture.messageHandler.handleOrderChain(other));
        assertEquals(List.of("C4"), groups().stream().map(PositionGroup::getId).collect(Collectors.toList()));
        assertEquals(0, events.get());
    }

    private static OpenPositionsNode node(Object... securityAndQuantity) {
        List<OpenPositionsEntry> entries = new ArrayList<>();
        // Every leg is built as LONG whatever the account holds; quantity is all these tests need.
        held(securityAndQuantity).forEach((security, quantity) -> entries.add(new OpenPositionsEntry(security, quantity, PositionType.LONG)));
        return new OpenPositionsNode(new Date(), entries);
    }

    @Test
    void aNewChainGroupsOnlyWhatTheAccountHolds() {
        ComputedData open = fixture.c4.getComputedData();
        // The account holds AAPL but no 230 call, so C5 is expected to group only the 100 shares,
        // leaving 300 − 100 = 200 ungrouped.
        OrderChain coveredCall = fixture.chain("C5", OrderChainsFixture.ACCOUNT, "Covered", open, node(fixture.aapl, 100, fixture.call(230), 1));
        // The account holds no 240 call, so C6 is expected to get no group and not to reach the
        // updater either.
        OrderChain notHeld = fixture.chain("C6", OrderChainsFixture.ACCOUNT, "Long call", open, node(fixture.call(240), 1));
        fixture.onLoop(() -> {
            fixture.messageHandler.handleOrderChain(coveredCall);
            fixture.messageHandler.handleOrderChain(notHeld);
        });
        List<PositionGroup> groups = groups();
        assertEquals(List.of("C1", "C4", "C5"), groups.stream().map(PositionGroup::getId).collect(Collectors.toList()));
        assertEquals(held(fixture.aapl, 100), quantities(groups.get(2)));
        assertEquals(held(fixture.aapl, 200), ungrouped());
        assertEquals(List.of(fixture.c1, fixture.c4, coveredCall), List.copyOf(updater.getOrderChains()));
    }

    @Test
    void aDeletedChainLosesItsGroupThoughItsDataStillHoldsOpenPositions() {
        // The deletion message carries C4 unchanged and still open, so the group is expected to be
        // removed because of the deletion, not because of the chain's data.
        fixture.onLoop(() -> fixture.messageHandler.handleDeletedOrderChain(fixture.c4));
        assertEquals(List.of("C1"), groups().stream().map(PositionGroup::getId).collect(Collectors.toList()));
        assertEquals(held(fixture.aapl, 300, fixture.c210, 1, fixture.c220, 1), ungrouped());
    }

    @Test
    void aSecurityThatAnEarlierGroupHoldsWhollyLeavesNothingUngroupedForALaterGroup() {
        // C4 already groups the account's single 210 call.
        OrderChain again = fixture.chain("C7", OrderChainsFixture.ACCOUNT, "Long call", fixture.c4.getComputedData(), node(fixture.c210, 1));
        fixture.onLoop(() -> fixture.messageHandler.handleOrderChain(again));
        assertEquals(List.of("C1", "C4", "C7"), groups().stream().map(PositionGroup::getId).collect(Collectors.toList()));
        // After C7 is grouped the shares are still the only ungrouped entry, so the 210 call is
        // not counted a second time.
        assertEquals(held(fixture.aapl, 300), ungrouped());
    }

    @Test
    void aStatisticsPassGivesEachGroupItsChainsFigures() {
        fixture.quote(fixture.c210, 5.00);
        fixture.quote(fixture.c220, 2.00);
        // Two passes in this order: the updater recomputes the chain figures, and then the
        // statistics manager pushes them to the groups.
        fixture.onLoop(updater::scheduleUpdate);
        fixture.onLoop(fixture.statisticsManager::update);
        PositionGroup group = groups().get(1);
        assertEquals(Cost.debit(250), group.getCost());
        // Long 210 at 5.00 and short 220 at 2.00 give (5 − 2) × 100 × 1 = 300 credit, against C4's
        // 250 debit cost.
        assertEquals(Cost.credit(300), group.getCurrentValue());
        assertEquals(Cost.debit(250), group.getCostPerQuantity());
        assertEquals(Cost.credit(300), group.getCurrentValuePerQuantity());
        // With gcd 1, the per-quantity figures equal the totals, so the gain is 300 − 250 = 50
        // credit, the same as the chain's own per-unit gain.
        assertEquals(Cost.credit(50), group.getGainPerQuantity());
        assertEquals(fixture.c4.getTotalGainPerUnit(), group.getGainPerQuantity());
    }
}
