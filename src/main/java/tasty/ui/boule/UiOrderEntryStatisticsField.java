/*
 * Enum that turns an order-entry statistics state into display strings for extrinsic value and
 * total greeks. Each constant holds the single state property it depends on. Its formatter reads
 * that property and passes it to a DataFormatUtil method.
 */
package tasty.ui.boule;

import com.dough.trade.util.DataFormatUtil;
import com.dough.ui.orderEntry.manager.OrderEntryStatisticsState;

public enum UiOrderEntryStatisticsField implements UiBouleField<OrderEntryStatisticsState> {
    EXT(
        OrderEntryStatisticsState.Property.extrinsicValue,
        statisticsState -> {
            // A missing extrinsic value gives null instead of reaching extTotal.
            if (statisticsState.getExtrinsicValue() == null) return null;
            return DataFormatUtil.extTotal(statisticsState.getExtrinsicValue());
        }
    ),
    TOTAL_THETA(
        OrderEntryStatisticsState.Property.totalTheta,
        statisticsState -> DataFormatUtil.theta(statisticsState.getTotalTheta())
    ),
    /**
     * Plain delta and beta-weighted delta use the same delta formatter, each keyed on its own
     * property.
     */
    TOTAL_DELTA(
        OrderEntryStatisticsState.Property.totalDelta,
        statisticsState -> DataFormatUtil.delta(statisticsState.getTotalDelta())
    ),
    BETA_WEIGHTED_DELTA(
        OrderEntryStatisticsState.Property.totalBetaWeightedDelta,
        statisticsState -> DataFormatUtil.delta(statisticsState.getTotalBetaWeightedDelta())
    ),
    /**
     * Vega and gamma totals are unwrapped with getValue and passed with false as a second
     * argument. Theta and delta are passed as they are.
     */
    TOTAL_VEGA(
        OrderEntryStatisticsState.Property.totalVega,
        statisticsState -> DataFormatUtil.vega(statisticsState.getTotalVega().getValue(), false)
    ),
    TOTAL_GAMMA(
        OrderEntryStatisticsState.Property.totalGamma,
        statisticsState -> DataFormatUtil.gamma(statisticsState.getTotalGamma().getValue(), false)
    )
    ;

    private final OrderEntryStatisticsState.Property key;
    private final UiFormatter<OrderEntryStatisticsState> formatter;

    private UiOrderEntryStatisticsField(OrderEntryStatisticsState.Property key, UiFormatter<OrderEntryStatisticsState> formatter) {
        this.key = key;
        this.formatter = formatter;
    }

    @Override
    public OrderEntryStatisticsState.Property getKey() {
        return key;
    }

    @Override
    public UiFormatter<OrderEntryStatisticsState> getFormatter() {
        return formatter;
    }

}
