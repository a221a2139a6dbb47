// Replacement of outside code (the core library's profitability engine): a trade's profit or loss
// at expiration.
package com.dough.profitability;

import com.dough.pricing.GainCalculator;
import com.dough.profitability.calculation.ProfitabilityContext;
import com.dough.trade.model.Cost;
import com.dough.trade.model.FuturesContractHelper;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.Quote;
import com.dough.trade.model.Security;
import com.dough.trade.model.SecurityEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * The profit or loss at expiration of the entries held, over the underlying's price, as
 * {@link GainCalculator} figures it on their cost basis. It is piecewise linear with kinks at the
 * strikes, so its extremes lie at a price of zero, at a strike, or, where it still rises or falls
 * above the highest strike, are unbounded.
 */
public class ProfitabilityService {
    private static final double EPSILON = 1e-9;

    /**
     * The outcome of the order on top of the positions: the positions and the order's legs (a
     * closing leg offsets what it closes), on the cost basis of the positions at their average
     * prices, the order at its limit price (one unit is its first leg's quantity) and the realized
     * gain; equity legs (a notional multiplier of one). Without an order, its legs or its limit
     * price it cannot be figured.
     */
    public ProfitabilityResult calculate(OrderEntry order, Map<Security, Quote> quotes, Map<Security, PositionEntry> positions, Cost realizedGain) {
        final Cost limitCost = null == order ? null : order.getLimitCost();
        if (null == limitCost || order.getLegs().isEmpty()) {
            return ProfitabilityResult.CANNOT_CALCULATE;
        }
        final List<SecurityEntry> entries = new ArrayList<>(positions.values());
        entries.addAll(order.getLegs());
        Cost cost = limitCost.multiply(order.getFirstLeg().getDeliverableQuantity()).adjust(realizedGain);
        for (PositionEntry position : positions.values()) {
            cost = cost.adjust(position.getCost());
        }
        return calculate(new ProfitabilityContext(null, cost, entries, quotes, positions, FuturesContractHelper.DEFAULT_NOTIONAL_MULTIPLIER));
    }

    /**
     * The outcome of the context's entries on its cost; it cannot be figured without a known cost.
     */
    public ProfitabilityResult calculate(ProfitabilityContext context) {
        final Cost cost = context.getCost();
        if (null == cost || !Double.isFinite(cost.getSignedValue())) {
            return ProfitabilityResult.CANNOT_CALCULATE;
        }
        final TreeSet<Double> prices = new TreeSet<>(List.of(0.0));
        for (SecurityEntry entry : context.getEntries()) {
            if (entry.isOptionLike()) {
                prices.add(entry.getStrikePrice());
            }
        }
        final List<Double> points = new ArrayList<>(prices);
        final double[] values = new double[points.size()];
        double max = Double.NEGATIVE_INFINITY;
        double min = Double.POSITIVE_INFINITY;
        for (int i = 0; i < values.length; i++) {
            values[i] = GainCalculator.calculate(context.getEntries(), cost, points.get(i), context.getNotionalMultiplier()).getSignedValue();
            max = Math.max(max, values[i]);
            min = Math.min(min, values[i]);
        }
        // What the outcome rises by a dollar above the highest strike.
        final double highest = points.get(points.size() - 1);
        final double slope = GainCalculator.calculate(context.getEntries(), cost, highest + 1, context.getNotionalMultiplier()).getSignedValue()
                - values[values.length - 1];
        max = slope > EPSILON ? Double.POSITIVE_INFINITY : max;
        min = slope < -EPSILON ? Double.NEGATIVE_INFINITY : min;
        return new ProfitabilityResult(Cost.fromSignedValue(max), Cost.fromSignedValue(min), zones(points, values, slope));
    }

    /**
     * The zones between the prices where the outcome turns from a loss (or nothing) to a gain or
     * back, lowest first, from minus to plus infinity.
     */
    private static List<ProfitabilityZone> zones(List<Double> points, double[] values, double slope) {
        final List<ProfitabilityZone> zones = new ArrayList<>();
        double start = Double.NEGATIVE_INFINITY;
        boolean profitable = values[0] > EPSILON;
        for (int i = 0; i < values.length; i++) {
            final boolean last = i == values.length - 1;
            // The outcome rises by this much a dollar toward the next price, or above the last.
            final double rise = last ? slope : (values[i + 1] - values[i]) / (points.get(i + 1) - points.get(i));
            final boolean profitableNext = last ? (Math.abs(slope) > EPSILON ? slope > 0 : profitable) : values[i + 1] > EPSILON;
            if (profitableNext != profitable) {
                final double end = points.get(i) - values[i] / rise;
                zones.add(new ProfitabilityZone(start, end, profitable));
                start = end;
                profitable = profitableNext;
            }
        }
        zones.add(new ProfitabilityZone(start, Double.POSITIVE_INFINITY, profitable));
        return zones;
    }
}
