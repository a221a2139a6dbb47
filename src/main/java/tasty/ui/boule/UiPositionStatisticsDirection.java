/*
 * Maps each position-statistics property to two functions: one gives the value's numeric direction
 * and one gives its display text, for BouleablePositionStatistics rows. Constants given a plain
 * Cost getter use the two-argument constructor, which sends the cost through
 * CostFormatUtil.Field.gain for both direction and text. Constants for percent, cost and
 * net-liquidation values supply their own pair of functions instead. getKey and getDirectionKey
 * return the same property, so a value and its direction are bound to a single key.
 */
package tasty.ui.boule;

import com.dough.boule.Key;
import com.dough.trade.model.Cost;
import com.dough.trade.model.NumericDirection;
import com.dough.trade.position.BouleablePositionStatistics;
import com.dough.trade.position.PositionStatistics;
import com.dough.trade.position.SummaryPositionStatistics;
import com.dough.trade.util.CostFormatUtil;
import com.dough.util.NumberFormatUtil;
import com.dough.util.PercentUtil;

import java.util.Optional;
import java.util.function.Function;

import jsinterop.annotations.JsType;

@JsType
public enum UiPositionStatisticsDirection implements UiBouleDirectionField<BouleablePositionStatistics> {

    DAY_GAIN(PositionStatistics.Property.dayGain, PositionStatistics::getDayGain),
    DAY_GAIN_PER_QTY(PositionStatistics.Property.dayGainPerQuantity, PositionStatistics::getDayGainPerQuantity),
    /**
     * Percent fields get their direction from PercentUtil.toNumericDirection and their text from
     * percentWithFraction, not from the gain cost formatting.
     */
    DAY_GAIN_CHANGE(PositionStatistics.Property.dayGainChange, item -> PercentUtil.toNumericDirection(item.getDayGainChange()), item -> NumberFormatUtil.percentWithFraction(item.getDayGainChange())),
    UNREALIZED_DAY_GAIN(PositionStatistics.Property.unrealizedDayGain, PositionStatistics::getUnrealizedDayGain),
    REALIZED_DAY_GAIN(PositionStatistics.Property.realizedDayGain, PositionStatistics::getRealizedDayGain),
    REALIZED_TODAY(PositionStatistics.Property.realizedToday, PositionStatistics::getRealizedToday),
    REALIZED_GAIN(PositionStatistics.Property.realizedGain, PositionStatistics::getRealizedGain),
    YEAR_GAIN(PositionStatistics.Property.yearGain, PositionStatistics::getYearGain),
    UNREALIZED_YEAR_GAIN(PositionStatistics.Property.unrealizedYearGain, PositionStatistics::getUnrealizedYearGain),
    YEARLY_COST(PositionStatistics.Property.yearlyCost, PositionStatistics::getYearlyCost),
    GAIN(PositionStatistics.Property.gain, PositionStatistics::getGain),
    GAIN_PER_QTY(PositionStatistics.Property.gainPerQuantity, PositionStatistics::getGainPerQuantity),
    GAIN_CHANGE(PositionStatistics.Property.gainChange, item -> PercentUtil.toNumericDirection(item.getGainChange()), item -> NumberFormatUtil.percentWithFraction(item.getGainChange())),
    /**
     * Shares the yearGain key with YEAR_GAIN but yields a null cost for any item that is not a
     * SummaryPositionStatistics, so only summary rows carry a year-to-date value here.
     */
    YTD_SUMMARY_GAIN(PositionStatistics.Property.yearGain, item -> {
        if (item instanceof SummaryPositionStatistics) return item.getYearGain();
        return null;
    }),
    /**
     * Uses the positionCost format instead of gain and passes a null security, so the text does
     * not depend on the instrument.
     */
    COST(PositionStatistics.Property.cost, item -> CostFormatUtil.Field.positionCost.direction(item.getCost()), item -> CostFormatUtil.Field.positionCost.format(item.getCost(), null)),
    /**
     * A null or zero per-quantity cost formats as null rather than as a zero amount, while the
     * direction is still taken from the raw value; the security is passed so the formatting can
     * depend on the instrument.
     */
    COST_PER_QTY(PositionStatistics.Property.costPerQuantity, item -> CostFormatUtil.Field.positionCost.direction(item.getCostPerQuantity()), item ->
            Optional.ofNullable(item.getCostPerQuantity()).filter(cost -> !cost.isZero()).map(cost -> CostFormatUtil.Field.positionCost.format(cost, item.getSecurity())).orElse(null)),
    /**
     * Net liquidation is read from the currentValue property and uses the mark format for both
     * direction and text.
     */
    NET_LIQ(PositionStatistics.Property.currentValue, item -> CostFormatUtil.Field.mark.direction(item.getCurrentValue()), item -> CostFormatUtil.Field.mark.format(item.getCurrentValue(), null)),
    NET_LIQ_PER_QTY(PositionStatistics.Property.currentValuePerQuantity, item -> CostFormatUtil.Field.mark.direction(item.getCurrentValuePerQuantity()), item ->
            Optional.ofNullable(item.getCurrentValuePerQuantity()).filter(cost -> !cost.isZero()).map(cost -> CostFormatUtil.Field.mark.format(cost, item.getSecurity())).orElse(null)),
    COMMISSIONS(PositionStatistics.Property.commissions, PositionStatistics::getCommissions),
    FEES(PositionStatistics.Property.fees, PositionStatistics::getFees),
    EXTRINSIC_RATE_OF_RETURN(PositionStatistics.Property.extrinsicRateOfReturn, item -> PercentUtil.toNumericDirection(item.getExtrinsicRateOfReturn()), item -> NumberFormatUtil.percentWithFraction(item.getExtrinsicRateOfReturn()))

    ;
    /**
     * Used by the cost-getter constructor: it applies the getter on each call, then formats the
     * result with the gain field and no security.
     */
    private static String formatCost(Function<BouleablePositionStatistics, Cost> costGetter, BouleablePositionStatistics entry) {
        return CostFormatUtil.Field.gain.format(costGetter.apply(entry), null);
    }

    /**
     * Counterpart of formatCost. It applies the same getter again, so direction and text are
     * computed separately from the same entry.
     */
    private static NumericDirection getDirection(Function<BouleablePositionStatistics, Cost> costGetter, BouleablePositionStatistics entry) {
        return CostFormatUtil.Field.gain.direction(costGetter.apply(entry));
    }


    /**
     * Serves as both the value key and the direction key.
     */
    private final PositionStatistics.Property key;
    private final Function<BouleablePositionStatistics, NumericDirection> directionGetter;
    private final UiFormatter<BouleablePositionStatistics> formatter;

    /**
     * Convenience constructor: it wraps one cost getter into both a direction lambda and a
     * formatter lambda, so either can be called independently.
     */
    UiPositionStatisticsDirection(PositionStatistics.Property key, Function<BouleablePositionStatistics, Cost> costGetter) {
        this(key, entry -> getDirection(costGetter, entry), entry -> formatCost(costGetter, entry));
    }
    UiPositionStatisticsDirection(PositionStatistics.Property key, Function<BouleablePositionStatistics, NumericDirection> directionGetter, UiFormatter<BouleablePositionStatistics> formatter) {
        this.key = key;
        this.directionGetter = directionGetter;
        this.formatter = formatter;
    }

    @Override
    public PositionStatistics.Property getKey() {
        return key;
    }

    @Override
    public UiFormatter<BouleablePositionStatistics> getFormatter() {
        return formatter;
    }

    /**
     * Returns the same property as getKey, so a row's direction follows the same key as its value.
     */
    @Override
    public Key getDirectionKey() {
        return key;
    }

    @Override
    public Function<BouleablePositionStatistics, NumericDirection> getDirectionGetter() {
        return directionGetter;
    }

}
