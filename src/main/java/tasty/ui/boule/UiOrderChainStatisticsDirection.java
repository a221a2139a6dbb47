/*
 * Fields that render order chain statistic costs as text and also expose a NumericDirection for
 * each, as UiBouleDirectionField requires. Each constant names a statistics property, a
 * CostFormatUtil.Field and a Cost getter. The three-argument constructor derives both the
 * formatter and the direction getter from that same getter and field, so text and direction always
 * describe the same Cost. Fees, commissions and costs use positionCost; gains and current values
 * use gain.
 */
package tasty.ui.boule;

import com.dough.boule.Key;
import com.dough.trade.model.Cost;
import com.dough.trade.model.NumericDirection;
import com.dough.trade.util.CostFormatUtil;
import com.dough.tw.orderchain.OrderChainStatistics;

import java.util.function.Function;

public enum UiOrderChainStatisticsDirection implements UiBouleDirectionField<OrderChainStatistics> {
    TOTAL_FEES(
            OrderChainStatistics.Property.totalFees, CostFormatUtil.Field.positionCost, OrderChainStatistics::getTotalFees
    ),
    TOTAL_COMMISSIONS(
            OrderChainStatistics.Property.totalCommissions, CostFormatUtil.Field.positionCost, OrderChainStatistics::getTotalCommissions
    ),
    TOTAL_COST(
            OrderChainStatistics.Property.totalCost, CostFormatUtil.Field.positionCost, OrderChainStatistics::getTotalCost
    ),
    TOTAL_COST_PER_UNIT(
            OrderChainStatistics.Property.totalCostPerUnit, CostFormatUtil.Field.positionCost, OrderChainStatistics::getTotalCostPerUnit
    ),

    REALIZED_GAIN(
            OrderChainStatistics.Property.realizedGain, CostFormatUtil.Field.gain, OrderChainStatistics::getRealizedGain
    ),
    REALIZED_GAIN_WITH_FEES(
            OrderChainStatistics.Property.realizedGainWithFees, CostFormatUtil.Field.gain, OrderChainStatistics::getRealizedGainWithFees
    ),
    TOTAL_GAIN(
            OrderChainStatistics.Property.totalGain, CostFormatUtil.Field.gain, OrderChainStatistics::getTotalGain
    ),

    /**
     * Current values are formatted with the gain field, like the gain constants, rather than
     * positionCost.
     */
    CURRENT_VALUE(
            OrderChainStatistics.Property.currentValue, CostFormatUtil.Field.gain, OrderChainStatistics::getCurrentValue
    ),
    CURRENT_VALUE_PER_UNIT(
            OrderChainStatistics.Property.currentValuePerUnit, CostFormatUtil.Field.gain, OrderChainStatistics::getCurrentValuePerUnit
    ),
    ;

    private final Key key;
    private final Key directionKey;
    private final UiFormatter<OrderChainStatistics> formatter;
    private final Function<OrderChainStatistics, NumericDirection> directionGetter;

    /**
     * Uses key as the direction key too, so one property change drives both text and direction.
     * Each lambda fetches the Cost separately, and format receives null as its second argument.
     */
    UiOrderChainStatisticsDirection(
            Key key,
            CostFormatUtil.Field costField,
            Function<OrderChainStatistics, Cost> getter
    ) {
        this(
                key,
                key,
                entry -> costField.format(getter.apply(entry), null),
                entry -> costField.direction(getter.apply(entry))
        );
    }

    /**
     * The four-argument form allows a separate direction key or a custom formatter. Every constant
     * here uses the three-argument form instead.
     */
    UiOrderChainStatisticsDirection(
            Key key,
            Key directionKey,
            UiFormatter<OrderChainStatistics> formatter,
            Function<OrderChainStatistics, NumericDirection> directionGetter
    ) {
        this.key = key;
        this.directionKey = directionKey;
        this.formatter = formatter;
        this.directionGetter = directionGetter;
    }

    @Override
    public Key getKey() {
        return key;
    }

    @Override
    public Key getDirectionKey() {
        return directionKey;
    }

    @Override
    public UiFormatter<OrderChainStatistics> getFormatter() {
        return formatter;
    }

    @Override
    public Function<OrderChainStatistics, NumericDirection> getDirectionGetter() {
        return directionGetter;
    }
}
