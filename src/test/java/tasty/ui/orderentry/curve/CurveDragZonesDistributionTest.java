/*
 * Drives the curve's leg sliders, profitability zones, probability curve and expected-move range
 * through a fresh CurveFixture for each test. Every action runs inside fixture.call or
 * fixture.onLoop, so work the action schedules has run before an assertion reads state. All tests
 * but the expected-move one load the fixture first; that one builds its range state first and
 * loads afterwards. Pixel values follow the ruler rule x = 20 + 16·(price − 95), which puts 105 at
 * 180 and 110 at 260.
 */
package tasty.ui.orderentry.curve;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dough.preference.ui.OrderEntryViewPreferences;
import com.dough.profitability.ProfitabilityResult;
import com.dough.profitability.ProfitabilityZone;
import com.dough.trade.model.Action;
import com.dough.trade.model.OptionChain;
import com.dough.trade.model.OptionChainType;
import com.dough.trade.model.OptionExpiration;
import com.dough.trade.model.OptionType;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.QuotePriceRange;
import com.dough.trade.model.Security;
import com.dough.trade.util.TradeUtil;
import com.dough.ui.orderEntry.manager.QuotePriceRangeState;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;

/**
 * Dragging legs on the curve, profitability zones, the probability curve and the expected move,
 * on {@link CurveFixture}'s XYZ (16 px a dollar, the 95 column centred at 20, the ruler 280 px).
 */
class CurveDragZonesDistributionTest {
    /**
     * JUnit creates a new instance for each test method, so each test gets its own run loop, legs
     * and quotes.
     */
    private final CurveFixture fixture = new CurveFixture();
    private final CurveTradingManager manager = fixture.manager;
    /**
     * Both states come from the manager's graph, so they are the single instances that the sliders
     * and canvases built below also read.
     */
    private final CurveVisibleState visible = manager.getVisibleState();
    private final CurveDistributionState distribution = manager.getDistributionState();

    @Test
    void dragAnOptionLegToAnotherStrike() {
        fixture.load();
        OrderEntryLeg leg = buy(call(100));
        CurveOptionSlider slider = manager.getLegSlidersState().getOptionSliders().get(0);

        // A drag must be started before onDragging moves anything, and starting it raises the
        // dragging flag on the shared visible state.
        assertTrue(fixture.call(slider::onDragStart));
        assertTrue(visible.isOrderLegDragging());
        // 180 px maps to 95 + (180 − 20)/16 = 105, so the leg moves to the 105 call and the slider
        // snaps to 180.
        assertTrue(fixture.call(() -> slider.onDragging(180)));
        assertEquals(call(105), leg.getSecurity());
        assertEquals(105, slider.getPricePosition());
        assertEquals(180, slider.getLeftViewOffset(), 1e-9);

        // Once the drag ends, the flag drops and further onDragging calls return false, which
        // leaves the leg on 105.
        fixture.onLoop(slider::onDragEnd);
        assertFalse(visible.isOrderLegDragging());
        assertFalse(fixture.call(() -> slider.onDragging(100)));
        assertEquals(call(105), leg.getSecurity());
    }

    @Test
    void aDraggedLegSkipsTheStrikesOfTheOtherLegs() {
        fixture.load();
        OrderEntryLeg leg = buy(call(100));
        buy(call(105));
        CurveOptionSlider slider = sliderOf(leg);

        // Dragging is refused before onDragStart.
        assertFalse(fixture.call(() -> slider.onDragging(196)));
        fixture.call(slider::onDragStart);
        // A NaN offset is rejected even while a drag is running.
        assertFalse(fixture.call(() -> slider.onDragging(Double.NaN)));
        // 196 px is price 106, but its nearest strike 105 is held by the other leg, so the dragged
        // leg lands on 110.
        assertTrue(fixture.call(() -> slider.onDragging(196)));
        assertEquals(call(110), leg.getSecurity());

        fixture.onLoop(slider::onDragEnd);
        // In edit-order mode a drag cannot start at all.
        fixture.orderEntryManager.setEditOrder(true);
        assertFalse(fixture.call(slider::onDragStart));
        assertFalse(visible.isOrderLegDragging());
    }

    @Test
    void dragTheStockPrice() {
        fixture.load();
        buy(fixture.xyz);
        CurveStockSlider slider = manager.getLegSlidersState().getStockSlider();

        // Starting a stock drag locks the limit price, and the lock stays after the drag ends.
        assertTrue(fixture.call(slider::onDragStart));
        assertTrue(fixture.pricingState.isLimitPriceLocked());
        // 140 px is 95 + 120/16 = 102.5, which is written to the order's limit price and shown as
        // @102.50.
        assertTrue(fixture.call(() -> slider.onDragging(140)));
        assertEquals(102.50, fixture.orderEntryManager.getOrderEntry().getLimitPrice(), 1e-9);
        assertEquals(102.5, slider.getPricePosition(), 1e-9);
        assertEquals("@102.50", slider.getPriceText());

        fixture.onLoop(slider::onDragEnd);
        assertFalse(visible.isOrderLegDragging());
        assertTrue(fixture.pricingState.isLimitPriceLocked());

        // Once an option leg sits beside the stock leg, the stock slider is no longer draggable.
        buy(call(100));
        assertFalse(slider.isDraggable());
        assertFalse(fixture.call(slider::onDragStart));
    }

    @Test
    void profitabilityZonesOnTheRuler() {
        fixture.load();
        CurveProfitabilityState profitability = manager.getProfitabilityState();
        // Two zones meet at a break-even of 102.2: losing below it and gaining above it, with
        // infinite outer ends.
        fixture.onLoop(() -> fixture.statisticsState.setProfitabilityResult(new ProfitabilityResult(null, null, List.of(
                new ProfitabilityZone(Double.NEGATIVE_INFINITY, 102.2, false),
                new ProfitabilityZone(102.2, Double.POSITIVE_INFINITY, true)))));

        List<String> zones = new ArrayList<>();
        profitability.getZones().forEach(zone -> zones.add(String.format(Locale.ROOT, "%.1f-%.1f %s", zone.getLeft(), zone.getRight(), zone.isProfitable() ? "gaining" : "losing")));
        // The infinite ends are clipped to the ruler, 20 to 300, and 102.2 lands at 20 + 16·7.2 =
        // 135.2. Locale.ROOT keeps the decimal point fixed.
        assertEquals(List.of("20.0-135.2 losing", "135.2-300.0 gaining"), zones);
        assertTrue(profitability.isZonesVisible());
        // Zones show in legs mode but are hidden in ALL_CALL.
        fixture.onLoop(() -> visible.setCurrentMode(ExpirationVisibilityMode.ALL_CALL));
        assertFalse(profitability.isZonesVisible());

        // A null result empties the zone list.
        fixture.onLoop(() -> fixture.statisticsState.setProfitabilityResult(null));
        assertTrue(profitability.getZones().isEmpty());
    }

    @Test
    void targetExpirationFollowsTheLegsAndTheHover() {
        fixture.load();
        // With no legs the closest expiration is E1, the 30-day one.
        assertSame(fixture.e1, distribution.getClosestOptionExpiration());

        buy(call(100));
        assertSame(fixture.e1, distribution.getClosestOptionExpiration());
        assertSame(fixture.e1, distribution.getTargetOptionExpiration());
        assertNotNull(distribution.getDistributionHelper());

        // Hovering E2 in ALL_CALL makes E2 the target while the closest stays E1; switching back
        // to LEGS clears the hover and the target returns to E1.
        fixture.onLoop(() -> {
            visible.setCurrentMode(ExpirationVisibilityMode.ALL_CALL);
            distribution.setHoverOptionExpiration(fixture.e2);
        });
        assertSame(fixture.e2, distribution.getTargetOptionExpiration());
        assertSame(fixture.e1, distribution.getClosestOptionExpiration());

        fixture.onLoop(() -> visible.setCurrentMode(ExpirationVisibilityMode.LEGS));
        assertNull(distribution.getHoverOptionExpiration());
        assertSame(fixture.e1, distribution.getTargetOptionExpiration());
    }

    @Test
    void probabilityCurveAndItsMarkers() {
        fixture.load();
        // The canvas helper is built by its factory inside the loop and reads the ticks, visible
        // and distribution instances the manager uses.
        CurveDistributionCanvasHelper canvas = fixture.call(() -> CurveDistributionCanvasHelper_Factory.create(
                () -> fixture.runLoop, manager::getTicksState, () -> visible, () -> distribution).get());

        CurveRenderingUtil.Result points = canvas.getCurvePoints();
        // The full curve has 80 points, 3 px apart, starting at x 0.
        assertEquals(80, points.xPoints.length);
        assertEquals(0, points.xPoints[0]);
        assertEquals(3, points.xPoints[1]);
        // Finds the index of the smallest y value and checks that it sits near x 84 with a y of
        // 35.
        int lowest = 0;
        for (int i = 1; i < points.yPoints.length; i++) {
            lowest = points.yPoints[i] < points.yPoints[lowest] ? i : lowest;
        }
        assertEquals(35, points.yPoints[lowest], 0.1);
        assertEquals(84, points.xPoints[lowest], 3);
        assertEquals("30d", canvas.getDaysToExpirationText());
        assertEquals(96, canvas.getDaysToExpirationX(), 1e-9);
        // The upper one-standard-deviation price is 101·e^(0.3·√(30/365)), about 110.1, at 16 px
        // per dollar from 95. The lower bands would fall under 95 and read 0.
        assertEquals(16 * (101 * Math.exp(0.3 * Math.sqrt(30 / 365.0)) - 95), canvas.getOneStandardDeviationUpperX(), 1e-9);
        assertEquals(0, canvas.getOneStandardDeviationLowerX());
        assertEquals(0, canvas.getTwoStandardDeviationLowerX());
        assertEquals(0, canvas.getLayoutX());

        // Clearing the chain removes the curve: the points become null, the x positions NaN and
        // the days text empty.
        fixture.onLoop(() -> fixture.chainState.setSelectedOptionChain(null));
        assertNull(canvas.getCurvePoints());
        assertTrue(Double.isNaN(canvas.getOneStandardDeviationUpperX()));
        assertTrue(Double.isNaN(canvas.getLayoutX()));
        assertEquals("", canvas.getDaysToExpirationText());
    }

    @Test
    void aCurveWiderThanItsMaximumIsCutAroundItsMiddle() {
        fixture.load();
        CurveDistributionCanvasHelper canvas = fixture.call(() -> CurveDistributionCanvasHelper_Factory.create(
                () -> fixture.runLoop, manager::getTicksState, () -> visible, () -> distribution).get());
        // With the width capped at 120 px the curve keeps 60 points 2 px apart and starts at price
        // 98.75. That is 16·3.75 = 60 px in, so layoutX is 60 and the days label moves from 96 to
        // 96 − 60 = 36.
        fixture.onLoop(() -> canvas.setMaxCurveWidth(120));

        CurveRenderingUtil.Result points = canvas.getCurvePoints();
        assertEquals(60, points.xPoints.length);
        assertEquals(2, points.xPoints[1]);
        assertEquals(98.75, points.minPrice, 1e-9);
        assertEquals(60, canvas.getLayoutX(), 1e-9);
        assertEquals(36, canvas.getDaysToExpirationX(), 1e-9);

        // A pixel step of 0.5 yields no curve at all.
        fixture.onLoop(() -> canvas.setPixelStep(0.5));
        assertNull(canvas.getCurvePoints());
        assertTrue(Double.isNaN(canvas.getLayoutX()));
    }

    @Test
    void expectedMoveOfTheTargetExpiration() {
        // The preference is set to EXPECTED_MOVE before the range state is built, and the range
        // state exists before load runs.
        fixture.appSession.getOrderEntryViewPreferences().setRangeOverlayType(OrderEntryViewPreferences.RangeOverlayType.EXPECTED_MOVE);
        QuotePriceRangeState ranges = new QuotePriceRangeState(fixture.appSession);
        CurveQuotePriceRangeState rangeState = fixture.call(() -> CurveQuotePriceRangeState_Factory.create(() -> fixture.runLoop,
                () -> fixture.appSession, () -> ranges, () -> fixture.loadingState, () -> fixture.marketTracker,
                () -> fixture.structureTracker, () -> distribution, manager::getTicksState).get());
        fixture.load();
        // The curve's range must equal QuotePriceRangeState's own calculation for the target
        // expiration: E1 first, then E2 once it is hovered.
        assertRange(ranges.calculateRange(fixture.quote, fixture.e1).getValue(), rangeState.getQuotePriceRange());

        fixture.onLoop(() -> distribution.setHoverOptionExpiration(fixture.e2));
        assertRange(ranges.calculateRange(fixture.quote, fixture.e2).getValue(), rangeState.getQuotePriceRange());

        // While loading is not ready there is no range.
        assertNull(fixture.call(() -> {
            fixture.loadingState.setReady(false);
            return rangeState.getQuotePriceRange();
        }));

        // A chain whose only expiration is after the default date gives no target expiration.
        OptionChain later = new OptionChain(OptionChainType.STANDARD);
        new OptionExpiration(later, fixture.xyz, LocalDate.now(TradeUtil.NEW_YORK).plusDays(42), List.of());
        fixture.onLoop(() -> {
            fixture.loadingState.setReady(true);
            distribution.setHoverOptionExpiration(null);
            fixture.chainState.setSelectedOptionChain(later);
        });
        // Without a target expiration there is no range either.
        assertNull(distribution.getTargetOptionExpiration());
        assertNull(rangeState.getQuotePriceRange());
    }

    /**
     * Compares only the low and the high, each within 1e-9.
     */
    private static void assertRange(QuotePriceRange expected, QuotePriceRange actual) {
        assertEquals(expected.getLow(), actual.getLow(), 1e-9);
        assertEquals(expected.getHigh(), actual.getHigh(), 1e-9);
    }

    /**
     * The E1 call at the listed strike closest to the given price.
     */
    private Security call(double strike) {
        return fixture.option(fixture.e1, strike, OptionType.CALL);
    }

    private OrderEntryLeg buy(Security security) {
        // The stock is bought with BUY and options with BUY_TO_OPEN; the identity test works
        // because xyz is the fixture's only instance of the stock.
        return fixture.call(() -> fixture.orderEntryManager.addOrderLeg(security, fixture.xyz == security ? Action.BUY : Action.BUY_TO_OPEN));
    }

    private CurveOptionSlider sliderOf(OrderEntryLeg leg) {
        // The option slider bound to exactly this leg; orElseThrow fails the test if there is
        // none.
        return manager.getLegSlidersState().getOptionSliders().stream().filter(slider -> slider.getOptionLeg() == leg).findFirst().orElseThrow();
    }
}
