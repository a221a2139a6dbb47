// Replacement of outside code (the core library's trading model): orders of position statistics.
package com.dough.trade.model;

import com.dough.trade.position.BouleablePositionStatistics;
import com.dough.trade.position.PositionStatistics;

import java.util.Comparator;
import java.util.function.Function;
import java.util.function.ToIntFunction;

import tasty.common.Percent;

/**
 * Ascending orders of one figure of the statistics. Costs go by their signed amount (debits
 * first), null costs and percentages last; unknown numbers (NaN), missing expirations and unknown
 * day counts last; rows without statistics (null) after all others.
 */
public final class PositionComparators {
    public static final Comparator<BouleablePositionStatistics> COST = Comparator.nullsLast(byCost(PositionStatistics::getCost));
    public static final Comparator<BouleablePositionStatistics> COST_PER_QTY = Comparator.nullsLast(byCost(PositionStatistics::getCostPerQuantity));
    public static final Comparator<BouleablePositionStatistics> NET_LIQ = Comparator.nullsLast(byCost(PositionStatistics::getCurrentValue));
    public static final Comparator<BouleablePositionStatistics> CURRENT_VALUE_PER_QTY = Comparator.nullsLast(byCost(PositionStatistics::getCurrentValuePerQuantity));
    public static final Comparator<BouleablePositionStatistics> GAIN = Comparator.nullsLast(byCost(PositionStatistics::getGain));
    public static final Comparator<BouleablePositionStatistics> GAIN_PER_QTY = Comparator.nullsLast(byCost(PositionStatistics::getGainPerQuantity));
    public static final Comparator<BouleablePositionStatistics> DAY_GAIN = Comparator.nullsLast(byCost(PositionStatistics::getDayGain));
    public static final Comparator<BouleablePositionStatistics> DAY_GAIN_PER_QTY = Comparator.nullsLast(byCost(PositionStatistics::getDayGainPerQuantity));
    public static final Comparator<BouleablePositionStatistics> UNREALIZED_DAY_GAIN = Comparator.nullsLast(byCost(PositionStatistics::getUnrealizedDayGain));
    public static final Comparator<BouleablePositionStatistics> REALIZED_DAY_GAIN = Comparator.nullsLast(byCost(PositionStatistics::getRealizedDayGain));
    public static final Comparator<BouleablePositionStatistics> REALIZED_TODAY = Comparator.nullsLast(byCost(PositionStatistics::getRealizedToday));
    public static final Comparator<BouleablePositionStatistics> YEAR_GAIN = Comparator.nullsLast(byCost(PositionStatistics::getYearGain));
    public static final Comparator<BouleablePositionStatistics> MARGIN_REQUIREMENT = Comparator.nullsLast(byCost(PositionStatistics::getMarginRequirement));
    public static final Comparator<BouleablePositionStatistics> POP = Comparator.nullsLast(byPercent(PositionStatistics::getPop));
    public static final Comparator<BouleablePositionStatistics> GAIN_CHANGE = Comparator.nullsLast(byPercent(PositionStatistics::getGainChange));
    public static final Comparator<BouleablePositionStatistics> DAY_GAIN_CHANGE = Comparator.nullsLast(byPercent(PositionStatistics::getDayGainChange));
    public static final Comparator<BouleablePositionStatistics> EXTRINSIC_RATE_OF_RETURN = Comparator.nullsLast(byPercent(PositionStatistics::getExtrinsicRateOfReturn));
    public static final Comparator<BouleablePositionStatistics> EXTRINSIC = Comparator.nullsLast(Comparator.comparingDouble(PositionStatistics::getExtrinsicValue));
    public static final Comparator<BouleablePositionStatistics> DELTA_NET = Comparator.nullsLast(Comparator.comparingDouble(PositionStatistics::getDeltaNet));
    public static final Comparator<BouleablePositionStatistics> DELTA_PER_QTY = Comparator.nullsLast(Comparator.comparingDouble(PositionStatistics::getDeltaPerQuantity));
    public static final Comparator<BouleablePositionStatistics> THETA_NET = Comparator.nullsLast(Comparator.comparingDouble(PositionStatistics::getThetaNet));
    public static final Comparator<BouleablePositionStatistics> THETA_PER_QTY = Comparator.nullsLast(Comparator.comparingDouble(PositionStatistics::getThetaPerQuantity));
    public static final Comparator<BouleablePositionStatistics> GAMMA_NET = Comparator.nullsLast(Comparator.comparingDouble(PositionStatistics::getGammaNet));
    public static final Comparator<BouleablePositionStatistics> GAMMA_PER_QTY = Comparator.nullsLast(Comparator.comparingDouble(PositionStatistics::getGammaPerQuantity));
    public static final Comparator<BouleablePositionStatistics> VEGA_NET = Comparator.nullsLast(Comparator.comparingDouble(PositionStatistics::getVegaNet));
    public static final Comparator<BouleablePositionStatistics> VEGA_PER_QTY = Comparator.nullsLast(Comparator.comparingDouble(PositionStatistics::getVegaPerQuantity));
    public static final Comparator<BouleablePositionStatistics> BETA = Comparator.nullsLast(Comparator.comparingDouble(PositionStatistics::getBeta));
    public static final Comparator<BouleablePositionStatistics> BETA_WEIGHTED_DELTA = Comparator.nullsLast(Comparator.comparingDouble(PositionStatistics::getBetaWeightedDeltaNet));
    public static final Comparator<BouleablePositionStatistics> DAYS_TO_EXPIRATION = Comparator.nullsLast(Comparator.comparing(PositionStatistics::getExpirationDate, Comparator.nullsLast(Comparator.naturalOrder())));
    public static final Comparator<BouleablePositionStatistics> DAYS_SINCE_CREATED = Comparator.nullsLast(byDays(PositionStatistics::getDaysSinceCreated));

    private PositionComparators() {
    }

    private static Comparator<BouleablePositionStatistics> byCost(Function<PositionStatistics, Cost> getter) {
        return (a, b) -> CostComparators.DEBIT_BEFORE_CREDIT.compare(getter.apply(a), getter.apply(b));
    }

    private static Comparator<BouleablePositionStatistics> byPercent(Function<PositionStatistics, Percent> getter) {
        final Comparator<Percent> percents = Comparator.nullsLast(Percent.COMPARATOR);
        return (a, b) -> percents.compare(getter.apply(a), getter.apply(b));
    }

    /**
     * A negative count means unknown, and comes last.
     */
    private static Comparator<BouleablePositionStatistics> byDays(ToIntFunction<PositionStatistics> getter) {
        return Comparator.comparingInt(statistics -> {
            final int days = getter.applyAsInt(statistics);
            return days < 0 ? Integer.MAX_VALUE : days;
        });
    }
}
