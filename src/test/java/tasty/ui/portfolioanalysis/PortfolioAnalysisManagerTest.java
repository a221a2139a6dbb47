/*
 * Drives the portfolio risk report end to end on a real run loop, with a quote service, an order
 * ticket, and capital requirements backed by a margin service the test can set. The fixture holds
 * 100 XYZ shares bought at 90 with a last price of 100, beta 1.5 and no dividend, plus a quoted
 * call 45 days out that serves as a ticket leg. Each change is posted with run or call, which wait
 * for the loop to go idle. That way the sorted rows and price cells are recomputed before the test
 * asserts on their formatted text.
 */
package tasty.ui.portfolioanalysis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dough.service.QuoteService;
import com.dough.trade.model.Action;
import com.dough.trade.model.AssetType;
import com.dough.trade.model.Cost;
import com.dough.trade.model.OptionQuote;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.PositionType;
import com.dough.trade.model.Security;
import com.dough.trade.model.StockQuote;
import com.dough.trade.util.TradeUtil;
import com.dough.tw.amargination.CapitalRequirementsGroup;
import com.dough.tw.amargination.CapitalRequirementsPositionEntry;
import com.dough.tw.amargination.TwAmarginationService;
import com.dough.tw.model.TwAccount;
import com.dough.ui.orderEntry.manager.OrderEntryManager;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import tasty.common.Percent;
import tasty.common.Quantity;
import tasty.runloop.RunLoop;
import tasty.ui.position.CapitalRequirementsManager;

class PortfolioAnalysisManagerTest {
    /**
     * Ten slices in 4% steps of the 100 last price move the price by 4 per step. Times 100 shares
     * that is 400 per step, so the -20% slice gives -20 × 100 = -$2,000, and there is no zero
     * slice.
     */
    private static final List<String> STOCK_CHANGES = List.of("-$2,000.00", "-$1,600.00", "-$1,200.00", "-$800.00", "-$400.00",
            "$400.00", "$800.00", "$1,200.00", "$1,600.00", "$2,000.00");

    private final RunLoop runLoop = new RunLoop();
    private final QuoteService quoteService = new QuoteService();
    private final OrderEntryManager ticket = new OrderEntryManager();
    private final TwAmarginationService amarginationService = new TwAmarginationService(runLoop);
    private final CapitalRequirementsManager capitalRequirementsManager = new CapitalRequirementsManager(runLoop, amarginationService);
    /**
     * The manager is built inside runLoop.call, so its construction runs on the loop like every
     * later call.
     */
    private final PortfolioAnalysisManager manager = runLoop.call(() -> PortfolioAnalysisManager_Factory.create(() -> runLoop,
            () -> quoteService, () -> ticket, () -> capitalRequirementsManager).get());
    private final Security xyz = new Security("XYZ", "XYZ Corp", AssetType.STOCK);
    /**
     * The expiration is taken relative to today in New York, so the call is always unexpired when
     * the tests run.
     */
    private final LocalDate expiration = LocalDate.now(TradeUtil.NEW_YORK).plusDays(45);
    private final Security call = option(expiration, "C00100000");
    private final TwAccount account = new TwAccount("5WT01");
    /**
     * With a multiplier of 1, a stock's change is just the price move times the share count.
     */
    private final PositionEntry stock = new PositionEntry(account, xyz, Quantity.from(100), PositionType.LONG, 1);

    /**
     * Quotes go into the service before addPositions, so the first computation already has prices.
     * The beta feeds the beta-weighted mode, and the 30% volatility seeds the copied leg's implied
     * volatility.
     */
    PortfolioAnalysisManagerTest() {
        stock.setAveragePrice(90);
        account.getPosition().add(stock);
        StockQuote xyzQuote = new StockQuote(xyz);
        xyzQuote.setLast(100);
        xyzQuote.setBeta(1.5);
        xyzQuote.setDividendYield(Percent.ZERO);
        OptionQuote callQuote = new OptionQuote(call, 100);
        callQuote.setBid(4.15);
        callQuote.setAsk(4.25);
        callQuote.setImpliedVolatility(Percent.fromPercent(30));
        quoteService.putQuote(xyzQuote);
        quoteService.putQuote(callQuote);
        // The account is selected before the stock is added, and run waits for idle, so every test
        // starts from the four rows asserted in the first test.
        run(() -> {
            manager.getTableState().setSelectedAccount(account);
            manager.addPositions(List.of(stock));
        });
    }

    private Security option(LocalDate day, String kindAndStrike) {
        // Builds an option symbol from the root padded to six characters, the expiration as yyMMdd
        // and the given kind-and-strike field, with xyz as the underlying.
        return new Security("XYZ   " + day.format(DateTimeFormatter.ofPattern("yyMMdd")) + kindAndStrike, null, AssetType.OPTION, xyz);
    }

    /**
     * Posting alone would return before the report reacts; waiting for idle lets the assertions
     * see the settled state.
     */
    private void run(Runnable runnable) {
        runLoop.run(runnable);
        runLoop.awaitIdle();
    }

    private <T> T call(Supplier<T> supplier) {
        T result = runLoop.call(supplier);
        runLoop.awaitIdle();
        return result;
    }

    private List<BasePortfolioRiskAnalysisRowEntry> rows() {
        // Copies the rows so later changes to the live table can't alter a list that is being
        // asserted.
        return new ArrayList<>(manager.getTableState().getSortedAndFilteredRows());
    }

    private List<String> rowKinds() {
        return rows().stream().map(row -> row.getClass().getSimpleName()).collect(Collectors.toList());
    }

    private BasePortfolioRiskAnalysisRowEntry row(int index) {
        return rows().get(index);
    }

    /**
     * Reads one text per slice across all SLICES_COUNT columns, which the assertions show is ten.
     */
    private static List<String> cells(BasePortfolioRiskAnalysisRowEntry row, Function<BasePriceCell, String> text) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < PriceSliceGroup.SLICES_COUNT; i++) {
            texts.add(text.apply(row.getPriceCell(i)));
        }
        return texts;
    }

    private static List<String> changes(BasePortfolioRiskAnalysisRowEntry row) {
        return cells(row, BasePriceCell::getTheoNetLiqChangeText);
    }

    private PriceSliceGroup group() {
        return manager.lookupPriceSliceGroup(stock);
    }

    /**
     * Adds a buy-to-open of the call and copies the ticket into the report. The leg lands at index
     * 5 because the stock takes rows 0 to 3 and an expiration header sits at 4.
     */
    private OrderEntryLegRowEntry copyTicket() {
        run(() -> ticket.addOrderLeg(call, Action.BUY_TO_OPEN));
        run(manager::copyOrderEntryLegsToReport);
        return (OrderEntryLegRowEntry) row(5);
    }

    @Test
    void analysesAPositionAtTheSlices() {
        assertEquals(List.of("UnderlyingHeaderRowEntry", "UnderlyingEvaluationPriceRowEntry", "UnderlyingStatsTotalRowEntry",
                "PositionEntryRowEntry"), rowKinds());
        // The header row shows the slice percents and the evaluation-price row shows the prices,
        // from 100 × 0.8 = 80.00 up to 100 × 1.2 = 120.00.
        assertEquals(List.of("-20%", "-16%", "-12%", "-8%", "-4%", "+4%", "+8%", "+12%", "+16%", "+20%"),
                cells(row(0), cell -> UiPriceSlice.ADJUSTED_PRICE_CHANGE_PERCENT.format(cell.getPriceSlice())));
        assertEquals(List.of("80.00", "84.00", "88.00", "92.00", "96.00", "104.00", "108.00", "112.00", "116.00", "120.00"),
                cells(row(1), cell -> UiPriceSlice.ADJUSTED_PRICE.format(cell.getPriceSlice())));
        // With one position, the position row, the underlying stats total and the report total all
        // carry the same figures.
        assertEquals(STOCK_CHANGES, changes(row(3)));
        assertEquals(STOCK_CHANGES, changes(row(2)));
        assertEquals(STOCK_CHANGES, changes(manager.getCurrentTotalRow()));
        // Only the worst slice is highlighted as the max loss.
        assertEquals(List.of(true, false), List.of(row(2).getPriceCell(0).isMaxLossHighlight(), row(2).getPriceCell(1).isMaxLossHighlight()));
        assertTrue(manager.getCurrentTotalRow().getPriceCell(0).isMaxLossHighlight());
        assertEquals(List.of(RiskRank.LOSSES_NINTH_DECILE, RiskRank.LOSSES_FIRST_QUINTILE, RiskRank.GAINS_NINTH_DECILE),
                List.of(row(3).getPriceCell(0).getRiskRank(), row(3).getPriceCell(4).getRiskRank(), row(3).getPriceCell(9).getRiskRank()));
    }

    @Test
    void followsTheUnderlyingPriceAndTheSlicePercents() {
        // With the underlying at 105, the -20% slice prices at 105 × 0.8 = 84.00, and 100 shares
        // lose (84 - 105) × 100 = -$2,100.
        run(() -> group().updateUnderlyingLastPrice("105"));
        assertEquals("84.00", row(1).getPriceCell(0).getPriceSlice().getAdjustedPriceText());
        assertEquals("-$2,100.00", row(3).getPriceCell(0).getTheoNetLiqChangeText());

        // Widening every max slice from +20% to +25% respaces the upper five slices to 5% steps.
        run(manager::incrementAllMaxPriceSlices);
        assertEquals("+25%", group().getMaxPriceSlicePercentText());
        assertEquals(List.of("+5%", "+10%", "+15%", "+20%", "+25%"),
                cells(row(0), cell -> cell.getPriceSlice().getAdjustedPriceChangePercentText()).subList(5, 10));
    }

    @Test
    void valuesTimeAloneAndOverridesTheSlicePercents() {
        // Time mode keeps the price still, and shares don't decay, so every slice shows $0.00.
        run(() -> manager.getTableState().setRiskCalcBasisMode(RiskCalcBasisMode.Time));
        assertEquals(List.of("$0.00"), changes(row(3)).stream().distinct().collect(Collectors.toList()));

        run(() -> {
            manager.getTableState().setRiskCalcBasisMode(RiskCalcBasisMode.Price);
            // Beta-weighted targets scale the ±20% slices by the beta of 1.5 to ±30%, so the
            // lowest slice loses 30 × 100 = -$3,000.
            manager.getTableState().setPriceSliceOverrideMode(PriceSliceOverrideMode.BetaWeighted);
        });
        List<String> targets = cells(row(0), cell -> UiPriceSlice.TARGET_PERCENT.format(cell.getPriceSlice()));
        assertEquals(List.of("-30%", "+30%"), List.of(targets.get(0), targets.get(9)));
        assertEquals("-$3,000.00", row(3).getPriceCell(0).getTheoNetLiqChangeText());

        // One step raises the override to 25%, and 25% × 1.5 = 37.5% gives 37.5 × 100 = -$3,750.
        run(() -> manager.getTableState().getPriceSliceOverridePercentHelper().increment());
        assertEquals("25.00%", manager.getTableState().getPriceSliceOverridePercentHelper().getInputPercentString());
        assertEquals("-$3,750.00", row(3).getPriceCell(0).getTheoNetLiqChangeText());
    }

    @Test
    void ignoresTextThatIsNoPercentAndExpiredOptions() {
        // Text that isn't a percent leaves the minimum at -20% and the prices unchanged; zero is
        // refused for the maximum too, which keeps +20%.
        assertEquals("-20%", call(() -> group().updateMinPriceSlicePercent("abc")));
        assertEquals("80.00", row(1).getPriceCell(0).getPriceSlice().getAdjustedPriceText());
        assertEquals("+20%", call(() -> group().updateMaxPriceSlicePercent("0")));
        // A fall is negative and at most everything.
        assertEquals("-100%", call(() -> group().updateMinPriceSlicePercent("150")));

        // An option that expired three days ago is not added: the row count stays at 4 and the
        // manager doesn't know the entry.
        PositionEntry expiredPut = new PositionEntry(account, option(LocalDate.now(TradeUtil.NEW_YORK).minusDays(3), "P00090000"),
                Quantity.ONE, PositionType.SHORT, 100);
        run(() -> manager.addPosition(expiredPut));
        assertEquals(4, rows().size());
        assertFalse(manager.containsSecurityEntry(expiredPut));
    }

    @Test
    void copiesTheTicketsLegsAndShiftsTheirVolatility() {
        OrderEntryLegRowEntry legRow = copyTicket();
        assertEquals(List.of("PositionEntryRowEntry", "OptionExpirationHeaderRowEntry", "OrderEntryLegRowEntry"), rowKinds().subList(3, 6));
        // The leg's volatility starts from the call's quoted 30%, and one increment adds one
        // point.
        assertEquals("30.00%", legRow.getImpliedVolatilityHelper().getInputPercentString());
        assertEquals("31.00%", call(legRow::incrementImpliedVolatilityPercent));
        // Text that is no percent keeps the volatility, its shift and the figures.
        List<String> figures = changes(legRow);
        assertEquals("31.00%", call(() -> legRow.updateImpliedVolatilityFromText("abc")));
        assertEquals(figures, changes(legRow));
        // The global shift adds on top of the leg's own 31%, giving 36%.
        run(() -> manager.getTableState().setGlobalImpliedVolatilityShiftValue(Percent.fromPercent(5)));
        assertEquals("36.00%", legRow.getImpliedVolatilityHelper().getInputPercentString());
        // Asking for -50% returns 1.00%, so the leg's volatility doesn't go below that.
        assertEquals("1.00%", call(() -> legRow.updateImpliedVolatility(Percent.fromPercent(-50))));
    }

    @Test
    void valuesLegsAtTheEvaluationDate() {
        OrderEntryLegRowEntry legRow = copyTicket();
        // The day before expiry, the +8% slice (108) and the +20% slice (120) differ by about 12 ×
        // 100 = 1,200, the price move times the multiplier. The -20% and -8% slices give the leg
        // the same figure.
        run(() -> manager.setEvaluateAt(Date.from(expiration.minusDays(1).atStartOfDay(TradeUtil.NEW_YORK).toInstant())));
        assertEquals(1_200, legRow.getPriceCell(9).getTheoNetLiqChange().adjust(legRow.getPriceCell(6).getTheoNetLiqChange().getOpposite())
                .getSignedValue(), 0.005);
        assertEquals(legRow.getPriceCell(0).getTheoNetLiqChangeText(), legRow.getPriceCell(3).getTheoNetLiqChangeText());
    }

    @Test
    void removesALegAndClears() {
        copyTicket();
        OrderEntryLeg leg = ticket.getSortedLegs().get(0);
        assertTrue(manager.containsSecurityEntry(leg));
        // Removing the leg also removes its expiration header, leaving the stock's four rows.
        run(() -> manager.removeOrderEntryLeg(leg));
        assertEquals(4, rows().size());
        assertFalse(manager.containsSecurityEntry(leg));

        run(manager::copyOrderEntryLegsToReport);
        assertEquals(6, rows().size());
        // clear drops every row, the stock included, and resets the total to $0.00 in each slice.
        run(manager::clear);
        assertEquals(List.of(), rows());
        assertEquals(List.of("$0.00"), changes(manager.getCurrentTotalRow()).stream().distinct().collect(Collectors.toList()));

        // A group of the ticket's leg alone goes with the leg, and so do its totals.
        run(manager::copyOrderEntryLegsToReport);
        // Non-zero totals show the copied leg alone now drives the total.
        assertFalse(changes(manager.getCurrentTotalRow()).contains("$0.00"));
        run(() -> manager.removeOrderEntryLeg(leg));
        assertEquals(List.of(), rows());
        assertEquals(List.of("$0.00"), changes(manager.getCurrentTotalRow()).stream().distinct().collect(Collectors.toList()));
    }

    @Test
    void aRefreshedReportReplacesTheTicketsLegWithTheFilledPosition() {
        copyTicket();
        OrderEntryLeg leg = ticket.getSortedLegs().get(0);
        // The call now exists as a filled position in the account, and the margin report lists it
        // in XYZ's group.
        PositionEntry callPosition = new PositionEntry(account, call, Quantity.ONE, PositionType.LONG, 100);
        account.getPosition().add(callPosition);
        amarginationService.setGroups("5WT01", List.of(new CapitalRequirementsGroup("XYZ", "XYZ", "Equity", Cost.debit(1), Cost.debit(1),
                Cost.debit(1), List.of(new CapitalRequirementsPositionEntry(xyz), new CapitalRequirementsPositionEntry(call)), List.of())));
        // The capital requirements account is set before the refresh so the report can pick up the
        // group; the refresh then swaps the ticket's leg for the matching position.
        run(() -> {
            capitalRequirementsManager.setAccount(account);
            manager.updatePositionsAndCapReqWithCurrentAccount();
        });
        assertEquals(List.of("PositionEntryRowEntry", "OptionExpirationHeaderRowEntry", "PositionEntryRowEntry"), rowKinds().subList(3, 6));
        assertEquals(6, rows().size());
        assertFalse(manager.containsSecurityEntry(leg));
        assertTrue(manager.containsSecurityEntry(callPosition));
    }
}
