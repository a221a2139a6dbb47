/*
 * Checks that the indicators helper reports, for the security it is given, whether the selected
 * accounts hold positions in it and whether working orders exist for it, and that both drop to
 * false for a security with neither or for null.
 */
package tasty.ui.position;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class PositionIndicatorsHelperTest {
    private final PositionFixture f = new PositionFixture();
    private final PositionIndicatorsHelper helper = f.runLoop.call(() -> PositionIndicatorsHelper_Factory.create(() -> f.runLoop,
            () -> f.entriesMap, () -> f.workingOrders).get());

    private List<Boolean> indicators() {
        return List.of(helper.hasPositions(), helper.hasWorkingOrders());
    }

    @Test
    void tellsWhetherTheSecurityHasPositionsAndWorkingOrders() {
        f.onLoop(() -> helper.setSecurity(f.aapl));
        assertEquals(List.of(true, false), indicators());
        // Adding an order on the loop is enough to turn the working-order indicator on; the
        // security does not need to be set again.
        f.onLoop(() -> f.account.getOrderStatuses().add(f.workingOrder("A1", f.aapl, f.call)));
        assertEquals(List.of(true, true), indicators());
        f.onLoop(() -> helper.setSecurity(f.msft));
        assertEquals(List.of(false, false), indicators());
        f.onLoop(() -> helper.setSecurity(f.aapl));
        f.onLoop(() -> helper.setSecurity(null));
        assertEquals(List.of(false, false), indicators());
    }
}
