/*
 * Drives the curve order-entry screen through its manager and checks what each state object
 * exposes after each change: ruler columns and zoom, expiration rows and their cells, legs made
 * from cells, cell quote text, position and order flags, and leg sliders. Every change goes
 * through fixture.onLoop, and every value the loop computes is read through fixture.call, so each
 * assertion sees state after the loop task has run. The fixture supplies one underlying, XYZ, with
 * two expirations, E1 and E2, and the tests reuse its strikes, quotes and account.
 */
package tasty.ui.orderentry.curve;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dough.trade.model.Action;
import com.dough.trade.model.AssetType;
import com.dough.trade.model.NumericDirection;
import com.dough.trade.model.OptionType;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.OrderStatusLeg;
import com.dough.trade.model.OrderStatusState;
import com.dough.trade.model.OrderType;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.PositionType;
import com.dough.trade.model.Security;
import com.dough.trade.model.TimeInForce;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import tasty.common.Quantity;

class CurveTradingManagerTest {
    /**
     * JUnit makes a new instance for each test method by default, so each test gets its own loaded
     * fixture. The fields below read from it, so they must stay after it in declaration order.
     */
    private final CurveFixture fixture = new CurveFixture().load();
    private final CurveTradingManager manager = fixture.manager;
    private final CurveTicksState ticks = manager.getTicksState();
    private final CurveVisibleState visible = manager.getVisibleState();

    @Test
    void rulerAndZoom() {
        assertEquals(CurveZoomLevel.TWO, ticks.getZoomLevel());
        // At zoom TWO the columns step by 2.5 from the lowest strike, 95, up to 110.
        assertEquals(List.of("95", "97.5", "100", "102.5", "105", "107.5", "110"), fixture.columnLabels());
        // Index 3 is the label 102.5 in the list above.
        assertEquals(3, ticks.getInitialColumnIndex());
        // The left offsets asserted later in this class fit this ruler. At 40 pixels for a column
        // of 2.5, a point is 16 pixels, so price p lands at 100 + 16 × (p − 100).
        assertEquals(100, ticks.getRulerRange().priceToPixelOffsetByCellSize(100, 40), 1e-9);

        fixture.onLoop(ticks::zoomOut);
        // One step out doubles the step to 5, which leaves four columns.
        assertEquals(List.of("95", "100", "105", "110"), fixture.columnLabels());
        // Zooming in from ZERO leaves the level at ZERO, so ZERO is the bound in that direction.
        fixture.onLoop(() -> {
            ticks.setZoomLevel(CurveZoomLevel.ZERO);
            ticks.zoomIn();
        });
        assertEquals(CurveZoomLevel.ZERO, ticks.getZoomLevel());

        // With no expiration selected there is no ruler range and no column.
        fixture.onLoop(() -> fixture.chainState.setSelectedExpirations(List.of()));
        assertNull(ticks.getRulerRange());
        assertTrue(ticks.getColumns().isEmpty());
    }

    @Test
    void aLastBelowTheLowestStrikeStartsTheRulerAtTheLast() {
        // A last of 92.5 lies below the lowest strike, 95, and the ruler adds a column for it
        // ahead of the strikes.
        fixture.onLoop(() -> {
            fixture.quote.setLast(92.5);
            // schedule() runs in the same loop task as the quote change, so the columns are
            // rebuilt from the new last before the assertion reads them.
            ticks.schedule();
        });
        assertEquals(List.of("92.5", "95", "97.5", "100", "102.5", "105", "107.5", "110"), fixture.columnLabels());
    }

    @Test
    void rowsAndCells() {
        // Before a mode is chosen, no expiration row is visible.
        assertTrue(visible.getVisibleExpirations().isEmpty());

        fixture.onLoop(() -> visible.setCurrentMode(ExpirationVisibilityMode.ALL_CALL));
        // ALL_CALL gives one call row for each selected expiration, E1 first and then E2.
        assertEquals(List.of(fixture.e1, fixture.e2), rows(OptionType.CALL));
        // Column 2 is the 100 strike. Column 1, at 97.5, has no strike, so its cells render "-".
        assertEquals(List.of("E1/100", "E2/100"), fixture.cells(2));
        assertEquals(List.of("-", "-"), fixture.cells(1));

        // Limiting the row count to one keeps only the first row.
        fixture.onLoop(() -> visible.setVisibleExpirationRowCount(1));
        assertEquals(List.of("E1/100"), fixture.cells(2));

        fixture.onLoop(() -> {
            // MAX_VALUE lifts the limit again before the switch to puts.
            visible.setVisibleExpirationRowCount(Integer.MAX_VALUE);
            visible.setCurrentMode(ExpirationVisibilityMode.ALL_PUT);
        });
        assertEquals(List.of(fixture.e1, fixture.e2), rows(OptionType.PUT));

        // After zooming out, the columns are 95, 100, 105 and 110, so the 100 and 110 strikes move
        // to columns 1 and 3.
        fixture.onLoop(ticks::zoomOut);
        assertEquals(List.of("E1/100", "E2/100"), fixture.cells(1));
        assertEquals(List.of("E1/110", "E2/110"), fixture.cells(3));
    }

    @Test
    void legsFromCells() {
        fixture.onLoop(() -> visible.setCurrentMode(ExpirationVisibilityMode.ALL_CALL));
        // Row 0 of column 2 is the E1 100 call cell.
        CurveCell cell = manager.lookupCellsForColumnIndex(2).get(0);

        // Selecting a cell with true buys that cell's option to open. It also switches the visible
        // mode to LEGS, so the rows now follow the ticket's legs.
        OrderEntryLeg leg = fixture.call(() -> manager.handleCellSelected(cell, true));
        assertEquals(Action.BUY_TO_OPEN, leg.getAction());
        assertEquals(fixture.option(fixture.e1, 100, OptionType.CALL), leg.getSecurity());
        assertEquals(ExpirationVisibilityMode.LEGS, visible.getCurrentMode());
        // Deselecting returns null, and so does a null cell. Neither one changes the single leg on
        // the ticket.
        assertNull(fixture.call(() -> manager.handleCellSelected(cell, false)));
        assertNull(fixture.call(() -> manager.handleCellSelected((CurveCell) null, true)));
        assertEquals(List.of(leg), fixture.orderEntryManager.getOrderEntry().getLegs());

        // The first call adds a buy of the underlying and returns true. A second call returns
        // false and adds nothing, which leaves two legs.
        assertTrue(fixture.call(manager::addStockLeg));
        OrderEntryLeg stock = fixture.orderEntryManager.getOrderEntry().getLegs().get(1);
        assertEquals(fixture.xyz, stock.getSecurity());
        assertEquals(Action.BUY, stock.getAction());
        assertFalse(fixture.call(manager::addStockLeg));
        assertEquals(2, fixture.orderEntryManager.getOrderEntry().getLegs().size());
    }

    @Test
    void cellQuotes() {
        fixture.onLoop(() -> visible.setCurrentMode(ExpirationVisibilityMode.ALL_CALL));
        // The renderer is created on the loop, and its text follows the cell, the side and the
        // price mode.
        CurveCellQuoteRenderer renderer = fixture.call(manager::createCurveCellQuoteRenderer);
        fixture.onLoop(() -> {
            renderer.setCurveCell(manager.lookupCellsForColumnIndex(2).get(0));
            renderer.setBuySide(true);
        });
        // The buy side shows 2.20 and the sell side 2.10. MID shows their average: (2.20 + 2.10) /
        // 2 = 2.15.
        assertEquals("2.20", renderer.getText());
        fixture.onLoop(() -> renderer.setBuySide(false));
        assertEquals("2.10", renderer.getText());
        fixture.onLoop(() -> visible.setPriceMode(CurveCellPriceMode.MID));
        assertEquals("2.15", renderer.getText());

        fixture.onLoop(() -> {
            // BID_ASK and the buy side are restored first, so the next ask change shows in the
            // text.
            visible.setPriceMode(CurveCellPriceMode.BID_ASK);
            renderer.setBuySide(true);
        });
        // Raising the ask to 2.25 changes the buy-side text and marks the move as UP.
        fixture.onLoop(() -> fixture.call100.setAsk(2.25));
        assertEquals("2.25", renderer.getText());
        assertEquals(NumericDirection.UP, renderer.getNumericDirection());

        // Column 1 has no strike, so the renderer shows empty text and holds no quote.
        fixture.onLoop(() -> renderer.setCurveCell(manager.lookupCellsForColumnIndex(1).get(0)));
        assertEquals("", renderer.getText());
        assertNull(renderer.getQuote());
    }

    @Test
    void flagsOfPositionsAndWorkingOrders() {
        // The working order is kept outside the loop task so the test can cancel it later.
        OrderStatus working = order("1", fixture.option(fixture.e1, 110, OptionType.CALL), 1.20);
        fixture.onLoop(() -> {
            // The account gets a long 100-share position with an average price, a short E1 105
            // call, one working order and one filled order.
            PositionEntry shares = new PositionEntry(fixture.account, fixture.xyz, Quantity.from(100), PositionType.LONG, 1);
            shares.setAveragePrice(98.50);
            fixture.account.getPosition().add(shares);
            fixture.account.getPosition().add(new PositionEntry(fixture.account,
                    fixture.option(fixture.e1, 105, OptionType.CALL), Quantity.ONE, PositionType.SHORT, 100));
            OrderStatus filled = order("2", fixture.option(fixture.e2, 100, OptionType.CALL), 3.00);
            // The filled order gets no flag; only the working order at 110 does.
            filled.setState(OrderStatusState.FILLED);
            fixture.account.getOrderStatuses().add(working);
            fixture.account.getOrderStatuses().add(filled);
        });
        CurveFlagsState flagsState = fixture.call(manager::getFlagsState);
        // Each entry is the text, the price, the left anchor and the top anchor. The left anchors
        // fit 100 + 16 × (price − 100): 98.5 gives 76, 105 gives 180 and 110 gives 260.
        assertEquals(List.of("100sh 98.5 76 190", "-1 105 180 210", "W: 1 @ 1.20 110 260 190"), flags(flagsState));

        // Cancelling the working order removes its flag from the same flags state, without asking
        // for the state again.
        fixture.onLoop(() -> working.setState(OrderStatusState.CANCELED));
        assertEquals(List.of("100sh 98.5 76 190", "-1 105 180 210"), flags(flagsState));
    }

    @Test
    void switchingUnderlyingLeavesOnlyTheNewUnderlyingsFlags() {
        // ZZZ is a second underlying with its own 10-share position.
        Security zzz = new Security("ZZZ", "ZZZ Inc", AssetType.STOCK);
        fixture.onLoop(() -> {
            fixture.account.getPosition().add(new PositionEntry(fixture.account, fixture.xyz, Quantity.from(100), PositionType.LONG, 1));
            fixture.account.getPosition().add(new PositionEntry(fixture.account, zzz, Quantity.from(10), PositionType.LONG, 1));
            fixture.account.getOrderStatuses().add(order("1", fixture.option(fixture.e1, 110, OptionType.CALL), 1.20));
        });
        CurveFlagsState flagsState = fixture.call(manager::getFlagsState);
        // Only the XYZ shares and the XYZ working order are flagged. The ZZZ position is not.
        assertEquals(2, flags(flagsState).size());

        // Once ZZZ becomes the selected underlying, the same flags state keeps only the ZZZ
        // shares.
        fixture.onLoop(() -> fixture.selectedSecurity.setSelectedSecurity(zzz));
        assertEquals(1, flagsState.getFlags().size());
        assertEquals("10sh", flagsState.getFlags().get(0).getText());
    }

    @Test
    void flagsFollowThePositionAndWorkingViewPreferences() {
        // The position preference is turned off outside the loop, before the flags state is
        // created.
        fixture.appSession.getOrderEntryViewPreferences().setShowPositionView(false);
        fixture.onLoop(() -> {
            fixture.account.getPosition().add(new PositionEntry(fixture.account, fixture.xyz, Quantity.from(100), PositionType.LONG, 1));
            fixture.account.getOrderStatuses().add(order("1", fixture.option(fixture.e1, 110, OptionType.CALL), 1.20));
        });
        CurveFlagsState flagsState = fixture.call(manager::getFlagsState);
        // With positions hidden, only the working order is flagged.
        assertEquals(List.of("W: 1 @ 1.20 110 260 190"), flags(flagsState));

        // Showing positions and hiding working orders in one task swaps which flag remains.
        fixture.onLoop(() -> {
            fixture.appSession.getOrderEntryViewPreferences().setShowPositionView(true);
            fixture.appSession.getOrderEntryViewPreferences().setShowWorkingView(false);
        });
        assertEquals(1, flagsState.getFlags().size());
        assertEquals("100sh", flagsState.getFlags().get(0).getText());
    }

    @Test
    void legSliders() {
        fixture.onLoop(() -> visible.setCurrentMode(ExpirationVisibilityMode.ALL_CALL));
        // This adds an option leg from the E1 100 call cell and then a stock leg. Only the option
        // leg gets an option slider.
        OrderEntryLeg leg = fixture.call(() -> manager.handleCellSelected(manager.lookupCellsForColumnIndex(2).get(0), true));
        fixture.call(manager::addStockLeg);
        CurveLegSlidersState sliders = manager.getLegSlidersState();

        assertEquals(1, sliders.getOptionSliders().size());
        CurveOptionSlider slider = sliders.getOptionSliders().get(0);
        assertSame(leg, slider.getOptionLeg());
        assertTrue(slider.isVisible());
        // The slider sits at strike 100 on row 0, is long because the leg is a buy, and is at left
        // offset 100 on the ruler. Its natural price, 2.20, is the buy-side quote.
        assertEquals(100, slider.getPricePosition());
        assertEquals(0, slider.getExpirationIndex());
        assertEquals(PositionType.LONG, slider.getPositionType());
        assertEquals(100, slider.getLeftViewOffset(), 1e-9);
        assertEquals(180, slider.getTopViewOffset());
        assertEquals("2.20", slider.naturalPriceTextProperty().get());
        assertEquals(2.20, slider.getNaturalPriceHelper().getNaturalPrice());

        MiniCurveOptionSlider mini = sliders.getMiniOptionSliders().get(0);
        // While the full slider shows, its mini slider is hidden.
        assertFalse(mini.isVisible());
        assertEquals("1", mini.getText());
        assertEquals(80, mini.getLeftViewOffset(), 1e-9);
        assertEquals(170, mini.getTopViewOffset());

        CurveStockSlider stock = sliders.getStockSlider();
        assertTrue(stock.isVisible());
        // The stock slider's left offset of 116 fits the same ruler at price 101.
        assertEquals("@101.00", stock.getPriceText());
        assertEquals(116, stock.getLeftViewOffset(), 1e-9);
        assertEquals(200, stock.getTopViewOffset());
        assertEquals("1sh", sliders.getMiniStockSlider().getText());

        // Changing the action keeps the same slider object. It moves the slider's top from 180 to
        // 220 and switches its natural price to the sell side, 2.10.
        fixture.onLoop(() -> leg.setAction(Action.SELL_TO_OPEN));
        assertSame(slider, sliders.getOptionSliders().get(0));
        assertEquals(220, slider.getTopViewOffset());
        assertEquals("2.10", slider.naturalPriceTextProperty().get());

        // Removing the option leg drops both of its sliders. The stock slider now holds the only
        // remaining leg, at index 0.
        fixture.onLoop(() -> fixture.orderEntryManager.getOrderEntry().getLegs().remove(leg));
        assertTrue(sliders.getOptionSliders().isEmpty());
        assertTrue(sliders.getMiniOptionSliders().isEmpty());
        assertSame(fixture.orderEntryManager.getOrderEntry().getLegs().get(0), stock.getStockLeg());
    }

    @Test
    void legsModeShowsARowPerExpirationAndTypeOfTheLegs() {
        // Legs are added in E2, E1, E1 order, and both E1 legs are puts.
        fixture.onLoop(() -> {
            fixture.orderEntryManager.addOrderLeg(fixture.option(fixture.e2, 100, OptionType.CALL), Action.BUY_TO_OPEN);
            fixture.orderEntryManager.addOrderLeg(fixture.option(fixture.e1, 100, OptionType.PUT), Action.SELL_TO_OPEN);
            fixture.orderEntryManager.addOrderLeg(fixture.option(fixture.e1, 95, OptionType.PUT), Action.BUY_TO_OPEN);
        });
        List<String> rows = new ArrayList<>();
        visible.getVisibleExpirations().forEach(tuple -> rows.add((tuple.getOptionExpiration() == fixture.e1 ? "E1 " : "E2 ") + tuple.getOptionType()));
        // The rows come from the legs, one for each expiration and type. E1 comes before E2, and
        // the two E1 puts share a row.
        assertEquals(List.of("E1 PUT", "E2 CALL"), rows);
        List<Integer> sliderRows = new ArrayList<>();
        manager.getLegSlidersState().getOptionSliders().forEach(slider -> sliderRows.add(slider.getExpirationIndex()));
        // The sliders follow leg order: the E2 call is on row 1 and both E1 puts are on row 0.
        assertEquals(List.of(1, 0, 0), sliderRows);
    }

    @Test
    void naturalPriceFollowsTheLegsSecurityAndReleasesItsQuote() {
        Security call105 = fixture.option(fixture.e1, 105, OptionType.CALL);
        // Adding the leg through the order-entry manager, rather than through a cell, is enough to
        // get a slider.
        OrderEntryLeg leg = fixture.call(() -> fixture.orderEntryManager.addOrderLeg(fixture.option(fixture.e1, 100, OptionType.CALL), Action.BUY_TO_OPEN));
        CurveOptionSlider slider = manager.getLegSlidersState().getOptionSliders().get(0);
        assertEquals("2.20", slider.naturalPriceTextProperty().get());

        // Changing the leg's security keeps the same slider and moves it to strike 105, where its
        // natural price shows "--". The quote service now holds a quote for the new option.
        fixture.onLoop(() -> leg.setSecurity(call105));
        assertSame(slider, manager.getLegSlidersState().getOptionSliders().get(0));
        assertEquals(105, slider.getPricePosition());
        assertEquals("--", slider.naturalPriceTextProperty().get());
        assertNotNull(fixture.quoteService.peek(call105));

        // Removing the leg releases the 105 call's quote, so the quote service no longer holds it.
        fixture.onLoop(() -> fixture.orderEntryManager.getOrderEntry().getLegs().remove(leg));
        assertNull(fixture.quoteService.peek(call105));
    }

    /** The rows' expirations, each row checked to show the option type. */
    private List<Object> rows(OptionType type) {
        // Returns List<Object> so the result compares equal to List.of(fixture.e1, fixture.e2).
        List<Object> rows = new ArrayList<>();
        for (OptionExpirationTuple tuple : visible.getVisibleExpirations()) {
            assertEquals(type, tuple.getOptionType());
            rows.add(tuple.getOptionExpiration());
        }
        return rows;
    }

    /**
     * Builds a one-leg LIMIT DAY order on XYZ that buys one contract of the given option to open
     * at the given limit, tied to the fixture's account. Its state is left as constructed.
     */
    private OrderStatus order(String id, Security option, double limit) {
        OrderStatus order = new OrderStatus(id, fixture.xyz, OrderType.LIMIT, TimeInForce.DAY,
                List.of(new OrderStatusLeg(option, Action.BUY_TO_OPEN, Quantity.ONE)));
        order.setLimitPrice(limit);
        order.setAccount(fixture.account);
        return order;
    }

    /** Each flag as its text, price and anchor offsets. */
    private static List<String> flags(CurveFlagsState flagsState) {
        List<String> flags = new ArrayList<>();
        for (CurveFlag<?> flag : flagsState.getFlags()) {
            flags.add(flag.getText() + " " + num(flag.getPricePosition()) + " " + num(flag.getAnchorLeftOffset()) + " " + num(flag.getAnchorTopOffset()));
        }
        return flags;
    }

    private static String num(double value) {
        // Whole values print without a fraction, so 190.0 becomes "190" while 98.5 stays "98.5".
        // This lets the expected strings above read as integers where they can.
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }
}
