/*
 * Builds profit-and-loss curves for a set of positions by turning them into a price-to-cost
 * equation and sampling it over evenly spaced underlying prices. The starting cost comes from
 * totalCost, which sums each position's cost. Futures positions are costed from notional value
 * rather than their stored cost. createAcc wraps the equation in a GraphUtil accumulator that
 * starts at startPrice and steps by increment. Both calculate overloads and calculateParallel go
 * through createAcc, and they give no result or an error state when it returns null.
 */
package tasty.ui.profitability;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.math.util.Equation;
import com.dough.math.util.GainCostEquation;
import com.dough.pricing.BlackScholes;
import com.dough.pricing.GainCalculator;
import com.dough.pricing.TheoPricingUtil;
import com.dough.trade.model.Cost;
import com.dough.trade.model.CostBuilder;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.SecurityEntry;
import com.dough.util.BackgroundExecutionService;
import com.dough.util.WrappedRequestState;
import com.tastyworks.optiontheoretical.OptionPricingInputs;
import com.tastyworks.optiontheoretical.OptionPricingMathModel;

import java.util.Collection;
import java.util.List;
import java.util.function.Function;

import tasty.common.Quantity;
import tasty.common.util.CollectionUtil;
import tasty.common.util.MathUtil;
import tasty.ui.util.GraphUtil;

public final class ProfitLossGraphCalculator {

    private ProfitLossGraphCalculator() {
    }

    /**
     * A null or empty list gives Cost.ZERO at once. Otherwise each position is folded into one
     * CostBuilder through adjustByTotalCost.
     */
    public static Cost totalCost(List<PositionEntry> positionEntries) {
        if (!CollectionUtil.isPresent(positionEntries)) return Cost.ZERO;
        var cost = new CostBuilder();
        for (var item : positionEntries) {
            adjustByTotalCost(item, cost);
        }
        return cost.toCost();
    }

    /**
     * Adds one position's cost to the given builder and returns that same builder, so calls can be
     * chained. For futures, the amount is notional multiplier × quantity × average price, with the
     * position's cost effect. For example, multiplier 50, quantity 2 and average price 4000 give
     * 400000. Any other position uses its own getCost().
     */
    public static CostBuilder adjustByTotalCost(PositionEntry positionEntry, CostBuilder costBuilder) {
        if (positionEntry.isFutures()) {
            costBuilder.adjust(positionEntry.getNotionalMultiplier().toDouble() * positionEntry.getQuantity().toDouble() * positionEntry.getAveragePrice(), positionEntry.getCostEffect());
        } else {
            costBuilder.adjust(positionEntry.getCost());
        }
        return costBuilder;
    }

    /**
     * The equation evaluates GainCalculator at each underlying price it is asked for, with the
     * same entries, initial cost and multiplier each time.
     */
    private static Equation createEquation(Collection<? extends SecurityEntry> positionEntries, Cost initialCost, Quantity notionalMultiplier) {
        return new GainCostEquation() {
            @Override
            public Cost calcCost(double underlyingPrice) {
                return GainCalculator.calculate(positionEntries, initialCost, underlyingPrice, notionalMultiplier);
            }
        };
    }

    /**
     * Prices the entries theoretically at the given underlying price with the BlackScholes.Input
     * parameters, then adjusts the result by initialCost.
     */
    @Deprecated
    public static Equation createTheoEquation(Collection<? extends SecurityEntry> positionEntries, Cost initialCost, BlackScholes.Input input) {
        return new GainCostEquation() {
            @Override
            public Cost calcCost(double underlyingPrice) {
                return BlackScholes.theoreticalCost(new CostBuilder(), underlyingPrice, positionEntries, input).adjust(initialCost).toCost();
            }
        };
    }

    /**
     * Same shape as the overload above, but prices through TheoPricingUtil with the Black-Scholes
     * math model and OptionPricingInputs. A fresh CostBuilder is used on every evaluation, so
     * evaluations do not share state.
     */
    public static Equation createTheoEquation(Collection<? extends SecurityEntry> positionEntries, Cost initialCost, OptionPricingInputs input) {
        return new GainCostEquation() {
            @Override
            public Cost calcCost(double underlyingPrice) {
                return TheoPricingUtil.theoreticalCost(new CostBuilder(), underlyingPrice, positionEntries, input, OptionPricingMathModel.BLACK_SCHOLES).adjust(initialCost).toCost();
            }
        };
    }

    /**
     * The initial cost here is derived from the positions themselves through totalCost, and then
     * the general overload is called.
     */
    @Nullable
    public static GraphUtil.Result calculate(List<PositionEntry> positionEntries, double startPrice, double increment, int totalCount, Quantity notionalMultiplier) {
        var initialCost = totalCost(positionEntries);
        return calculate(initialCost, positionEntries, startPrice, increment, totalCount, notionalMultiplier);
    }

    /**
     * Samples the equation on the calling thread from index 0 to totalCount. Returns null when
     * createAcc returns null.
     */
    @Nullable
    public static GraphUtil.Result calculate(Cost initialCost, Collection<? extends SecurityEntry> positionEntries, double startPrice, double increment, int totalCount, Quantity notionalMultiplier) {
        var acc = createAcc(initialCost, positionEntries, startPrice, increment, totalCount, notionalMultiplier);
        if (null == acc) return null;
        return GraphUtil.simpleCalculate(0, totalCount, acc);
    }

    /**
     * When createAcc returns null, the result is an error state whose message includes totalCount,
     * not null. Otherwise the samples are computed on the background service, and the min/max it
     * produces is turned into a Result with the same accumulator.
     */
    @NonNull
    public static WrappedRequestState<GraphUtil.Result> calculateParallel(BackgroundExecutionService backgroundExecutionService, Cost initialCost, Collection<? extends SecurityEntry> positionEntries, double startPrice, double increment, int totalCount, Quantity notionalMultiplier) {
        var acc = createAcc(initialCost, positionEntries, startPrice, increment, totalCount, notionalMultiplier);

        if (null == acc) return WrappedRequestState.wrappedError("acc is null, totalCount: " + totalCount);

        return GraphUtil.calculateParallel(backgroundExecutionService, totalCount, 100, acc)
                .thenApply(new Function<MathUtil.MinMax, GraphUtil.Result>() {
                    @Override
                    public GraphUtil.Result apply(MathUtil.MinMax key) {
                        return GraphUtil.createResult(acc, key);
                    }
                });
    }

    /**
     * Point i of the accumulator's range corresponds to the price startPrice + i × increment,
     * spread over totalCount points.
     */
    public static GraphUtil.SimpleAcc createAcc(Cost initialCost, Collection<? extends SecurityEntry> positionEntries, double startPrice, double increment, int totalCount, Quantity notionalMultiplier) {
        var equation = createEquation(positionEntries, initialCost, notionalMultiplier);
        var acc = GraphUtil.createSimpleAcc(totalCount, startPrice, increment, equation);
        return acc;
    }
}
