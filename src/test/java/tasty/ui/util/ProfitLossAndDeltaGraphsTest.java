/*
 * Checks the profit-and-loss and delta graph math on 100 XYZ shares bought at 90 plus one call
 * with strike 100 bought at 2. The call expires a year from today in New York time, so it has not
 * expired whenever the test runs. The expiration curve comes from ProfitLossGraphCalculator, the
 * theoretical curve from renderParallel on a background service and the run loop, and delta from
 * calcTheo. The theoretical results need a TheoInput keyed by the call's expiration date.
 */
package tasty.ui.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dough.trade.model.AssetType;
import com.dough.trade.model.Cost;
import com.dough.trade.model.FuturesContractHelper;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.PositionType;
import com.dough.trade.model.Security;
import com.dough.trade.util.TradeUtil;
import com.dough.ui.util.TheoInput;
import com.dough.util.BackgroundExecutionService;
import com.dough.util.WrappedRequestState;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import tasty.common.Percent;
import tasty.common.Quantity;
import tasty.runloop.RunLoop;
import tasty.ui.profitability.ProfitLossGraphCalculator;

class ProfitLossAndDeltaGraphsTest {
    private final Security xyz = new Security("XYZ", "XYZ Corp", AssetType.STOCK);
    /**
     * The symbol pads the root to six characters, then adds the yyMMdd date, C for call and the
     * strike times 1,000 in eight digits, here 100.
     */
    private final Security call = new Security("XYZ   " + LocalDate.now(TradeUtil.NEW_YORK).plusYears(1)
            .format(DateTimeFormatter.ofPattern("yyMMdd")) + "C00100000", null, AssetType.OPTION, xyz);
    private final PositionEntry stock = position(xyz, PositionType.LONG, 1, 90);
    private final PositionEntry boughtCall = position(call, PositionType.LONG, 100, 2);
    private final List<PositionEntry> entries = List.of(stock, boughtCall);

    private static PositionEntry position(Security security, PositionType type, double multiplier, double averagePrice) {
        // Quantity is 100 / multiplier: 100 shares for the stock and one contract for the call, so
        // both cover 100 shares.
        PositionEntry entry = new PositionEntry(null, security, Quantity.from(100 / multiplier), type, multiplier);
        entry.setAveragePrice(averagePrice);
        return entry;
    }

    private Map<java.util.Date, TheoInput> input(double years) {
        return Map.of(call.getExpirationDate(), new TheoInput(null, Percent.fromPercent(30), years, Percent.ZERO, Percent.ZERO));
    }

    /**
     * Points from the lowest price, a step of price apart, over a view of 400 by 200 pixels.
     */
    private static GraphRenderingUtil.Context context(double lowestPrice, double priceStep, int points) {
        // With 5 points the pixel step is 100, matching the x points 0 to 400. Prices run from
        // lowestPrice to lowestPrice plus four steps, so context(80, 10, 5) covers 80 to 120.
        double width = 400, pixelStep = width / (points - 1);
        return new GraphRenderingUtil.Context(width, 200, 0, 0, pixelStep, width, 0, width, lowestPrice,
                lowestPrice + priceStep * (points - 1), width, 200, priceStep, priceStep * (points - 1), points);
    }

    private static double[] rounded(double[] values) {
        double[] rounded = new double[values.length];
        for (int i = 0; i < values.length; i++) {
            rounded[i] = Math.round(values[i] * 100) / 100.0;
        }
        return rounded;
    }

    @Test
    void profitAndLossAtExpiration() {
        GraphUtil.Result result = ProfitLossGraphCalculator.calculate(entries, 80, 10, 5, Quantity.ONE);
        // At 80 the stock loses 10 × 100 = 1,000 and the call expires worthless, losing its 200,
        // which gives -1,200. At 120 the stock gains 3,000 and the call gains (120 - 100 - 2) ×
        // 100 = 1,800, which gives 4,800.
        assertArrayEquals(new double[] {-1_200, -200, 800, 2_800, 4_800}, result.values, 1e-9);
        assertArrayEquals(new double[] {80, 90, 100, 110, 120}, result.prices, 1e-9);
        assertEquals(List.of(4_800.0, -1_200.0), List.of(result.maxValue, result.minValue));
    }

    @Test
    void theoreticalProfitAndLossRenderedInTheBackground() {
        RunLoop runLoop = new RunLoop();
        Cost totalCost = ProfitLossGraphCalculator.totalCost(entries);
        WrappedRequestState<GraphRenderingUtil.Result> state = runLoop.call(() -> TheoProfitLossRenderingUtil.renderParallel(
                new BackgroundExecutionService(runLoop), context(80, 10, 5), totalCost, entries, input(1), new FuturesContractHelper()));
        // The state is checked only once the run loop is idle, after the background work has
        // delivered its result.
        runLoop.awaitIdle();
        assertTrue(state.isLoaded());
        GraphRenderingUtil.Result result = state.getResult();
        // Each theoretical value lies above the expiration value at the same price, for example
        // -846.56 against -1,200 at 80.
        assertArrayEquals(new double[] {-846.56, 501.29, 1_992.35, 3_614.10, 5_344.06}, rounded(result.graphResult.values));
        // Higher values map to smaller y, linearly, with the highest value, 5,344.06, at 0.
        assertArrayEquals(new double[] {115.84, 90.62, 62.72, 32.37, 0}, rounded(result.yPoints));
        assertArrayEquals(new double[] {0, 100, 200, 300, 400}, result.xPoints);

        // Without an input the call adds only its cost.
        GraphUtil.Result withoutInput = TheoProfitLossRenderingUtil.calculate(context(100, 10, 1), entries, Map.of(), new FuturesContractHelper());
        // At 100 the stock gains 1,000 and the call counts only its 200 cost, giving 800, the same
        // as at expiration.
        assertEquals(800, withoutInput.values[0], 1e-9);
    }

    @Test
    void deltaOfAStockAndAShortCall() {
        PositionEntry shortCall = position(call, PositionType.SHORT, 100, 2);
        GraphUtil.Result result = DeltaGraphRenderingUtil.calcTheo(context(50, 150, 2), List.of(stock, shortCall), input(0.1), Percent.ZERO);
        // At 50 the call, far under its strike of 100, adds about nothing, and the 100 shares give
        // a delta of 100. At 200 the short call, far above its strike, cancels them.
        assertArrayEquals(new double[] {100, 0}, rounded(result.values));
        // Unlike the P&L calculation, which falls back to cost, delta with no TheoInput for the
        // call throws.
        assertThrows(IllegalArgumentException.class,
                () -> DeltaGraphRenderingUtil.calcTheo(context(50, 150, 2), List.of(stock, shortCall), Map.of(), Percent.ZERO));
    }
}
