/*
 * Enum that formats probability of profit, maximum gain and maximum loss from an order-entry
 * profitability state for display. Each constant holds the state property it depends on and a
 * formatter lambda. The gain and loss constants share one static helper, and each passes a getter
 * that picks the relevant Cost out of the profitability result.
 */
package tasty.ui.boule;

import com.dough.profitability.ProfitabilityResult;
import com.dough.trade.model.Cost;
import com.dough.trade.util.CostFormatUtil;
import com.dough.trade.util.DataFormatUtil;
import com.dough.ui.orderEntry.manager.OrderEntryProfitabilityState;

import java.util.function.Function;

public enum UiOrderEntryProfitabilityField implements UiBouleField<OrderEntryProfitabilityState>  {

    POP(
        OrderEntryProfitabilityState.Property.pop,
        statisticsState -> DataFormatUtil.pop(statisticsState.getPop())
    ),
    /**
     * Max gain and max loss are both keyed on the whole profitabilityResult property, not on
     * separate properties.
     */
    MAX_GAIN(
        OrderEntryProfitabilityState.Property.profitabilityResult,
        statisticsState -> profitabilityResultCostFormatter(statisticsState.getProfitabilityResult(), ProfitabilityResult::getMaxGain)
    ),
    MAX_LOSS(
        OrderEntryProfitabilityState.Property.profitabilityResult,
        statisticsState -> profitabilityResultCostFormatter(statisticsState.getProfitabilityResult(), ProfitabilityResult::getMaxLoss)
    )
    ;

    /**
     * Returns null when the state has no result yet. Otherwise the getter is applied, for example
     * getMaxLoss, and the resulting cost is formatted with the gain field's total format. Losses
     * use that same format too.
     */
    public static String profitabilityResultCostFormatter(ProfitabilityResult result, Function<ProfitabilityResult, Cost> getter) {
        if (result == null) return null;
        return CostFormatUtil.Field.gain.formatTotal(getter.apply(result));
    }

    private final OrderEntryProfitabilityState.Property key;
    private final UiFormatter<OrderEntryProfitabilityState> formatter;

    private UiOrderEntryProfitabilityField(OrderEntryProfitabilityState.Property key, UiFormatter<OrderEntryProfitabilityState> formatter) {
        this.key = key;
        this.formatter = formatter;
    }

    @Override
    public OrderEntryProfitabilityState.Property getKey() {
        return key;
    }

    @Override
    public UiFormatter<OrderEntryProfitabilityState> getFormatter() {
        return formatter;
    }

}
